/*
 * Runs the screen that creates a user profile or updates the account's own user: it collects a
 * nickname, a relation, a sex, a birthday, a vaccination answer, a past-condition answer and an
 * optional portrait photo, then hands them to a UserCreatePresenter. onCreate binds the views,
 * sets their texts and then builds the presenter and the nickname filter. Tapping the relation,
 * sex or birthday row reveals and focuses a hidden EditText, and onFocusChange opens a wheel
 * picker for it. Each picker's dismiss clears the focus again, so the lost-focus branch decides
 * whether the field stays shown. The picker callbacks store the numeric codes and birthday
 * timestamp in fields, and the create button reads them once validateInput passes. The presenter
 * reports back through the UserImageView methods near the end of the class.
 */
package com.wellatec.pudding.ui.user;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarix.actionsheetlibrary.ActionSheetBuilder;
import com.meldarix.dialoglibrary.WaitingDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.meldarix.wheelviewlibrary.BirthdayPickerDialog;
import com.meldarix.wheelviewlibrary.WheelPickerDialog;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.notify2.EmptyNotify;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.TakePhotoActivity;
import com.wellatec.pudding.ui.user.view.UserImageView;
import com.wellatec.pudding.ui.user.presenter.UserCreatePresenter;
import com.wellatec.pudding.ui.user.view.UserCreateLinear;
import com.wellatec.pudding.view.PressImageView;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.util.BirthdayFormatter;
import com.wellatec.pudding.util.InputLengthFilter;
import com.wellatec.pudding.util.PhotoUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 创建用户页面
 */
public class UserCreateActivity extends TakePhotoActivity implements View.OnClickListener, View.OnFocusChangeListener, UserImageView {

    /**
     * Log tag, used only by the photo result log in takeSuccess.
     */
    private static final String TAG = "UserCreateActivity";

    /** 根布局RelativeLayout */
    private RelativeLayout rootLayout;
    /** 返回按键 */
    private PressImageView backButton;
    /** 创建按键*/
    private TextView createButton;
    /** 头像 */
    private ImageView headIcon;
    /** 第一个条目LinearLayout*/
    private LinearLayout nameRow;
    /** 第二个条目LinearLayout*/
    private LinearLayout sexRow;
    /** 第三个条目LinearLayout*/
    private LinearLayout vaccineRow;

    /** 昵称条目 */
    private static final int ITEM_NAME = 0;
    /** 关系条目 */
    private static final int ITEM_RELATION = 1;
    /** 性别条目 */
    private static final int ITEM_SEX = 2;
    /** 出生日期条目 */
    private static final int ITEM_BIRTHDAY = 3;
    /** 接种疫苗条目 */
    private static final int ITEM_VACCINE = 4;
    /** 既往史条目 */
    private static final int ITEM_CONDITION = 5;

    /** 昵称条目LinearLayout*/
    private LinearLayout nameItem;
    /** 昵称提示Icon*/
    private ImageView nameIcon;
    /** 昵称提示TextView*/
    private TextView nameLabel;
    /** 昵称EditText*/
    private EditText nameInput;

    /** 与宝宝关系条目LinearLayout*/
    private LinearLayout relationItem;
    /** 与宝宝关系提示Icon*/
    private ImageView relationIcon;
    /** 与宝宝关系提示TextView*/
    private TextView relationLabel;
    /** 与宝宝关系EditText*/
    private EditText relationInput;

    /** 宝宝性别条目LinearLayout*/
    private LinearLayout sexItem;
    /** 宝宝性别提示Icon*/
    private ImageView sexIcon;
    /** 宝宝性别提示TextView*/
    private TextView sexLabel;
    /** 宝宝性别EditText*/
    private EditText sexInput;

    /** 宝宝出生日期条目LinearLayout*/
    private LinearLayout birthdayItem;
    /** 宝宝出生日期提示Icon*/
    private ImageView birthdayIcon;
    /** 宝宝出生日期提示TextView*/
    private TextView birthdayLabel;
    /** 宝宝出生日期EditText*/
    private EditText birthdayInput;

    /** 宝宝接种疫苗条目LinearLayout*/
    private LinearLayout vaccineItem;
    /** 宝宝接种疫苗提示Icon*/
    private ImageView vaccineIcon;
    /** 宝宝接种疫苗提示TextView*/
    private TextView vaccineLabel;
    /** 宝宝接种疫苗EditText*/
    private EditText vaccineInput;

    /** 宝宝既往史条目LinearLayout*/
    private LinearLayout conditionItem;
    /** 宝宝既往史提示Icon*/
    private ImageView conditionIcon;
    /** 宝宝既往史提示TextView*/
    private TextView conditionLabel;
    /** 宝宝既往史EditText*/
    private EditText conditionInput;

    /** 性别编码 */
    private int sexCode;
    /** 与宝宝关系编码 */
    private int relationCode;
    /** 出生日期标准时间 */
    private int birthdayTimestamp;
    /** 接种疫苗编码 */
    private int vaccineCode;
    /** 既往史编码 */
    private int conditionCode;
    /** 头像地址 */
    private String userImage;

    /** 是为本人的偏移量 */
    private int myselfOffset = 0;
    /** 头像选择面板 */
    private ActionSheetBuilder portraitSheet;
    /** 既往史选择面板 */
    private ActionSheetBuilder conditionSheet;
    /** 预防接种选择面板 */
    private ActionSheetBuilder vaccineSheet;
    /** 等待对话框 */
    private WaitingDialog waitingDialog;
    /**</p>输入管理器*/
    private InputMethodManager inputMethodManager;

    /** 创建宝宝表现层*/
    private UserCreatePresenter presenter;
    /** 新建用户的uuid*/
    private String uuid;

    /** 头像文件*/
    private File portraitFile;


    /**
     * The order here matters: views are bound and labelled before initData, because initData puts
     * a filter on nameInput.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the layout is inflated with this style.
        setTheme(R.style.ActionSheetStyleIOS7);
        setContentView(R.layout.activity_user_create);
        // Binds every view, attaches the click and focus listeners and then fills in the labels;
        // everything later assumes these fields are non-null.
        createHeadImageUri();
        // Creates the new user's uuid, the presenter and the input method manager, and limits the
        // nickname length.
        initData();
    }


    /**
     * 初始化页面控件
     */
    private void createHeadImageUri() {
        // Views that sit directly in the activity layout are looked up by their unique ids; their
        // clicks arrive in onClick under these same R.id values.
        rootLayout = (RelativeLayout) findViewById(R.id.user_create_root_rl);
        backButton = (PressImageView) findViewById(R.id.user_create_back_piv);
        backButton.setOnClickListener(this);
        createButton = (TextView) findViewById(R.id.user_create_create_tv);
        createButton.setOnClickListener(this);
        headIcon = (ImageView) findViewById(R.id.user_create_head_iv);
        headIcon.setOnClickListener(this);
        // The three rows reuse one item layout, so each holds the same child ids (item_item1,
        // item_item2, name_et, relation_et and so on). Every lookup below is therefore scoped to
        // its row container; a lookup on the activity would only find the first row's copies.
        nameRow = (LinearLayout) findViewById(R.id.user_create_item1);
        sexRow = (LinearLayout) findViewById(R.id.user_create_item2);
        vaccineRow = (LinearLayout) findViewById(R.id.user_create_item3);

        /** 昵称条目 */
        nameItem = (LinearLayout) nameRow.findViewById(R.id.user_create_item_item1);
        // Each row item's shared id is replaced by an ITEM_ constant from 0 to 5, so the onClick
        // switch can tell the six items apart. These small values sit beside the generated R.id
        // values in the same switch, and app resource ids lie far outside that range.
        nameItem.setId(ITEM_NAME);
        nameItem.setOnClickListener(this);
        nameInput = (EditText) nameRow.findViewById(R.id.user_create_name_et);
        // Focus changes on every one of these inputs go to onFocusChange, where the keyboard or
        // the matching picker is opened.
        nameInput.setOnFocusChangeListener(this);
        nameIcon = (ImageView) nameRow.findViewById(R.id.user_create_name_iv);
        nameLabel = (TextView) nameRow.findViewById(R.id.user_create_name_hint_tv);
        /** 关系条目 */
        relationItem = (LinearLayout) nameRow.findViewById(R.id.user_create_item_item2);
        // The second item of the first row becomes the relation entry, with its EditText, icon and
        // label looked up by the relation_* child ids.
        relationItem.setId(ITEM_RELATION);
        relationItem.setOnClickListener(this);
        relationInput = (EditText) nameRow.findViewById(R.id.user_create_relation_et);
        relationInput.setOnFocusChangeListener(this);
        relationIcon = (ImageView) nameRow.findViewById(R.id.user_create_relation_iv);
        relationLabel = (TextView) nameRow.findViewById(R.id.user_create_relation_hint_tv);
        /** 性别条目 */
        sexItem = (LinearLayout) sexRow.findViewById(R.id.user_create_item_item1);
        // The first item of the second row becomes the sex entry; it reuses the name_* child ids
        // because it occupies the first slot of its row.
        sexItem.setId(ITEM_SEX);
        sexItem.setOnClickListener(this);
        sexInput = (EditText) sexRow.findViewById(R.id.user_create_name_et);
        sexInput.setOnFocusChangeListener(this);
        sexIcon = (ImageView) sexRow.findViewById(R.id.user_create_name_iv);
        sexLabel = (TextView) sexRow.findViewById(R.id.user_create_name_hint_tv);
        /** 出生日期条目 */
        birthdayItem = (LinearLayout) sexRow.findViewById(R.id.user_create_item_item2);
        // The second item of the second row becomes the birthday entry, built from the relation_*
        // child ids of that row.
        birthdayItem.setId(ITEM_BIRTHDAY);
        birthdayItem.setOnClickListener(this);
        birthdayInput = (EditText) sexRow.findViewById(R.id.user_create_relation_et);
        birthdayInput.setOnFocusChangeListener(this);
        birthdayIcon = (ImageView) sexRow.findViewById(R.id.user_create_relation_iv);
        birthdayLabel = (TextView) sexRow.findViewById(R.id.user_create_relation_hint_tv);
        /** 接种疫苗条目 */
        vaccineItem = (LinearLayout) vaccineRow.findViewById(R.id.user_create_item_item1);
        // The third row holds the vaccination and past-condition entries. Their inputs get focus
        // listeners, but setupViewText later disables them, so their values only come from the
        // action sheets.
        vaccineItem.setId(ITEM_VACCINE);
        vaccineItem.setOnClickListener(this);
        vaccineInput = (EditText) vaccineRow.findViewById(R.id.user_create_name_et);
        vaccineInput.setOnFocusChangeListener(this);
        vaccineIcon = (ImageView) vaccineRow.findViewById(R.id.user_create_name_iv);
        vaccineLabel = (TextView) vaccineRow.findViewById(R.id.user_create_name_hint_tv);
        /** 既往史条目 */
        conditionItem = (LinearLayout) vaccineRow.findViewById(R.id.user_create_item_item2);
        conditionItem.setId(ITEM_CONDITION);
        conditionItem.setOnClickListener(this);
        conditionInput = (EditText) vaccineRow.findViewById(R.id.user_create_relation_et);
        conditionInput.setOnFocusChangeListener(this);
        conditionIcon = (ImageView) vaccineRow.findViewById(R.id.user_create_relation_iv);
        conditionLabel = (TextView) vaccineRow.findViewById(R.id.user_create_relation_hint_tv);

        // Must run after every view above is bound, since it sets icons, labels and hints on all
        // six entries.
        setupViewText();
    }

    /**
     * 初始化页面文字
     */
    private void setupViewText() {
        /** 昵称条目 */
        nameIcon.setImageResource(R.drawable.data_button_name);
        // The nickname input is left enabled and visible from the start, so tapping it or its row
        // types straight into it.
        nameLabel.setText(getString(R.string.addUser_cell_name));
        nameInput.setTextColor(getResources().getColor(R.color.user_create_green));
        /** 关系条目 */
        relationIcon.setImageResource(R.drawable.data_button_family);
        relationLabel.setText(getString(R.string.addUser_cell_relation));
        // The relation, sex and birthday inputs start invisible and disabled, so they cannot take
        // focus and open their pickers by accident. The hint (the children label here) matches the
        // option that the picker preselects when the field is empty.
        relationInput.setHint(getString(R.string.addUser_alert_relation_children));
        relationInput.setHintTextColor(getResources().getColor(R.color.user_create_red));
        relationInput.setTextColor(getResources().getColor(R.color.user_create_red));
        relationInput.setVisibility(View.INVISIBLE);
        relationInput.setEnabled(false);
        /** 性别条目 */
        sexIcon.setImageResource(R.drawable.data_button_gender);
        sexLabel.setText(getString(R.string.addUser_cell_sex));
        // The "secret" hint matches showSexPicker's default index 2, which is the same label.
        sexInput.setHint(getString(R.string.addUser_alert_sex_secret));
        sexInput.setHintTextColor(getResources().getColor(R.color.user_create_blue));
        sexInput.setTextColor(getResources().getColor(R.color.user_create_blue));
        sexInput.setVisibility(View.INVISIBLE);
        sexInput.setEnabled(false);
        /** 出生日期条目 */
        birthdayIcon.setImageResource(R.drawable.data_button_birthday);
        birthdayLabel.setText(getString(R.string.addUser_cell_birthday));
        // The birthday hint is today's date, formatted from the current time in whole seconds,
        // which is the same unit that birthdayTimestamp later holds.
        String birthday = BirthdayFormatter.getBirthdayInfoByLanguage((int) (System.currentTimeMillis() / 1000));
        birthdayInput.setHint(birthday);
        birthdayInput.setHintTextColor(getResources().getColor(R.color.user_create_green));
        birthdayInput.setTextColor(getResources().getColor(R.color.user_create_green));
        birthdayInput.setVisibility(View.INVISIBLE);
        birthdayInput.setEnabled(false);
        /** 接种疫苗条目 */
        vaccineIcon.setImageResource(R.drawable.data_button_vac);
        vaccineLabel.setText(getString(R.string.addUser_cell_vaccine));
        // The vaccination and condition inputs stay disabled for the life of the screen; only the
        // action sheet callbacks write their text and change their visibility.
        vaccineInput.setTextColor(getResources().getColor(R.color.user_create_red));
        vaccineInput.setEnabled(false);
        /** 既往史条目 */
        conditionIcon.setImageResource(R.drawable.data_button_dise);
        conditionLabel.setText(getString(R.string.addUser_cell_condition));
        conditionInput.setTextColor(getResources().getColor(R.color.user_create_blue));
        conditionInput.setEnabled(false);
    }


    /**
     * 初始化程序
     */
    private void initData() {
        // Generated once per screen, so repeated create taps after a failed request all send the
        // same uuid for the new user.
        uuid = AppUtils.getUUID();
        // The activity is passed both as the context and as the UserImageView that receives the
        // presenter's callbacks.
        presenter = new UserCreatePresenter(this, this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Applies only to the nickname; the other inputs are filled from pickers, not from typing.
        InputFilter[] filters = {new InputLengthFilter()};
        nameInput.setFilters(filters);
    }

    @Override
    public void onClick(View v) {
        // A click within 400 ms of the previous one, as ClickUtils judges it, is dropped, so a
        // double tap on create cannot send two requests.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }

        // Cases mix real R.id values with the ITEM_ constants that createHeadImageUri gave to the
        // row items.
        switch (v.getId()) {
            case R.id.user_create_back_piv:
                RaiingLog.d("ble-->>点击返回");
                goBack();
                break;

            case R.id.user_create_create_tv:
                // Nothing is sent unless nickname, relation, sex and birthday all have text;
                // vaccination and condition are optional.
                if (validateInput()) {
                    // 关系为本人时更新账号用户
                    if (relationCode == 11) {
                        // Code 11 is only set when the "myself" option was picked in
                        // showRelationPicker. This path sends just the nickname, photo, birthday
                        // and sex; the uuid, relation, vaccination and condition values are not
                        // passed.
                        presenter.updateAccountUser(AccountPreferences.getAccountUUID(), AccountPreferences.getAccountAccessToken(), getTrimmedText(nameInput),
                                portraitFile, birthdayTimestamp, sexCode);
                    } else {
                        // conditionCode and vaccineCode are still 0 here when the user never
                        // opened those sheets, because validation does not require them.
                        presenter.requestUserCreate(AccountPreferences.getAccountUUID(), AccountPreferences.getAccountAccessToken(), uuid, getTrimmedText(nameInput),
                                portraitFile, relationCode, birthdayTimestamp, sexCode, conditionCode, vaccineCode);
                    }
                }
                break;

            case R.id.user_create_head_iv:
                showPortraitSheet();
                break;

            // Focusing the nickname runs onFocusChange, which hides the icon and shows the
            // keyboard.
            case ITEM_NAME:
                RaiingLog.d("宝宝名字设置焦点");
                nameInput.requestFocus();
                break;

            // A disabled or invisible view cannot take focus, so the input is revealed and enabled
            // first. requestFocus then fires onFocusChange, and that is what actually opens the
            // relation picker. The same three steps are used for sex and birthday below.
            case ITEM_RELATION:
                RaiingLog.d("与宝宝关系设置焦点");
                relationInput.setVisibility(View.VISIBLE);
                relationInput.setEnabled(true);
                relationInput.requestFocus();
                break;

            case ITEM_SEX:
                RaiingLog.d("宝宝性别设置焦点");
                sexInput.setVisibility(View.VISIBLE);
                sexInput.setEnabled(true);
                sexInput.requestFocus();
                break;

            case ITEM_BIRTHDAY:
                RaiingLog.d("宝宝出生日期设置焦点");
                birthdayInput.setVisibility(View.VISIBLE);
                birthdayInput.setEnabled(true);
                birthdayInput.requestFocus();
                break;

            // The vaccination and condition entries open their action sheets directly instead of
            // going through focus.
            case ITEM_VACCINE:
                showVaccinePicker();
                break;

            case ITEM_CONDITION:
                showConditionPicker();
                break;
            default:
                break;
        }
    }


    /**
     * 关闭当前页面
     */
    private void goBack() {
        // Closes the screen without saving; any choices made so far are discarded.
        finish();
    }


    @Override
    public void onBackPressed() {
        // Each back press closes at most one open sheet, checked in the order portrait, condition,
        // vaccination. The field is nulled so that the next press moves on to the next check and
        // finally to goBack.
        RaiingLog.d("UserCreate1111-->>按下back键");

        /** 拍照选择面板*/
        if (portraitSheet != null) {
            portraitSheet.dismiss();
            portraitSheet = null;
            return;
        }

        /** 既往史选择面板*/
        if (conditionSheet != null) {
            conditionSheet.dismiss();
            conditionSheet = null;
            return;
        }

        /** 疫苗接种选择面板*/
        if (vaccineSheet != null) {
            vaccineSheet.dismiss();
            vaccineSheet = null;
            return;
        }


        goBack();
    }

    /**
     * <p>校验输入的数据
     *
     * @return true数据正确；false数据错误
     */
    private boolean validateInput() {

        // Checks run in a fixed order and stop at the first empty field, so only one toast is
        // shown. For example, a nickname of "  " trims to "" and produces the incomplete-name
        // toast before the relation is even looked at.
        if (TextUtils.isEmpty(getTrimmedText(nameInput))) {
            AppUtils.showToast(getString(R.string.addUser_hint_incomplete, getString(R.string.addUser_cell_name)));
            return false;
        }

        // The relation, sex and birthday checks test the visible text, which the picker callbacks
        // set together with the matching code or timestamp.
        if (TextUtils.isEmpty(getTrimmedText(relationInput))) {
            AppUtils.showToast(getString(R.string.addUser_hint_incomplete, getString(R.string.addUser_hint_incomplete_relation)));
            return false;
        }

        if (TextUtils.isEmpty(getTrimmedText(sexInput))) {
            AppUtils.showToast(getString(R.string.addUser_hint_incomplete, getString(R.string.addUser_cell_sex)));
            return false;
        }

        if (TextUtils.isEmpty(getTrimmedText(birthdayInput))) {
            AppUtils.showToast(getString(R.string.addUser_hint_incomplete, getString(R.string.addUser_cell_birthday)));
            return false;
        }

        return true;
    }


    /**
     * <p>获取输入框EditText中内容，去除前后的空格
     *
     * @param editText 输入框控件
     * @return 去空格后的字符串
     */
    private String getTrimmedText(EditText editText) {
        // A null view counts as empty input, so callers such as validateInput treat it as a
        // missing field instead of failing.
        if (editText == null) {
            RaiingLog.d("传入的EditText为空");
            return "";
        } else {
            return editText.getText().toString().trim();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Enter and the D-pad centre key are consumed for every action, so they never reach the
        // views; the nickname field cannot receive a line break or trigger an editor action. All
        // other keys, including back, take the normal path.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER://实体按键中心确认键
                return true;
            case KeyEvent.KEYCODE_ENTER://按下回车键
                return true;
            default://其他系统监听事件
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, ClickUtils decides from the focused view and the touch position
        // whether the keyboard should go. Clearing the focus here fires onFocusChange's lost-focus
        // branch for that input, and the touch is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前的焦点控件
            View v = getCurrentFocus();
            if (ClickUtils.isShouldHideInput(v, ev)) {
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();//失去焦点
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        RaiingLog.d("焦点变化");
        /** 昵称条目 */
        if (v == nameInput) {
            if (hasFocus) {
                RaiingLog.d("用户昵称获取焦点");
                nameIcon.setVisibility(View.GONE);
                showKeyboard(v);
                ((UserCreateLinear) nameItem).setIsIntercept(false);
            } else {
                RaiingLog.d("用户昵称失去焦点");
                if (TextUtils.isEmpty(nameInput.getText())) {
                    nameIcon.setVisibility(View.VISIBLE);
                    RaiingLog.d("用户昵称没有输入");
                } else {
                    RaiingLog.d("用户昵称输入" + nameInput.getText());
                    nameIcon.setVisibility(View.GONE);
                }
                ((UserCreateLinear) nameItem).setIsIntercept(true);
            }
        }
        /** 与宝宝关系条目 */
        else if (v == relationInput) {
            if (hasFocus) {
                RaiingLog.d("与宝宝关系获取焦点");
                relationIcon.setVisibility(View.GONE);
                showRelationPicker();
            } else {
                RaiingLog.d("与宝宝关系失去焦点");
                if (TextUtils.isEmpty(relationInput.getText())) {
                    relationIcon.setVisibility(View.VISIBLE);
                    relationInput.setVisibility(View.INVISIBLE);
                    RaiingLog.d("与宝宝关系没有选择");
                } else {
                    RaiingLog.d("与宝宝关系选择" + relationInput.getText());
                    relationIcon.setVisibility(View.GONE);
                }
            }
        }
        /** 宝宝性别条目 */
        else if (v == sexInput) {
            // The sex picker opens whenever this input gains focus; its dismiss clears the focus
            // again.
            if (hasFocus) {
                RaiingLog.d("宝宝性别获取焦点");
                sexIcon.setVisibility(View.GONE);
                showSexPicker();
            } else {
                RaiingLog.d("宝宝性别失去焦点");
                if (TextUtils.isEmpty(sexInput.getText())) {
                    sexIcon.setVisibility(View.VISIBLE);
                    sexInput.setVisibility(View.INVISIBLE);
                    RaiingLog.d("宝宝性别没有选择");
                } else {
                    RaiingLog.d("宝宝性别关系选择" + relationInput.getText());
                    sexIcon.setVisibility(View.GONE);
                }
            }
        }
        /** 宝宝出生日期条目 */
        else if (v == birthdayInput) {
            // The birthday picker opens when this input gains focus; an empty result hides the
            // field on loss of focus, as with relation and sex.
            if (hasFocus) {
                RaiingLog.d("宝宝出生日期获取焦点");
                birthdayIcon.setVisibility(View.GONE);
                showBirthdayPicker();
            } else {
                RaiingLog.d("宝宝出生日期失去焦点");
                if (TextUtils.isEmpty(birthdayInput.getText())) {
                    birthdayIcon.setVisibility(View.VISIBLE);
                    birthdayInput.setVisibility(View.INVISIBLE);
                    RaiingLog.d("宝宝出生日期没有选择");
                } else {
                    RaiingLog.d("宝宝性别关系选择" + relationInput.getText());
                    birthdayIcon.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 显示头像选择
     */
    private void showPortraitSheet() {
        // The sheet is kept in portraitSheet while it is open so that onBackPressed can close it.
        // Button index 0 is the photo library and index 1 is the camera, which
        // PortraitSheetListener relies on.
        portraitSheet = ActionSheetBuilder.createBuilder(this, getFragmentManager())
                .setTextTitle(getString(R.string.addUser_alert_portrait_title))
                .setCancelButtonTitle(getResources().getString(R.string.button_cancel))
                .setOtherButtonTitles(getString(R.string.addUser_alert_portrait_photos),
                        getString(R.string.addUser_alert_portrait_camera))
                .setCancelableOnTouchOutside(true).setListener(new PortraitSheetListener()).show();
    }

    /**
     * 拍照选择面板监听
     */
    private class PortraitSheetListener implements ActionSheetBuilder.ActionSheetListener {

        /**
         * The field is cleared whether the sheet was cancelled or closed after a choice, since
         * isCancel is not checked.
         */
        @Override
        public void onDismiss(ActionSheetBuilder actionSheet, boolean isCancel) {
            RaiingLog.d("点击了取消按钮");
            portraitSheet = null;
        }

        @Override
        public void onOtherButtonClick(ActionSheetBuilder actionSheet, int index) {
            RaiingLog.d("点击的index为-->>" + index);

            // Only the camera path needs a runtime permission; the gallery path goes straight to
            // TakePhotoActivity. Both paths end in takeSuccess.
            if (index == 1) {
                requestCameraPermission();
            } else if (index == 0) {
                takeGalleryPhoto();
            }
        }
    }

    /**
     * 显示性别选择面板
     */
    private void showSexPicker() {
        // The list order fixes the codes set in done: male gives 1, female 2 and secret 3.
        List<String> sexList = new ArrayList<String>();
        sexList.add(getString(R.string.addUser_alert_sex_male));
        sexList.add(getString(R.string.addUser_alert_sex_female));
        sexList.add(getString(R.string.addUser_alert_sex_secret));
        // Defaults to "secret", which matches the hint. The loop then preselects the entry whose
        // label equals the current text; for example, a field already showing the female label
        // starts the wheel at 1.
        int index = 2;
        for (int i = 0; i < sexList.size(); i++) {
            if (!TextUtils.isEmpty(getTrimmedText(sexInput))) {
                if (sexList.get(i).equals(getTrimmedText(sexInput))) {
                    index = i;
                }
            }
        }
        new WheelPickerDialog(UserCreateActivity.this, index, sexList, new WheelPickerDialog.SingleWheelListener() {
            @Override
            public void done(String item, int selected) {
                // The text and sexCode are written together, so validateInput's text check also
                // implies that a code was chosen.
                sexInput.setText(item);
                switch (selected) {
                    case 0:
                        sexCode = 1;
                        break;
                    case 1:
                        sexCode = 2;
                        break;
                    case 2:
                        sexCode = 3;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void dismiss() {
                // Clearing the focus triggers the lost-focus branch in onFocusChange, which hides
                // the field again if nothing was picked.
                sexInput.clearFocus();
            }
        }).show();
    }

    /**
     * 显示宝宝出生日期面板
     */
    private void showBirthdayPicker() {
        // The range runs from 1 January 1904 to the current moment. min.set only changes the date,
        // so its time of day is the current one.
        int minYear = 1904;
        final Calendar birthday = Calendar.getInstance(Locale.getDefault());
        // When no birthday has been chosen yet (the timestamp is still 0), the wheel opens at
        // today. Otherwise it reopens at the earlier choice.
        if (birthdayTimestamp != -1 && birthdayTimestamp != 0) {
            // Multiplying by 1000L keeps the arithmetic in long; for example, 1,500,000,000
            // seconds times 1000 would overflow an int, whose limit is 2,147,483,647.
            birthday.setTimeInMillis(birthdayTimestamp * 1000L);
            RaiingLog.d("生日为" + birthday.get(Calendar.YEAR) + "年" + (birthday.get(Calendar.MONTH) + 1)
                    + "月" + birthday.get(Calendar.DAY_OF_MONTH) + "日" + birthday.get(Calendar.HOUR_OF_DAY) + "时");
        }
        Calendar min = Calendar.getInstance();
        min.set(minYear, 0, 1);
        Calendar max = Calendar.getInstance();
        RaiingLog.d("当前时间" + birthday.get(Calendar.YEAR) + "年" + (birthday.get(Calendar.MONTH) + 1)
                + "月" + birthday.get(Calendar.DAY_OF_MONTH) + "日" + birthday.get(Calendar.HOUR) + "时");
        new BirthdayPickerDialog(this, birthday, min, max, new BirthdayPickerDialog.PickerCallback() {
            @Override
            public void done(Calendar selectedTime) {
                // Milliseconds are turned into whole seconds, so a selection of 1,500,000,000,000
                // ms is stored as 1,500,000,000 and formatted from that same value.
                String birthday = BirthdayFormatter.getBirthdayInfoByLanguage((int) (selectedTime.getTimeInMillis() / 1000));
                RaiingLog.d("选择的时间" + birthday + "时间戳" + (int) (selectedTime.getTimeInMillis() / 1000));
                birthdayInput.setText(birthday);
                birthdayTimestamp = (int) (selectedTime.getTimeInMillis() / 1000);
                // Outside China, as LocaleUtils.isChina decides, a privacy hint follows every
                // birthday choice.
                if (!LocaleUtils.isChina(UserCreateActivity.this)) {
                    AppUtils.showToast(R.string.babyInfo_hint_privacy);
                }
            }

            @Override
            public void dismiss() {
                birthdayInput.clearFocus();
            }
        }).show();
    }

    /**
     * 显示与宝宝关系选择面板
     */
    private void showRelationPicker() {
        // The account's own user record is read by the account UUID. A "myself" entry is put first
        // only when that record exists and AppUtils.isDefaultNickName accepts its nickname; in
        // that case myselfOffset becomes 1 and every other entry moves down one place.
        List<String> relationList = new ArrayList<String>();
        UserInfoEntity userInfo = UserInfoDao.getInstance().queryUserInfo(AccountPreferences.getAccountUUID());
        // Reset on every opening, because the account record may have changed since the last time.
        myselfOffset = 0;
        if (userInfo != null && AppUtils.isDefaultNickName(userInfo.getNickName())) {
            relationList.add(getString(R.string.user_cell_myself));
            myselfOffset = 1;
        }
        relationList.add(getString(R.string.addUser_alert_relation_children));
        relationList.add(getString(R.string.addUser_alert_relation_grandson));
        relationList.add(getString(R.string.addUser_alert_relation_lover));
        relationList.add(getString(R.string.addUser_alert_relation_parent));
        relationList.add(getString(R.string.addUser_alert_relation_grandparent));
        relationList.add(getString(R.string.addUser_alert_relation_other));

        // The default selection is the first entry after "myself", the children label that the
        // hint shows. An existing text then overrides it by an exact label match.
        int index = myselfOffset;
        for (int i = 0; i < relationList.size(); i++) {
            if (!TextUtils.isEmpty(getTrimmedText(relationInput))) {
                if (relationList.get(i).equals(getTrimmedText(relationInput))) {
                    index = i;
                }
            }
        }

        new WheelPickerDialog(UserCreateActivity.this, index, relationList, new WheelPickerDialog.SingleWheelListener() {
            @Override
            public void done(String item, int selected) {
                relationInput.setText(item);
                // Positions are read relative to myselfOffset. With offset 1, position 0 gives 11
                // and position 3 equals offset+2, giving code 1. With offset 0, nothing maps to
                // -1, so code 11 cannot be chosen and positions 0 to 5 give 2, 4, 1, 3, 5 and 10.
                if (selected == myselfOffset - 1) {
                    relationCode = 11;
                } else if (selected == myselfOffset) {
                    relationCode = 2;
                } else if (selected == myselfOffset + 1) {
                    relationCode = 4;
                } else if (selected == myselfOffset + 2) {
                    relationCode = 1;
                } else if (selected == myselfOffset + 3) {
                    relationCode = 3;
                } else if (selected == myselfOffset + 4) {
                    relationCode = 5;
                } else if (selected == myselfOffset + 5) {
                    relationCode = 10;
                }
            }

            @Override
            public void dismiss() {
                // Clearing the focus runs onFocusChange, which hides the relation field again if
                // it is still empty.
                relationInput.clearFocus();
            }
        }).show();
    }


    /**
     * 显示疫苗接种选择面板
     */
    private void showVaccinePicker() {
        // The array order fixes the codes: yes gives 1, no gives 2 and don't know gives 3. The
        // same array supplies both the buttons and the text written back.
        final String[] vaccineType = {getString(R.string.addUser_alert_vaccine_yes), getString(R.string.addUser_alert_vaccine_no), getString(R.string.addUser_alert_vaccine_noIdea)};
        vaccineSheet = ActionSheetBuilder.createBuilder(this, getFragmentManager())
                .setCancelButtonTitle(R.string.button_cancel)
                .setTextTitle(getString(R.string.addUser_alert_vaccine_title))
                .setOtherButtonTitles(vaccineType)
                .setCancelableOnTouchOutside(true).setListener(new ActionSheetBuilder.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheetBuilder actionSheet, boolean isCancel) {
                        // When the sheet closes, the field or its icon is shown depending on
                        // whether an answer exists. vaccineSheet is then nulled so onBackPressed
                        // no longer sees it as open.
                        if (TextUtils.isEmpty(vaccineInput.getText())) {
                            vaccineIcon.setVisibility(View.VISIBLE);
                            vaccineInput.setVisibility(View.INVISIBLE);
                            RaiingLog.d("宝宝预防接种没有选择");
                        } else {
                            RaiingLog.d("宝宝预防接种选择" + vaccineInput.getText());
                            vaccineIcon.setVisibility(View.INVISIBLE);
                            vaccineInput.setVisibility(View.VISIBLE);
                        }
                        vaccineSheet = null;
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheetBuilder actionSheet, int index) {
                        // Writes the label of the chosen button and the matching vaccineCode, and
                        // makes the answer visible right away.
                        vaccineInput.setText(vaccineType[index]);
                        vaccineInput.setVisibility(View.VISIBLE);
                        vaccineIcon.setVisibility(View.INVISIBLE);
                        switch (index) {
                            case 0:
                                vaccineCode = 1;
                                break;
                            case 1:
                                vaccineCode = 2;
                                break;
                            case 2:
                                vaccineCode = 3;
                                break;
                            default:
                                break;
                        }
                    }

                }).show();
    }


    /**
     * 显示既往史选择面板
     */
    private void showConditionPicker() {
        // Two answers only: yes gives conditionCode 1 and no gives 2. The close handling mirrors
        // the vaccination sheet.
        final String[] condition = {getString(R.string.addUser_alert_condition_yes), getString(R.string.addUser_alert_condition_no)};
        conditionSheet = ActionSheetBuilder.createBuilder(this, getFragmentManager())
                .setCancelButtonTitle(R.string.button_cancel)
                .setTextTitle(getString(R.string.addUser_alert_condition_title))
                .setOtherButtonTitles(condition)
                .setCancelableOnTouchOutside(true).setListener(new ActionSheetBuilder.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheetBuilder actionSheet, boolean isCancel) {
                        if (TextUtils.isEmpty(conditionInput.getText())) {
                            conditionIcon.setVisibility(View.VISIBLE);
                            conditionInput.setVisibility(View.INVISIBLE);
                            RaiingLog.d("宝宝既往健康没有选择");
                        } else {
                            RaiingLog.d("宝宝既往健康选择" + conditionInput.getText());
                            conditionIcon.setVisibility(View.INVISIBLE);
                            conditionInput.setVisibility(View.VISIBLE);
                        }
                        conditionSheet = null;
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheetBuilder actionSheet, int index) {
                        // Writes the chosen label and conditionCode; a cancel leaves any earlier
                        // answer untouched.
                        conditionInput.setText(condition[index]);
                        conditionInput.setVisibility(View.VISIBLE);
                        conditionIcon.setVisibility(View.INVISIBLE);
                        switch (index) {
                            case 0:
                                conditionCode = 1;
                                break;
                            case 1:
                                conditionCode = 2;
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }


    /**
     * 显示键盘
     *
     * @param view 接收输入的控件
     */
    private void showKeyboard(View view) {
        // The manager comes from getSystemService in initData; if it is null, no keyboard is
        // requested.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }


    @Override
    public void showDialog() {
        // Created on first use and reused; cancelDialog drops it, so the next call builds a fresh
        // one.
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this, getString(R.string.hint_waiting));
            waitingDialog.setScreenDim(true);
        }
        waitingDialog.show();
    }

    @Override
    public void cancelDialog() {
        // Safe to call repeatedly: after the first cancel the field is null and later calls do
        // nothing.
        if (waitingDialog != null) {
            waitingDialog.cancel();
            waitingDialog = null;
        }
    }

    @Override
    public void showToast(String message) {
        // Called through UserImageView so that messages reach the user as toasts.
        AppUtils.showToast(message);
    }


    @Override
    public void jumpNext() {
        // Announces the new user on the default EventBus before this screen closes, so subscribers
        // can refresh.
        EventBus.getDefault().post(EventCodes.userCreated);
        finish();
    }


    @Override
    public void setUserImage(String userImage) {
        // Holds the image address handed over through UserImageView; the create and update
        // requests send portraitFile instead.
        this.userImage = userImage;
    }



    /**
     * 收到注销的通知后，销毁该页面
     */
    public void onEventMainThread(EmptyNotify e) {
        // EventBus delivers each posted EmptyNotify here on the main thread while this activity is
        // registered; a null event is only logged.
        if (e == null) {
            RaiingLog.d("接收到的注销的通知为空");
            return;
        }

        RaiingLog.d("注销了销毁" + this.getClass().getName());
        finish();
    }

    private void requestCameraPermission() {
        // The camera opens both when the permission was already held (onCheckGranted) and when the
        // user grants it now (onGranted). A denial shows a dialog that offers the settings page.
        requestRuntimePermissions(new String[]{Manifest.permission.CAMERA}, new BaseActivity.PermissionCallback() {
            @Override
            public void onCheckGranted() {
                openCamera();
            }
            
            @Override
            public void onGranted() {
                openCamera();
            }
            
            @Override
            public void onDenied(List<String> deniedPermissions) {
                Log.d("UserCreateActivity", "onRequestPermissionsResult: 相机权限被拒绝");
                showPermissionDenied();
            }
        });
    }

    private void openCamera() {
        // Uses the capture flow that TakePhotoActivity provides; its result comes back in
        // takeSuccess.
        takeCapturePhoto();
    }

    private void showPermissionDenied() {
        // Cancel only closes the dialog; confirm opens this app's system settings page so the
        // camera permission can be granted there.
        com.meldarix.dialoglibrary.ConfirmDialog dialog = new com.meldarix.dialoglibrary.ConfirmDialog(this,
                getString(R.string.permission_tips),
                getString(R.string.camera_permission_tips),
                getString(R.string.btn_setting),
                getString(R.string.button_cancel),
                new com.meldarix.dialoglibrary.ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onNegative() {
                        // 取消，什么都不做
                    }

                    @Override
                    public void onPositive() {
                        // 确定，跳转到设置页面
                        openAppSettings();
                    }
                }

        );
        dialog.show();
    }

    private void openAppSettings() {
        // The "package:" URI built from getPackageName targets this app's own details page in
        // system settings.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(android.net.Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void takeSuccess(com.jph.takephoto.model.TResult result) {
        // Uses the compressed image's path from the photo result, whether it came from the camera
        // or the gallery.
        String photoPath = result.getImage().getCompressPath();
        Log.d(TAG, "takeSuccess: result:　" + photoPath);

        PhotoUtils.showUserPhoto(photoPath, headIcon);
        // A later photo replaces the earlier file; portraitFile stays null when no photo is taken,
        // and that is what the create or update request receives.
        portraitFile = new File(photoPath);
    }
}
