/*
 * Turns taps on a fixed set of menu rows into screen changes while keeping one row highlighted at
 * a time. A tap first passes a double-click guard and sets userClicked, then calls showFragment,
 * opens a purchase link, shows a toast, or only calls refreshItemAll. showFragment hides or
 * removes every other tagged fragment in activity_main_root, then shows the target or adds a new
 * one. It tells MainActivity the selected fragment and closes the sliding menu, at once for an
 * existing fragment and after the view appears for a new one. selectedItem is the shared state:
 * refreshItemAll writes it and refreshUserInfo reapplies it each time the avatar and nickname are
 * reloaded.
 */
package com.wellatec.pudding.ui.leftmenu;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarix.dialoglibrary.ToastUtils;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.wellatec.pudding.account.SettingFragment;
import com.wellatec.pudding.info.WebFragment;
import com.wellatec.pudding.api.constants.ApiEndpoints;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.base.BaseFragment2;
import com.wellatec.pudding.ui.feverchart.FeverChartFragment;
import com.wellatec.pudding.ui.help.AppGuideFragment;
import com.wellatec.pudding.ui.help.HelpFragment;
import com.wellatec.pudding.ui.help.QuickGuideFragment;
import com.wellatec.pudding.ui.main.MainFragment;
import com.wellatec.pudding.ui.user.UserUpdateActivity;
import com.wellatec.pudding.ui.vaccine.VaccineFragment;
import com.wellatec.pudding.user.MultiUserManager;
import com.wellatec.pudding.util.PhotoUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

/**
 * Left sliding menu. Each row either shows a content fragment in activity_main_root, opens a link,
 * or only moves the highlight. It must be hosted by MainActivity, and it refreshes the avatar and
 * nickname when USER_LIST_UPDATED arrives through EventBus.
 */
public class LeftMenuFragment extends BaseFragment2 implements View.OnClickListener {

    //侧滑菜单中各个 item 的标识值

    /** 宝宝体温界面 **/
    public static final int ITEM_MONITOR = 1;
    /** 体温趋势界面 **/
    public static final int ITEM_TREND = 13;
    /** 就诊材料界面 **/
    private static final int ITEM_MATERIALS = 2;
    /** 疫苗界面 **/
    private static final int ITEM_VACCINE = 3;
    /** 常见疾病界面 **/
    private static final int ITEM_COMMON_DISEASE = 4;
    /** 购买链接 **/
    private static final int ITEM_PURCHASE = 5;
    /** 夜间 **/
    private static final int ITEM_NIGHT = 6;
    /** 设置 **/
    private static final int ITEM_SETTINGS = 7;
    /** 体温输出单 **/
    private static final int ITEM_TEMP_BILL = 8;
    /** 帮助引导 ITEM **/
    private static final int ITEM_HELP_GUIDE = 10;
    /** 帮助引导 ITEM **/
    private static final int ITEM_HELP_FAQ = 11;
    /** 帮助引导 ITEM **/
    private static final int ITEM_HELP_ABOUT = 12;

    /** 就诊材料界面item控件 **/
    private RelativeLayout materialsItem;
    /**
     * Each menu row is held as four views: the clickable row layout, a highlight overlay shown
     * only while the row is selected, the icon and the label. The select* methods keep these four
     * in step, and every row declared below has the same shape.
     */
    private RelativeLayout materialsItemSelected;
    private ImageView materialsIcon;
    private TextView materialsText;

    /** 疫苗接种界面item控件 **/
    private RelativeLayout vaccineItem;
    private RelativeLayout vaccineItemSelected;
    private ImageView vaccineIcon;
    private TextView vaccineText;

    /** 常见疾病界面item控件 **/
    private RelativeLayout commonDiseaseItem;
    private RelativeLayout commonDiseaseItemSelected;
    private ImageView commonDiseaseIcon;
    private TextView commonDiseaseText;

    /** 购买链接控件 **/
    private RelativeLayout purchaseItem;
    private RelativeLayout purchaseItemSelected;
    private ImageView purchaseIcon;
    private TextView purchaseText;

    /** 夜间item控件 **/
    private RelativeLayout nightItem;
    private RelativeLayout nightItemSelected;
    private ImageView nightIcon;
    private TextView nightText;

    /** 设置item控件 **/
    private RelativeLayout settingsItem;
    private RelativeLayout settingsItemSelected;
    private ImageView settingsIcon;
    private TextView settingsText;

    /** 体温输出单 **/
    private RelativeLayout tempBillItem;
    private RelativeLayout tempBillItemSelected;
    private ImageView tempBillIcon;
    private TextView tempBillText;

    /** 帮助引导 **/
    private RelativeLayout helpGuideItem;
    private RelativeLayout helpGuideItemSelected;
    private ImageView helpGuideIcon;
    private TextView helpGuideText;

    /** 帮助引导 **/
    private RelativeLayout helpFaqItem;
    private RelativeLayout helpFaqItemSelected;
    private ImageView helpFaqIcon;
    private TextView helpFaqText;

    /** 帮助引导 **/
    private RelativeLayout helpAboutItem;
    private RelativeLayout helpAboutItemSelected;
    private ImageView helpAboutIcon;
    private TextView helpAboutText;

    /** 当前用户信息 **/
    private UserInfoEntity currentUser;
    /** 用户头像 **/
    private ImageView avatarImage;
    /** 当前用户的昵称 **/
    private TextView nickNameText;
    /** 宝宝监测item控件 **/
    private RelativeLayout monitorItem;
    private RelativeLayout monitorItemSelected;
    private ImageView monitorIcon;
    private TextView monitorText;
    /** 体温趋势图 **/
    private RelativeLayout trendItem;
    private RelativeLayout trendItemSelected;
    private ImageView trendIcon;
    private TextView trendText;
    /** 菜单是否被用户点击过 **/
    public boolean userClicked = false;

    /**
     * Key of the highlighted row, written by refreshItemAll. Because it starts at ITEM_MONITOR,
     * the first refreshUserInfo call from onCreateView highlights the temperature row.
     * refreshUserInfo reapplies whatever value is stored here, so the highlight survives a
     * user-list refresh.
     */
    private int selectedItem = ITEM_MONITOR;

    /**
     * Stores args as the fragment's arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static LeftMenuFragment newInstance(Bundle args) {
        LeftMenuFragment fragment = new LeftMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onEventMainThread can call refreshUserInfo once this registration is in place, and
        // refreshUserInfo needs the row views that initViews fills. This call pairs with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is the field inherited from the base class. initViews and refreshUserInfo both
        // read it, so it must be assigned first. refreshUserInfo runs after initViews because it
        // highlights rows through the view fields that initViews sets.
        rootView = inflater.inflate(R.layout.fragment_slidingmenu_left, container, false);
        initViews();
        refreshUserInfo();
        // The base onCreateView runs only after the view is built, and its return value is
        // ignored; the rootView inflated above is what this method returns.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so EventBus stops delivering events to this
        // fragment and drops its reference once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up each row's four views by id and makes this fragment the click listener for every
     * row and for the avatar. The separator images are kept only as locals; line3 to line5 are
     * needed for the locale switch at the end.
     */
    private void initViews() {
        // The avatar is clickable and opens the user update screen in onClick; the nickname view
        // is display only.
        avatarImage = (ImageView) rootView.findViewById(R.id.slidingmenu_left_circleimage);
        avatarImage.setOnClickListener(this);

        nickNameText = (TextView) rootView.findViewById(R.id.slidingmenu_left_nikename);
        ImageView line1 = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_line1);
        // Row view ids carry a numeric suffix that matches the ITEM_ constant of the same row:
        // item1, icon1 and text1 belong to ITEM_MONITOR (1), and item13 belongs to ITEM_TREND
        // (13). Keep the two in line when adding a row.
        monitorItem = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item1);
        monitorItemSelected = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item1_bg_selected);
        monitorIcon = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_icon1);
        monitorText = (TextView) rootView.findViewById(R.id.fragment_slidingmenu_left_text1);
        monitorItem.setOnClickListener(this);

        trendItem = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item13);
        trendItemSelected = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item13_bg_selected);
        trendIcon = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_icon13);
        trendText = (TextView) rootView.findViewById(R.id.fragment_slidingmenu_left_text13);
        trendItem.setOnClickListener(this);

        ImageView line2 = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_line2);
        materialsItem = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item2);
        materialsItemSelected = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item2_bg_selected);
        materialsIcon = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_icon2);
        materialsText = (TextView) rootView.findViewById(R.id.fragment_slidingmenu_left_text2);
        materialsItem.setOnClickListener(this);
        ImageView line3 = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_line3);
        vaccineItem = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item3);
        vaccineItemSelected = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item3_bg_selected);
        vaccineIcon = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_icon3);
        vaccineText = (TextView) rootView.findViewById(R.id.fragment_slidingmenu_left_text3);
        vaccineItem.setOnClickListener(this);
        ImageView line4 = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_line4);
        commonDiseaseItem = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item4);
        commonDiseaseItemSelected = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item4_bg_selected);
        commonDiseaseIcon = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_icon4);
        commonDiseaseText = (TextView) rootView.findViewById(R.id.fragment_slidingmenu_left_text4);
        commonDiseaseItem.setOnClickListener(this);
        ImageView line5 = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_line5);
        purchaseItem = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item5);
        purchaseItemSelected = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item5_bg_selected);
        purchaseIcon = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_icon5);
        purchaseText = (TextView) rootView.findViewById(R.id.fragment_slidingmenu_left_text5);
        purchaseItem.setOnClickListener(this);
        ImageView line6 = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_line6);
        nightItem = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item6);
        nightItemSelected = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item6_bg_selected);
        nightIcon = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_icon6);
        nightText = (TextView) rootView.findViewById(R.id.fragment_slidingmenu_left_text6);
        nightItem.setOnClickListener(this);
        ImageView line7 = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_line7);
        settingsItem = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item7);
        settingsItemSelected = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item7_bg_selected);
        settingsIcon = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_icon7);
        settingsText = (TextView) rootView.findViewById(R.id.fragment_slidingmenu_left_text7);
        settingsItem.setOnClickListener(this);
        ImageView line8 = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_line8);
        tempBillItem = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item8);
        tempBillItemSelected = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item8_bg_selected);
        tempBillIcon = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_icon8);
        tempBillText = (TextView) rootView.findViewById(R.id.fragment_slidingmenu_left_text8);
        tempBillItem.setOnClickListener(this);
        ImageView line10 = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_line10);
        helpGuideItem = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item10);
        helpGuideItemSelected = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item10_bg_selected);
        helpGuideIcon = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_icon10);
        helpGuideText = (TextView) rootView.findViewById(R.id.fragment_slidingmenu_left_text10);
        helpGuideItem.setOnClickListener(this);
        ImageView line11 = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_line11);
        helpFaqItem = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item11);
        helpFaqItemSelected = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item11_bg_selected);
        helpFaqIcon = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_icon11);
        helpFaqText = (TextView) rootView.findViewById(R.id.fragment_slidingmenu_left_text11);
        helpFaqItem.setOnClickListener(this);
        ImageView line12 = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_line12);
        helpAboutItem = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item12);
        helpAboutItemSelected = (RelativeLayout) rootView.findViewById(R.id.fragment_slidingmenu_left_bg_item12_bg_selected);
        helpAboutIcon = (ImageView) rootView.findViewById(R.id.fragment_slidingmenu_left_icon12);
        helpAboutText = (TextView) rootView.findViewById(R.id.fragment_slidingmenu_left_text12);
        helpAboutItem.setOnClickListener(this);

        // Chinese locales show the vaccine and common-disease rows with their separators and hide
        // the purchase row. Every other locale does the reverse, so only one of these two groups
        // is visible. A GONE row receives no taps, so this also decides which onClick cases can be
        // reached.
        if (LocaleUtils.isChinese(getActivity())) {
            line3.setVisibility(View.VISIBLE);
            vaccineItem.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            commonDiseaseItem.setVisibility(View.VISIBLE);
            line5.setVisibility(View.GONE);
            purchaseItem.setVisibility(View.GONE);
        }else{
            line3.setVisibility(View.GONE);
            vaccineItem.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            commonDiseaseItem.setVisibility(View.GONE);
            line5.setVisibility(View.VISIBLE);
            purchaseItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新用户信息，包括头像，昵称
     */
    private void refreshUserInfo() {
        // 刷新当前选中的条目
        refreshItemAll(selectedItem);

        // The cast requires MainActivity as host. When its userManager is null the method returns
        // here, after the highlight has already been reapplied, and the avatar and nickname keep
        // whatever they showed before.
        if (((MainActivity) getActivity()).userManager == null) {
            RaiingLog.d("用户的管理对象为空,直接返回");
            return;
        }
        // currentUser is cached in a field because onClick later passes it to UserUpdateActivity.
        // It keeps its last value, or stays null, if this lookup never returns a user.
        currentUser = ((MainActivity) getActivity()).userManager.getCurrentUserInfoEntity();
        if (currentUser != null) {
            int sex = currentUser.getSex();
            String picPath = currentUser.getPhotoPath();
            // A photo path equal to the literal "userImg" becomes an empty string before
            // PhotoUtils receives it. A null path is passed on unchanged, together with the user's
            // sex value.
            if (picPath != null && picPath.equals("userImg")) {
                picPath = "";
            }
            PhotoUtils.showUserPhoto(getActivity(), picPath, avatarImage, sex);
            String nickname = currentUser.getNickName();
            // An empty or null nickname leaves nickNameText untouched, so the previous user's name
            // can remain on screen. Both branches below set the same text; only the log line
            // differs, depending on whether uuid equals createUUID.
            if (!TextUtils.isEmpty(nickname)) {
                if (currentUser.getUuid().equals(currentUser.getCreateUUID())) {
                    RaiingLog.d("当前用户为实体用户");
                    nickNameText.setText(nickname);
                } else {
                    RaiingLog.d("当前用户昵称：" + nickname);
                    nickNameText.setText(nickname);
                }
            }
        } else {
            RaiingLog.d("当前用户为空");
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as too close to the previous one, with 400 passed as the
        // interval, are dropped before userClicked is set or any row acts.
        if (ClickUtils.isFastDoubleClick(400)) {
            RaiingLog.d("Button被多次点击");
            return;
        }
        // Set on the first accepted tap and never cleared in this class. showFragment reads it to
        // decide whether the two main-screen rows close the menu, so a showFragment call made
        // before any tap leaves the menu as it is.
        userClicked = true;
        switch (v.getId()) {

            // The temperature row and the trend row both go through showFragment to the same
            // MainFragment, which switches its inner view; the highlight moves after the switch.
            case R.id.fragment_slidingmenu_left_bg_item1:// 宝宝体温
                RaiingLog.d("ble-->>宝宝体温");
                showFragment(FragmentTags.MAIN_FRAGMENT_TAG);
                refreshItemAll(ITEM_MONITOR);
                break;
            case R.id.fragment_slidingmenu_left_bg_item13:// 体温趋势
                RaiingLog.d("ble-->>温度趋势图");
                showFragment(FragmentTags.MAIN_CHART_FRAGMENT_TAG);
                refreshItemAll(ITEM_TREND);
                break;
            case R.id.fragment_slidingmenu_left_bg_item2:// 就诊材料
                RaiingLog.d("ble-->>就诊材料");
                // The materials row only shows a toast. It does not call refreshItemAll, so
                // selectedItem and the highlight stay on the previous row.
                ToastUtils.makeText(getActivity(), getString(R.string.developing), 1.0).show();
                break;
            case R.id.fragment_slidingmenu_left_bg_item3:// 疫苗接种
                RaiingLog.d("ble-->>疫苗接种");
                showFragment(FragmentTags.VACCINE_FRAGMENT_TAG);
                refreshItemAll(ITEM_VACCINE);
                break;
            case R.id.fragment_slidingmenu_left_bg_item4:// 常见疾病
                RaiingLog.d("ble-->>常见病症");
                showFragment(FragmentTags.MAIN_WEB_FRAGMENT_TAG);
                refreshItemAll(ITEM_COMMON_DISEASE);
                break;
            // Opens an external link. Like the materials row, it leaves selectedItem and the
            // highlight unchanged and shows no fragment.
            case R.id.fragment_slidingmenu_left_bg_item5: //购买链接
                RaiingLog.d("ble-->>购买链接");
                openPurchaseLink();
                break;
            case R.id.fragment_slidingmenu_left_bg_item6:// 夜间
                RaiingLog.d("ble-->>夜间");
                // Only moves the highlight: no fragment changes and the menu is not closed.
                refreshItemAll(ITEM_NIGHT);
                break;
            case R.id.fragment_slidingmenu_left_bg_item7:// 设置
                RaiingLog.d("ble-->>设置");
                // refreshItemAll runs before showFragment here and after it in other cases. The
                // order has no effect, because showFragment never reads or changes the highlight.
                refreshItemAll(ITEM_SETTINGS);
                showFragment(FragmentTags.SETTING_FRAGMENT_TAG);
                break;
            case R.id.fragment_slidingmenu_left_bg_item8:// 体温输出单
                RaiingLog.d("ble-->>体温输出单");
                refreshItemAll(ITEM_TEMP_BILL);
                showFragment(FragmentTags.FEVER_CHART_FRAGMENT_TAG);
                break;
            case R.id.slidingmenu_left_circleimage:// 点击头像，进入完善用户信息界面
                RaiingLog.d("ble-->>点击头像");
                Intent updateIntent = new Intent(getActivity(), UserUpdateActivity.class);
                // currentUser is null if refreshUserInfo never found a user, and it is put into
                // the extra under the key "userinfo" as it is.
                updateIntent.putExtra("userinfo", currentUser);
                getActivity().startActivity(updateIntent);
                break;
            // The three help rows map to tags as follows: item10 (ITEM_HELP_GUIDE) to
            // HELP_FRAGMENT_TAG, item11 (ITEM_HELP_FAQ) to QUICK_GUIDE_FRAGMENT_TAG, and item12
            // (ITEM_HELP_ABOUT) to APP_GUIDE_FRAGMENT_TAG.
            case R.id.fragment_slidingmenu_left_bg_item10: // 快速引导
                showFragment(FragmentTags.HELP_FRAGMENT_TAG);
                refreshItemAll(ITEM_HELP_GUIDE);
                break;
            case R.id.fragment_slidingmenu_left_bg_item11: // 常见疑问--FAQ
                showFragment(FragmentTags.QUICK_GUIDE_FRAGMENT_TAG);
                refreshItemAll(ITEM_HELP_FAQ);
                break;
            case R.id.fragment_slidingmenu_left_bg_item12: // 关于体温宝
                refreshItemAll(ITEM_HELP_ABOUT);
                showFragment(FragmentTags.APP_GUIDE_FRAGMENT_TAG);
                break;
            // An unmatched id still counts as a tap, because userClicked was already set above.
            default:
                break;
        }
    }

    /**
     * Picks the link by system language. Only the exact string "en" selects BUY_URL_EN; any other
     * string, such as "zh" or "en-GB", gets BUY_URL.
     */
    private void openPurchaseLink(){
        String language = LocaleUtils.getSystemLanguage(getActivity());
        Uri uri;
        if (language.equals("en")) {
            uri = Uri.parse(ApiEndpoints.BUY_URL_EN);
        } else {
            uri = Uri.parse(ApiEndpoints.BUY_URL);
        }
        // ACTION_VIEW hands the URI to whichever app the system resolves for it, commonly a
        // browser. The fragment's own startActivity is used, so the fragment must be attached.
        Intent intent  = new  Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }
    /** 所有的条目选中未选中 **/
    public void refreshItemAll(int item) {
        // selectedItem is stored before the switch, so even an unknown key is remembered and
        // reapplied by refreshUserInfo, although it changes no row. Each case turns one row on and
        // the other eleven off. For example, refreshItemAll(13) takes the ITEM_TREND case:
        // selectTrend(true) shows the trend overlay and the other eleven select calls hide theirs.
        // A new row needs its select call added to every case.
        selectedItem = item;
        switch (item) {
            case ITEM_MONITOR:
                selectMonitor(true);
                selectMaterials(false);
                selectVaccine(false);
                selectCommonDisease(false);
                selectPurchase(false);
                selectNight(false);
                selectSettings(false);
                selectTempBill(false);
                selectHelpGuide(false);
                selectHelpFaq(false);
                selectHelpAbout(false);
                selectTrend(false);
                break;
            case ITEM_TREND:
                selectMonitor(false);
                selectMaterials(false);
                selectVaccine(false);
                selectCommonDisease(false);
                selectPurchase(false);
                selectNight(false);
                selectSettings(false);
                selectTempBill(false);
                selectHelpGuide(false);
                selectHelpFaq(false);
                selectHelpAbout(false);
                selectTrend(true);
                break;
            case ITEM_MATERIALS:
                selectMonitor(false);
                selectMaterials(true);
                selectVaccine(false);
                selectCommonDisease(false);
                selectPurchase(false);
                selectNight(false);
                selectSettings(false);
                selectTempBill(false);
                selectHelpGuide(false);
                selectHelpFaq(false);
                selectHelpAbout(false);
                selectTrend(false);
                break;
            case ITEM_VACCINE:
                selectMonitor(false);
                selectMaterials(false);
                selectVaccine(true);
                selectCommonDisease(false);
                selectPurchase(false);
                selectNight(false);
                selectSettings(false);
                selectTempBill(false);
                selectHelpGuide(false);
                selectHelpFaq(false);
                selectHelpAbout(false);
                selectTrend(false);
                break;
            case ITEM_COMMON_DISEASE:
                selectMonitor(false);
                selectMaterials(false);
                selectVaccine(false);
                selectCommonDisease(true);
                selectPurchase(false);
                selectNight(false);
                selectSettings(false);
                selectTempBill(false);
                selectHelpGuide(false);
                selectHelpFaq(false);
                selectHelpAbout(false);
                selectTrend(false);
                break;
            // The purchase row's tap does not call this method, so this case runs only when a
            // caller passes ITEM_PURCHASE directly.
            case ITEM_PURCHASE:
                selectMonitor(false);
                selectMaterials(false);
                selectVaccine(false);
                selectCommonDisease(false);
                selectPurchase(true);
                selectNight(false);
                selectSettings(false);
                selectTempBill(false);
                selectHelpGuide(false);
                selectHelpFaq(false);
                selectHelpAbout(false);
                selectTrend(false);
                break;
            case ITEM_NIGHT:
                selectMonitor(false);
                selectMaterials(false);
                selectVaccine(false);
                selectCommonDisease(false);
                selectPurchase(false);
                selectNight(true);
                selectSettings(false);
                selectTempBill(false);
                selectHelpGuide(false);
                selectHelpFaq(false);
                selectHelpAbout(false);
                selectTrend(false);
                break;
            case ITEM_SETTINGS:
                selectMonitor(false);
                selectMaterials(false);
                selectVaccine(false);
                selectCommonDisease(false);
                selectPurchase(false);
                selectNight(false);
                selectSettings(true);
                selectTempBill(false);
                selectHelpGuide(false);
                selectHelpFaq(false);
                selectHelpAbout(false);
                selectTrend(false);
                break;
            case ITEM_TEMP_BILL:
                selectMonitor(false);
                selectMaterials(false);
                selectVaccine(false);
                selectCommonDisease(false);
                selectPurchase(false);
                selectNight(false);
                selectSettings(false);
                selectTempBill(true);
                selectHelpGuide(false);
                selectHelpFaq(false);
                selectHelpAbout(false);
                selectTrend(false);
                break;
            case ITEM_HELP_GUIDE:
                selectMonitor(false);
                selectMaterials(false);
                selectVaccine(false);
                selectCommonDisease(false);
                selectPurchase(false);
                selectNight(false);
                selectSettings(false);
                selectTempBill(false);
                selectHelpGuide(true);
                selectHelpFaq(false);
                selectHelpAbout(false);
                selectTrend(false);
                break;
            case ITEM_HELP_FAQ:
                selectMonitor(false);
                selectMaterials(false);
                selectVaccine(false);
                selectCommonDisease(false);
                selectPurchase(false);
                selectNight(false);
                selectSettings(false);
                selectTempBill(false);
                selectHelpGuide(false);
                selectHelpFaq(true);
                selectHelpAbout(false);
                selectTrend(false);
                break;
            case ITEM_HELP_ABOUT:
                selectMonitor(false);
                selectMaterials(false);
                selectVaccine(false);
                selectCommonDisease(false);
                selectPurchase(false);
                selectNight(false);
                selectSettings(false);
                selectTempBill(false);
                selectHelpGuide(false);
                selectHelpFaq(false);
                selectHelpAbout(true);
                selectTrend(false);
                break;
            // Any other key leaves every row as it was, even though selectedItem has already
            // changed.
            default:
                break;
        }
    }

    /** 选择监测条目 **/
    private void selectMonitor(boolean selected) {
        // setSelected on the row, label and icon switches their selected drawable state, so
        // state-list backgrounds, colours or images keyed on it follow. The overlay is VISIBLE
        // only while selected and GONE otherwise, so it takes no layout space when the row is off.
        // Every select* method below follows this same pattern.
        monitorItem.setSelected(selected);
        monitorItemSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        monitorText.setSelected(selected);
        monitorIcon.setSelected(selected);
    }

    /** 选择就诊材料条目 **/
    private void selectMaterials(boolean selected) {
        materialsItem.setSelected(selected);
        materialsItemSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        materialsText.setSelected(selected);
        materialsIcon.setSelected(selected);
    }

    /** 选择疫苗接种条目 **/
    private void selectVaccine(boolean selected) {
        vaccineItem.setSelected(selected);
        vaccineItemSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        vaccineText.setSelected(selected);
        vaccineIcon.setSelected(selected);
    }

    /** 选择常见疾病条目 **/
    private void selectCommonDisease(boolean selected) {
        commonDiseaseItem.setSelected(selected);
        commonDiseaseItemSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        commonDiseaseText.setSelected(selected);
        commonDiseaseIcon.setSelected(selected);
    }

    /** 选择购买链接条目 **/
    private void selectPurchase(boolean selected) {
        purchaseItem.setSelected(selected);
        purchaseItemSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        purchaseText.setSelected(selected);
        purchaseIcon.setSelected(selected);
    }

    /** 选择夜间条目 **/
    private void selectNight(boolean selected) {
        nightItem.setSelected(selected);
        nightItemSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        nightText.setSelected(selected);
        nightIcon.setSelected(selected);
    }

    /** 选择设置条目 **/
    private void selectSettings(boolean selected) {
        settingsItem.setSelected(selected);
        settingsItemSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        settingsText.setSelected(selected);
        settingsIcon.setSelected(selected);
    }

    /** 选择体温输出单条目 **/
    private void selectTempBill(boolean selected) {
        tempBillItem.setSelected(selected);
        tempBillItemSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        tempBillText.setSelected(selected);
        tempBillIcon.setSelected(selected);
    }

    /** 选择帮助引导条目 **/
    private void selectHelpGuide(boolean selected) {
        helpGuideItem.setSelected(selected);
        helpGuideItemSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        helpGuideText.setSelected(selected);
        helpGuideIcon.setSelected(selected);
    }

    /** 选择帮助引导条目 **/
    private void selectHelpFaq(boolean selected) {
        helpFaqItem.setSelected(selected);
        helpFaqItemSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        helpFaqText.setSelected(selected);
        helpFaqIcon.setSelected(selected);
    }

    /** 选择帮助引导条目 **/
    private void selectHelpAbout(boolean selected) {
        helpAboutItem.setSelected(selected);
        helpAboutItemSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        helpAboutText.setSelected(selected);
        helpAboutIcon.setSelected(selected);
    }

    /** 选择体温趋势条目 **/
    private void selectTrend(boolean selected) {
        trendItem.setSelected(selected);
        trendItemSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        trendText.setSelected(selected);
        trendIcon.setSelected(selected);
    }
    /**
     * 显示指定的Fragment
     *
     * @param fragmentTag 要显示的Fragment的标签
     */
    public void showFragment(String fragmentTag) {
        RaiingLog.d("ble-->>slidingMenu-->>左菜单,单击了-->>" + fragmentTag);
        // ft is started here but committed only in the branches that add a new fragment. Every
        // hide, show and remove below runs in its own separate transaction instead.
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        // Each lookup casts whatever is registered under the tag to the expected type, and a tag
        // with no fragment yields null. The checks below handle null for each type except
        // mainFragment, which is used without a check, so it must already be registered under
        // MAIN_FRAGMENT_TAG.
        MainFragment mainFragment = (MainFragment) getFragmentManager().findFragmentByTag(FragmentTags.MAIN_FRAGMENT_TAG);
        SettingFragment settingFragment = (SettingFragment) getFragmentManager().findFragmentByTag(FragmentTags.SETTING_FRAGMENT_TAG);
        VaccineFragment vaccineFragment = (VaccineFragment) getFragmentManager().findFragmentByTag(FragmentTags.VACCINE_FRAGMENT_TAG);
        WebFragment webFragment = (WebFragment) getFragmentManager().findFragmentByTag(FragmentTags.MAIN_WEB_FRAGMENT_TAG);
        FeverChartFragment feverChartFragment = (FeverChartFragment) getFragmentManager().findFragmentByTag(FragmentTags.FEVER_CHART_FRAGMENT_TAG);
        HelpFragment helpFragment = (HelpFragment) getFragmentManager().findFragmentByTag(FragmentTags.HELP_FRAGMENT_TAG);
        AppGuideFragment appGuideFragment = (AppGuideFragment) getFragmentManager().findFragmentByTag(FragmentTags.APP_GUIDE_FRAGMENT_TAG);
        QuickGuideFragment quickGuideFragment = (QuickGuideFragment) getFragmentManager().findFragmentByTag(FragmentTags.QUICK_GUIDE_FRAGMENT_TAG);

        // 隐藏Fragment
        getFragmentManager().beginTransaction().hide(mainFragment).commitAllowingStateLoss();
        // mainFragment was hidden above on every call, even when it is the target; the main branch
        // shows it again afterwards. Each other fragment is hidden only when it exists and is not
        // the target, so the target keeps its current visibility until its own show below. The
        // transactions are queued and run in the order they were committed.
        if (settingFragment != null && !fragmentTag.equals(FragmentTags.SETTING_FRAGMENT_TAG)) {
            getFragmentManager().beginTransaction().hide(settingFragment).commitAllowingStateLoss();
        }
        if (vaccineFragment != null && !fragmentTag.equals(FragmentTags.VACCINE_FRAGMENT_TAG)) {
            getFragmentManager().beginTransaction().hide(vaccineFragment).commitAllowingStateLoss();
        }
        if (webFragment != null && !fragmentTag.equals(FragmentTags.MAIN_WEB_FRAGMENT_TAG)) {
            getFragmentManager().beginTransaction().hide(webFragment).commitAllowingStateLoss();
        }
        if (feverChartFragment != null && !fragmentTag.equals(FragmentTags.FEVER_CHART_FRAGMENT_TAG)) {
            getFragmentManager().beginTransaction().hide(feverChartFragment).commitAllowingStateLoss();
        }
        if (helpFragment != null && !fragmentTag.equals(FragmentTags.HELP_FRAGMENT_TAG)) {
            getFragmentManager().beginTransaction().hide(helpFragment).commitAllowingStateLoss();
        }
        if (appGuideFragment != null && !fragmentTag.equals(FragmentTags.APP_GUIDE_FRAGMENT_TAG)) {
            getFragmentManager().beginTransaction().hide(appGuideFragment).commitAllowingStateLoss();
        }
        // The quick-guide fragment is removed rather than hidden. Leaving it discards the
        // instance, so the next FAQ tap builds a new one in the else branch below.
        if (quickGuideFragment != null && !fragmentTag.equals(FragmentTags.QUICK_GUIDE_FRAGMENT_TAG)) {
            getFragmentManager().beginTransaction().remove(quickGuideFragment).commitAllowingStateLoss();
        }

        // Both main tags end at the same MainFragment: MAIN_FRAGMENT_TAG asks it for the monitor
        // view and MAIN_CHART_FRAGMENT_TAG for the chart view. Here the menu closes only after a
        // user tap has set userClicked. An unknown tag matches none of the branches below, so it
        // only hides fragments and shows nothing.
        if (fragmentTag.equals(FragmentTags.MAIN_FRAGMENT_TAG) || fragmentTag.equals(FragmentTags.MAIN_CHART_FRAGMENT_TAG)) {
            if (fragmentTag.equals(FragmentTags.MAIN_FRAGMENT_TAG)) {
                mainFragment.showMonitorFragment();
            } else {
                mainFragment.showChartFragment();
            }
            // 显示主界面
            ((MainActivity) getActivity()).setSelectedFragment(mainFragment);
            getFragmentManager().beginTransaction().show(mainFragment).commitAllowingStateLoss();
            if (userClicked) {
                closeSlidingMenu();
            }
        } else if (fragmentTag.equals(FragmentTags.SETTING_FRAGMENT_TAG)) {

            // The remaining tags follow one pattern. An existing fragment is shown in its own
            // transaction and the menu closes at once. A missing fragment is created and added to
            // activity_main_root on ft under its tag, and the menu closes only after the new
            // fragment reports its view through closeMenuAfterShown. MainActivity is told the
            // selected fragment in both cases.
            if (settingFragment != null) {
                // 显示设置界面
                ((MainActivity) getActivity()).setSelectedFragment(settingFragment);
                getFragmentManager().beginTransaction().show(settingFragment).commitAllowingStateLoss();
                closeSlidingMenu();
            } else {
                settingFragment = SettingFragment.newInstance();
                ft.add(R.id.activity_main_root, settingFragment, FragmentTags.SETTING_FRAGMENT_TAG);
                ft.commitAllowingStateLoss();
                ((MainActivity) getActivity()).setSelectedFragment(settingFragment);
                closeMenuAfterShown(settingFragment);
            }
        } else if (fragmentTag.equals(FragmentTags.VACCINE_FRAGMENT_TAG)) {

            if (vaccineFragment != null) {
                // 显示疫苗界面
                ((MainActivity) getActivity()).setSelectedFragment(vaccineFragment);
                getFragmentManager().beginTransaction().show(vaccineFragment).commitAllowingStateLoss();
                closeSlidingMenu();
            } else {
                vaccineFragment = VaccineFragment.newInstance();
                ft.add(R.id.activity_main_root, vaccineFragment, FragmentTags.VACCINE_FRAGMENT_TAG);
                ft.commitAllowingStateLoss();
                ((MainActivity) getActivity()).setSelectedFragment(vaccineFragment);
                closeMenuAfterShown(vaccineFragment);
            }
        } else if (fragmentTag.equals(FragmentTags.MAIN_WEB_FRAGMENT_TAG)) {

            if (webFragment != null) {
                // 显示常见疾病界面
                ((MainActivity) getActivity()).setSelectedFragment(webFragment);
                getFragmentManager().beginTransaction().show(webFragment).commitAllowingStateLoss();
                closeSlidingMenu();
            } else {
                // The common-disease page is a WebFragment built from ARTICLE_LIST_URL_18 and the
                // common-disease title string, with an empty third argument and three true flags.
                webFragment = WebFragment.newInstance(ApiEndpoints.ARTICLE_LIST_URL_18,
                        getString(R.string.navigator_cell_commonDisease),
                        "",
                        true, true, true);
                ft.add(R.id.activity_main_root, webFragment, FragmentTags.MAIN_WEB_FRAGMENT_TAG);
                ft.commitAllowingStateLoss();
                ((MainActivity) getActivity()).setSelectedFragment(webFragment);
                closeMenuAfterShown(webFragment);
            }
        } else if (fragmentTag.equals(FragmentTags.FEVER_CHART_FRAGMENT_TAG)) {

            if (feverChartFragment != null) {
                // 显示体温单界面
                ((MainActivity) getActivity()).setSelectedFragment(feverChartFragment);
                // An existing fever-chart fragment gets active set to true before it is shown
                // again. The close is posted on that fragment's rootView with a 100 ms delay, so
                // the rootView must be set, and the close runs later on the main thread rather
                // than during this call.
                feverChartFragment.active = true;
                getFragmentManager().beginTransaction().show(feverChartFragment).commitAllowingStateLoss();
                feverChartFragment.rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeSlidingMenu();
                    }
                }, 100);
            } else {
                feverChartFragment = FeverChartFragment.newInstance();
                ft.add(R.id.activity_main_root, feverChartFragment, FragmentTags.FEVER_CHART_FRAGMENT_TAG);
                ft.commitAllowingStateLoss();
                ((MainActivity) getActivity()).setSelectedFragment(feverChartFragment);
                // A new fever-chart fragment starts with active false, the opposite of the reshow
                // branch above.
                feverChartFragment.active = false;
                closeMenuAfterShown(feverChartFragment);
            }
        } else if (fragmentTag.equals(FragmentTags.HELP_FRAGMENT_TAG)) {

            if (helpFragment != null) {
                // 显示帮助引导界面
                ((MainActivity) getActivity()).setSelectedFragment(helpFragment);
                getFragmentManager().beginTransaction().show(helpFragment).commitAllowingStateLoss();
                closeSlidingMenu();
            } else {
                helpFragment = HelpFragment.newInstance();
                ft.add(R.id.activity_main_root, helpFragment, FragmentTags.HELP_FRAGMENT_TAG);
                ft.commitAllowingStateLoss();
                ((MainActivity) getActivity()).setSelectedFragment(helpFragment);
                closeMenuAfterShown(helpFragment);
            }
        } else if (fragmentTag.equals(FragmentTags.QUICK_GUIDE_FRAGMENT_TAG)) {

            if (quickGuideFragment != null) {
                // 显示帮助引导界面
                ((MainActivity) getActivity()).setSelectedFragment(quickGuideFragment);
                getFragmentManager().beginTransaction().show(quickGuideFragment).commitAllowingStateLoss();
                closeSlidingMenu();
            } else {
                // This branch runs again after each visit to another screen, because the hide step
                // above removes this fragment instead of hiding it.
                quickGuideFragment = QuickGuideFragment.newInstance(2);
                ft.add(R.id.activity_main_root, quickGuideFragment, FragmentTags.QUICK_GUIDE_FRAGMENT_TAG);
                ft.commitAllowingStateLoss();
                ((MainActivity) getActivity()).setSelectedFragment(quickGuideFragment);
                closeMenuAfterShown(quickGuideFragment);
            }
        }else if (fragmentTag.equals(FragmentTags.APP_GUIDE_FRAGMENT_TAG)) {

            if (appGuideFragment != null) {
                // 显示APP引导界面
                ((MainActivity) getActivity()).setSelectedFragment(appGuideFragment);
                getFragmentManager().beginTransaction().show(appGuideFragment).commitAllowingStateLoss();
                closeSlidingMenu();
            } else {
                appGuideFragment = AppGuideFragment.newInstance();
                ft.add(R.id.activity_main_root, appGuideFragment, FragmentTags.APP_GUIDE_FRAGMENT_TAG);
                ft.commitAllowingStateLoss();
                ((MainActivity) getActivity()).setSelectedFragment(appGuideFragment);
                closeMenuAfterShown(appGuideFragment);
            }
        }
    }

    /**
     * greenrobot EventBus delivers events to methods named onEventMainThread on the main thread,
     * so the name must stay as it is. Only Integer events arrive here. Any code other than
     * USER_LIST_UPDATED is logged and ignored.
     */
    public void onEventMainThread(Integer i) {
        // equals compares by value, whether USER_LIST_UPDATED is an int that gets boxed or an
        // Integer. On a match the current user is loaded again, the avatar and nickname are
        // redrawn, and the stored highlight is reapplied.
        if (i.equals(EventCodes.USER_LIST_UPDATED)){
            RaiingLog.d("eventBus-->>接收到用户有变化");
            refreshUserInfo();
        }else{
            RaiingLog.d("eventBus-->>发给其他的");
        }
    }

    /**
     * Delays the menu close for a fragment that showFragment has just added. The listener is
     * stored on the fragment through setCallbackFragment. When the fragment calls the listener
     * with its view, the close is posted on the sliding menu 300 ms later. If the fragment never
     * calls the listener, this path never closes the menu.
     */
    private void closeMenuAfterShown(BaseFragment fragment) {
        fragment.setCallbackFragment(new BaseFragment.ViewCreatedListener() {
            @Override
            public void onCreateView(View view) {
                ((MainActivity) getActivity()).getSlidingMenu().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeSlidingMenu();
                    }
                }, 300);
            }
        });
    }

    /**
     * Sets the sliding menu's mode to 0 and then toggles it, in that order. Both calls go through
     * MainActivity's getSlidingMenu, so the host cast must hold. Callers run this on the main
     * thread, either from a tap or from a Runnable posted to a view.
     */
    private void closeSlidingMenu() {
        ((MainActivity) getActivity()).getSlidingMenu().setMode(0);
        ((MainActivity) getActivity()).getSlidingMenu().toggle();
    }

    @Override
    protected boolean shouldShowBackButton() {
        // Returns false to the base class's back-button query for this menu fragment.
        return false;
    }
}
