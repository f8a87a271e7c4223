/*
 * Collects a name, a relation, a sex, a birthday and an optional portrait for a new user, then
 * hands them to a UserCreatePresenter. onCreate binds the rows, replaces four row ids with the
 * ID_* constants so one onClick switch can dispatch them, styles the rows, creates the uuid and
 * presenter, and shows an arrival overlay when a jump type was passed. Tapping a row reveals and
 * focuses its EditText; onFocusChange then opens the keyboard or a wheel or birthday picker. Each
 * picker's callback writes the shown text and a numeric code into fields, then clears focus so the
 * row collapses again. The create button validates and calls the presenter, which reports back
 * through showDialog, cancelDialog, showToast, setUserImage and jumpNext; the portrait flow goes
 * through an action sheet, the camera permission or the gallery, and ends in takeSuccess.
 */
package com.wellatec.pudding.ui.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldarix.actionsheetlibrary.ActionSheet;
import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.dialoglibrary.LoadingDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.LocaleUtils;
import com.meldarix.wheelviewlibrary.BirthdayPickerDialog;
import com.meldarix.wheelviewlibrary.WheelPickerDialog;
import com.jph.takephoto.model.TResult;
import com.wellatec.pudding.account.AccountSetFragment;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.notify2.EmptyNotify;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.ui.LauncherActivity;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.TakePhotoActivity;
import com.wellatec.pudding.ui.user.view.UserImageView;
import com.wellatec.pudding.ui.user.presenter.UserCreatePresenter;
import com.wellatec.pudding.ui.user.view.UserCreateLinear;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.util.BirthdayFormatter;
import com.wellatec.pudding.util.InputLengthFilter;
import com.wellatec.pudding.util.PhotoUtils;
import com.wellatec.pudding.view.PressImageView;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * @Description:创建用户
 */
public class UserCreateActivity1 extends TakePhotoActivity
    implements View.OnClickListener, View.OnFocusChangeListener, UserImageView {

  //从注册跳转过来
  public static final int FROM_REGISTER = 0;
  //从登录跳转过来
  public static final int FROM_LOGIN = 1;
  //跳转参数的key
  public static final String EXTRA_JUMP = "jump";

  /**
   * Tag used only by the plain Log calls in the camera-permission and photo-result paths.
   */
  private static final String TAG8 ="UserCreateActivity1" ;

  //表示id的静态常量
  private static final int ID_NAME = 0;
  /**
   * These values become view ids of the four rows in initViews and share the onClick switch with
   * resource ids, so they have to differ from every R.id used there.
   */
  private static final int ID_RELATION = 1;
  private static final int ID_SEX = 2;
  private static final int ID_BIRTHDAY = 3;

  //是否可以返回
  private boolean backEnabled = true;
  //判断是从哪个跳转过来的需要显示不同的提示
  private int fromType = -1;

  //添加用户需要的信息
  //新建用户的uuid
  private String uuid;
  //头像的File属性
  private File photoFile;
  //用户的性别
  private int genderCode;
  //用户之间的关系
  private int relationCode;
  //用户的生日
  private int birthdayTimestamp;
  //用户的数据来源
  private int dataSourceType;
  //用户的创建方式
  private int createType;
  //用户头像的地址
  private String userImagePath;

  private ActionSheet optionSheet;
  //更换用户头像的action sheet
  private ActionSheet portraitSheet;
  private ActionSheet cancelSheet;
  //等待动画
  private LoadingDialog loadingDialog;



  //系统服务
  private InputMethodManager inputMethodManager;

  //界面视图分布
  //提示条
  private View hintView;
  /**
   * Looked up inside hintView only when a jump type was passed, so it stays null otherwise.
   */
  private TextView hintTypeTv;
  //处理登录、创建用户数据的Presenter
  private UserCreatePresenter presenter;

//  页面组件布局
//  顶部布局
  //根布局
  private RelativeLayout rootLayout;
  private PressImageView backIv;
  private TextView createTv;
  private ImageView headIv;
  //创建用户信息的容器
  private LinearLayout itemGroup1;
  /**
   * Group 3 is hidden in initViews and is never filled in.
   */
  private LinearLayout itemGroup2;
  private LinearLayout itemGroup3;
  /**
   * onFocusChange casts this row to UserCreateLinear, so the layout has to declare it with that
   * type or the cast throws.
   */
  private LinearLayout nameRow;

  //用户名的标签的布局
  private ImageView nameIv;
  /**
   * Only the name field is typed into; the relation, sex and birthday fields just display what
   * their pickers return.
   */
  private EditText nameEt;
  private TextView nameHintTv;
  //用户与宝宝的关系标签
  private LinearLayout relationItem;
  private ImageView relationIv;
  private EditText relationEt;
  private TextView relationHintTv;
  //用户和宝宝性别标签
  private LinearLayout sexItem;
  private ImageView sexIv;
  private EditText sexEt;
  private TextView sexHintTv;
  //宝宝出生日期标签的布局
  private LinearLayout birthdayItem;
  private ImageView birthdayIv;
  private EditText birthdayEt;
  private TextView birthdayHintTv;

  /**
   * setTheme runs before setContentView so the theme applies to the inflated views, and fromType
   * is read before initData because initData branches on it.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(R.style.ActionSheetStyleIOS7);
    setContentView(R.layout.activity_user_create);
    fromType = getIntent().getIntExtra(EXTRA_JUMP, -1);
    //初始化界面，数据
    initViews();
    initData();
  }

  private void initViews() {
    // Inflated with no parent, so it stays detached until initData adds it to rootLayout with
    // explicit layout params.
    hintView = LayoutInflater.from(this).inflate(R.layout.activity_user_create_hint, null);
    rootLayout = (RelativeLayout) findViewById(R.id.user_create_root_rl);

    backIv = (PressImageView) findViewById(R.id.user_create_back_piv);
    backIv.setOnClickListener(this);

    createTv = (TextView) findViewById(R.id.user_create_create_tv);
    createTv.setOnClickListener(this);

    headIv = (ImageView) findViewById(R.id.user_create_head_iv);
    headIv.setOnClickListener(this);

    //选择部分
    itemGroup1 = (LinearLayout) findViewById(R.id.user_create_item1);
    itemGroup2 = (LinearLayout) findViewById(R.id.user_create_item2);
    itemGroup3 = (LinearLayout) findViewById(R.id.user_create_item3);

    itemGroup3.setVisibility(View.GONE);

      //第一项，用户昵称
    nameRow = (LinearLayout) itemGroup1.findViewById(R.id.user_create_item_item1);
    // setId replaces the resource id, so a click on this row reaches the ID_NAME case; the fields
    // inside are still found by searching within itemGroup1.
    nameRow.setId(ID_NAME);
    nameRow.setOnClickListener(this);
    nameEt = (EditText) itemGroup1.findViewById(R.id.user_create_name_et);
    nameEt.setOnFocusChangeListener(this);
    nameIv = (ImageView) itemGroup1.findViewById(R.id.user_create_name_iv);
    nameHintTv = (TextView) itemGroup1.findViewById(R.id.user_create_name_hint_tv);

      //第二项与宝宝关系
    relationItem = (LinearLayout) itemGroup1.findViewById(R.id.user_create_item_item2);
    relationItem.setId(ID_RELATION);
    relationItem.setOnClickListener(this);
    relationEt = (EditText) itemGroup1.findViewById(R.id.user_create_relation_et);
    relationEt.setOnFocusChangeListener(this);
    relationIv = (ImageView) itemGroup1.findViewById(R.id.user_create_relation_iv);
    relationHintTv = (TextView) itemGroup1.findViewById(R.id.user_create_relation_hint_tv);

      //第二部分第一项，宝宝性别
    sexItem = (LinearLayout) itemGroup2.findViewById(R.id.user_create_item_item1);
    sexItem.setId(ID_SEX);
    sexItem.setOnClickListener(this);
    // The second group reuses the same child ids as the first, so scoping each lookup to
    // itemGroup2 is what keeps the sex and birthday views apart from the name and relation views.
    sexEt = (EditText) itemGroup2.findViewById(R.id.user_create_name_et);
    sexEt.setOnFocusChangeListener(this);
    sexIv = (ImageView) itemGroup2.findViewById(R.id.user_create_name_iv);
    sexHintTv = (TextView) itemGroup2.findViewById(R.id.user_create_name_hint_tv);

      //第二部分第二项，宝宝出生日期
    birthdayItem = (LinearLayout) itemGroup2.findViewById(R.id.user_create_item_item2);
    birthdayItem.setId(ID_BIRTHDAY);
    birthdayItem.setOnClickListener(this);
    birthdayEt = (EditText) itemGroup2.findViewById(R.id.user_create_relation_et);
    birthdayEt.setOnFocusChangeListener(this);
    birthdayIv = (ImageView) itemGroup2.findViewById(R.id.user_create_relation_iv);
    birthdayHintTv = (TextView) itemGroup2.findViewById(R.id.user_create_relation_hint_tv);

  //初始化提示
  initHints();
  }

  /**
   * Sets each row's icon, label, hint and colours. The three picker fields start invisible and
   * disabled so they cannot take focus or input until their row is tapped in onClick.
   */
  private void initHints(){
    //第一项，用户昵称的提示
    nameIv.setImageResource(R.drawable.data_button_name);

    nameHintTv.setText(getString(R.string.addUser_cell_name));

    nameEt.setTextColor(getResources().getColor(R.color.user_create_green));

    relationIv.setImageResource(R.drawable.data_button_family);

    relationHintTv.setText(getString(R.string.addUser_cell_relation));

    relationEt.setHint(getString(R.string.addUser_alert_relation_children));

    relationEt.setHintTextColor(ContextCompat.getColor(this, R.color.user_create_red));
    relationEt.setTextColor(ContextCompat.getColor(this, R.color.user_create_red));
    relationEt.setVisibility(View.INVISIBLE);
    relationEt.setEnabled(false);

    sexIv.setImageResource(R.drawable.data_button_gender);
    sexHintTv.setText(getString(R.string.addUser_cell_sex));
    sexEt.setHint(getString(R.string.addUser_alert_sex_secret));

    sexEt.setHintTextColor(ContextCompat.getColor(this, R.color.user_create_blue));
    sexEt.setTextColor(ContextCompat.getColor(this, R.color.user_create_blue));
    sexEt.setVisibility(View.INVISIBLE);
    sexEt.setEnabled(false);

    birthdayIv.setImageResource(R.drawable.data_button_birthday);
    birthdayHintTv.setText(getString(R.string.addUser_cell_birthday));
    // The birthday hint shows today's date: current milliseconds divided by 1000 give seconds,
    // narrowed to int for the formatter.
    String date = BirthdayFormatter.getBirthdayInfoByLanguage((int)(System.currentTimeMillis() / 1000));
    birthdayEt.setHint(date);
    birthdayEt.setHintTextColor(ContextCompat.getColor(this, R.color.user_create_green));
    birthdayEt.setTextColor(ContextCompat.getColor(this, R.color.user_create_green));
    birthdayEt.setVisibility(View.INVISIBLE);
    birthdayEt.setEnabled(false);

  }

  private void initData() {
    this.uuid = AppUtils.getUUID();
    this.presenter = new UserCreatePresenter(this, this);
    this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    //设置长度过滤器
    InputFilter[] filters = new InputFilter[]{ new InputLengthFilter() };
    nameEt.setFilters(filters);

    //显示跳转提示
    RaiingLog.e("userCreate-->>从哪跳转过来的-->>"+ fromType);
    // Only a passed extra changes the flow. Both known types and an unknown one disable back and
    // show the overlay; an unknown type just leaves the hint text unset.
    if(fromType != -1) {
      backEnabled = false;
      hintTypeTv = (TextView) hintView.findViewById(R.id.user_create_hint_type_tv);
      if (fromType == FROM_REGISTER) {
        hintTypeTv.setText(getString(R.string.successRegister_title));
        RaiingLog.d("userCreate-->>注册过来");
      } else if (fromType == FROM_LOGIN) {
        hintTypeTv.setText(getString(R.string.successLogin_title));
        RaiingLog.d("userCreate-->>登录过来");
      }else{
        RaiingLog.e("userCreate-->>没有这个类型");
      }
      // MATCH_PARENT in both directions makes the overlay cover the whole root layout.
      ViewGroup.LayoutParams layoutParams =
              new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                      ViewGroup.LayoutParams.MATCH_PARENT);
      //把提示词添加
      rootLayout.addView(hintView, layoutParams);
      //使用handle来移除提示
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          rootLayout.removeView(hintView);
          backEnabled = true;
        }
      }, 3000);
    }else{
      RaiingLog.e("userCreate-->>没有设置从哪跳转过来的");
    }
  }

  /**
   * Any second click within 400 ms of the last one is dropped, for the buttons and for the four
   * rows alike.
   */
  @Override
  public void onClick(View v) {
    //屏蔽快速点击
    if(ClickUtils.isFastDoubleClick(400))
      return;
    switch(v.getId()){
      case R.id.user_create_back_piv:
        RaiingLog.d("ble-->>点击返回");
        exitPage();
        break;
      //创建用户
      case R.id.user_create_create_tv:
        // validateInput also sets createType and dataSourceType for the register case, so it has
        // to run before requestUserCreate reads them.
        if(validateInput()){
          // Code 11 is set only when the first wheel entry is picked. That path calls
          // updateAccountUser and sends no uuid, relation, createType or dataSourceType.
          if(relationCode == 11){
            presenter.updateAccountUser(AccountPreferences.getAccountUUID(),
                                        AccountPreferences.getAccountAccessToken(),
                                        getTrimmedText(nameEt), photoFile,
                                        birthdayTimestamp, genderCode);
          }else {
            presenter.requestUserCreate(AccountPreferences.getAccountUUID(),
                                        AccountPreferences.getAccountAccessToken(), uuid,
                                        getTrimmedText(nameEt), photoFile, relationCode,
                                        birthdayTimestamp, genderCode, createType, dataSourceType);
          }
        }
        break;
      case R.id.user_create_head_iv:
        showPortraitSheet();
        break;
      case ID_NAME:
        RaiingLog.d("宝宝名字设置焦点");
        nameEt.requestFocus();
        break;
      case ID_RELATION:
        RaiingLog.d("与宝宝关系设置焦点");
        // The field is made visible and enabled before requestFocus, since the disabled, invisible
        // field set up in initHints cannot take focus. Gaining focus then opens the picker through
        // onFocusChange.
        relationEt.setVisibility(View.VISIBLE);
        relationEt.setEnabled(true);
        relationEt.requestFocus();
        break;
      case ID_SEX:
        RaiingLog.d("宝宝性别设置焦点");
        sexEt.setVisibility(View.VISIBLE);
        sexEt.setEnabled(true);
        sexEt.requestFocus();
        break;
      case ID_BIRTHDAY:
        RaiingLog.d("宝宝出生日期设置焦点");
        birthdayEt.setVisibility(View.VISIBLE);
        birthdayEt.setEnabled(true);
        birthdayEt.requestFocus();
        break;
      default:
        break;
    }

  }


  //退出当前界面
  private void exitPage(){
    //从注册或登录跳转过来
    if(fromType != -1) {
      // With no main activity running, saved account data is cleared and the launcher is started
      // with a "logout" extra; otherwise logout(false) is called on a new AccountSetFragment.
      // Either way this screen finishes.
      if (WellatecApplication.mainActivity == null) {
        RaiingLog.d("WellatecApplication.sMainActivity == null");
        AccountPreferences.clear();
        Intent intent = new Intent(WellatecApplication.appContext, LauncherActivity.class);
        intent.putExtra("logout", true);
        startActivity(intent);
        finish();
      } else {
        new AccountSetFragment().logout(false);
        finish();
      }
    }else{
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    RaiingLog.d("userCreate1111-->>按下back键");
    if (!backEnabled) {
      return;
    }
    if(portraitSheet != null){
      portraitSheet.dismiss();
      portraitSheet = null;
      return;
    }else if (optionSheet != null) {
      optionSheet.dismiss();
      optionSheet = null;
      return;
    }else if (cancelSheet != null) {
      cancelSheet.dismiss();
      cancelSheet = null;
      return;
    }
    exitPage();
  }

  /**
   * Checks the displayed, trimmed texts in the order name, relation, sex, birthday, and stops with
   * a toast naming the first empty one. A name of only spaces counts as empty; the numeric codes
   * themselves are not checked.
   */
  private boolean validateInput(){
    if(TextUtils.isEmpty(getTrimmedText(nameEt))){
      AppUtils.showToast(getString(R.string.addUser_hint_incomplete,
          getString(R.string.addUser_cell_name)));
      return false;
    }
    if(TextUtils.isEmpty(getTrimmedText(relationEt))){
      AppUtils.showToast(getString(R.string.addUser_hint_incomplete,
          getString(R.string.addUser_hint_incomplete_relation)));
      return false;
    }
    if(TextUtils.isEmpty(getTrimmedText(sexEt))){
      AppUtils.showToast(getString(R.string.addUser_hint_incomplete,
          getString(R.string.addUser_cell_sex)));
      return false;
    }
    if(TextUtils.isEmpty(getTrimmedText(birthdayEt))){
      AppUtils.showToast(getString(R.string.addUser_hint_incomplete,
          getString(R.string.addUser_cell_birthday)));
      return false;
    }
    // Outside the register case createType and dataSourceType keep their default value 0.
    if(fromType == FROM_REGISTER){
      createType = 2;
      dataSourceType = 3;
    }

    return true;
  }

  /**
   * A null field yields "", which validateInput treats as empty input.
   */
  private String getTrimmedText(EditText editText) {
    if (editText == null) {
      RaiingLog.d("传入的EditText为空");
      return "";
    }
    return editText.getText().toString().trim();
  }

  /**
   * Enter and D-pad centre are consumed here, for both press and release, without reaching any
   * view, so pressing Enter in the name field adds no line and starts no editor action.
   */
  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    //回车事件
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_ENTER:
      case KeyEvent.KEYCODE_DPAD_CENTER:
        return true;
      default:
        return super.dispatchKeyEvent(event);
    }
  }

  /**
   * On ACTION_DOWN, if ClickUtils decides the touch calls for it, the soft keyboard is hidden and
   * the focused view loses focus before the touch is dispatched as usual.
   */
  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    //触摸事件
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      View v = getCurrentFocus();
      if (ClickUtils.isShouldHideInput(v, event)) {
        if (inputMethodManager != null) {
          inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
          v.clearFocus();
        }
      }
      return super.dispatchTouchEvent(event);
    }

    // Other actions go to the window's view hierarchy first; the method returns true as soon as a
    // view there handles them.
    if (getWindow().superDispatchTouchEvent(event)) {
      return true;
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * 焦点改变的处理
   *
   * @param v The view whose state has changed.
   * @param hasFocus The new focus state of v.
   */
  @Override public void onFocusChange(View v, boolean hasFocus) {
    RaiingLog.d("焦点变化");
    if (v == nameEt) {
      if (hasFocus) {
        RaiingLog.d("用户昵称获取焦点");
        nameIv.setVisibility(View.GONE);
        showKeyboard(v);
        ((UserCreateLinear) nameRow).setIsIntercept(false);
      } else {
        RaiingLog.d("用户昵称失去焦点");
        if (TextUtils.isEmpty(nameEt.getText())) {
          nameIv.setVisibility(View.VISIBLE);
          RaiingLog.d("用户昵称没有输入");
        } else {
          RaiingLog.d("用户昵称输入" + nameEt.getText());
          nameIv.setVisibility(View.GONE);
        }
        ((UserCreateLinear) nameRow).setIsIntercept(true);
      }
    } else if (v == relationEt) {
      if (hasFocus) {
        RaiingLog.d("与宝宝关系获取焦点");
        relationIv.setVisibility(View.GONE);
        // The picker's dismiss callback clears focus, which runs the lose-focus branch below and
        // collapses the row if nothing was chosen.
        showRelationPicker();
      } else {
        RaiingLog.d("与宝宝关系失去焦点");
        if (TextUtils.isEmpty(relationEt.getText())) {
          relationIv.setVisibility(View.VISIBLE);
          relationEt.setVisibility(View.INVISIBLE);
          RaiingLog.d("与宝宝关系没有选择");
        } else {
          RaiingLog.d("与宝宝关系选择" + relationEt.getText());
          relationIv.setVisibility(View.GONE);
        }
      }
    } else if (v == sexEt) {
      if (hasFocus) {
        RaiingLog.d("宝宝性别获取焦点");
        sexIv.setVisibility(View.GONE);
        showSexPicker();
      } else {
        RaiingLog.d("宝宝性别失去焦点");
        if (TextUtils.isEmpty(sexEt.getText())) {
          sexIv.setVisibility(View.VISIBLE);
          sexEt.setVisibility(View.INVISIBLE);
          RaiingLog.d("宝宝性别没有选择");
        } else {
          RaiingLog.d("宝宝性别关系选择" + relationEt.getText());
          sexIv.setVisibility(View.GONE);
        }
      }
    } else if (v == birthdayEt) {
      if (hasFocus) {
        RaiingLog.d("宝宝出生日期获取焦点");
        birthdayIv.setVisibility(View.GONE);
        showBirthdayPicker();
      } else {
        RaiingLog.d("宝宝出生日期失去焦点");
        if (TextUtils.isEmpty(birthdayEt.getText())) {
          birthdayIv.setVisibility(View.VISIBLE);
          birthdayEt.setVisibility(View.INVISIBLE);
          RaiingLog.d("宝宝出生日期没有选择");
        } else {
          RaiingLog.d("宝宝性别关系选择" + relationEt.getText());
          birthdayIv.setVisibility(View.GONE);
        }
      }
    }
  }

  //弹出更换头像的选择框
  private void showPortraitSheet(){
    // The other buttons are ordered gallery, then camera, which gives them indexes 0 and 1 in
    // ActionSheetCallback.
    portraitSheet = ActionSheet.createBuilder(this, getFragmentManager()).setTextTitle(
        getString(R.string.addUser_alert_portrait_title))
        .setCancelButtonTitle(getResources().getString(R.string.button_cancel))
        .setOtherButtonTitles(getString(R.string.addUser_alert_portrait_photos),
            getString(R.string.addUser_alert_portrait_camera))
        .setCancelableOnTouchOutside(true)
        .setListener(new ActionSheetCallback())
        .show();
  }

  //创建一个滑动选择框
  private void showRelationPicker(){
    // The order of this list must match the switch in done, which maps the chosen index to
    // relationCode.
    List<String> list = new ArrayList<>();
    list.add(getString(R.string.user_cell_myself));
    list.add(getString(R.string.addUser_alert_relation_children));
    list.add(getString(R.string.addUser_alert_relation_grandson));
    list.add(getString(R.string.addUser_alert_relation_lover));
    list.add(getString(R.string.addUser_alert_relation_parent));
    list.add(getString(R.string.addUser_alert_relation_grandparent));
    list.add(getString(R.string.addUser_alert_relation_other));

    // The wheel opens on index 1 when the field is empty or matches no entry; otherwise the text
    // shown is matched against the list, so a previous choice reopens at the same position.
    int initial = 1;
    for (int i = 0; i < list.size(); i++) {
      if (!TextUtils.isEmpty(getTrimmedText(relationEt)) && list.get(i)
          .equals(getTrimmedText(relationEt))) {
        initial = i;
      }
    }

    new WheelPickerDialog(this, initial, list,
        new WheelPickerDialog.SingleWheelListener() {
          @Override public void done(String relation, int which) {
            relationEt.setText(relation);

            // For example, picking index 3 stores relationCode 1, and index 0 stores 11, which
            // sends the create button down the update path.
            switch (which) {
              case 0:
                relationCode = 11;
                break;
              case 1:
                relationCode = 2;
                break;
              case 2:
                relationCode = 4;
                break;
              case 3:
                relationCode = 1;
                break;
              case 4:
                relationCode = 3;
                break;
              case 5:
                relationCode = 5;
                break;
              case 6:
                relationCode = 10;
                break;
            }
          }

          @Override public void dismiss() {
            relationEt.clearFocus();
          }
        }).
        show();
  }

  //获得选择性别的滑动选择框
  private void showSexPicker(){
    List<String> list = new ArrayList<>();
    list.add(getString(R.string.addUser_alert_sex_male));
    list.add(getString(R.string.addUser_alert_sex_female));
    list.add(getString(R.string.addUser_alert_sex_secret));

    // The wheel opens on the third entry by default, or on the entry whose text matches the
    // current field.
    int position = 2;
    for (int i = 0; i < list.size(); i++) {
      if (!TextUtils.isEmpty(getTrimmedText(sexEt))
          && list.get(i).equals(getTrimmedText(sexEt))) {
        position = i;
      }
    }

    new WheelPickerDialog(this, position, list,
        new WheelPickerDialog.SingleWheelListener() {
      @Override public void done(String sex, int which) {
        sexEt.setText(sex);

        // Each position maps to its index plus one: 0 to 1, 1 to 2, 2 to 3.
        switch (which) {
          case 0:
            genderCode = 1;
            break;
          case 1:
            genderCode = 2;
            break;
          case 2:
            genderCode = 3;
            break;
        }
      }

      @Override public void dismiss() {
        sexEt.clearFocus();
      }
    }).
        show();
  }

  //获得选择产品出生日期的滑动选择框
  private void showBirthdayPicker(){
    // The picker starts at the current time unless a birthday is stored; the values 0 and -1 both
    // count as not stored.
    final Calendar display = Calendar.getInstance(Locale.getDefault());
    if(birthdayTimestamp != -1 && birthdayTimestamp != 0) {
      // The long literal keeps the multiplication out of int range: 1,500,000,000 seconds times
      // 1000 would exceed the int maximum of 2,147,483,647.
      display.setTimeInMillis(birthdayTimestamp * 1000l);
      RaiingLog.d("生日为"+display.get(Calendar.YEAR)+"年"+
          (display.get(Calendar.MONTH) + 1)+"月"+ display.get(Calendar.DAY_OF_MONTH) +"日"+display.get(Calendar.HOUR_OF_DAY)+"时");
    }

    // Month 0 is January, so the lower bound is 1 January 1904 at the current time of day, while
    // max is the current moment, which rules out future dates. That lower bound is about
    // -2,082,844,800 seconds, which still fits in the int field.
    final Calendar min = Calendar.getInstance();
    min.set(1904, 0, 1);

    final Calendar max = Calendar.getInstance();
    RaiingLog.d("当前时间"+display.get(Calendar.YEAR)+"年"+
        (display.get(Calendar.MONTH) + 1)+"月"+ display.get(Calendar.DAY_OF_MONTH) +"日"+display.get(Calendar.HOUR)+"时");

    //创建一滑动生日选择的view
    new BirthdayPickerDialog(this, display, min, max,
        new BirthdayPickerDialog.PickerCallback() {
          @Override public void done(Calendar calendar) {
            String info = BirthdayFormatter.getBirthdayInfoByLanguage((int)(calendar.getTimeInMillis() / 1000));
            RaiingLog.d("选择的时间"+info+"时间戳"+(int)(calendar.getTimeInMillis() / 1000));
            birthdayEt.setText(info);
            // Stored as whole seconds since the epoch, the same unit the presenter receives.
            birthdayTimestamp = (int)(calendar.getTimeInMillis() / 1000);

            // Outside China a privacy toast follows every birthday choice.
            if(!LocaleUtils.isChina(UserCreateActivity1.this)){
              //非中国地区需要做隐私提示
              AppUtils.showToast(R.string.babyInfo_hint_privacy);
            }
          }

          @Override public void dismiss() {
            birthdayEt.clearFocus();
          }
        }).show();
  }

  private void showKeyboard(final View view) {
    if (inputMethodManager != null) {
      inputMethodManager.showSoftInput(view, 0);
    }
  }

  /**
   * The dialog is created lazily and reused until cancelDialog drops it, so the next call builds a
   * new one.
   */
  @Override public void showDialog() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this, getString(R.string.hint_waiting));
      loadingDialog.setScreenDim(true);
    }
    loadingDialog.show();
  }

  @Override public void cancelDialog() {
    if (loadingDialog != null) {
      loadingDialog.cancel();
      loadingDialog = null;
    }
  }

  @Override public void showToast(String msg) {
    AppUtils.showToast(msg);
  }

  /**
   * overridePendingTransition has to follow startActivity to apply the slide animation, and finish
   * takes this screen off the back stack.
   */
  @Override public void jumpNext() {
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    finish();
  }

  @Override public void setUserImage(String url) {
    this.userImagePath = url;
  }

  /**
   * Any non-null EmptyNotify delivered here finishes this screen.
   */
  public void onEventMainThread(EmptyNotify event) {
    if (event == null) {
      RaiingLog.d("接收到的注销的通知为空");
      return;
    }
    RaiingLog.d("注销了销毁" + this.getClass().getName());
    finish();
  }

  //ActionSheet监听
  private class ActionSheetCallback implements ActionSheet.ActionSheetListener {
    /**
     * Clearing portraitSheet on every dismiss, whatever the isCancel value, stops onBackPressed
     * from dismissing a sheet that is already gone.
     */
    @Override public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
      RaiingLog.d("点击了取消按钮");
      portraitSheet = null;
    }

    @Override public void onOtherButtonClick(ActionSheet actionSheet, int index) {
      RaiingLog.d("点击的index为-->>" + index);
      // Index 0 is the gallery and index 1 the camera, matching the button order in
      // showPortraitSheet.
      if (index == 1) {
        requestCameraPermission();
      } else if (index == 0) {
        takeGalleryPhoto();
      }
    }
  }

  /**
   * 请求相机权限:
   * 已经获取到了权限或者请求成功,直接进入拍照;
   * 如果被拒绝了权限请求,提示用户手动允许获取权限
   */
  private void requestCameraPermission(){
    // A permission already held and a newly granted one both lead to takePhoto. A denial leads to
    // a dialog that can open the app's settings page.
    requestRuntimePermissions(new String[] {Manifest.permission.CAMERA}, new BaseActivity.PermissionCallback() {
      @Override public void onCheckGranted() {
        //检测到已经有了权限
        takePhoto();
      }

      @Override public void onGranted() {
        takePhoto();
      }

      @Override public void onDenied(List<String> deniedPermissions) {
        Log.d(TAG8, "onRequestPermissionsResult: 相机权限被拒绝");
        // 再次提示用户请求权限
        showPermissionDeniedDialog();
      }
    });
  }

  //显示权限被拒绝的dialog
  private void showPermissionDeniedDialog() {
    new ConfirmDialog(
        this,
        getString(R.string.permission_tips),
        getString(R.string.camera_permission_tips),
        getString(R.string.btn_setting),
        getString(R.string.button_cancel),
        new ConfirmDialog.ConfirmDialogCallback() {
          // The positive button opens the settings page; the negative button only closes the
          // dialog.
          @Override public void onPositive() {
            //跳转到应用设置界面
            openAppSettings();
          }

          @Override public void onNegative() {
          }
        }
    ).show();
  }


  //跳转到应用设置界面
  private void openAppSettings(){
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // The "package:" scheme points the details-settings intent at this app.
    Uri uri = Uri.parse("package:" + getPackageName());
    intent.setData(uri);
    startActivity(intent);
  }

  private void takePhoto(){
    takeCapturePhoto();
  }

  //获得到了takephoto的结果
  @Override public void takeSuccess(TResult result) {
    String path = result.getImage().getCompressPath();
    Log.d(TAG8, "takeSuccess: result:\u3000" +path);
    PhotoUtils.showUserPhoto(path,headIv);
    photoFile = new File(path);
  }
}
