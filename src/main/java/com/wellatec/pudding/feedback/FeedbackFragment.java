/*
 * Hosts the feedback screen: the send button passes the typed text to a new FeedbackSubmitter,
 * with this fragment as its FeedbackView. The submitter then calls back here to show toasts, open
 * or close the waiting dialog, and, after a successful send, finish(). Closing the screen, whether
 * by the back button, the system back key or finish(), goes through handleBackPress. That method
 * resets the sliding menu and removes this fragment with an animation, showing the fragment tagged
 * HELP_FRAGMENT_TAG.
 */
package com.wellatec.pudding.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meldarix.dialoglibrary.LoadingDialog;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.PressImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

/**
 * 意见反馈页
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener,FeedbackView {

    private PressImageView backButton;
    private TextView sendButton;
    private EditText contentEdit;

    private LoadingDialog waitingDialog;

    @Override
    protected boolean handleBackPress() {
        RaiingLog.d("FeedbackFragment onBackPressed 截获返回键-->>");
        ((MainActivity) getActivity()).getSlidingMenu().setMode(0);
        ((MainActivity) getActivity()).initBehindContentView(0, 1001);
        // The fragment tagged HELP_FRAGMENT_TAG is found here so the removal animation can return
        // to it.
        BaseFragment fragment = (BaseFragment) getActivity().getFragmentManager().findFragmentByTag(FragmentTags.HELP_FRAGMENT_TAG);
        FragmentAnimator.removeFragmentAnimator((BaseActivity) getActivity(), fragment, this);
        // Returns true so the back press counts as handled here.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be inflated before initViews, which looks up all three widgets through it.
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        initViews();
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void initViews() {
        backButton = (PressImageView) rootView.findViewById(R.id.feedback_back_piv);
        backButton.setOnClickListener(this);
        sendButton = (TextView) rootView.findViewById(R.id.feedback_send_tv);
        sendButton.setOnClickListener(this);
        contentEdit = (EditText) rootView.findViewById(R.id.feedback_content_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back_piv:
                handleBackPress();
                break;
            case R.id.feedback_send_tv:
                RaiingLog.d("ble-->>feedback-->>反馈提交");
                // A new submitter is made on each tap, so repeated taps start separate sends.
                FeedbackSubmitter submitter = new FeedbackSubmitter(this);
                submitter.onSend(contentEdit.getText().toString());
                break;
        }
    }

    @Override
    public void showToast(String text) {
        AppUtils.showToast(text);
    }

    @Override
    public void isShowWaitingDialog(boolean isShow) {
        if (isShow) {
            // Each true call builds a new dialog; a false call cancels it and drops the reference,
            // so a second false does nothing.
            waitingDialog = new LoadingDialog(getActivity(),getString(R.string.feedback_hint_sending));
            waitingDialog.setScreenDim(true);
            waitingDialog.show();
        } else {
            if (waitingDialog != null) {
                waitingDialog.cancel();
                waitingDialog = null;
            }
        }
    }

    @Override
    public void finish() {
        // Called by the submitter after a successful send, so success closes the page the same way
        // the back button does.
        handleBackPress();
    }
}
