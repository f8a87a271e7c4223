/*
 * Shows a notice dialog built from the extras that DialogLauncher writes; onCreate sets up the
 * layout, the views, the intent fields and the bindings in that order. Button taps and back
 * presses store a state in the shared DialogInfo before finishing, and onDestroy then publishes
 * that object. For TYPE_SINGLE, notice types 200 and 300 hide the cancel button, and type 300 also
 * blocks the back key.
 */
package com.wellatec.notice_library.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellatec.notice_library.R;

import de.greenrobot.event.EventBus;

/**
 * Dialog-styled activity started by DialogLauncher. It reports the user's choice by posting its
 * DialogInfo on the default EventBus when it is finished and destroyed.
 */
public class WellatecModuleDialogActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "WellatecModuleDialogActivity";
    TextView titleView;
    TextView contentView;
    Button cancelButton;
    Button detailButton;
    View buttonDivider;

    private String title;
    private String message;
    private String cancelText;
    private String confirmText;

    /**
     * -1 means the launcher sent no color for that view, and bindData then keeps the layout's
     * color.
     */
    private int titleColor = -1;
    private int messageColor = -1;
    private int cancelColor = -1;
    private int confirmColor = -1;

    private int type = -1;
    private int noticeType = -1;

    /**
     * Created in readIntent only when a type extra is present; onClick and onBackPressed write
     * into it, so they rely on that extra having been sent.
     */
    DialogInfo info;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        // initViews must run before bindData, which writes into those views, and readIntent must
        // also run before bindData to fill the fields it reads.
        initViews();
        readIntent();
        bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is posted when the dialog closes, not when a configuration change recreates it, so
        // subscribers get whatever state was set last. If no button or back press set it, the
        // state keeps the int default 0, which equals STATE_CANCEL.
        if (isFinishing()) {
            EventBus.getDefault().post(info);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.notice_title);
        contentView = (TextView) findViewById(R.id.notice_content);
        cancelButton = (Button) findViewById(R.id.notice_cancle_btn);
        cancelButton.setOnClickListener(this);
        detailButton = (Button) findViewById(R.id.notice_detail_btn);
        detailButton.setOnClickListener(this);
        buttonDivider = findViewById(R.id.notice_btn_line_v);
    }

    private void readIntent(){
        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        // Returning here leaves info null, the text fields null and the colors at -1.
        if(type == -1){
            return;
        }
        info = new DialogInfo();
        info.setType(type);
        title = intent.getStringExtra("title");
        message = intent.getStringExtra("message");
        cancelText = intent.getStringExtra("cancel");
        confirmText = intent.getStringExtra("confirm");
        String messageId = intent.getStringExtra("messageId");
        noticeType = intent.getIntExtra("notice_type",-1);

        if(!TextUtils.isEmpty(messageId)){
            info.setMessageId(messageId);
        }

        // Passing the current field as the default keeps -1 when that color extra is absent.
        titleColor = intent.getIntExtra("titleColor",titleColor);
        messageColor = intent.getIntExtra("messageColor",messageColor);
        cancelColor = intent.getIntExtra("cancelColor",cancelColor);
        confirmColor = intent.getIntExtra("confirmColor",confirmColor);
    }
    private void bindData(){
        titleView.setText(title);
        if(titleColor!=-1){
            titleView.setTextColor(titleColor);
        }
        contentView.setText(message);
        if(messageColor!=-1){
            contentView.setTextColor(messageColor);
        }
        // A missing label hides its button and also the divider, so a dialog with one button shows
        // no divider line.
        if(TextUtils.isEmpty(cancelText)){
            cancelButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }else{
            cancelButton.setText(cancelText);
            if(cancelColor!=-1){
                cancelButton.setTextColor(cancelColor);
            }
        }

        if(TextUtils.isEmpty(confirmText)){
            detailButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }else{
            detailButton.setText(confirmText);
            if(confirmColor!=-1){
                detailButton.setTextColor(confirmColor);
            }
        }

        // 特定通知类型下隐藏取消键
        if (type == 1 && noticeType !=-1 && (noticeType == DialogInfo.NOTICE_TYPE_300 || noticeType == DialogInfo.NOTICE_TYPE_200)){
            // This runs after the label checks, so it hides cancel even when a cancel label was
            // sent.
            cancelButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        //取消键
        if (v.getId() == R.id.notice_cancle_btn) {
            // The state is set before finish because onDestroy posts info afterwards; the posted
            // value is whichever state was set last.
            info.setState(DialogInfo.STATE_CANCEL);
            finish();
            //了解详情键
        } else if (v.getId() == R.id.notice_detail_btn) {
            info.setState(DialogInfo.STATE_DETAIL);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 该通知类型下不允许返回键关闭
        if (type == 1 && noticeType == DialogInfo.NOTICE_TYPE_300){
            return;
        }
        // Set before super.onBackPressed, which finishes the activity, so the posted info carries
        // STATE_BACK.
        info.setState(DialogInfo.STATE_BACK);
        super.onBackPressed();
    }
}
