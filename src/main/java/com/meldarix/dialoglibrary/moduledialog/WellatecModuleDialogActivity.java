/*
 * An Activity shown as a modal notice dialog. onCreate finds the views, reads the Intent extras
 * into fields and a ModuleDialogInfo, and then binds texts, colours and button visibility. It must
 * do these steps in that order, because bindData reads what readIntent stored. The cancel button,
 * the confirm button and the back key each set a state on dialogInfo (0, 1 or 2) and finish the
 * activity. onDestroy then posts that ModuleDialogInfo on the default EventBus, so subscribers
 * learn how the dialog was closed.
 */
package com.meldarix.dialoglibrary.moduledialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

/** 
 * 通用模态弹出框界面 
 */  
public class WellatecModuleDialogActivity extends Activity implements View.OnClickListener {  
  
    private final static String TAG = "WellatecModuleDialogActivity";
      
    TextView titleView;  
    TextView contentView;  
    Button cancelButton;  
    Button detailButton;
    View divider;  
  
    /**
     * Created only when the "type" extra is present; otherwise it stays null.
     */
    ModuleDialogInfo dialogInfo;  
      
    private String title ;  
    private String message;  
    private String cancelText ;  
    private String confirmText;
  
    /**
     * -1 means the layout's colour is kept. As a colour int, -1 is opaque white, so passing white
     * is treated the same as passing nothing.
     */
    private int titleColor = -1;
    private int messageColor = -1;
    private int cancelColor = -1;
    private int confirmColor = -1;
  
    /** 
     * 通知类型 
     */  
    private int type = -1;  
    /** 
     * 更新类型 
     */  
    private int updateType = -1;  
  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(com.meldarix.dialoglibrary.DialogResources.layout.dialog_notice);  
        initViews();  
        // Must run after initViews and before bindData: it fills the fields that bindData copies
        // into the views.
        readIntent();  
        bindData();  
    }  
      
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // Sent when the dialog closes, not when a configuration change recreates it, so subscribers
        // get the state set by a button or back press, or no state if neither happened.
        if (isFinishing()) {
            EventBus.getDefault().post(dialogInfo);
        }
    }  
  
    private void initViews() {  
        titleView = (TextView) findViewById(com.meldarix.dialoglibrary.DialogResources.id.notice_title);  
        contentView = (TextView) findViewById(com.meldarix.dialoglibrary.DialogResources.id.notice_content);  
        cancelButton = (Button) findViewById(com.meldarix.dialoglibrary.DialogResources.id.notice_cancle_btn);  
        cancelButton.setOnClickListener(this);  
        detailButton = (Button) findViewById(com.meldarix.dialoglibrary.DialogResources.id.notice_detail_btn);
        detailButton.setOnClickListener(this);  
        divider = findViewById(com.meldarix.dialoglibrary.DialogResources.id.notice_btn_line_v);  
    }  
      
    private void readIntent() {  
        Intent intent = getIntent();  
        type = intent.getIntExtra("type", -1);  
        // If "type" is missing, every text and colour field keeps its default. bindData then sets
        // null texts and hides both buttons.
        if (type != -1) {  
            dialogInfo = new ModuleDialogInfo();  
            dialogInfo.setType(type);  
            title = intent.getStringExtra("title");  
            message = intent.getStringExtra("message");  
            cancelText = intent.getStringExtra("cancel");  
            confirmText = intent.getStringExtra("confirm");  
              
            String messageId = intent.getStringExtra("messageId");  
            updateType = intent.getIntExtra("update_type", -1);  
            // An empty or missing messageId is not copied, so the info keeps whatever value it
            // starts with.
            if (!TextUtils.isEmpty(messageId)) {  
                dialogInfo.setMessageId(messageId);  
            }  
            //字体颜色，可选择设置  
            titleColor = intent.getIntExtra("titleColor", -1);  
            messageColor = intent.getIntExtra("messageColor", -1);  
            cancelColor = intent.getIntExtra("cancelColor", -1);  
            confirmColor = intent.getIntExtra("confirmColor", -1);  
        }  
    }  
      
    private void bindData() {  
        titleView.setText(title);
        if(titleColor!=-1){
        	titleView.setTextColor(titleColor);
        }
        contentView.setText(message);
        if(messageColor!=-1){
        	contentView.setTextColor(messageColor);
        }
        // A missing or empty label removes the button. The divider between the buttons is hidden
        // whenever either button is hidden.
        if (TextUtils.isEmpty(cancelText)) {  
            cancelButton.setVisibility(View.GONE);  
            divider.setVisibility(View.GONE);  
        }else{  
            cancelButton.setText(cancelText);  
            if(cancelColor!=-1){
            	cancelButton.setTextColor(cancelColor);
            }
        }  
        if (TextUtils.isEmpty(confirmText)) {  
        	detailButton.setVisibility(View.GONE);  
            divider.setVisibility(View.GONE);  
        }else{  
        	detailButton.setText(confirmText);  
            if(confirmColor!=-1){
            	detailButton.setTextColor(confirmColor);
            }
        }
        // 如果更新类型(强制更新/300)、(建议更新/200)，删除取消按钮  
        if (type == 1 && updateType != -1 && (updateType == 300 || updateType == 200)) {  
            cancelButton.setVisibility(View.GONE);  
            divider.setVisibility(View.GONE);  
        }
    }  
      
    @Override  
    public void onClick(View v) {  
        if (v.getId() == com.meldarix.dialoglibrary.DialogResources.id.notice_cancle_btn) {  
            // Cancel records state 0 and confirm records state 1. finish() leads to onDestroy,
            // which posts the info with that state.
            dialogInfo.setState(0);  
            finish();  
        }else if (v.getId() == com.meldarix.dialoglibrary.DialogResources.id.notice_detail_btn) {  
            dialogInfo.setState(1);  
            finish();  
        }  
    }  
      
    @Override  
    public void onBackPressed() {  
        // For type 1 with update_type 300 the back key does nothing, so the dialog can only be
        // closed with the confirm button. With update_type 200, back still records state 2 and
        // closes it.
        if (type == 1 && updateType == 300) {  
            //如果是强制更新，禁用返回键  
        } else {  
            dialogInfo.setState(2);  
            super.onBackPressed();  
        }  
    }  
}
