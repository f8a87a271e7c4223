/*
 * Shows the signed-in account's email and phone binding, opens the email activation, phone binding
 * and password change screens, and performs logout. When the view is built, its fields are filled
 * from AccountPreferences. Once the activity exists, the fragment asks the server for the email
 * activation state and hides the activate row if the answer is "1". Logout runs in a fixed order:
 * it fires the server logout requests without waiting, releases the push binding, wipes local
 * prefs and alarms, posts an EmptyNotify on EventBus, tears down Bluetooth scanning and
 * connections, and finally replaces MainActivity with LauncherActivity. The back key restores the
 * sliding menu and returns to the fragment tagged SETTING_FRAGMENT_TAG.
 */
package com.wellatec.pudding.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarix.dialoglibrary.ToastUtils;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.ble.BleDeviceManager2;
import com.wellatec.pudding.animation.FragmentAnimator;
import com.wellatec.pudding.api.CarecleverApi;
import com.wellatec.pudding.api.UserApi;
import com.wellatec.pudding.api.callback.JsonResponseCallback;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.ble2.BLEServiceImpl;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.notify2.EmptyNotify;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.prefs.UserAlarmPrefs;
import com.wellatec.pudding.push.UmengPushManager;
import com.wellatec.pudding.ui.LauncherActivity;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.alarmremind.alarm.AlarmManagerHelper;
import com.wellatec.pudding.ui.alert.BleDisconnectAlert;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.view.LayoutItemView;
import com.wellatec.pudding.view.PressImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号
 * 设置界面
 */
public class AccountSetFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "AccountSetFragment";
    private Button logoutButton;
    private TextView emailText;
    private PressImageView backButton;
    private LayoutItemView activateItem;
    private LayoutItemView phoneItem;
    private TextView phoneText;
    private LayoutItemView editPasswordItem;

    /**
     * Receives the answer to the activation query sent in onActivityCreated. Only errcode 0 is
     * acted on. Any other errcode is ignored. A response with no errcode makes getInt throw
     * JSONException, which is only logged.
     */
    private JsonResponseCallback activeStateCallback = new JsonResponseCallback() {
        @Override
        public void onStartRequest() {

        }

        @Override
        public void onSuccessResponse(JSONObject response) {
            if (response != null) {
                RaiingLog.e("user/activeState=======返回的结果" + response.toString());
                try {
                    int errorCode = response.getInt("errcode");
                    if (errorCode == 0) {
                        JSONObject valueJson = response.optJSONObject("value");
                        String email_active = valueJson.optString("email_active");
                        RaiingLog.e("user/activeState====账户的激活状态" + email_active);
                        // The value is stored before the check, so updateAccountInfo sees the same
                        // activation state the next time the view is built.
                        AccountPreferences.setAccountEmailActive(email_active);
                        //如果激活则激活按钮隐藏
                        if (AccountPreferences.getAccountEmailActive().equals("1")) {
                            activateItem.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    RaiingLog.e("user/activeState====返回的结果无法正常解析," + response.toString());
                    e.printStackTrace();
                }
            } else {
                RaiingLog.e("user/activeState=======返回的结果为空");
            }
        }

        @Override
        public void onErrorResponse(int statusCode) {
            RaiingLog.e(statusCode);
        }
    };
    /**
     * Sets the sliding menu mode to 0 and rebuilds the behind view with (0, 1001). It then removes
     * this fragment and brings back the one tagged SETTING_FRAGMENT_TAG. Returning true marks the
     * back press as consumed. The casts require the host activity to be MainActivity and a
     * BaseActivity.
     */
    @Override
    protected boolean handleBackPress() {
        RaiingLog.d("AccountSetFragment onBackPressed 截获返回键-->>");
        ((MainActivity) getActivity()).getSlidingMenu().setMode(0);
        ((MainActivity) getActivity()).initBehindContentView(0, 1001);
        FragmentAnimator.removeFragmentAnimator((BaseActivity)getActivity(), (BaseFragment) getActivity().getFragmentManager().findFragmentByTag(FragmentTags.SETTING_FRAGMENT_TAG),
                this);
        return true;
    }

    /**退出登录回调**/
    private JsonResponseCallback logoutCallback =new JsonResponseCallback() {
       @Override
       public void onStartRequest() {
       }

       @Override
       public void onSuccessResponse(JSONObject result) {
           // Only logs the outcome: logout() does not wait for this callback and clears local data
           // straight away.
           if (result != null) {
               try {
                   RaiingLog.d("user/logout======注销帐号,返回的json" + result.toString());
                   int errorCode = result.getInt("errcode");
                   if (errorCode == 0) {
                       RaiingLog.d("user/logout======注销帐号成功");
                   } else {
                       RaiingLog.e("user/logout=====注销帐号失败");
                   }
               } catch (JSONException e) {
                   RaiingLog.e("user/logout====返回的结果无法正常解析," + result.toString());
                   e.printStackTrace();
               }
           } else {
               RaiingLog.e("user/logout======返回result为空");
           }
       }

       @Override
       public void onErrorResponse(int statusCode) {

       }
   };

    public AccountSetFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_set, container, false);
        // initViews must run before updateAccountInfo, which writes to activateItem, phoneText and
        // emailText and would hit null fields otherwise.
        initViews(rootView);

        super.onCreateView(inflater, container, savedInstanceState);
        updateAccountInfo();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The activation query is sent here, after onCreateView has bound the views, because its
        // callback may hide activateItem.
        super.onActivityCreated(savedInstanceState);
        //查询帐号的激活状态
        UserApi.getAccountEmailState(AccountPreferences.getAccountUUID(),
                AccountPreferences.getAccountAccessToken(), activeStateCallback);

    }

    private void initViews(View rootView) {

        backButton = (PressImageView) rootView.findViewById(R.id.account_set_back_piv);
        backButton.setOnClickListener(this);
        emailText = (TextView) rootView.findViewById(R.id.account_set_email);
        activateItem = (LayoutItemView) rootView.findViewById(R.id.account_set_activate_liv);
        phoneItem = (LayoutItemView) rootView.findViewById(R.id.account_set_phone_liv);
        phoneItem.setOnClickListener(this);
        phoneText = (TextView) rootView.findViewById(R.id.account_set_phone_tv);
        activateItem.setOnClickListener(this);
        editPasswordItem = (LayoutItemView) rootView.findViewById(R.id.account_set_edit_password_liv);
        editPasswordItem.setOnClickListener(this);
        logoutButton = (Button) rootView.findViewById(R.id.account_set_logout_btn);
        logoutButton.setOnClickListener(this);
    }

    /**
     * The activate row is hidden when the stored state is "1" or when no email is stored, since
     * there is nothing to activate. An empty phone or email shows the "bind" string instead. An
     * empty phone also leaves the phone row tappable through setPhoneText(bind, true).
     */
    private void updateAccountInfo() {
        String email = AccountPreferences.getAccountEmail();
        if (AccountPreferences.getAccountEmailActive().equals("1")|| TextUtils.isEmpty(email)) {
            activateItem.setVisibility(View.GONE);
        }
        String bind = getString(R.string.profile_cell_bind);
        String phone = AccountPreferences.getAccountPhone();
        if (!TextUtils.isEmpty(phone)) {
            setPhoneText(phone, false);
        } else {
            setPhoneText(bind, true);
        }
        if (!TextUtils.isEmpty(email)) {
            emailText.setText(email);
        } else {
            emailText.setText(bind);
        }
    }

    /**
     * 设置是否绑定手机
     * @param text
     * @param isBind false 绑定成功
     *               true 未绑定
     */
    public void setPhoneText(String text, boolean isBind) {
        // isBind true means no phone is bound: the arrow image shows, the text gets a 30dp end
        // margin and the row is clickable. false means a number is bound: the arrow hides, the
        // margin drops to 10dp, and setClickable(false) stops the row from reopening the bind
        // screen. The dp values are converted to pixels for the current display before being set
        // as the margin.
        int paddingRightValue;
        if (isBind) {
            paddingRightValue = ClickUtils.dipValue2PxValue(getActivity(), 30.0F);
            phoneItem.showRightImage();
        } else {
            paddingRightValue = ClickUtils.dipValue2PxValue(getActivity(), 10.0F);
            phoneItem.hideRightImage();
        }
        phoneItem.setClickable(isBind);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) phoneText
                .getLayoutParams();
        params.setMarginEnd(paddingRightValue);
        phoneText.setLayoutParams(params);
        phoneText.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The guard runs before the switch, so it applies to every row here, including back and
        // logout.
        if (ClickUtils.isFastDoubleClick(400)) {//防止双击
            return;
        }
        switch (v.getId()) {
            case R.id.account_set_back_piv:
                RaiingLog.d("ble-->>账号设置界面,点击返回键");
                handleBackPress();
                break;
            case R.id.account_set_activate_liv:
                //激活帐号界面
                RaiingLog.d("ble-->>账号设置界面,点击激活账户");
                // Passing this as the current fragment and a tag lets the new screen find this
                // fragment again by tag when it goes back.
                AppUtils.jumpFragment((BaseActivity)getActivity(),
                        FragmentTags.ACCOUNT_ACTIVE_EMAIL_FRAGMENT_TAG, this, new AccountActiveEmailFragment(),
                        getFragmentManager(), 2, true);
                break;
            case R.id.account_set_phone_liv:
                //设置手机号码
                RaiingLog.d("ble-->> 绑定手机");
                // Phone binding is offered only under a Chinese locale. BindPhoneFragment
                // submits the area code picked in its country list.
                if (!LocaleUtils.isChinese(getActivity())) {
                    // Returning here skips the break and leaves the bind screen unopened.
                    ToastUtils.makeText(getActivity(), getString(R.string.hint_phone),
                            1.0).show();
                    return;
                }
                BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
                // BindPhoneFragment comes back by looking up ACCOUNT_SET_FRAGMENT_TAG. After a
                // successful bind it calls setPhoneText on this instance.
                AppUtils.jumpFragment((BaseActivity)getActivity(),
                        FragmentTags.BIND_PHONE_FRAGMENT_TAG, this, bindPhoneFragment,
                        getFragmentManager(), 2, true);
                break;
            case R.id.account_set_edit_password_liv:
                RaiingLog.d("ble-->>账号设置界面,点击修改密码");
                AppUtils.jumpFragment((BaseActivity)getActivity(),
                        FragmentTags.EDIT_PASSWORD_FRAGMENT_TAG, this, new EditPasswordFragment(),
                        getFragmentManager(), 2, true);
                break;
            case R.id.account_set_logout_btn:
                //退出登录
                RaiingLog.d("ble-->>账号设置界面,点击注销");
                // false means the server logout endpoint is called before local data is cleared.
                logout(false);
                break;
            default:
                RaiingLog.d("ble-->>没有定义的id");
                break;
        }
    }

    /**
     * @param isTotalClear true:不调用服务器注销接口
     *                     false:先调用服务器注销接口
     */
    public void logout(boolean isTotalClear){
        // isTotalClear true skips only the first server call; every later step runs in both cases.
        if ( !isTotalClear ) {
            // The uuid and token are read here, before clearAccountData wipes AccountPreferences
            // below, so this call must stay ahead of the clearing step.
            UserApi.logout(AccountPreferences.getAccountUUID(),
                    AccountPreferences.getAccountAccessToken(), logoutCallback);
        }
        String cuuid = AccountPreferences.getCarecleverAccountUUID();
        String ctoken = AccountPreferences.getCarecleverAccessToken();
        // The secondary logout goes out only when both values from getCarecleverAccountUUID and
        // getCarecleverAccessToken are non-empty, and it has no callback.
        if( !TextUtils.isEmpty(cuuid) && !TextUtils.isEmpty(ctoken)){
            CarecleverApi.logoutCareclever(cuuid, ctoken, null);
        }
        UmengPushManager.unbindingDeviceWithAccountUUID(new UmengPushManager.UnbindCallback() {
            @Override
            public void unbindResult(final boolean isSuccess) {
                RaiingLog.d("解除umeng推送绑定是否成功：" + isSuccess);
            }
        });
        // Placed after every request has read its credentials. Moving it earlier would send empty
        // ids and tokens.
        clearAccountData();
        EventBus.getDefault().post(new EmptyNotify());
        disconnectDevices();
        navigateToLauncher();
    }
    /**
     * Uses the static WellatecApplication.mainActivity rather than getActivity(). When it is null,
     * no launcher is started and nothing is finished. Otherwise LauncherActivity starts with the
     * boolean extra logout=true and MainActivity finishes, so back cannot return to the signed-in
     * screens.
     */
    private void navigateToLauncher() {
        MainActivity mainActivity = WellatecApplication.mainActivity;
        if (mainActivity == null) {
            RaiingLog.d("MainActivity为空");
            return;
        }
        Intent intent = new Intent(WellatecApplication.appContext, LauncherActivity.class);
        intent.putExtra("logout", true);
        mainActivity.startActivity(intent);
        mainActivity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        mainActivity.finish();
    }

    /**
     * Resets serverRestarted, then clears the alarm prefs, the disconnect alert state, binder info
     * and device types. It cancels scheduled alarms through a new AlarmManagerHelper, then clears
     * the account prefs and the careclever cloud data.
     */
    private void clearAccountData() {
        WellatecApplication.serverRestarted = false;
        UserAlarmPrefs.clear();
        BleDisconnectAlert.clear();
        DevicePrefs.clearBinderInfo();
        DevicePrefs.clearDeviceTypes();
        AlarmManagerHelper alarmManagerHelper = new AlarmManagerHelper();
        alarmManagerHelper.clearAlarm();
        AccountPreferences.clear();
        //关心人
        AccountPreferences.carecleverCloudDataClear();
    }

    /**
     * Returns early when MainActivity is null, skipping all Bluetooth teardown. Scanning stops
     * first so no new connection begins. Devices still connecting are dropped next, then each
     * bound serial number. BleDeviceManager.clear() comes after the loop because the loop reads
     * its bind list. The BLE service is cleaned last.
     */
    private void disconnectDevices() {
        if (WellatecApplication.mainActivity == null) {
            RaiingLog.d("ble-->>MainActivity为空,直接返回");
            return;
        }
        BleDeviceManager bleDeviceManager = BleDeviceManager.getInstance();
        BleDeviceManager2 bleDeviceManager2 = BLEServiceImpl.getInstance();
        //停止扫描
        bleDeviceManager2.stopScan();
        //断开正在连接的设备
        disconnectConnectingDevices();

        List<BindInfo> binds = bleDeviceManager.getListBindInfo();
        for (BindInfo bindInfo : binds) {
            bleDeviceManager2.disconnectDeviceAutoReconnect(bindInfo.getSn());
            RaiingLog.d("AccountSetFragmentBLEServiceImpl-->DISCONNECT_A_4stopBindSensor:");
        }
        bleDeviceManager.clear();
        //斩断蓝牙连接
        BLEServiceImpl.getInstance().clean();
    }
    /**
     * 断开正在连接的设备
     */
    private void disconnectConnectingDevices() {
        // A null or empty list of connecting serial numbers is skipped.
        List<String> connectingSns = BleDeviceManager.getInstance().getListConnectingInfo();
        if (connectingSns != null && !connectingSns.isEmpty()) {
            for (String sn : connectingSns) {
                BLEServiceImpl.getInstance().disconnectDeviceAutoReconnect(sn);
                RaiingLog.d("AccountSetFragmentBLEServiceImpl-->DISCONNECT_A_3clearSensor: 主动断开 sn: " + sn);
            }
        }
    }


}
