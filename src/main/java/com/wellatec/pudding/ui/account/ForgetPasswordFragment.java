/*
 * Runs the forgot-password screen, which has two pages in a ViewPager: one resets by phone and
 * security code, the other opens a password-recovery web page for email accounts. Two tab labels
 * and swiping both move between the pages, and onPageSelected recolours the tabs to match the page
 * shown. The phone page copies its text fields into a PhoneNumberEntity, then hands it to
 * RegisterHelper to send or verify a code. The email page opens a URL in a browser, picked by
 * locale. Back navigation uses a parent fragment kept in a static field that newInstance sets and
 * onDestroy clears.
 */
package com.wellatec.pudding.ui.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meldarix.dialoglibrary.ToastUtils;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.adapter.ViewPagerAdapter;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.data.PhoneNumberEntity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.register.RegisterHelper;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.List;

public class ForgetPasswordFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener {


    private ViewPager viewPager;

    private TextView phoneTab;
    private TextView emailTab;

    /**
     * These fields are static, so every instance shares them, and the last call to newInstance
     * decides their values.
     */
    private static BaseFragment parentFragment;
    private static int containerId;

    // 存放实体
    private PhoneNumberEntity phoneEntity = new PhoneNumberEntity();
    private EditText phoneEdit;
    private EditText securityCodeEdit;
    private TextView sendCodeView;

    /**
     * The parent and container go into static fields, not into an arguments Bundle.
     */
    public static ForgetPasswordFragment newInstance(BaseFragment parentFragment, int containerId) {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        ForgetPasswordFragment.parentFragment = parentFragment;
        ForgetPasswordFragment.containerId = containerId;
        return fragment;
    }

    /**
     * 返回时移除当前Fragment
     */
    @Override
    protected boolean handleBackPress() {
        // Returning true tells the caller the back press was handled; removeFragmentAnimator
        // receives the shared static parentFragment.
        FragmentAnimator.removeFragmentAnimator((BaseActivity) getActivity(),parentFragment, this);
        return true;
    }
    /*以下为生命周期方法*/

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // rootView must be set before initViews, because every view lookup there goes through it.
        rootView = inflater.inflate(R.layout.fragment_forget_pwd, container, false);

        initViews();

        super.onCreateView(inflater,container,savedInstanceState);
        return rootView;
    }


    private void initViews() {

        rootView.findViewById(R.id.fragment_forget_pwd_back).setOnClickListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_forget_pwd_viewpager_vp);



        phoneTab = (TextView) rootView.findViewById(R.id.fragment_forget_pwd_phone_tv);
        phoneTab.setOnClickListener(this);
        emailTab = (TextView) rootView.findViewById(R.id.fragment_forget_pwd_email_tv);
        emailTab.setOnClickListener(this);

        //view pager相关
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The order of the list sets the page indices: 0 is the phone page and 1 is the email
        // page. onPageSelected and the tab clicks rely on these indices.
        ViewGroup changeWayView = (ViewGroup) inflater.inflate(R.layout.fragment_forget_pwd_item0, null);
        ViewGroup changeEmailView = (ViewGroup) inflater.inflate(R.layout.fragment_forget_pwd_item1, null);
        List<View> listViews = new ArrayList<>();
        listViews.add(changeWayView);
        listViews.add(changeEmailView);
        ViewPagerAdapter adapter3 = new ViewPagerAdapter(listViews);
        viewPager.setAdapter(adapter3);
        // The listener is attached before setCurrentItem, so a page change made by the locale
        // check can reach onPageSelected.
        viewPager.setOnPageChangeListener(this);



      // Non-Chinese locales open on the email page (index 1), and Chinese locales open on the
      // phone page (index 0).
      if (!LocaleUtils.isChinese(getActivity())) {//不是中文的默认转向 邮箱注册
          viewPager.setCurrentItem(1);
      } else {
          viewPager.setCurrentItem(0);
      }


        //初始化view
        initPhoneView(changeWayView);
        // Each page's views are looked up inside its own inflated page layout, not in rootView.
        initEmailView(changeEmailView);
    }


    private void initPhoneView(ViewGroup changeWayView) {
        phoneEdit = (EditText) changeWayView.findViewById(R.id.fragment_forget_pwd_item0_phone);
        securityCodeEdit = (EditText) changeWayView.findViewById(R.id.fragment_forget_pwd_item0_ve);
        sendCodeView = (TextView) changeWayView.findViewById(R.id.fragment_forget_pwd_item0_send_tv);
        sendCodeView.setOnClickListener(this);
        changeWayView.findViewById(R.id.fragment_forget_pwd_item0_next_btn).setOnClickListener(this);
    }

    private void initEmailView(ViewGroup changeEmailView) {
        changeEmailView.findViewById(R.id.fragment_forget_pwd_item1_next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click is dropped when ClickUtils reports it as a fast repeat for the 400 threshold, so
        // one tap cannot send a code or open the browser twice.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }

        switch (v.getId()) {
            case R.id.fragment_forget_pwd_back:
                RaiingLog.d("ble-->>返回");
                handleBackPress();
                break;

            case R.id.fragment_forget_pwd_phone_tv:
                // 更改页面
                RaiingLog.d("ble-->>点击了手机注册tag");
                // In a non-Chinese locale the phone tab only shows a hint toast, and the pager
                // stays on its current page.
                if (!LocaleUtils.isChinese(getActivity())) {
                    ToastUtils.makeText(getActivity(),getString(R.string.hint_phone),1.0).show();
                } else {
                    viewPager.setCurrentItem(0);
                }


            break;

            case R.id.fragment_forget_pwd_email_tv:
                // 更改页面
                RaiingLog.d("ble-->>点击了邮箱注册tag");
                viewPager.setCurrentItem(1);
                break;


            case R.id.fragment_forget_pwd_item0_send_tv:
                RaiingLog.d("ble-->>点击了发送验证码");
                // The phone number is read from the field at click time, so the entity always
                // holds the latest text before RegisterHelper uses it.
                phoneEntity.setPhoneNumber(phoneEdit.getText().toString());
                RegisterHelper.sendSecurityCode(phoneEntity,getActivity(),sendCodeView, 1);
                break;

            case R.id.fragment_forget_pwd_item0_next_btn:
                RaiingLog.d("ble-->>item0点击了下一步");
                // Both number and code are copied again here, because the user may have edited the
                // number after the code was sent.
                phoneEntity.setPhoneNumber(phoneEdit.getText().toString());
                phoneEntity.setSecurityCode(securityCodeEdit.getText().toString());
                RegisterHelper.sendVerifySecurityCode(phoneEntity,this);

                break;

            case R.id.fragment_forget_pwd_item1_next_btn:
                RaiingLog.d("ble-->>item1点击了下一步");
                // 用浏览器打开邮箱找回密码页面
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // A Chinese locale gets FIND_PASSWORD_EMAIL_URL, and any other locale gets
                // FIND_PASSWORD_EMAIL_URL_EN.
                Uri content_url = LocaleUtils.isChinese(getActivity()) ?
                        Uri.parse(ApiEndpoints.FIND_PASSWORD_EMAIL_URL) : Uri.parse(ApiEndpoints.FIND_PASSWORD_EMAIL_URL_EN);
                intent.setData(content_url);
                startActivity(intent);

                break;




        }
    }




    @Override
    public void onPageScrollStateChanged(int arg0) {


    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        RaiingLog.d("register-->>pager-->>onPageSelected-->>"+arg0);
        // Index 0 highlights the phone tab and index 1 highlights the email tab; any other index
        // changes nothing.
        switch (arg0) {
            case 0:
                highlightPhoneTab();
                break;
            case 1:
                highlightEmailTab();
                break;
        }
    }

    /**
     * The selected tab gets a white background with bg_layout text, and the other tab gets the
     * inverse, so exactly one tab looks active.
     */
    private void highlightPhoneTab() {
        int black = ContextCompat.getColor(getActivity(), R.color.bg_layout);
        int white = ContextCompat.getColor(getActivity(), R.color.white);
        phoneTab.setTextColor(black);
        phoneTab.setBackgroundColor(white);
        emailTab.setTextColor(white);
        emailTab.setBackgroundColor(black);
    }
    private void highlightEmailTab() {
        int black = ContextCompat.getColor(getActivity(), R.color.bg_layout);
        int white = ContextCompat.getColor(getActivity(), R.color.white);
        phoneTab.setTextColor(white);
        phoneTab.setBackgroundColor(black);
        emailTab.setTextColor(black);
        emailTab.setBackgroundColor(white);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared static drops the parent reference once this fragment is destroyed; a
        // later newInstance sets it again.
        if (parentFragment != null) {
            parentFragment = null;
        }
    }
}
