/*
 * Shows an existing user profile for editing and sends changes to UserUpdatePresenter, which calls
 * back through the UserManagerView methods (showDialog, cancelDialog, showToast, delUser,
 * setUserImage, updateAnonymousUser, jumpNext). The six rows are name, relation, sex, birthday,
 * vaccine and condition. A click on a row gives its edit focus. Focus opens a picker, and the
 * picker writes the text and a numeric code into fields. Dismissing the picker clears focus, which
 * shows the icon again if nothing was chosen. Save, delete and avatar upload each set
 * pendingOperation before calling the presenter, so showDialog can pick the matching progress
 * text. The avatar flow gets a photo from the gallery or the camera and uploads it, then
 * setUserImage stores the returned URL in photoPath.
 */
package com.wellatec.pudding.ui.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;

import com.meldarix.actionsheetlibrary.ActionSheet;
import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.dialoglibrary.LoadingDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.meldarix.wheelviewlibrary.BirthdayPickerDialog;
import com.meldarix.wheelviewlibrary.WheelPickerDialog;
import com.jph.takephoto.model.TResult;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.constants.AppPaths;
import com.wellatec.pudding.constants.EventCodes;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.storage.database.LocalUserStore;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.exception.ParamException;
import com.wellatec.pudding.notify2.EmptyNotify;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.TakePhotoActivity;
import com.wellatec.pudding.ui.user.view.UserManagerView;
import com.wellatec.pudding.ui.user.presenter.UserUpdatePresenter;
import com.wellatec.pudding.ui.user.view.UserCreateLinear;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.util.BirthdayFormatter;
import com.wellatec.pudding.util.InputLengthFilter;
import com.wellatec.pudding.util.PhotoUtils;
import com.wellatec.pudding.view.PressImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 更新用户
 */


public class UserUpdateActivity extends TakePhotoActivity
        implements View.OnClickListener, View.OnFocusChangeListener, UserManagerView {

    private static final String TAG = "UserUpdateActivity";
    private TextView titleText, deleteText, dividerText;
    private ImageView headImage;
    private LinearLayout nameRow, relationRow;
    /**
     * Each row has an edit for the value, an icon and a hint label. The icon and edit swap
     * visibility, so a row shows either its icon (no value yet) or its value text.
     */
    private EditText nameEdit, relationEdit, sexEdit, birthdayEdit, vaccineEdit, conditionEdit;
    private ImageView nameIcon, relationIcon, sexIcon, birthdayIcon, vaccineIcon, conditionIcon;
    private TextView nameHint, relationHint, sexHint, birthdayHint, vaccineHint, conditionHint;
    private InputMethodManager inputMethodManager;  //输入法管理器
    private UserUpdatePresenter presenter;  //控制器

    /**
     * Codes sent on save. -1 means not set. For relation the codes are 1 lover, 2 children, 3
     * parent, 4 grandson, 5 grandparent and 10 other. For sex they are 1 male, 2 female and 3
     * secret. For vaccine they are 1 yes, 2 no and 3 no idea. For condition they are 1 yes and 2
     * no.
     */
    private int sexCode = -1, relationCode = -1, vaccineCode = -1, conditionCode = -1;
    /**
     * Sent with every save request. setUserImage replaces it with the URL returned after an avatar
     * upload.
     */
    private String photoPath;   //头像路径
    private String userUuid;    //用户的Uuid

    /**
     * Birthday in seconds since the epoch, not milliseconds. -1 means not set, and the stored
     * value 0 is also treated as not set.
     */
    private long birthday = -1;

    /**
     * These small ids replace the layout ids of the six row containers in createHeadImageUri, so
     * onClick can tell the rows apart. Generated resource ids are large values and never fall in
     * the range 0–5.
     */
    private static final int NAME_ROW_ID = 0, RELATION_ROW_ID = 1, SEX_ROW_ID = 2, BIRTHDAY_ROW_ID = 3, VACCINE_ROW_ID = 4, CONDITION_ROW_ID = 5;
    /**
     * Same values that showSexPicker writes into sexCode.
     */
    private static final int SEX_MALE = 1, SEX_FEMALE = 2, SEX_SECRET = 3;

    /**
     * Each sheet is non-null only while it is shown. onBackPressed dismisses the open one, and the
     * sheet listeners set it back to null in onDismiss.
     */
    private ActionSheet photoSheet, vaccineSheet, conditionSheet;

    private LoadingDialog loadingDialog;    //进度条对话框
    private static final int STATE_DELETING =0, STATE_UPDATING = 1, STATE_UPLOADING = 2;   //删除状态 ，更新状态。上传状态
    /**
     * Only showDialog reads this. It must be set before each presenter request, otherwise the
     * progress dialog shows the text of the previous operation.
     */
    private int pendingOperation = STATE_DELETING ;  //待进行的操作

    /**
     * Read from the start intent. Besides filling the form, it decides in updateAnonymousUser
     * whether the account owner's record or an added user's record is updated.
     */
    private UserInfoEntity userInfo;    //用户信息



    /**
     * The order is fixed: views must be found before loadUserInfo fills them, and initPresenter
     * must run first because it reads userInfo from the intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the action sheets created later use this
        // style.
        setTheme(R.style.ActionSheetStyleIOS7);
        setContentView(R.layout.activity_user_update);

        createHeadImageUri();
        initPresenter();
        loadUserInfo();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //找布局
    private void createHeadImageUri() {
        // Looks up the header buttons and the six rows and attaches this activity as click and
        // focus listener. It then calls initLabels for the initial icons and hints.
        PressImageView backPiv = findViewById(R.id.user_update_back_piv);
        backPiv.setOnClickListener(this);
        titleText = findViewById(R.id.user_update_title__tv);
        deleteText = findViewById(R.id.user_update_del_tv);
        deleteText.setOnClickListener(this);
        dividerText = findViewById(R.id.user_update_btn_fgx_tv);
        TextView saveText = findViewById(R.id.user_update_save_tv);
        saveText.setOnClickListener(this);

        headImage = findViewById(R.id.user_update_head_iv);
        headImage.setOnClickListener(this);
        // The three containers include the same row layout, so the inner ids repeat. item1 holds
        // name and relation, item2 holds sex and birthday, and item3 holds vaccine and condition.
        // Each inner view is therefore looked up inside its own container.
        LinearLayout item1 = findViewById(R.id.user_update_item1);
        LinearLayout item2 = findViewById(R.id.user_update_item2);
        LinearLayout item3 = findViewById(R.id.user_update_item3);

        nameRow = item1.findViewById(R.id.user_create_item_item1);
        // Overwrites the layout id with the constant onClick switches on. After this, findViewById
        // with the original id no longer finds the row.
        nameRow.setId(NAME_ROW_ID);
        nameRow.setOnClickListener(this);
        //get the input
        nameEdit = item1.findViewById(R.id.user_create_name_et);
        nameEdit.setOnFocusChangeListener(this);
        nameIcon = item1.findViewById(R.id.user_create_name_iv);
        nameHint = item1.findViewById(R.id.user_create_name_hint_tv);


        relationRow = item1.findViewById(R.id.user_create_item_item2);
        relationRow.setId(RELATION_ROW_ID);
        relationRow.setOnClickListener(this);
        relationEdit = item1.findViewById(R.id.user_create_relation_et);
        relationEdit.setOnFocusChangeListener(this);
        relationIcon = item1.findViewById(R.id.user_create_relation_iv);
        relationHint = item1.findViewById(R.id.user_create_relation_hint_tv);

        LinearLayout item_item1 = item2.findViewById(R.id.user_create_item_item1);
        item_item1.setId(SEX_ROW_ID);
        item_item1.setOnClickListener(this);
        sexEdit = item2.findViewById(R.id.user_create_name_et);
        sexEdit.setOnFocusChangeListener(this);
        sexIcon = item2.findViewById(R.id.user_create_name_iv);
        sexHint = item2.findViewById(R.id.user_create_name_hint_tv);

        LinearLayout item_item2 = item2.findViewById(R.id.user_create_item_item2);
        item_item2.setId(BIRTHDAY_ROW_ID);
        item_item2.setOnClickListener(this);
        birthdayEdit = item2.findViewById(R.id.user_create_relation_et);
        birthdayEdit.setOnFocusChangeListener(this);
        birthdayIcon = item2.findViewById(R.id.user_create_relation_iv);
        birthdayHint = item2.findViewById(R.id.user_create_relation_hint_tv);

        LinearLayout item_item3 = item3.findViewById(R.id.user_create_item_item1);
        item_item3.setId(VACCINE_ROW_ID);
        item_item3.setOnClickListener(this);
        vaccineEdit = item3.findViewById(R.id.user_create_name_et);
        vaccineEdit.setOnFocusChangeListener(this);
        vaccineIcon = item3.findViewById(R.id.user_create_name_iv);
        vaccineHint = item3.findViewById(R.id.user_create_name_hint_tv);

        LinearLayout item_item4 = item3.findViewById(R.id.user_create_item_item2);
        item_item4.setId(CONDITION_ROW_ID);
        item_item4.setOnClickListener(this);
        conditionEdit = item3.findViewById(R.id.user_create_relation_et);
        conditionEdit.setOnFocusChangeListener(this);
        conditionIcon = item3.findViewById(R.id.user_create_relation_iv);
        conditionHint = item3.findViewById(R.id.user_create_relation_hint_tv);
        initLabels();
    }

    //装配布局
    private void initLabels() {
        // Sets the icon, hint and colours of each row. Every edit except name starts disabled, so
        // the keyboard cannot be used to type a value. Relation, sex and birthday also start
        // invisible until a value is loaded or a row is tapped.
        nameIcon.setImageResource(R.drawable.data_button_name);
        nameHint.setText(getString(R.string.addUser_cell_name));
        nameEdit.setTextColor(getResources().getColor(R.color.user_create_green));

        relationIcon.setImageResource(R.drawable.data_button_family);
        relationHint.setText(getString(R.string.addUser_cell_relation));
        relationEdit.setHint(getString(R.string.addUser_alert_relation_children));
        relationEdit.setHintTextColor(getResources().getColor(R.color.user_create_red));
        relationEdit.setTextColor(getResources().getColor(R.color.user_create_red));
        // The hint text shows through only when the edit is later made visible with no value.
        relationEdit.setVisibility(View.INVISIBLE);
        relationEdit.setEnabled(false);

        sexIcon.setImageResource(R.drawable.data_button_gender);
        sexHint.setText(getString(R.string.addUser_cell_sex));
        sexEdit.setHint(getString(R.string.addUser_alert_sex_secret));
        sexEdit.setHintTextColor(getResources().getColor(R.color.user_create_blue));
        sexEdit.setTextColor(getResources().getColor(R.color.user_create_blue));
        sexEdit.setVisibility(View.INVISIBLE);
        sexEdit.setEnabled(false);

        birthdayIcon.setImageResource(R.drawable.data_button_birthday);
        birthdayHint.setText(getString(R.string.addUser_cell_birthday));
        // The birthday hint is today's date, formatted from the current time in seconds, the same
        // unit the birthday field uses.
        int curTimeStamp = (int) (System.currentTimeMillis() / 1000);
        String curTime = BirthdayFormatter.getBirthdayInfoByLanguage(curTimeStamp);
        birthdayEdit.setHint(curTime);
        birthdayEdit.setHintTextColor(getResources().getColor(R.color.user_create_green));
        birthdayEdit.setTextColor(getResources().getColor(R.color.user_create_green));
        birthdayEdit.setVisibility(View.INVISIBLE);
        birthdayEdit.setEnabled(false);

        vaccineIcon.setImageResource(R.drawable.data_button_vac);
        vaccineHint.setText(getString(R.string.addUser_cell_vaccine));
        vaccineEdit.setTextColor(getResources().getColor(R.color.user_create_red));
        // Vaccine and condition stay disabled for good. Their values come only from the action
        // sheets opened on row click.
        vaccineEdit.setEnabled(false);

        conditionIcon.setImageResource(R.drawable.data_button_dise);
        conditionHint.setText(getString(R.string.addUser_cell_condition));
        conditionEdit.setTextColor(getResources().getColor(R.color.user_create_blue));
        conditionEdit.setEnabled(false);
    }

    //初始化所有得东西
    private void initPresenter() {
        // The presenter receives this activity both as context and as the view it calls back into.
        presenter = new UserUpdatePresenter(this, this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        //添加输入的字数限制
        InputFilter[] filters = {new InputLengthFilter()};
        // Limits what can be typed into the name. The relation, sex and birthday edits get no
        // filter because pickers fill them.
        nameEdit.setFilters(filters);
        Intent startIntent = getIntent();
        // The caller must pass a UserInfoEntity under the key "userinfo". If it is missing,
        // loadUserInfo leaves the form empty and uuid unset.
        userInfo = (UserInfoEntity) startIntent.getSerializableExtra("userinfo");
        RaiingLog.d("userUpdate-->>传过来的用户-->>" + userInfo);
    }

    private void loadUserInfo() {
        // On null the form keeps its default labels and every code stays -1.
        if (userInfo == null) {
            RaiingLog.e("用户的信息为空");
            return;
        }
        userUuid = userInfo.getUuid();
        photoPath = userInfo.getPhotoPath();
        RaiingLog.d("初始化头像-->>" + photoPath);
        // A stored path of "userImg" is replaced by an empty path. The replacement happens before
        // display and before the path can be sent back on save.
        if (photoPath != null && photoPath.equals("userImg")) {
            photoPath = "";
        }
        int sex = userInfo.getSex();
        // The sex is passed along with the path so PhotoUtils can choose what to show for the
        // user.
        PhotoUtils.showUserPhoto(this, photoPath, headImage, sex);
        String nickName = userInfo.getNickName();
        // The title shows the nickname as loaded. It is not updated while the name is edited.
        titleText.setText(nickName);
        if (TextUtils.isEmpty(nickName)) {
            RaiingLog.d("没有用户昵称信息");
        } else {
            RaiingLog.d("用户昵称" + nickName);
            nameIcon.setVisibility(View.GONE);
            nameEdit.setVisibility(View.VISIBLE);
            nameEdit.setText(nickName);
        }
        //是自己
        if (userInfo.getUuid().equals(userInfo.getCreateUUID())) {
            // The owner's own record (uuid equals the creator uuid) shows "myself" as relation.
            // Its relation row is disabled, so it cannot be tapped, and the delete button and its
            // divider are hidden. relationCode stays -1 for this user.
            relationIcon.setVisibility(View.GONE);
            relationEdit.setVisibility(View.VISIBLE);
            relationEdit.setText(getString(R.string.user_cell_myself));
            deleteText.setVisibility(View.GONE);
            dividerText.setVisibility(View.GONE);
            relationRow.setEnabled(false);
            RaiingLog.d("用户关系信息我自己");
        } else {
            // Any relation other than -1 is copied into relationCode before the switch. An unknown
            // code therefore shows no text but is still sent back unchanged on save.
            int realtion = userInfo.getRelation();
            if (realtion != -1) {
                relationCode = realtion;
                relationIcon.setVisibility(View.GONE);
                relationEdit.setVisibility(View.VISIBLE);
                switch (realtion) {
                    case 1:
                        RaiingLog.d("用户关系 爱人");
                        relationEdit.setText(getString(R.string.addUser_alert_relation_lover));
                        break;
                    case 2:
                        RaiingLog.d("用户关系 子女");
                        relationEdit.setText(getString(R.string.addUser_alert_relation_children));
                        break;
                    case 3:
                        RaiingLog.d("用户关系 父母");
                        relationEdit.setText(getString(R.string.addUser_alert_relation_parent));
                        break;
                    case 4:
                        RaiingLog.d("用户关系 孙辈");
                        relationEdit.setText(getString(R.string.addUser_alert_relation_grandson));
                        break;
                    case 5:
                        RaiingLog.d("用户关系 祖父母");
                        relationEdit.setText(getString(R.string.addUser_alert_relation_grandparent));
                        break;
                    case 10:
                        RaiingLog.d("用户关系 其他");
                        relationEdit.setText(getString(R.string.addUser_alert_relation_other));
                        break;
                    default:
                        RaiingLog.e("没有这种用户关系" + realtion);
                }
            } else {
                RaiingLog.d("没有用户关系信息");
            }
        }

        // Like relation, an unknown sex value is kept in sexCode and only logged. The edit stays
        // visible with no text.
        if (sex != -1) {
            sexCode = sex;
            sexIcon.setVisibility(View.GONE);
            sexEdit.setVisibility(View.VISIBLE);
            switch (sex) {
                case 1:
                    RaiingLog.d("男");
                    sexEdit.setText(getString(R.string.addUser_alert_sex_male));
                    break;
                case 2:
                    RaiingLog.d("女");
                    sexEdit.setText(getString(R.string.addUser_alert_sex_female));
                    break;
                case 3:
                    RaiingLog.d("保密");
                    sexEdit.setText(getString(R.string.addUser_alert_sex_secret));
                    break;
                default:
                    RaiingLog.e("性别没有这种情况,sex：" + sex);
            }
        } else {
            RaiingLog.d("没有用户性别信息");
        }

        // 0 and -1 both mean no birthday. Other values are treated as seconds, both by the
        // formatter and by showBirthdayPicker.
        long userBirthday = userInfo.getBirthday();
        if (userBirthday == -1 || userBirthday == 0) {
            birthday = -1;
            RaiingLog.d("没有用户生日信息");
        } else {
            birthdayIcon.setVisibility(View.GONE);
            birthdayEdit.setVisibility(View.VISIBLE);
            String dateText = BirthdayFormatter.getBirthdayInfoByLanguage(userBirthday);
            birthdayEdit.setText(dateText);
            birthday = userBirthday;
        }

        // 0 and -1 mean no vaccine data. Other values show the edit. An unknown code leaves the
        // edit visible but empty, and vaccineCode is reset to -1 so it is not sent back.
        int vaccine = userInfo.getVaccine();
        if (vaccine == -1 || vaccine == 0) {
            RaiingLog.d("没有用户预防接种信息");
        } else {
            vaccineIcon.setVisibility(View.GONE);
            vaccineEdit.setVisibility(View.VISIBLE);
            vaccineCode = vaccine;
            switch (vaccineCode) {
                case 1:
                    vaccineEdit.setText(getString(R.string.addUser_alert_vaccine_yes));
                    break;
                case 2:
                    vaccineEdit.setText(getString(R.string.addUser_alert_vaccine_no));
                    break;
                case 3:
                    vaccineEdit.setText(getString(R.string.babyInfo_alert_vaccine_noIdea));
                    break;
                default:
                    vaccineCode = -1;
                    RaiingLog.e("预防接种没有这种情况");
                    break;
            }
        }

        // Same handling as vaccine. The only valid codes are 1 and 2, and anything else resets
        // conditionCode to -1.
        int condition = userInfo.getCondition();
        if (condition == -1 || condition == 0) {
            RaiingLog.d("没有用户既往健康问题信息");
        } else {
            conditionIcon.setVisibility(View.GONE);
            conditionEdit.setVisibility(View.VISIBLE);
            conditionCode = condition;
            switch (conditionCode) {
                case 1:
                    conditionEdit.setText(getString(R.string.addUser_alert_condition_yes));
                    break;
                case 2:
                    conditionEdit.setText(getString(R.string.addUser_alert_condition_no));
                    break;
                default:
                    conditionCode = -1;
                    RaiingLog.e("既往健康问题没有这种情况");
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one open sheet per press, checking photo, then condition, then vaccine. It
        // finishes the activity only when none is open. The field is cleared here as well as in
        // each sheet's onDismiss.
        if (photoSheet != null) {
            photoSheet.dismiss();
            photoSheet = null;
        } else if (conditionSheet != null) {
            conditionSheet.dismiss();
            conditionSheet = null;
        } else if (vaccineSheet != null) {
            vaccineSheet.dismiss();
            vaccineSheet = null;
        } else {
            finish();
        }
    }

    //控件的点击事件

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils reports as a fast repeat, with 400 passed as the window, are
        // dropped before any handling.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        // The id is either one of the row constants set in createHeadImageUri or a layout id of
        // the header and avatar views.
        int id = v.getId();

        switch (id) {
            // Focusing the name edit triggers onFocusChange, which shows the keyboard.
            case NAME_ROW_ID:   //宝宝名字
                RaiingLog.d("宝宝名字设置焦点");
                nameEdit.requestFocus();
                break;
            case RELATION_ROW_ID:   //与宝宝的关系
                RaiingLog.d("与宝宝关系设置焦点");
                // The edit is made visible and enabled first, because a disabled or invisible view
                // cannot take focus. The focus change then opens the relation picker.
                relationEdit.setVisibility(View.VISIBLE);
                relationEdit.setEnabled(true);
                relationEdit.requestFocus();

                break;
            case SEX_ROW_ID:    //宝宝的性别
                RaiingLog.d("宝宝性别设置焦点");
                sexEdit.setVisibility(View.VISIBLE);
                sexEdit.setEnabled(true);
                sexEdit.requestFocus();
                break;
            case BIRTHDAY_ROW_ID:   //宝宝出生日期
                RaiingLog.d("宝宝出生日期设置焦点");
                birthdayEdit.setVisibility(View.VISIBLE);
                birthdayEdit.setEnabled(true);
                birthdayEdit.requestFocus();
                break;
            case VACCINE_ROW_ID:    //预防接种
                // Vaccine and condition open their sheets directly, without going through focus.
                showVaccinePicker();
                break;
            case CONDITION_ROW_ID:  //既往健康问题
                showConditionPicker();
                break;
            case R.id.user_update_del_tv:
                //点击删除
                RaiingLog.d("userUpdate-->>点击删除按钮");
                deleteUser();
                break;
            case R.id.user_update_save_tv:
                RaiingLog.d("userUpdate-->>点击更新");
                // The operation is set even when validation then fails. No request is sent in that
                // case, so the value only matters for the next showDialog.
                pendingOperation = STATE_UPDATING;
                if (!validateName()) {
                    break;
                }
                // The presenter takes birthday before sex, while updateAnonymousUser takes sex
                // before birthday. Keep the argument order of each call as it is. Codes of -1 are
                // passed as they are.
                presenter.requestUserUpdate(userUuid, readText(nameEdit), photoPath, relationCode, birthday, sexCode, conditionCode, vaccineCode);
                break;
            case R.id.user_update_head_iv:
                //弹出头像选择
                showPhotoSheet();
                break;
            case R.id.user_update_back_piv:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 删除用户
     */

    private void deleteUser() {
        // Loads every user of the current account to check that more than one would remain. A null
        // list counts as a failed delete.
        List<UserInfoEntity> userInfoList = UserInfoDao.getInstance().queryUserInfos(AccountPreferences.getAccountUUID());
        if (userInfoList == null) {
            RaiingLog.d("UserUpdate-->>你妹不能为空啊");
            showToast(getString(R.string.addUser_hint_failDelete));
        } else {
            // The user is deleted only after confirmation. With one user or none, the last user is
            // kept and a hint is shown.
            if (userInfoList.size() > 1) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this,
                        null, getString(R.string.addUser_error_delete),
                        getString(R.string.button_yes), getString(R.string.button_cancel), new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onPositive() {
                        RaiingLog.d("userUpdate-->>删除" + userUuid);
                        // The check that the user is not in use reads from the MainActivity held
                        // by the application. Without it the delete silently stops.
                        MainActivity mainActivity = WellatecApplication.mainActivity;
                        if (mainActivity == null) {
                            RaiingLog.d("全局的MainActivity引用为空");
                            return;
                        }
                        // Any user state other than 0 is treated as in use, and deletion is
                        // refused.
                        int userState = mainActivity.userManager.getUserManager(userUuid).getUserInfo().getUserState();
                        if (userState != 0) {
                            RaiingLog.d("userUpdate-->>正在使用中不能删除" + userState);
                            showToast(getString(R.string.addUser_hint_using));
                            return;
                        }
                        // Set before the request so showDialog shows the deleting text.
                        pendingOperation = STATE_DELETING;
                        presenter.requestUserDel(userUuid);
                    }

                    @Override
                    public void onNegative() {
                        RaiingLog.d("userUpdate-->>取消删除" + userUuid);

                    }
                });
                confirmDialog.show();

            } else {
                showToast(getString(R.string.addUser_hint_saveOne));
                RaiingLog.d("UserUpdate-->>不能再删了");
            }
        }
    }

    //验证输入的名字是否可用

    private boolean validateName() {
        // Only an empty name blocks saving. The hint string is formatted with the name label as
        // its argument.
        if (TextUtils.isEmpty(readText(nameEdit))) {
            String name = getString(R.string.addUser_hint_incomplete, getString(R.string.addUser_cell_name));
            AppUtils.showToast(name);
            return false;
        }
        return true;
    }


    /**
     * Throws ParamException for a null edit. Otherwise returns the current text, which may be
     * empty.
     */
    private String readText(EditText editText) {
        if (editText == null) {
            throw new ParamException("传入的EditText不能为空");
        }
        return editText.getText().toString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //点击事件
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On a down touch, the keyboard is hidden and focus cleared when ClickUtils says the
            // touch falls outside the focused input. Clearing focus also runs the lose-focus
            // branch of onFocusChange.
            View view = getCurrentFocus();
            //如果是焦点在输入框上需要隐藏
            if (ClickUtils.isShouldHideInput(view, event)) {
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    view.clearFocus();
                }
            }
            // Down events always continue to normal dispatch. Other events go to the window's
            // views first and fall back to Activity dispatch only when no view consumed them.
            return super.dispatchTouchEvent(event);
        }
        //其他事件
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter and D-pad centre are consumed for both key down and key up, so they never reach
        // the edits or rows. Enter therefore inserts nothing into the name and fires no editor
        // action.
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return true;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    //控件焦点变化事件

    @Override
    public void onFocusChange(View focusView, boolean focusFlag) {
        // Focus is gained through a row click and lost when a picker dismisses or when touch
        // clears it. Losing focus with empty text shows the icon again. Relation, sex and birthday
        // also hide their edit in that case.
        RaiingLog.d("焦点变化");
        if (focusView == nameEdit) {
            if (focusFlag) {
                RaiingLog.d("用户昵称获取焦点");
                nameIcon.setVisibility(View.GONE);
                // Puts the cursor after the existing name so typing appends to it.
                nameEdit.setSelection(nameEdit.getText().length());
                showKeyboard(focusView);
                ((UserCreateLinear) nameRow).setIsIntercept(false);
            } else {
                RaiingLog.d("用户昵称失去焦点");
                if (TextUtils.isEmpty(nameEdit.getText())) {
                    nameIcon.setVisibility(View.VISIBLE);
                    RaiingLog.d("用户昵称没有输入");
                } else {
                    RaiingLog.d("用户昵称输入" + nameEdit.getText());
                    nameIcon.setVisibility(View.GONE);
                }
                ((UserCreateLinear) nameRow).setIsIntercept(true);

            }
        } else if (focusView == relationEdit) {
            if (focusFlag) {
                RaiingLog.d("与宝宝关系获取焦点");
                relationIcon.setVisibility(View.GONE);
                // The picker's done callback fills the text and code. Its dismiss callback clears
                // focus, which brings control back here in the else branch.
                showRelationPicker();
            } else {
                RaiingLog.d("与宝宝关系失去焦点");
                if (TextUtils.isEmpty(relationEdit.getText())) {
                    relationIcon.setVisibility(View.VISIBLE);
                    relationEdit.setVisibility(View.INVISIBLE);
                    RaiingLog.d("与宝宝关系没有选择");
                } else {
                    RaiingLog.d("与宝宝关系选择" + relationEdit.getText());
                    relationIcon.setVisibility(View.GONE);
                }
            }
        } else if (focusView == sexEdit) {
            if (focusFlag) {
                RaiingLog.d("宝宝性别获取焦点");
                sexIcon.setVisibility(View.GONE);
                // Same flow as relation: pick, then dismiss clears focus.
                showSexPicker();
            } else {
                RaiingLog.d("宝宝性别失去焦点");
                if (TextUtils.isEmpty(sexEdit.getText())) {
                    sexIcon.setVisibility(View.VISIBLE);
                    sexEdit.setVisibility(View.INVISIBLE);
                    RaiingLog.d("宝宝性别没有选择");
                } else {
                    RaiingLog.d("宝宝性别选择" + sexEdit.getText());
                    sexIcon.setVisibility(View.GONE);
                }
            }
        } else if (focusView == birthdayEdit) {
            if (focusFlag) {
                RaiingLog.d("宝宝出生日期获取焦点");
                birthdayIcon.setVisibility(View.GONE);
                // Same flow for the birthday picker.
                showBirthdayPicker();
            } else {
                RaiingLog.d("宝宝出生日期失去焦点");
                if (TextUtils.isEmpty(birthdayEdit.getText())) {
                    birthdayIcon.setVisibility(View.VISIBLE);
                    birthdayEdit.setVisibility(View.INVISIBLE);
                    RaiingLog.d("宝宝出生日期没有选择");
                } else {
                    RaiingLog.d("宝宝出生日期" + birthdayEdit.getText());
                    birthdayIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    //选择头像的 ActionSheet
    private void showPhotoSheet() {
        // Buttons are ordered photos, then camera. AvatarSheetListener maps the clicked index onto
        // that order.
        photoSheet = ActionSheet
                .createBuilder(this, getFragmentManager())
                .setTextTitle(getString(R.string.addUser_alert_portrait_title))
                .setCancelButtonTitle(getResources().getString(R.string.button_cancel))
                .setOtherButtonTitles(getString(R.string.addUser_alert_portrait_photos), getString(R.string.addUser_alert_portrait_camera))
                .setCancelableOnTouchOutside(true)
                .setListener(new AvatarSheetListener())
                .show();
    }

    //与宝宝的关系
    private void showRelationPicker() {
        // The display order differs from the stored codes. The done callback maps each index to
        // its code, so both lists must change together.
        List<String> options = new ArrayList<>();
        options.add(getString(R.string.addUser_alert_relation_children));
        options.add(getString(R.string.addUser_alert_relation_grandson));
        options.add(getString(R.string.addUser_alert_relation_lover));
        options.add(getString(R.string.addUser_alert_relation_parent));
        options.add(getString(R.string.addUser_alert_relation_grandparent));
        options.add(getString(R.string.addUser_alert_relation_other));

        // Preselects the option whose text equals the current edit text, or index 0 when nothing
        // matches. For example, a text equal to the parent string selects index 3.
        int curSelect = 0;

        for (int i = 0; i < options.size(); i ++) {
            if (!TextUtils.isEmpty(readText(relationEdit)) && options.get(i).equals(readText(relationEdit))) {
                curSelect = i;
            }
        }
        WheelPickerDialog pickerDialog = new WheelPickerDialog(this, curSelect, options, new WheelPickerDialog.SingleWheelListener() {
            @Override
            public void done(String s, int selectIndex) {
                // For example, picking the lover string at index 2 stores relationCode 1, and
                // picking other at index 5 stores 10. An index outside 0–5 changes the text but
                // not the code.
                relationEdit.setText(s);
                //与宝宝关系 (1:爱人,2:子女,3:父母,4:孙辈,5:祖父母,10:其他)
                switch (selectIndex) {
                    case 0:
                        relationCode = 2;
                        break;
                    case 1:
                        relationCode = 4;
                        break;
                    case 2:
                        relationCode = 1;
                        break;
                    case 3:
                        relationCode = 3;
                        break;
                    case 4:
                        relationCode = 5;
                        break;
                    case 5:
                        relationCode = 10;
                        break;
                    default:
                }
            }

            @Override
            public void dismiss() {
                // Clearing focus runs onFocusChange(false), which restores the icon when nothing
                // was picked.
                relationEdit.clearFocus();
            }
        });
        pickerDialog.show();
    }

    //宝宝的性别
    private void showSexPicker() {
        List<String> options = new ArrayList<>();
        options.add(getString(R.string.addUser_alert_sex_male));
        options.add(getString(R.string.addUser_alert_sex_female));
        options.add(getString(R.string.addUser_alert_sex_secret));
        // With no current match the wheel starts on index 2, the secret option. Indexes 0, 1 and 2
        // map to codes 1, 2 and 3.
        int curSelect = 2;
        for (int i = 0; i < options.size(); i ++) {
            if (!TextUtils.isEmpty(readText(sexEdit)) && options.get(i).equals(readText(sexEdit))) {
                curSelect = i;
            }
        }
        WheelPickerDialog pickerDialog = new WheelPickerDialog(this, curSelect, options, new WheelPickerDialog.SingleWheelListener() {
            @Override
            public void done(String s, int selectIndex) {
                sexEdit.setText(s);
                switch (selectIndex) {
                    case 0: //宝宝性别，1:男，2:女，3:保密
                        sexCode = 1;
                        break;
                    case 1:
                        sexCode = 2;
                        break;
                    case 2:
                        sexCode = 3;
                        break;
                    default:
                }
            }

            @Override
            public void dismiss() {
                sexEdit.clearFocus();
            }
        });
        pickerDialog.show();
    }

    //宝宝的生日
    private void showBirthdayPicker() {
        // Starts the wheel at the stored birthday if there is one, otherwise at the current time.
        Calendar selectDate = Calendar.getInstance(Locale.getDefault());
        if (birthday != -1 && birthday != 0) {
            // birthday holds seconds, so it is multiplied by 1000 for the Calendar. For example,
            // 86400 gives 86 400 000 ms, one day after the epoch.
            selectDate.setTimeInMillis(birthday * 1000);
            RaiingLog.d("生日为" + selectDate.get(Calendar.YEAR) + "年" + (selectDate.get(Calendar.MONTH) + 1) + "月" + selectDate.get(Calendar.DAY_OF_MONTH) + "日" + selectDate.get(Calendar.HOUR_OF_DAY) + "时");
        }
        Calendar curDate = Calendar.getInstance(Locale.getDefault());
        Calendar minDate = Calendar.getInstance();
        // Month 0 is January, so the earliest selectable date is 1 January 1904. The time of day
        // is kept from now.
        minDate.set(1904, 0, 1);
        Calendar maxDate = Calendar.getInstance();
        // Seconds are left at their current value, so the latest selectable moment is the current
        // minute.
        maxDate.set(curDate.get(Calendar.YEAR), curDate.get(Calendar.MONTH), curDate.get(Calendar.DAY_OF_MONTH), curDate.get(Calendar.HOUR_OF_DAY), curDate.get(Calendar.MINUTE));
        RaiingLog.d("当前时间" + curDate.get(Calendar.YEAR) + "年" + (curDate.get(Calendar.MONTH) + 1) + "月" + curDate.get(Calendar.DAY_OF_MONTH) + "日" + curDate.get(Calendar.HOUR_OF_DAY) + "时");
        BirthdayPickerDialog birthdayPickerDialog = new BirthdayPickerDialog(this, selectDate, minDate, maxDate, new BirthdayPickerDialog.PickerCallback() {
            @Override
            public void done(Calendar selectCalender) {
                // The chosen time is turned into seconds, then formatted for display and stored in
                // birthday. Both use the same value.
                String dateText = BirthdayFormatter.getBirthdayInfoByLanguage((int)(selectCalender.getTimeInMillis() / 1000));
                RaiingLog.d("修改的生日时间" + dateText + "时间戳"+(int)(selectCalender.getTimeInMillis() / 1000));
                birthdayEdit.setText(dateText);
                birthday = (int)(selectCalender.getTimeInMillis() / 1000);

                //显示提示信息
                if (!LocaleUtils.isChina(UserUpdateActivity.this)) {
                    // Outside China, each birthday change also shows a privacy hint.
                    AppUtils.showToast(R.string.babyInfo_hint_privacy);
                }

            }

            @Override
            public void dismiss() {
                // Clearing focus lets onFocusChange hide the edit again if no date was ever set.
                birthdayEdit.clearFocus();
            }
        });
        birthdayPickerDialog.show();
    }

    //预防接种
    private void showVaccinePicker() {
        // The array is captured by the listener so a clicked index maps straight to its label.
        // Indexes 0–2 become codes 1–3.
        String[] OTHER_BUTTONS_3 = {
                getString(R.string.addUser_alert_vaccine_yes),
                getString(R.string.addUser_alert_vaccine_no),
                getString(R.string.addUser_alert_vaccine_noIdea)
        };
        vaccineSheet = ActionSheet
                .createBuilder(this, getFragmentManager())
                .setCancelButtonTitle(R.string.button_cancel)
                .setTextTitle(getString(R.string.addUser_alert_vaccine_title))
                .setOtherButtonTitles(OTHER_BUTTONS_3)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean b) {
                        // Runs for a cancel, an outside touch and after a button click alike. It
                        // decides icon or value from whether any text is present, then forgets the
                        // sheet.
                        if (TextUtils.isEmpty(vaccineEdit.getText())) {
                            vaccineIcon.setVisibility(View.VISIBLE);
                            vaccineEdit.setVisibility(View.INVISIBLE);
                            RaiingLog.d("宝宝预防接种没有选择");
                        } else {
                            RaiingLog.d("宝宝预防接种选择" + vaccineEdit.getText());
                            vaccineIcon.setVisibility(View.INVISIBLE);
                            vaccineEdit.setVisibility(View.VISIBLE);
                        }
                        vaccineSheet = null;
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // The label and code are written on click. onDismiss follows and keeps the
                        // value visible.
                        vaccineEdit.setText(OTHER_BUTTONS_3[index]);
                        vaccineEdit.setVisibility(View.VISIBLE);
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
                        }
                    }
                }
        ).show();
    }

    //既往健康问题
    private void showConditionPicker() {
        // Two options. Index 0 becomes code 1 and index 1 becomes code 2.
        String[] OTHER_BUTTONS_2 = {
                getString(R.string.addUser_alert_condition_yes),
                getString(R.string.addUser_alert_condition_no)
        };
        conditionSheet = ActionSheet
                .createBuilder(this, getFragmentManager())
                .setCancelButtonTitle(R.string.button_cancel)
                .setTextTitle(getString(R.string.addUser_alert_condition_title))
                .setOtherButtonTitles(OTHER_BUTTONS_2)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean b) {
                        if (TextUtils.isEmpty(conditionEdit.getText())) {
                            conditionIcon.setVisibility(View.VISIBLE);
                            conditionEdit.setVisibility(View.INVISIBLE);
                            RaiingLog.d("宝宝既往健康没有选择");
                        } else {
                            RaiingLog.d("宝宝既往健康选择" + conditionEdit.getText());
                            conditionIcon.setVisibility(View.INVISIBLE);
                            conditionEdit.setVisibility(View.VISIBLE);
                        }
                        // Cleared here so onBackPressed does not try to dismiss a sheet that is
                        // already gone.
                        conditionSheet = null;
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Same pattern as the vaccine sheet: label and code first, visibility
                        // confirmed again in onDismiss.
                        conditionEdit.setText(OTHER_BUTTONS_2[index]);
                        conditionEdit.setVisibility(View.VISIBLE);
                        conditionIcon.setVisibility(View.INVISIBLE);
                        switch (index) {
                            case 0:
                                conditionCode = 1;
                                break;
                            case 1:
                                conditionCode = 2;
                                break;
                            default:
                        }
                    }
                }
        ).show();
    }

    //展示键盘方法
    private void showKeyboard(View v) {
        // Does nothing if the input service was not obtained.
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(v, 0);
        }
    }

    //头像的选择监听事件
    private class AvatarSheetListener implements ActionSheet.ActionSheetListener {
        /**
         * Dismissing the sheet, either by cancel or after a choice, forgets it so back navigation
         * behaves normally.
         */
        @Override
        public void onDismiss(ActionSheet actionSheet, boolean b) {
            RaiingLog.d("点击了取消按钮");
            photoSheet = null;
        }

        @Override
        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            RaiingLog.d("点击的index为-->>" + index);
            // The buttons are set at 655 as photos, then camera. Index 1 goes through the camera
            // permission request and index 0 opens the gallery.
            if (index == 1) {
                requestCameraPermission();

            } else if (index == 0) {
                takeGalleryPhoto();

            }
        }
    }


    /**
     * Creates photoFolder if it is missing. When it exists or could be created, the file is
     * userUuid.png under HEAD_PHOTO_DIR, whatever folder was passed. When creation fails, it falls
     * back to head.png under ROOT_DIR.
     */
    private File avatarFile(String photoFolder) {
        File file;
        File file1 = new File(photoFolder);
        //判断头像保存文件夹是否存在
        if (!file1.exists()) {
            // If mkdirs fails, the fallback under ROOT_DIR is used.
            if (file1.mkdirs()) {
                file = new File(AppPaths.HEAD_PHOTO_DIR, userUuid + ".png");
            } else {
                //使用默认保存路径
                file = new File(AppPaths.ROOT_DIR, "head.png");
                RaiingLog.d("创建头像保存路径失败");
            }

        } else {
            file = new File(AppPaths.HEAD_PHOTO_DIR, userUuid + ".png");
        }
        return file;
    }


    //显示对话框
    @Override
    public void showDialog() {
        // Called by the presenter when a request starts. The text depends on which operation was
        // recorded last.
        RaiingLog.d("userUpdate-->>点击了哪个按钮上传-->>" + pendingOperation);
        switch (pendingOperation) {
            case STATE_DELETING:
                loadingDialog = new LoadingDialog(this, getString(R.string.addUser_hint_deleting));
                break;
            case STATE_UPDATING:
                loadingDialog = new LoadingDialog(this, getString(R.string.addUser_hint_updating));
                break;
            case STATE_UPLOADING:
                //上传
                loadingDialog = new LoadingDialog(this, getString(R.string.hint_waiting));
            // Upload falls through into default, which only breaks, so the waiting text stays.
            default:
                break;

        }
        // Dims the screen behind the dialog while the request runs.
        loadingDialog.setScreenDim(true);
        loadingDialog.show();
    }

    //取消对话框
    @Override
    public void cancelDialog() {
        // Safe to call repeatedly, since the field is cleared after the first cancel.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public void showToast(String content) {
        // All presenter messages go through the shared toast helper.
        AppUtils.showToast(content);
    }

    @Override
    public void jumpNext() {
        // Finishing returns to the previous screen. The list there learns of changes through the
        // USER_INFO_CHANGED event.
        finish();
    }

    /**
     * 删除用户
     */
    @Override
    public boolean delUser(String userid) {
        // Removes the user from the local store. The result is shown as a toast and returned to
        // the caller.
        boolean result = UserInfoDao.getInstance().deleteAnonymousUser(userid);
        RaiingLog.d("UserUpdate-->>删除匿名用户是否成功-->>" + userid + ", " + result);
        if (result) {
            RaiingLog.d("删除的当前用户，更新界面");
            // Posted only on success so other screens reload their user lists.
            EventBus.getDefault().post(EventCodes.USER_INFO_CHANGED);
            showToast(getString(R.string.addUser_hint_deleted));
        } else {
            showToast(getString(R.string.addUser_hint_failDelete));
        }
        return result;
    }


    /**
     * 保存本地的用户的头像地址，修改头像
     */
    @Override
    public boolean setUserImage(String photoURL) {
        // The path is stored before the write result is known. A later save therefore sends the
        // new URL even if the local update failed.
        photoPath = photoURL;
        // Only the image URL of this user changes. The other fields keep their stored values.
        boolean result = UserInfoDao.getInstance().updateUserImageURL(userUuid, photoURL);
        RaiingLog.d("UserUpdate-->>更新用户是否成功-->>" + userUuid + ", " + result);
        if(result) {
            showToast(getString(R.string.hint_successSave));
            EventBus.getDefault().post(EventCodes.USER_INFO_CHANGED);
        } else {
            showToast(getString(R.string.hint_failSave));
        }
        return result;
    }

    @Override
    public boolean updateAnonymousUser(String userid, String nickname, String photoURL, int relation, int sex, long birthday, int condition, int vaccine) {
        // Chooses the update by whether the loaded record is the owner's own, using userInfo and
        // not the userid argument.
        LocalUserStore userInfoDao = UserInfoDao.getInstance();
        boolean result;
        if (userInfo.getUuid().equals(userInfo.getCreateUUID())) {
            Log.d(TAG, "updateAnonymousUser: 更新实体用户的UUID: " + userid + " ,用户昵称: " + nickname + " ,用户头像: " + photoURL);
            // The owner's record is written without relation. The two null arguments are passed in
            // the positions right after the uuid.
            result = userInfoDao.updateLoginUser(userid, null, null, nickname,
                    photoURL, sex, birthday, condition, vaccine);
        } else {
            Log.d(TAG, "updateAnonymousUser: 更新匿名用户的UUID: " + userid + " ,用户昵称: " + nickname + " ,用户头像: " + photoURL);
            // Users added to the account also store their relation code.
            result = userInfoDao.updateAnonymousUser(userid, nickname,
                    photoURL, relation, sex, birthday, condition, vaccine);
        }
        RaiingLog.d("updateAnonymousUser-->>更新用户是否成功-->>" + userid + ", " + result);
        if(result) {
            showToast(getString(R.string.hint_successSave));
            EventBus.getDefault().post(EventCodes.USER_INFO_CHANGED);
        } else {
            showToast(getString(R.string.hint_failSave));
        }
        return result;
    }

    /**
     * 头像输出URI
     */
    private Uri headPhotoUri() {
        // Builds a file URI for head.jpg in the head photo folder.
        File file = new File(AppPaths.HEAD_PHOTO_DIR, "head.jpg");
        return Uri.fromFile(file);
    }


    /**
     * EventBus calls methods with this name on the main thread for each posted EmptyNotify.
     * Receiving one closes this screen.
     */
    public void onEventMainThread(EmptyNotify notify) {
        if (notify == null) {
            RaiingLog.d("接收到的注销的通知为空");
            return;
        }
        RaiingLog.d("注销了销毁" + this.getClass().getName());
        finish();
    }

    private void requestCameraPermission() {
        // Asks for camera access through the base activity and opens the camera once it is
        // available.
        requestRuntimePermissions(new String[]{Manifest.permission.CAMERA}, new BaseActivity.PermissionCallback() {
            @Override
            public void onCheckGranted() {
                // Runs when the permission was already granted, so no prompt is shown.
                launchCamera();
            }

            @Override
            public void onGranted() {
                launchCamera();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                Log.d(TAG, "onRequestPermissionsResult: 相机权限被拒绝");
                // On denial the user is offered a way to the app's settings page instead of the
                // camera.
                showPermissionDenied();
            }
        });
    }

    private void showPermissionDenied() {
        // Confirming opens the system settings for this app. Cancelling only closes the dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.permission_tips),
                getString(R.string.camera_permission_tips), getString(R.string.btn_setting), getString(R.string.button_cancel), new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onPositive() {
                openAppSettings();
            }

            @Override
            public void onNegative() {
            }
        });
        confirmDialog.show();
    }

    private void openAppSettings() {
        // The standard app details settings screen, pointed at this package through a package:
        // URI.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    private void launchCamera() {
        // Capture is handled by the photo base class, which reports back through takeSuccess.
        takeCapturePhoto();
    }




    @Override
    public void takeSuccess(TResult result) {
        // This local photoPath hides the field. The field changes only later, in setUserImage,
        // after the upload returns a URL.
        String photoPath = result.getImage().getCompressPath();
        // The compressed image is shown at once, before the upload result arrives.
        PhotoUtils.showUserPhoto(photoPath, headImage);
        Log.d(TAG, "takeSuccess: result:\u3000" + result);
        // Set before the request so showDialog shows the waiting text.
        pendingOperation = STATE_UPLOADING;
        presenter.requestUserAvatar(userUuid, new File(photoPath));
    }

}
