/*
 * Displays an update or message dialog built from launch extras and reports how it closed.
 * onCreate finds the views, reads the extras into fields, then binds them, an order bindViews
 * depends on. A button click or Back records a state on dialogInfo and finishes; onDestroy then
 * posts dialogInfo on the default EventBus. A forced update hides cancel and ignores Back, leaving
 * confirm as the only way out.
 */
package com.wellatec.appupdate.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellatec.appupdate.R;

import de.greenrobot.event.EventBus;

public class WellatecModuleDialogActivity extends Activity implements View.OnClickListener {

    TextView titleView;
    TextView contentView;
    Button cancelButton;
    Button confirmButton;
    View divider;
    private String title, message, cancelText, confirmText;
    /**
     * -1 means no color was sent, so the layout's color is kept.
     */
    private int titleColor = -1, messageColor = -1, cancelColor = -1, confirmColor = -1;
    DialogInfo dialogInfo;
    private int type = -1;
    private int updateType = -1;
    private static final String TAG = "WellatecModuleDialogActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        initViews();
        readIntent();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroy caused by a configuration change is not finishing, so no result is posted
        // then.
        if (isFinishing()) {
            EventBus.getDefault().post(dialogInfo);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.update_title);
        contentView = (TextView) findViewById(R.id.update_content);
        cancelButton = (Button) findViewById(R.id.update_bt_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.update_bt_ok);
        confirmButton.setOnClickListener(this);
        divider = findViewById(R.id.update_btn_line_v);
    }

    private void readIntent() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        // Without a type extra, dialogInfo stays null and every text field stays null, so
        // bindViews hides both buttons.
        if (type == -1) {
            return;
        }
        dialogInfo = new DialogInfo();
        dialogInfo.setType(type);
        title = intent.getStringExtra("title");
        message = intent.getStringExtra("message");
        cancelText = intent.getStringExtra("cancel");
        confirmText = intent.getStringExtra("confirm");
        String messageId = intent.getStringExtra("messageId");
        updateType=intent.getIntExtra("update_type",-1);

        // An empty id is not stored, so the posted DialogInfo keeps a null id.
        if (!TextUtils.isEmpty(messageId)) {
            dialogInfo.setMessageId(messageId);
        }
        titleColor = intent.getIntExtra("titleColor", -1);
        messageColor = intent.getIntExtra("messageColor", -1);
        cancelColor = intent.getIntExtra("cancelColor", -1);
        confirmColor = intent.getIntExtra("confirmColor", -1);
    }

    private void bindViews() {

        titleView.setText(title);
        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }
        contentView.setText(message);
        if (messageColor != -1) {
            contentView.setTextColor(messageColor);
        }

        // Hiding either button also hides the divider, so the divider only shows when both buttons
        // show.
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
            if (cancelColor != -1) {
                cancelButton.setTextColor(cancelColor);
            }
        }
        if (TextUtils.isEmpty(confirmText)) {
            confirmButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            confirmButton.setText(confirmText);
            if (confirmColor != -1) {
                confirmButton.setTextColor(confirmColor);
            }
        }


        // Type 1 with update_type 200 or 300 drops cancel even when cancel text was sent, leaving
        // only confirm. Optional (100) and blocked (400) keep it.
        if (type == DialogInfo.TYPE_UPDATE && updateType!=-1&&(updateType==DialogInfo.UPDATE_TYPE_FORCED||updateType==DialogInfo.UPDATE_TYPE_RECOMMENDED)) {
            cancelButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_bt_cancel) {
            dialogInfo.setState(DialogInfo.STATE_CANCEL);
            finish();
        } else if (v.getId() == R.id.update_bt_ok) {
            dialogInfo.setState(DialogInfo.STATE_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed only for a forced update; in every other case the state becomes
        // STATE_BACK before the default handling finishes the activity.
        if(type==DialogInfo.TYPE_UPDATE&&updateType== DialogInfo.UPDATE_TYPE_FORCED){
            return;
        }
        dialogInfo.setState(DialogInfo.STATE_BACK);
        super.onBackPressed();
    }


}
