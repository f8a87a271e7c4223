/*
 * Builds the signup hint text with a tappable terms phrase and opens the terms page when that
 * phrase is tapped. multiActionTextViewWithoutLinkALLClickable joins the hint and terms strings
 * and attaches a MultiActionSpan over the terms part, with this object as its listener. It then
 * puts the result into the given TextView. onTextClick uses the span's operation type to pick the
 * action; for terms it pushes a WebFragment over the activity's root content and animates it in
 * from the parent fragment. Both steps need the activity and parent fragment given to the
 * constructor.
 */
package com.wellatec.pudding.ui.register;

import android.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.info.WebFragment;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.widget.multiaction.MultiActionSpan;
import com.wellatec.pudding.widget.multiaction.MultiActionTextViewUtil;
import com.wellatec.pudding.widget.multiaction.TextClickListener;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

public class RegisterTermsHelper implements TextClickListener {

    //用于设置点击后，在点击事件列表中进行多事件分类
    public final int TYPE_TERMS = 0;
    /**
     * Compared with the span's operation type in onTextClick to choose what a tap does.
     */
    public final int TYPE_PRIVACY = 1;

    private BaseActivity activity;

    //父界面
    private BaseFragment parentFragment;


    public RegisterTermsHelper(BaseActivity activity, BaseFragment parentFragment) {
        // Both references are needed later to read strings and run fragment transactions, so a
        // null one is rejected at once with a RuntimeException.
        if (activity == null || (parentFragment == null)) {
            RaiingLog.d("参数不合法");
            throw new RuntimeException("参数不合法");
        }

        this.activity = activity;
        this.parentFragment = parentFragment;
    }


    public void multiActionTextViewWithoutLinkALLClickable(TextView textView) {
        //获取控件内容
        String hintStr = activity.getString(R.string.register_text1);
        String termsStr = activity.getString(R.string.terms_title);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(hintStr);
        ssb.append(" ");
        ssb.append(termsStr);

        //设置span
        int startSpan = hintStr.length();
        // The span runs from the separating space to the end of the text. For example, a
        // 10-character hint and 5-character terms give 10 to 16, covering the space at index 10
        // and the terms at 11 to 15.
        int endSpan = hintStr.length() + termsStr.length() + 1;
        //点击事件是添加在span上的
        MultiActionSpan span = new MultiActionSpan();
        span.setStartSpan(startSpan);
        span.setEndSpan(endSpan);
        span.setStringBuilder(ssb);
        span.setMultiActionTextviewClickListener(this);

        span.setOperationType(TYPE_TERMS);
        MultiActionTextViewUtil.addActionOnTextViewWithoutLink(span);

        //控件替换
        MultiActionTextViewUtil.setSpannableText(textView, ssb, 0xFF0000FF);
    }

    @Override
    public void onTextClick(MultiActionSpan span) {
        switch (span.getOperationType()) {
            case TYPE_TERMS:
                // The Chinese agreement URL is chosen when the app locale is Chinese, otherwise
                // the English one, and the page is titled with the terms string.
                RaiingLog.d("ble-->><使用条款>");

                //WebFragment：加载一个界面
                final WebFragment webFragment = WebFragment.newInstance(
                        LocaleUtils.isChinese(WellatecApplication.appContext) ?
                                ApiEndpoints.AGREEMENT_URL_CN : ApiEndpoints.AGREEMENT_URL_EN,
                        activity.getString(R.string.terms_title),
                        parentFragment.getTag());
                //加入fragment管理器
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                // The page is added over the current content rather than replacing it, and put on
                // the back stack so Back returns to the signup screen. commitAllowingStateLoss
                // lets the commit go ahead even after the activity has saved its state.
                transaction.add(R.id.activity_launcher_root_content, webFragment,
                        FragmentTags.WEB_FRAGMENT_TAG);
                //可以返回，即需要加入档数栈
                transaction.addToBackStack(FragmentTags.WEB_FRAGMENT_TAG);
                //提交事务
                transaction.commitAllowingStateLoss();

                //添加WebFragment的动画
                webFragment.setCallbackFragment(new BaseFragment.ViewCreatedListener() {
                    @Override
                    public void onCreateView(View view) {
                        // The animation needs the web fragment's view, and a commit runs
                        // asynchronously, so the animation is started from this callback rather
                        // than right after committing.
                        FragmentAnimator.addFragmentAnimator(activity, parentFragment, webFragment, null);
                    }
                });
                break;

            case TYPE_PRIVACY:
                RaiingLog.d("ble-->><隐私协议>");
                break;
        }
    }
}
