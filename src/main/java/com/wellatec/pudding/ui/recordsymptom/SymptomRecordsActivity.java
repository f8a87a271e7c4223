package com.wellatec.pudding.ui.recordsymptom;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.meldarix.actionsheetlibrary.ActionSheet;
import com.meldarix.dialoglibrary.ConfirmDialog;
import com.meldarix.utils.localetime.ClickUtils;
import com.meldarix.utils.localetime.DateUtils;
import com.meldarix.wheelviewlibrary.DateTimePickerDialog;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wellatec.appupdate.LocaleUtils;
import com.wellatec.pudding.api.FileApi;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.data.SymptomBean;
import com.wellatec.pudding.data.ThinkLabelsEntity;
import com.wellatec.pudding.data.UploadImageInfo;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.prefs.SymptomPreferences;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.TakePhotoActivity;
import com.wellatec.pudding.ui.medicine.MedicineEventHelper;
import com.wellatec.pudding.ui.medicalrecord.ImageOptionsFactory;
import com.wellatec.pudding.user.MultiUserManager;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.widget.FlowLayout;
import com.wellatec.pudding.widget.PhotoLayoutUtil;
import com.wellatec.pudding.widget.StaggeredLinearLayout;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the buttons and as child-click, text-action and data listener for
 * both label layouts; TakePhotoActivity supplies getTakePhoto and the takeSuccess callback used
 * for photos.
 */
public class SymptomRecordsActivity extends TakePhotoActivity implements View.OnClickListener, StaggeredLinearLayout.ChildViewClickListener, StaggeredLinearLayout.EditTextActionListener, StaggeredLinearLayout.ChildClickListener {

    private static final String TAG = "SymptomRecordsActivity";

    public static final int DEFAULT_MODE = 2;
    /**
     * Request code for MoreSymptomActivity; onActivityResult only acts when this code arrives
     * together with result code 7.
     */
    private static final int REQUEST_MORE_SYMPTOM = 1;
    /**
     * Typed custom symptoms longer than this are cut to their first 30 characters in onEditAction.
     */
    private static final int MAX_TEXT_LENGTH = 30;

    /**
     * Upper layout holding the labels the user has chosen, followed by the text input that fires
     * onEditAction.
     */
    private StaggeredLinearLayout symptomLabelLayout;

    /**
     * Backing list for the upper layout and the source that saveSymptom reads; in edit mode it is
     * the same list object as editLabels, so changes made through either name affect both.
     */
    private List<ThinkLabelsEntity> symptomLabels;
    private ThinkLabelsEntity customLabel;

    /**
     * Lower layout listing common and custom symptoms, with a "more" entry and delete icons on its
     * children.
     */
    private StaggeredLinearLayout diseaseLabelLayout;
    /**
     * editLabels holds the labels parsed from the edited event; commonLabels is rebuilt in
     * onActivityResult and onEditAction to refill the lower layout.
     */
    private List<ThinkLabelsEntity> commonLabels,editLabels;
    /**
     * Assigned only in onActivityResult, with id 1000.
     */
    private ThinkLabelsEntity moreLabel;
    private ImageView backImage;
    private LinearLayout treatmentTimeLayout;
    /**
     * Intent extras, null for a plain new record; the "more" click replaces it with the bundle
     * sent to MoreSymptomActivity, which carries editPageKey forward so saveSymptom and
     * deleteSymptom still see edit mode afterwards.
     */
    private Bundle extras;

    private Calendar calendar;
    /**
     * Event time in whole seconds since the epoch; 0 means no time was supplied and initLabels
     * falls back to the current time.
     */
    private int treatmentTime;
    public MultiUserManager userManager;
    private UserInfoEntity currentUser;
    /**
     * Uuid of the user active when the page opened, used when saving; deleting uses eventUserUuid
     * from the extras instead.
     */
    private String userUuid;
    /**
     * Non-null means an existing event is being edited; only the value "editPageValue" makes
     * saveSymptom update and makes initLabels ensure the placeholder label.
     */
    private String editPageKey;

    private Button saveButton, deleteButton;
    /**
     * Event being edited; its info string is JSON holding the arrays symptom_type_h,
     * custom_symptom and symptom_images.
     */
    private CommonEventEntity commonEvent;
    private String eventUserUuid;
    private TextView treatmentTimeText;

    private ImageLoader imageLoader;
    private FlowLayout recordImageLayout;

    /**
     * Images that have a server id and URL; this is what gets saved with the event, and entries
     * leave it through getImgIdList and deletePicture.
     */
    public final ArrayList<UploadImageInfo> uploadImages = new ArrayList<>();// 已上传的图片
    /**
     * Filled with the same entries as uploadImages only in initPictures; saveSymptom checks it
     * just for emptiness.
     */
    private final ArrayList<UploadImageInfo> localImages = new ArrayList<>();
    private PhotoLayoutUtil picturePanel;
    private TextView photoSymptomText;
    private TextView photoInfoText;
    /**
     * Image id to URL taken from the edited event; being a HashMap, initPictures shows the images
     * in hash order, not the order of the JSON array.
     */
    private Map<String, String> imageIdUrlMap;
    /**
     * 记录症状标签的加入ID
     */
    private int labelIdCounter = 100;

    /**
     * 通过textId存储症状
     */
    private Map<Integer, SymptomBean.ContentBean> contentBeanMap = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The user lookup here and the image loader set up below must exist before any view code
        // runs, since initPictures passes imageLoader to the photo panel.
        super.onCreate(savedInstanceState);
        userManager = MultiUserManager.getInstance(UserInfoDao.getInstance().queryUserInfos(AccountPreferences.getAccountUUID()));
        currentUser = userManager.getCurrentUserInfoEntity();
        userUuid = currentUser.getUuid();
        initImageLoader();

        // The layout must be set before createHeadImageUri, which looks up the delete button by
        // id.
        setContentView(R.layout.activity_symptom_record);
        createHeadImageUri();
        initViews();

        // initPictures needs recordImageLayout from initViews and the image map from
        // createHeadImageUri; initLabels needs treatmentTime and symptomLabels from the same step.
        initPictures();
        initLabels();


    }

    private void createHeadImageUri() {

        // A missing bundle or missing editPageKey leaves every edit field null, so the page
        // behaves as a new record.
        extras = this.getIntent().getExtras();
        if (null != extras) {
            editPageKey = extras.getString("editPageKey");
            if (null != editPageKey) {
                // Only edit mode shows the delete button.
                deleteButton = (Button) findViewById(R.id.record_symptom_delete_btn);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(this);
                commonEvent = (CommonEventEntity) extras.getSerializable("commonEventEntity");
                treatmentTime = commonEvent.getTime();
                eventUserUuid = extras.getString("userUuid");
                Log.d(TAG, "commonEventEntity-->" + commonEvent);
                try {
                    // getJSONArray throws when any of the three arrays is absent; the catch below
                    // then leaves whatever was built so far, for example symptomLabels stays null
                    // if symptom_type_h is missing and initLabels builds the default list instead.
                    JSONObject jsonFirst = new JSONObject(commonEvent.getInfo());
                    JSONArray symptom_type_h = jsonFirst.getJSONArray("symptom_type_h");
                    JSONArray custom_symptom = jsonFirst.getJSONArray("custom_symptom");
                    JSONArray symptom_images = jsonFirst.getJSONArray("symptom_images");
                    Log.e(TAG, "commonEventEntity-->imageArr-->" + symptom_images);
                    editLabels = new ArrayList<>();
                    // Custom symptom texts are added first and empty strings are skipped, so they
                    // appear before the preset symptoms in the selected list.
                    for (int i = 0; i < custom_symptom.length(); i++) {
                        if (!custom_symptom.getString(i).equals("")) {
                            ThinkLabelsEntity createCustomLabel = createCustomLabel(custom_symptom.getString(i));
                            editLabels.add(createCustomLabel);
                        }
                    }
                    // Each entry is matched against the preset labels by display text in the
                    // current language; an entry with no match still adds a ThinkLabelsEntity that
                    // findSymptomLabel left unfilled.
                    for (int i = 0; i < symptom_type_h.length(); i++) {
                        ThinkLabelsEntity findSymptomLabel = findSymptomLabel(symptom_type_h.getString(i));
                        editLabels.add(findSymptomLabel);
                    }
                    // Aliases rather than copies the list, so initLabels' later additions to
                    // symptomLabels also reach editLabels.
                    symptomLabels = editLabels;

                    imageIdUrlMap = new HashMap<>();
                    // Each image object must carry both "id" and "image_url"; a duplicate id keeps
                    // the last URL.
                    for (int i = 0; i < symptom_images.length(); i++) {
                        JSONObject imgObj = symptom_images.getJSONObject(i);
                        String imgId = imgObj.getString("id");
                        String imgUrl = imgObj.getString("image_url");
                        imageIdUrlMap.put(imgId, imgUrl);
                    }

                    Log.e(TAG, "imageIdUrlMap-->" + imageIdUrlMap);
                } catch (JSONException e) {
                    RaiingLog.e("SymptomRecordsActivity症状记录从服务器获取的事件解析异常");
                    e.printStackTrace();
                }


            }
        }
        userManager = MultiUserManager.getInstance(UserInfoDao.getInstance().queryUserInfos(AccountPreferences.getAccountUUID()));
        currentUser = userManager.getCurrentUserInfoEntity();

    }


    /**
     * 获取Id，初始化界面控件
     */
    private void initViews() {
        symptomLabelLayout = (StaggeredLinearLayout) findViewById(R.id.symptom_record_label_layout);
        symptomLabelLayout.setEditTextActionListener(this);
        symptomLabelLayout.setOnClickListener(this);
        symptomLabelLayout.setChildViewClickListener(this);
        // Turns on the input entry in the upper layout whose action reaches onEditAction.
        symptomLabelLayout.setShowInput(true);
        diseaseLabelLayout = (StaggeredLinearLayout) findViewById(R.id.disease_label_layout);
        // Shows the "more" entry whose click handler is set in initLabels.
        diseaseLabelLayout.setShowMore(true);
        diseaseLabelLayout.setOnClickListener(this);

        backImage = (ImageView) findViewById(R.id.record_symptom_back_piv);
        backImage.setOnClickListener(this);

        treatmentTimeLayout = (LinearLayout) findViewById(R.id.treatment_time_ll);
        treatmentTimeLayout.setOnClickListener(this);
        treatmentTimeText = (TextView) findViewById(R.id.treatment_time_tv);

        saveButton = (Button) findViewById(R.id.record_symptom_save_btn);
        saveButton.setOnClickListener(this);

        recordImageLayout = (FlowLayout) findViewById(R.id.record_image_layout);
        photoSymptomText = (TextView) findViewById(R.id.photo_symptom_tv);
        photoInfoText = (TextView) findViewById(R.id.photo_info_tv);


    }

    /**
     * Builds the photo grid from imageIdUrlMap; each existing image becomes an UploadImageInfo in
     * both uploadImages and localImages and is drawn at the next position. A "+" tile follows only
     * while fewer than nine images exist, so three images occupy positions 0 to 2, the tile sits
     * at 3 and the counter reads "(3/9)"; nine images get no tile. With no images only the tile is
     * added at 0 and the counter text is left as is.
     */
    private void initPictures() {

        picturePanel = new PhotoLayoutUtil(this);

        if (imageIdUrlMap == null || imageIdUrlMap.isEmpty()) {
            picturePanel.addPlusImage(recordImageLayout, 0);
            return;
        }

        int imageSize = imageIdUrlMap.size();
        int flag = 0;
        for (String imgId : imageIdUrlMap.keySet()) {
            String imgUrl = imageIdUrlMap.get(imgId);
            Log.d(TAG, "initData: 图片的ID: " + imgId + " ,URL: " + imgUrl);
            //已上传完成的图片 直接把id-url存储起来
            UploadImageInfo info = new UploadImageInfo();
            info.imgId = imgId;
            info.imgUrl = imgUrl;
            // The random tag is how later calls find this entry again, through getImgIdList and
            // getImageIndex.
            info.tag = UUID.randomUUID().toString();
            uploadImages.add(info);
            localImages.add(info);

            picturePanel.showPicture(recordImageLayout, flag, imgId, imgUrl, imageLoader, getImageOptions(), info.tag);
            flag++;
        }
        String formatImageCount = formatImageCount(imageSize);
        photoSymptomText.setText(formatImageCount);
        Log.d(TAG, "initData: sharedScreenshot: " + uploadImages);
        if (imageSize < 9) {
            picturePanel.addPlusImage(recordImageLayout, imageSize);
        }
    }


    /**
     * 初始化时间显示和症状标签
     * 包括一系列常见症状标签和用户自定义的症状标签
     */
    private void initLabels() {
        // Calendar.getInstance already holds the current time, so only the edit case needs to move
        // it.
        calendar = Calendar.getInstance();
        if (treatmentTime != 0) {
            // The multiplication is done in long because epoch seconds times 1000 exceed int
            // range; 1,700,000,000 s × 1000 is far above 2,147,483,647.
            calendar.setTimeInMillis((long) treatmentTime * 1000L);
            treatmentTimeText.setText(AppUtils.getTimeBy24(calendar));
        } else {
            //获取当前时间
            treatmentTime = (int) (System.currentTimeMillis() / 1000);

            treatmentTimeText.setText(AppUtils.getTimeBy24(calendar));
        }

        String language = LocaleUtils.getLanguage(this);
        // The extra photo hint is shown only when the app language is "cn".
        if (language.equals("cn")) {
            photoInfoText.setVisibility(View.VISIBLE);
        }
        styleLabelLayout(symptomLabelLayout);
        styleLabelLayout(diseaseLabelLayout);
        // New records, and edits whose info failed to parse, start with only the placeholder with
        // id 1001, which stays at the end as selections are inserted before it.
        if (symptomLabels == null) {
            symptomLabels = new ArrayList<>();
            customLabel = new ThinkLabelsEntity();
            customLabel.setLabelsId(1001);
            customLabel.setLabels(getString(R.string.moreSymptoms_cell_custom));
            symptomLabels.add(customLabel);
        }

        boolean flag = false;
        // In edit mode the placeholder is appended unless some label already has id 1001; if one
        // does, the method returns right here, so the lower layout's list and the listeners below
        // are left as they were.
        if (extras != null && null != editPageKey && editPageKey.equals("editPageValue")) {
            for (ThinkLabelsEntity check : symptomLabels) {
                if (check.getLabelsId() == 1001) {
                    symptomLabelLayout.setChildList(symptomLabels);
                    return;
                }
            }
            customLabel = new ThinkLabelsEntity();
            customLabel.setLabelsId(1001);
            customLabel.setLabels(getString(R.string.moreSymptoms_cell_custom));
            symptomLabels.add(customLabel);
            // Marks that the upper list was already set, so the call near the end is skipped.
            flag = true;
            symptomLabelLayout.setChildList(symptomLabels);
        }
        // Non-null extras without an editPageKey fill nothing here; this is the case after
        // returning from the "more" page for a new record, where onActivityResult sets the lower
        // list itself.
        if (extras != null) {
            if (null != editPageKey) {
                // Common labels whose text and id both equal an edited label come back selected.
                diseaseLabelLayout.setMoreChildList(markSelectedDiseaseLabels(editLabels));

            }
        } else {
            diseaseLabelLayout.setMoreChildList(loadDiseaseLabels());

        }


        if (!flag) {
            symptomLabelLayout.setChildList(symptomLabels);
        }
        //点击更多按钮进入更多症状
        diseaseLabelLayout.setOnClickMoreListener(new StaggeredLinearLayout.MoreClickListener() {
            @Override
            public void onClickMore(View v) {
                Intent intent = new Intent(getApplication(), MoreSymptomActivity.class);
                extras = new Bundle();
                extras.putSerializable("userSelected", (Serializable) symptomLabelLayout.getChildData());
                extras.putSerializable("commonLabelList", (Serializable) diseaseLabelLayout.getChildData());
                extras.putString("editPageKey", editPageKey);
                intent.putExtras(extras);
                startActivityForResult(intent, REQUEST_MORE_SYMPTOM);
            }
        });
        // Clicks on lower labels reach onChildClick, and the layout asks getSelectArr for the
        // upper layout's data.
        diseaseLabelLayout.setChildViewClickListener(this);
        diseaseLabelLayout.setGetDataListener(this);

        diseaseLabelLayout.setOnClickDeleteImgListener(new StaggeredLinearLayout.DeleteImageClickListener() {
            @Override
            public void onClickDeleteImg(View v, View mParentLayout, View childView) {
                // Deletes one custom symptom from the layout where its delete icon was tapped;
                // this relies on each label view's id equalling its entity's labelsId.
                StaggeredLinearLayout deleteImgLinearLayout = (StaggeredLinearLayout) mParentLayout;
                ListIterator<ThinkLabelsEntity> labelsEntityListIterator = deleteImgLinearLayout.getChildData().listIterator();
                ThinkLabelsEntity labelsEntity;
                while (labelsEntityListIterator.hasNext()) {
                    labelsEntity = labelsEntityListIterator.next();
                    if (labelsEntity.getLabelsId() == childView.getId()) {
                        View view = (View) childView.getParent();
                        // The icon's parent is the label's container, so removing it takes the
                        // whole label off screen before the matching entity is dropped from the
                        // data.
                        deleteImgLinearLayout.removeView(view);
                        labelsEntityListIterator.remove();
                        //删除症状后，保存在SharePrference的内容也要进行更新
                        SymptomPreferences.delCustomSymptom(labelsEntity.getLabels());
                        List<ThinkLabelsEntity> commentList = diseaseLabelLayout.getChildData();
                        ListIterator<ThinkLabelsEntity> listIterator = commentList.listIterator();
                        // Scans the lower layout's own data for an entry with the same id and
                        // drops it only when it is not selected.
                        while (listIterator.hasNext()) {
                            labelsEntity = listIterator.next();
                            if (labelsEntity.getLabelsId() == childView.getId()) {
                                if (!labelsEntity.isSelected()) {
                                    listIterator.remove();
                                }
                                break;
                            }
                        }
                        // Refreshes the lower layout from a copy of its data list.
                        List<ThinkLabelsEntity> list = new ArrayList<>();
                        list.addAll(commentList);
                        diseaseLabelLayout.refreshCommentHasMoreLabelFromBackWithEntityDatas(list);
                        break;
                    }
                }
            }
        });


    }


    @Override
    public void onClick(View v) {
        // A click the helper reports as too soon after the previous one is dropped, for every
        // button handled below.
        if (ClickUtils.isFastDoubleClick(400))  // 防止快速重复点击
            return;
        switch (v.getId()) {
            case R.id.record_symptom_back_piv://返回按钮
                RaiingLog.d("ble-->>点击了返回按钮");
                // Leaves without saving, since onBackPressed only finishes the activity.
                onBackPressed();
                break;
            case R.id.record_symptom_delete_btn:// 底部删除按钮
                RaiingLog.d("ble-->>点击了删除");
                deleteSymptom();

                break;

            case R.id.record_symptom_save_btn://底部显示保存按钮
                RaiingLog.d("ble-->>点击了保存");
                saveSymptom();

                break;
            case R.id.treatment_time_ll://时间选择
                RaiingLog.d("ble-->>点击了选择时间");
                showTimeDialog();

                break;
            default:
                break;
        }
    }


    /**
     * 定义点击标签后 在UI和按钮之状态间变换
     *
     * @param mLayout          点击的层布局
     * @param childView        点击的层布局的子类View
     * @param thinkLabelsEntities 当child为ViewGroup 将有ViewGroup的所属child的子类textView列表
     */
    @Override
    public void onChildClick(View mLayout, View childView, List<ThinkLabelsEntity> thinkLabelsEntities) {
        // Tapping a label in the upper layout removes it: the entity is found by view id, or by
        // text when the view id is 0, and the same id is then deselected in the lower layout. For
        // example tapping the upper label with id 5 removes entity 5 and turns the lower label
        // with id 5 back to unselected white text.
        if (mLayout.getId() == R.id.symptom_record_label_layout) {
            //症状选择区 中的标签 children
            Log.d(TAG, "onChildClick: 点击标签：" + thinkLabelsEntities);
            List<ThinkLabelsEntity> labels = symptomLabelLayout.getChildData();
            ListIterator<ThinkLabelsEntity> labelsEntityListIterator = labels.listIterator();
            ThinkLabelsEntity labelsEntity;
            while (labelsEntityListIterator.hasNext()) {
                labelsEntity = labelsEntityListIterator.next();
                if (childView.getId() != 0) {
                    if (labelsEntity.getLabelsId() == childView.getId()) {
                        labelsEntityListIterator.remove();
                        break;
                    }
                } else {
                    TextView view = (TextView) childView;
                    if (labelsEntity.getLabels().equals(view.getText().toString())) {
                        labelsEntityListIterator.remove();
                        break;
                    }
                }

            }
            // Copies the shortened data into the field list so that saveSymptom reads the current
            // selection.
            symptomLabels.clear();
            symptomLabels.addAll(labels);
            symptomLabelLayout.setChildList(symptomLabels);
            deselectLabel(diseaseLabelLayout, (TextView) childView);

        } else {
            //症状选择区 下方 更多症状列表中的点击 children
            ThinkLabelsEntity selectTLE = null;
            switch (childView.getId()) {
                // Case 0 has no break and falls through, so custom entries are handled exactly
                // like the others.
                case 0:
                    //点击自定义区，与其它标签同样处理
                default:
                    // The entity whose id equals the clicked view takes its selected state and
                    // supplies the defined flag below.
                    for (ThinkLabelsEntity thinkLabelsEntity : thinkLabelsEntities) {
                        if (childView.getId() == thinkLabelsEntity.getLabelsId()) {
                            thinkLabelsEntity.setSelected(childView.isSelected());
                            selectTLE = thinkLabelsEntity;
                        }

                    }
                    // The upper layout is cleared and redrawn from scratch after its data list is
                    // updated.
                    symptomLabelLayout.removeAllViews();
                    //清空之前的数据List
                    symptomLabels.clear();
                    if (childView instanceof TextView) {
                        List<ThinkLabelsEntity> labels = symptomLabelLayout.getChildData();
                        TextView view = (TextView) childView;
                        // A label that was just deselected is removed from the upper data by id.
                        if (!view.isSelected()) {
                            ListIterator<ThinkLabelsEntity> labelsEntityListIterator = labels.listIterator();
                            ThinkLabelsEntity labelsEntity;
                            while (labelsEntityListIterator.hasNext()) {
                                labelsEntity = labelsEntityListIterator.next();
                                if (labelsEntity.getLabelsId() == view.getId()) {
                                    labelsEntityListIterator.remove();
                                    break;
                                }
                            }
                        } else {
                            // A newly selected label becomes a fresh entity copying text, id and
                            // defined flag.
                            ThinkLabelsEntity labelSelect = new ThinkLabelsEntity();
                            labelSelect.setLabels(view.getText().toString());
                            labelSelect.setLabelsId(view.getId());
                            labelSelect.setDefined(selectTLE.isDefined());
                            // The symptom code comes from the content bean whose textId equals the
                            // label id, which loadDiseaseLabels put in contentBeanMap; when none
                            // matches, the code is left as the new entity's default.
                            Set<Integer> contents = contentBeanMap.keySet();

                            List<SymptomBean.ContentBean> contentBeans = new ArrayList<>();
                            for (int key : contents) {
                                SymptomBean.ContentBean contentBeanItem = contentBeanMap.get(key);
                                contentBeans.add(contentBeanItem);

                                for (SymptomBean.ContentBean contentBean : contentBeans) {
                                    if (labelSelect.getLabelsId() == contentBean.textId) {
                                        labelSelect.setSymptomCode(contentBean.code);
                                    }
                                }

                            }
                            Log.d(TAG, "labelSelect-->用户选择的标签-->entity.labels:" + labelSelect.getLabels() +
                                    "-->entity.labelsId:" + labelSelect.getLabelsId() +
                                    "-->entity.diseaseCode:" + labelSelect.getSymptomCode());
                            labelSelect.setSelected(true);
                            //选中的标签添加在标签列表的倒数第二位
                            labels.add(labels.size() - 1, labelSelect);

                        }
                        symptomLabels.addAll(labels);
                        symptomLabelLayout.setChildList(symptomLabels);
                        List<ThinkLabelsEntity> thinkLabels = ((StaggeredLinearLayout) mLayout).getChildData();
                        //更多症状中的标签 也就是mLayout的子文件的个数
                        int childCount = ((StaggeredLinearLayout) mLayout).getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            //更多症状中的标签 也就是mLayout的子文件 是一个相对布局
                            RelativeLayout subViewLayout = (RelativeLayout) ((StaggeredLinearLayout) mLayout).getChildAt(i);
                            for (int j = 0; j < subViewLayout.getChildCount(); j++) {
                                //相对布局的子View
                                View subView = subViewLayout.getChildAt(j);
                                if (subView instanceof TextView) {
                                    TextView subText = (TextView) subView;
                                    if (childView.getId() == subText.getId()) {
                                        if (childView.isSelected()) {
                                            thinkLabels.get(i).setSelected(true);
                                        } else {
                                            thinkLabels.get(i).setSelected(false);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }


    /**
     * 取消标签选择的状态
     *
     * @param childView 状态改变的View
     */
    private void deselectLabel(StaggeredLinearLayout mLayout, TextView childView) {
        // Finds the first entity with this id in the given layout, unselects it and, when a child
        // view exists at the same index, resets every TextView in that child to unselected white
        // text; the childCount check avoids reading past the views when the data list is longer.
        Integer uuid = childView.getId();
        List<ThinkLabelsEntity> thinkLabels = mLayout.getChildData();
        int size = thinkLabels.size();
        //层布局的子类数
        int childCount = mLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            if (thinkLabels.get(i).getLabelsId() == uuid) {
                thinkLabels.get(i).setSelected(false);
                if (childCount > i) {
                    RelativeLayout dRelativeLayout = (RelativeLayout) mLayout.getChildAt(i);
                    for (int j = 0; j < dRelativeLayout.getChildCount(); j++) {
                        View textViewItem = dRelativeLayout.getChildAt(j);
                        if (textViewItem instanceof TextView) {
                            TextView textView = (TextView) textViewItem;
                            textView.setSelected(false);
                            textView.setTextColor(Color.WHITE);
                        }
                    }
                }
                break;
            }
        }


    }


    /**
     * 装载常见症状标签
     *
     * @return 常见症状及用户自定义症状的标签列表
     */
    private List<ThinkLabelsEntity> loadDiseaseLabels() {
        // Builds the lower list from the first group of Symptom.json. Stored custom symptoms are
        // each inserted at the front, so stored [A, B] ends up as B, A, presets, and a "more" bean
        // with code 1000 is appended. Ids are then 1 to N in that final order and each bean is
        // kept in contentBeanMap under its id; with 2 customs and 10 presets the customs get 1 and
        // 2, presets 3 to 12, "more" 13, and labelIdCounter ends at 14.
        String text = AppUtils.readAssetsFile("Symptom.json");

        List<SymptomBean> symptoms = JSON.parseArray(text, SymptomBean.class);
        List<SymptomBean.ContentBean> symptomList = symptoms.get(0).content;
        // 从SharePreference 中取出用户自己定义的症状

        List<String> customSymptom = SymptomPreferences.getCustomSymptom();

        for (String customItem : customSymptom) {
            SymptomBean.ContentBean contentItem = new SymptomBean.ContentBean();
            // Custom texts go into the field for the current language only, the same field read
            // back when labels are named below.
            if (LocaleUtils.getLanguage(this).equals("cn")) {
                contentItem.zh = customItem;
            } else {
                contentItem.en = customItem;
            }
            //只有明确自己定义的
            contentItem.isDefined = true;
            symptomList.add(0, contentItem);
        }
        SymptomBean.ContentBean contentBean = new SymptomBean.ContentBean();
        contentBean.code = 1000;
        if (LocaleUtils.getLanguage(this).equals("cn")) {
            contentBean.zh = getString(R.string.symptomRecord_cell_more);
        } else {
            contentBean.en = getString(R.string.symptomRecord_cell_more);

        }
        symptomList.add(contentBean);
        List<ThinkLabelsEntity> loadedLabels = new ArrayList<>();
        // Restarting at 1 on every call keeps the ids stable across reloads as long as the stored
        // custom list is unchanged.
        labelIdCounter = 1;
        for (SymptomBean.ContentBean contentBeanItem : symptomList) {

            contentBeanItem.textId = labelIdCounter;
            ThinkLabelsEntity thinkLabelsEntity = new ThinkLabelsEntity();
            thinkLabelsEntity.setLabelsId(contentBeanItem.textId);
            if (LocaleUtils.getLanguage(this).equals("cn")) {
                thinkLabelsEntity.setLabels(contentBeanItem.zh);
            } else {
                thinkLabelsEntity.setLabels(contentBeanItem.en);
            }
            thinkLabelsEntity.setSymptomCode(contentBeanItem.code);
            thinkLabelsEntity.setDefined(contentBeanItem.isDefined);
            loadedLabels.add(thinkLabelsEntity);
            contentBeanMap.put(contentBeanItem.textId, contentBeanItem);
            labelIdCounter++;

        }

        return loadedLabels;
    }


    /**
     * 加载常见症状标签,并匹配用户传入的标签
     * 用用户传入的标签集合与常见症状标签进行匹配，
     * 匹配到的标签设为选定状态
     */
    private List<ThinkLabelsEntity> markSelectedDiseaseLabels(List<ThinkLabelsEntity> localLabels) {
        // Loads the common labels and marks selected each one whose text and id both match a given
        // label; with placeholder id 1001 in the given list nothing matches it, because loaded ids
        // run from 1 upwards.
        List<ThinkLabelsEntity> thinkLabelsEntities = loadDiseaseLabels();
        for (ThinkLabelsEntity labelsEntity : thinkLabelsEntities) {
            for (ThinkLabelsEntity localLabel : localLabels) {
                //相同的判断前提必须满足标签相同 且ID号相同
                if (labelsEntity.getLabels().equals(localLabel.getLabels()) && labelsEntity.getLabelsId() == localLabel.getLabelsId()) {
                    //本地数据点亮
                    labelsEntity.setSelected(true);
                }

            }


        }
        return thinkLabelsEntities;
    }

    /**
     * Re-reads Symptom.json on each call and numbers the presets from the stored custom count + 1,
     * matching loadDiseaseLabels, where customs take ids 1 to count. The argument is compared to
     * the label text in the current language, not to a numeric code; with 2 stored customs the
     * first preset gets id 3. When nothing matches, the returned entity has none of its fields set
     * here, and labelIdCounter ends past the last preset.
     */
    private ThinkLabelsEntity findSymptomLabel(String symptomCode) {
        String text = AppUtils.readAssetsFile("Symptom.json");
        List<SymptomBean> symptoms = JSON.parseArray(text, SymptomBean.class);
        List<SymptomBean.ContentBean> symptomList = symptoms.get(0).content;
        List<String> customSymptom = SymptomPreferences.getCustomSymptom();
        ThinkLabelsEntity selectLabel = new ThinkLabelsEntity();
        labelIdCounter = customSymptom.size() + 1;
        for (int i = 0; i < symptomList.size(); i++) {
            if (symptomList.get(i) instanceof SymptomBean.ContentBean) {
                SymptomBean.ContentBean contentBeanItem = symptomList.get(i);

                contentBeanItem.textId = labelIdCounter;
                if (LocaleUtils.getLanguage(this).equals("cn")) {
                    if (contentBeanItem.zh.toString().equals(symptomCode)) {
                        if (LocaleUtils.getLanguage(this).equals("cn")) {
                            selectLabel.setLabels(contentBeanItem.zh);
                        } else {
                            selectLabel.setLabels(contentBeanItem.en);
                        }
                        selectLabel.setSymptomCode(contentBeanItem.code);
                        selectLabel.setLabelsId(contentBeanItem.textId);
                        selectLabel.setSelected(true);
                    }
                } else {
                    if (contentBeanItem.en.toString().equals(symptomCode)) {
                        selectLabel.setLabelsId(contentBeanItem.textId);
                        if (LocaleUtils.getLanguage(this).equals("cn")) {
                            selectLabel.setLabels(contentBeanItem.zh);
                        } else {
                            selectLabel.setLabels(contentBeanItem.en);
                        }
                        selectLabel.setSymptomCode(contentBeanItem.code);

                        selectLabel.setSelected(true);
                        selectLabel.setLabelsId(contentBeanItem.textId);
                    }
                }
                labelIdCounter++;

            }
        }
        return selectLabel;
    }

    /**
     * Gives a custom label the id loadDiseaseLabels would give it: customs are inserted in
     * reverse, so stored index i gets id count - i. With stored [A, B, C] the load order is C(1),
     * B(2), A(3), and "A" at i = 0 gets 3 - 0 = 3. Text not in the stored list gets no id, and a
     * duplicated text takes the id of its last stored copy.
     */
    private ThinkLabelsEntity createCustomLabel(String customLabel) {
        List<String> customSymptom = SymptomPreferences.getCustomSymptom();
        ThinkLabelsEntity labelsEntity = new ThinkLabelsEntity();
        labelsEntity.setLabels(customLabel);
        labelsEntity.setSelected(true);
        labelsEntity.setDefined(true);
        int storedCount = customSymptom.size();
        for (int i = 0; i < customSymptom.size(); i++) {

            if (customSymptom.get(i) instanceof String) {
                String s = customSymptom.get(i);
                if (s.equals(customLabel)) {
                    labelsEntity.setLabelsId(storedCount - i);
                }
            }

        }
        return labelsEntity;
    }

    /**
     * 从本地症状标签集中筛选选中的
     *
     * @param thinkLabelsEntities 本地症状标签集
     * @return 筛选后的
     */
    private List<Long> extractSymptomCodes(List<ThinkLabelsEntity> thinkLabelsEntities) {
        // Any label with a non-zero code counts as a preset; the placeholder and typed customs
        // carry no code and are left out.
        List<Long> selectedSymptomCodes = new ArrayList<>();
        for (ThinkLabelsEntity thinkLabelsEntity : thinkLabelsEntities) {
            if (thinkLabelsEntity.getSymptomCode() != 0) {
                selectedSymptomCodes.add(thinkLabelsEntity.getSymptomCode());
            }
        }
        return selectedSymptomCodes;

    }

    /**
     * 从本地症状标签集中筛选手动定制的
     *
     * @param thinkLabelsEntities 本地症状标签集
     * @return 筛选后的
     */
    private List<String> extractCustomSymptoms(List<ThinkLabelsEntity> thinkLabelsEntities) {
        List<String> customSymptoms = new ArrayList<>();
        for (ThinkLabelsEntity thinkLabelsEntity : thinkLabelsEntities) {
            // A zero code marks a custom text; the placeholder 1001 is excluded so its caption is
            // never saved as a symptom.
            if (thinkLabelsEntity.getSymptomCode() == 0 && thinkLabelsEntity.getLabelsId() != 1001) {
                customSymptoms.add(thinkLabelsEntity.getLabels());
            }
        }
        return customSymptoms;

    }

    /**
     * 样式化标签布局
     *
     * @param mLayout 标签布局
     */
    private void styleLabelLayout(StaggeredLinearLayout mLayout) {
        // getDimension returns pixels as a float, and each value is truncated to int before being
        // applied.
        mLayout.setTextHorizontalSpace((int) getResources().getDimension(R.dimen.text_horizontal_space));
        mLayout.setTextVerticalSpcae((int) getResources().getDimension(R.dimen.text_vertical_space));
        mLayout.setTextSize((int) getResources().getDimension(R.dimen.label_text_size));
        int paddingLeftOrRight = (int) getResources().getDimension(R.dimen.text_padding_left_or_right);
        mLayout.setTextPadding(paddingLeftOrRight, 0, paddingLeftOrRight, 0);
        mLayout.setTextColor(ContextCompat.getColor(this, R.color.label_text_color));
        mLayout.setTextHeight((int) getResources().getDimension(R.dimen.text_height));

    }

    /**
     * 显示时间选择对话框<p>
     * 确认后将选择的时间转换成时间戳，晚于当前时间时取当前时间
     */
    private void showTimeDialog() {
        // The picker opens at the stored time, or now when none is set, with now as its upper
        // bound.
        Calendar selectedDate = Calendar.getInstance();
        Calendar maxCalendar = Calendar.getInstance();
        if (treatmentTime != 0) {
            selectedDate.setTimeInMillis((long) treatmentTime * 1000L);
        }
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(this, selectedDate, null, maxCalendar, new DateTimePickerDialog.DateTimeListener() {
            @Override
            public void done(Calendar calendar) {
                int timeStamp = (int) (calendar.getTimeInMillis() / 1000);
                RaiingLog.d("症状记录编辑页面-->选择的时间：" + timeStamp);
                int currentTime = (int) (System.currentTimeMillis() / 1000);
                Log.d(TAG, "showTimeDialog: 选择的时间和当前时间比较. 选择时间: " + timeStamp + " ,当前系统时间: " + currentTime);
                // A time later than now is replaced by now; picking 600 s past the current time
                // stores the current time instead.
                if (timeStamp > currentTime) {
                    treatmentTime = currentTime;
                } else {
                    treatmentTime = timeStamp;
                }
                // The calendar is reset to the stored value so the label shows exactly what will
                // be saved.
                calendar.setTimeInMillis((long) treatmentTime * 1000L);
                treatmentTimeText.setText(AppUtils.getTimeBy24(calendar));

            }

            @Override
            public void dismiss() {
            }

        });
        dateTimePickerDialog.show();

    }

    /**
     * Offers gallery or camera; index 0 opens the gallery directly, while index 1 asks for the
     * camera permission first and, if it is refused, offers to open the app's settings page.
     */
    public void addImage1() {
        final String[] strings = {getResources().getString(R.string.addUser_alert_portrait_photos), getResources().getString(R.string.addUser_alert_portrait_camera)};

        ActionSheet.createBuilder(this, getFragmentManager())
                .setOtherButtonTitles(strings)
                .setCancelableOnTouchOutside(true)
                .setCancelButtonTitle(getResources().getString(R.string.addUser_alert_portrait_cancel))
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        RaiingLog.d("选择的index-->>" + strings[index]);
                        if (index == 0) {  // 相册
                            pickPhotoFromGallery();
                        } else if (index == 1) { //相机  拍摄
                            requestRuntimePermissions(new String[]{Manifest.permission.CAMERA}, new BaseActivity.PermissionCallback() {
                                @Override
                                public void onCheckGranted() {
                                    takePhotoFromCamera();
                                }

                                @Override
                                public void onGranted() {
                                    takePhotoFromCamera();
                                }

                                @Override
                                public void onDenied(List<String> deniedPermission) {
                                    showPermissionDialog();
                                }
                            });
                        }

                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                })
                .show();
    }

    /**
     * 启动相册
     */
    private void pickPhotoFromGallery() {
        // Pictures are compressed with 100 * 1024 = 102400 as the size limit passed to TakePhoto.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(100 * 1024)
                .enableQualityCompress(true)
                .create();

        TakePhoto takePhoto = getTakePhoto();
        takePhoto.onEnableCompress(config, false);
        takePhoto.onPickFromGallery();
    }

    /**
     * 启动照相机
     */
    private void takePhotoFromCamera() {
        // The file name is the current time in seconds, so two captures in the same second share a
        // name in the external cache directory.
        long currentTimeInSecond = (long) DateUtils.getCurrentTimeInSecond();
        File filePath = getExternalCacheDir();

        String filename = currentTimeInSecond + ".jpg";
        File tempFile = new File(filePath, filename);
        Uri imageUri = Uri.fromFile(tempFile);

        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(100 * 1024)
                .enableQualityCompress(true)
                .create();

        TakePhoto takePhoto = getTakePhoto();
        takePhoto.onEnableCompress(config, false);
        takePhoto.onPickFromCapture(imageUri);
    }


    /**
     * 显示权限提示框,提示用户前往设置中开启。
     */
    private void showPermissionDialog() {
        ConfirmDialog mDialog = new ConfirmDialog(this, getString(R.string.permission_tips),
                getString(R.string.camera_permission_tips),
                getString(R.string.btn_setting), getString(R.string.button_cancel), new ConfirmDialog.ConfirmDialogCallback() {
            @Override
            public void onPositive() {
                openAppSettings();
            }

            @Override
            public void onNegative() {
            }
        });
        mDialog.show();
    }

    /**
     * 打开本应用程序详情页
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI makes the settings screen open on this app's own details page.
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the compressed path is handed to the photo panel.
        String originalImagePath = result.getImage().getOriginalPath();
        String compressImagePath = result.getImage().getCompressPath();
        Log.d(TAG, "takeSuccess: 原始的图片路径" + originalImagePath + " ,压缩后的图片路径: " + compressImagePath);
        if (null == recordImageLayout) {
            return;
        }
        Log.d(TAG, "takeSuccess: shareScreenshot: " + uploadImages);
        // The panel receives uploadImages and adds the picture to the grid; its callback reports a
        // cancelled upload, after which the counter shows the child count and, with nine children,
        // the view at index 8 is removed.
        picturePanel.addImage1Detail(recordImageLayout, this, uploadImages, compressImagePath, imageLoader, getImageOptions(), new PhotoLayoutUtil.ScheduleRemoveCallback() {
            @Override
            public void isScheduleRemove(boolean cancel) {
                if (cancel) {
                    final int childCount = recordImageLayout.getChildCount();
                    String text = formatImageCount(childCount);
                    photoSymptomText.setText(text);
                    Log.d(TAG, "相机拍照时,用户选择了取消,childCount-->>" + childCount);
                    if (childCount == 9) {
                        recordImageLayout.removeViewAt(8);
                    }
                }

            }
        });
    }

    /**
     * @param uuid 图片的tag
     * @return 该图片的imgId，并将其从已上传列表中移除；没有则返回null
     */
    public String getImgIdList(String uuid) {
        // Finds the first entry whose tag matches, removes it and returns its imgId; no match
        // returns null and leaves the list unchanged.
        int position = -1;
        String targetImageId = null;
        for (int i = 0; i < uploadImages.size(); i++) {
            UploadImageInfo info = uploadImages.get(i);
            if (info.tag.equals(uuid)) {
                position = i;
                targetImageId = info.imgId;
                break;
            }
        }
        if (position != -1) {
            uploadImages.remove(position);
        }
        return targetImageId;
    }

    /**
     * 初始化图片加载器
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(configuration);
    }


    /**
     * 获取普通的图片配置选项
     *
     * @return DisplayImageOptions 列表图片配置选项
     */
    private DisplayImageOptions getImageOptions() {
        // Display options shared by the photo grid and by takeSuccess.
        return ImageOptionsFactory.getListOptions2(this);
    }


    /**
     * 通过imgId删除图片，resourceType为2时同时删除服务器上的文件
     *
     * @param imgId 图片ID
     */
    public void deletePicture(final int resourceType, String imgId) {
        // Without an id only the counter is refreshed, counting uploaded images plus uploads still
        // running in the panel.
        if (TextUtils.isEmpty(imgId)) {
            Log.d(TAG, "deletePicture: 不存在此ID的图片");
            final String text = formatImageCount(uploadImages.size() + picturePanel.getUploadTaskCount());
            photoSymptomText.setText(text);
            return;
        }
        Log.d(TAG, "删除与之对应imgId-->>" + imgId);
        // Only resourceType 2 also deletes the file on the server, using the account uuid and
        // token and no callback.
        if (resourceType == 2) {
            String userUuid = AccountPreferences.getAccountUUID();
            String accessToken = AccountPreferences.getAccountAccessToken();
            FileApi.fileDelete(userUuid, accessToken, imgId, null);
        }
        // Matches are gathered first and removed afterwards, since removing inside the for-each
        // loop would throw a ConcurrentModificationException; every entry with that id goes, while
        // localImages is left alone.
        List<UploadImageInfo> deleteImageList = new ArrayList<>();
        for (UploadImageInfo info : uploadImages) {
            if (info.imgId.equals(imgId)) {
                deleteImageList.add(info);
            }
        }
        uploadImages.removeAll(deleteImageList);
        String text = formatImageCount(uploadImages.size() + picturePanel.getUploadTaskCount());
        photoSymptomText.setText(text);
    }



    /**
     * @return 已上传图片的URL集合，没有则返回null
     */
    public ArrayList<String> getImageList() {
        // URLs come in uploadImages order; an empty list yields null rather than an empty list.
        ArrayList<String> imgList = new ArrayList<>();
        if (uploadImages.size() > 0) {
            for (int i = 0; i < uploadImages.size(); i++) {
                imgList.add(i, uploadImages.get(i).imgUrl);
            }
            return imgList;
        } else
            return null;
    }

    /**
     * @param uuid 图片的tag
     * @return 该图片在已上传列表中的位置，没有则返回-1
     */
    public int getImageIndex(String uuid) {
        // Returns the position of the first entry whose tag equals uuid, or -1 when none does.
        if (uploadImages.size() > 0) {
            for (int i = 0; i < uploadImages.size(); i++) {
                UploadImageInfo info = uploadImages.get(i);
                if (uuid.equals(info.tag)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private String formatImageCount(int count) {
        // Formats the photo counter against the nine-image limit, e.g. 3 gives "(3/9)".
        return "(" + count + "/9)";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7：更多症状页面返回了选择结果
        if (resultCode == 7 && requestCode == REQUEST_MORE_SYMPTOM) {
            // Takes both lists and the edit key back from MoreSymptomActivity.
            Bundle bundle = data.getExtras();
            symptomLabels = (List<ThinkLabelsEntity>) bundle.getSerializable("userSelected");
            commonLabels = (List<ThinkLabelsEntity>) bundle.getSerializable("commonLabelList");
            editPageKey = bundle.getString("editPageKey");
            //更多界面还原之前把自定义条目数移除
            SymptomPreferences.clearCustomSymptom();
            //更多界面的自定义项重新加回去
            for (ThinkLabelsEntity item : commonLabels) {
                if (item.getSymptomCode() == 0) {
                    SymptomPreferences.setCustomSymptom(item.getLabels());
                }
            }
            // The views are bound and the labels rebuilt again; on this pass extras is the bundle
            // from the "more" click, so initLabels does not load the lower list itself.
            initViews();
            initLabels();
            // The "more" entry is appended with id 1000 before the returned list is shown in the
            // lower layout.
            moreLabel = new ThinkLabelsEntity();
            moreLabel.setLabelsId(1000);
            moreLabel.setLabels(getString(R.string.symptomRecord_cell_more));
            commonLabels.add(moreLabel);
            diseaseLabelLayout.setMoreChildList(commonLabels);


        }


    }

    /**
     * 点击保存症状
     */
    private void saveSymptom() {
        // Saving is refused while any photo upload is still running, so no image is saved without
        // its server id.
        if (picturePanel.getUploadTaskCount() > 0) {
            AppUtils.showToast(R.string.hint_imageUpload_saveTips);
            return;
        }
        boolean saveResult = false;
        // This local map shadows the field and is built only from uploadImages, i.e. images that
        // have finished uploading.
        Map<String, String> imageIdUrlMap = new HashMap<>();
        if (!localImages.isEmpty() || !uploadImages.isEmpty()) {
            Log.d(TAG, "clickSave: shareScreenshot: " + uploadImages);
            for (UploadImageInfo info : uploadImages) {
                String key = info.imgId;
                String value = info.imgUrl;
                imageIdUrlMap.put(key, value);
                Log.d(TAG, "clickSave: key： " + key + " ,value: " + value);
            }
        }

        List<Long> symptomCodes = extractSymptomCodes(symptomLabels);
        List<String> customSymptoms = extractCustomSymptoms(symptomLabels);
        //保存编辑页面症状事件
        if (null != extras) {
            editPageKey = extras.getString("editPageKey");
            if (null != editPageKey) {
                Log.e(TAG, "更新数据库操作1");
                if (editPageKey.equals("editPageValue")) {
                    saveResult = MedicineEventHelper.updateSymptomEvent(userUuid, symptomCodes, customSymptoms, imageIdUrlMap, treatmentTime, commonEvent.getUuid());
                }
            } else {
                Log.e(TAG, "更多-->创建数据库操作");
                saveResult = MedicineEventHelper.createSymptomEvent(userUuid, symptomCodes, customSymptoms, imageIdUrlMap, treatmentTime);
            }
        } else {
            Log.e(TAG, "创建数据库操作");
            saveResult = MedicineEventHelper.createSymptomEvent(userUuid, symptomCodes, customSymptoms, imageIdUrlMap, treatmentTime);
        }

        // The page closes only when the helper reports success.
        if (saveResult) {
            onBackPressed();
        }
    }

    /**
     * 点击后删除症状事件
     * 删除成功后关闭当前页面
     */
    private void deleteSymptom() {
        // Deleting needs edit mode; the event is removed by its uuid for the user passed in the
        // extras.
        if (null != extras) {
            editPageKey = extras.getString("editPageKey");
            if (null != editPageKey) {
                boolean deleteResult = MedicineEventHelper.deleteEvent(commonEvent.getUuid(), eventUserUuid);
                if (deleteResult) {
                    onBackPressed();
                }

            }
        }
    }


    @Override
    public void onBackPressed() {
        // Leaves immediately without asking whether to save.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RaiingLog.d("添加当前Fragment-->>onDestroy   " + this.getClass().getName());
        // Unregisters this activity from the default EventBus when it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 将输入的文字作为自定义症状标签加入
     */
    @Override
    public void onEditAction() {
        // Adds the typed text as a new selected custom label and stores it in SymptomPreferences;
        // empty input does nothing and input of 35 characters keeps its first 30.
        final EditText editText = symptomLabelLayout.getEditText();
        if (editText != null) {
            editText.setTextColor(Color.WHITE);
            String inputText = editText.getText().toString();
            if (inputText.length() > MAX_TEXT_LENGTH) {
                inputText = inputText.substring(0, MAX_TEXT_LENGTH);
            }
            if (!TextUtils.isEmpty(inputText)) {
                List<ThinkLabelsEntity> thinkLabels = symptomLabelLayout.getChildData();
                List<ThinkLabelsEntity> thinkDefinedLabels = new ArrayList<>();
                for (int i = 0; i < thinkLabels.size(); i++) {
                    if (thinkLabels.get(i).isDefined()) {
                        thinkDefinedLabels.add(thinkLabels.get(i));
                    }
                }
                customLabel = new ThinkLabelsEntity();
                // The id continues from labelIdCounter, which after loadDiseaseLabels is one past
                // the last common label.
                customLabel.setLabelsId(labelIdCounter);
                labelIdCounter++;
                customLabel.setLabels(inputText);
                SymptomPreferences.setCustomSymptom(inputText);
                customLabel.setDefined(true);
                customLabel.setSelected(true);
                symptomLabelLayout.removeAllViews();
                commonLabels = new ArrayList<>();
                commonLabels.addAll(symptomLabelLayout.getChildData());
                // Drops earlier entries with the same text from a copy of the upper data; this
                // copy is cleared and refilled below.
                for (int i = 0; i < commonLabels.size(); ++i) {
                    if (commonLabels.get(i).getLabels().equals(customLabel.getLabels())) {
                        commonLabels.remove(i);
                        i--;
                    }
                }
                // Removes earlier custom labels of the same text from the selected list, so typing
                // "Itchy" twice still leaves one "Itchy".
                for (int i = 0; i < symptomLabels.size(); i++) {
                    if (symptomLabels.get(i).getLabels().equals(customLabel.getLabels()) && symptomLabels.get(i).isDefined() == customLabel.isDefined()) {
                        symptomLabels.remove(i);
                        i--;
                    }
                }

                // Inserted in front of the last element, keeping the placeholder at the end.
                symptomLabels.add(symptomLabels.size() - 1, customLabel);
                commonLabels.add(commonLabels.size() - 1, moreLabel);

                symptomLabelLayout.setChildList(symptomLabels);
                // The lower list is rebuilt from its own data without code-0 entries of the same
                // text, and the new label is put first.
                diseaseLabelLayout.removeAllViews();
                commonLabels.clear();
                commonLabels.addAll(diseaseLabelLayout.getChildData());
                for (int i = 0; i < commonLabels.size(); ++i) {
                    if (commonLabels.get(i).getLabels().equals(customLabel.getLabels()) && commonLabels.get(i).getSymptomCode() == 0) {
                        commonLabels.remove(i);
                        i--;
                    }

                }

                commonLabels.add(0, customLabel);
                diseaseLabelLayout.setMoreChildList(commonLabels);

            }
        }


    }

    @Override
    public List<ThinkLabelsEntity> getSelectArr() {
        // Returns the upper layout's data for the lower layout, or null before the upper layout is
        // bound.
        StaggeredLinearLayout staggeredLinearLayoutForHeight = symptomLabelLayout;
        if (staggeredLinearLayoutForHeight != null) {
            return staggeredLinearLayoutForHeight.getChildData();
        }
        return null;
    }
}
