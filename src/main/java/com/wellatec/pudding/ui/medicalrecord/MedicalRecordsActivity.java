/*
 * Runs a screen for creating or editing a medical visit record, which holds a visit time, disease
 * labels, a remark and up to nine photos. onCreate runs four steps in a fixed order because each
 * one reads fields the earlier ones filled: loadIntentData parses an existing event when an
 * "editPageKey" extra is present, then bindViews, initImages and initLabels. Two
 * StaggeredLinearLayouts share label state. labelLayout shows selectedLabels, which ends with a
 * 1001 input placeholder. diseaseLayout shows the catalog built from the Diseases.json asset, plus
 * stored custom symptoms and a trailing "more" entry. Photos arrive through TakePhoto and are
 * tracked in uploadImages. saveRecord splits the labels into disease codes and custom names and
 * passes them to MedicineEventHelper to create or update the event.
 */
package com.wellatec.pudding.ui.medicalrecord;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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
import com.wellatec.pudding.data.DiseaseBean;
import com.wellatec.pudding.data.ThinkLabelsEntity;
import com.wellatec.pudding.data.UploadImageInfo;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.storage.database.UserInfoDao;
import com.wellatec.pudding.prefs.AccountPreferences;
import com.wellatec.pudding.prefs.DiseasePreferences;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.ui.base.TakePhotoActivity;
import com.wellatec.pudding.ui.medicine.MedicineEventHelper;
import com.wellatec.pudding.user.MultiUserManager;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.widget.FlowLayout;
import com.wellatec.pudding.widget.PhotoLayoutUtil2;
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
 * The activity is its own click listener for the buttons and the time row. It is also the
 * label-layout callback target through onChildClick, onEditAction and getSelectArr.
 */
public class MedicalRecordsActivity extends TakePhotoActivity implements View.OnClickListener, StaggeredLinearLayout.ChildViewClickListener
        , StaggeredLinearLayout.EditTextActionListener, StaggeredLinearLayout.ChildClickListener {
    private static final String TAG = "MedicalRecordsActivity";
    /**
     * onActivityResult acts on this request only when the result code is also 7.
     */
    private static final int REQUEST_MORE_DISEASE = 1;
    private StaggeredLinearLayout labelLayout;//用户消息选择文字
    private StaggeredLinearLayout diseaseLayout;//常用标签文字
    private ImageView backImageView;//返回按钮
    private TextView treatmentTimeText;//就医时间
    private LinearLayout treatmentTimeLayout;//就医时间整行
    private Button saveButton;//保存按钮
    private Button deleteButton;//删除按钮
    /**
     * Holds the visit time in whole seconds since the epoch. A value of 0 means unset, and
     * initLabels replaces it with the current time.
     */
    private int treatmentTime;// 就医时间
    private String recordRemark;//记录的备注
    private CommonEventEntity commonEvent;//就医记录实体类
    private ThinkLabelsEntity customLabel;//用户输入的自定义标签
    private ThinkLabelsEntity moreLabel;    //生成疾病标签list的数据实体
    private TextView photoInfoText;
    /**
     * A non-null value means an existing event is being edited. initLabels and saveRecord also
     * compare it with "editPageValue" to choose the update path.
     */
    private String editPageKey;
    private Calendar treatmentCalendar;
    /**
     * Labels rebuilt from the stored event, with custom names first and catalog matches after
     * them. In edit mode selectedLabels refers to this same list object.
     */
    private List<ThinkLabelsEntity> diseaseLabels;
    /**
     * Backing list for labelLayout. The last element is expected to be the 1001 placeholder,
     * because insertions go to size() - 1 to keep it last.
     */
    private List<ThinkLabelsEntity> selectedLabels; //用户点击的事件标签
    private List<ThinkLabelsEntity> commonLabels;
    private Bundle extras;

    /**
     * Owner of the stored event, taken from the extras. Only deleteRecord uses it; create and
     * update use userUuid, the current user.
     */
    private String eventUserUuid;
    private String userUuid;

    //图片添加布局
    private FlowLayout imageLayout;
    private EditText remarkEditText;
    private TextView photoRecordText;//摄影记录(x/9)
    private ImageLoader imageLoader; //图片加载器
    /**
     * Maps stored image id to URL. It is a HashMap, so initImages shows the images in hash order,
     * not in the stored array order.
     */
    private Map<String, String> imageIdUrlMap;
    private PhotoLayoutUtil2 photoLayoutUtil;


    /**
     * onEditAction keeps only the first 30 characters of a typed label.
     */
    private static final int MAX_CUSTOM_LABEL_LENGTH = 30;
    /**
     * Maps a label id to its catalog bean; loadDiseaseLabels fills it. onChildClick reads it to
     * attach a disease code to a newly selected label.
     */
    private Map<Integer, DiseaseBean.ContentBean> diseaseContentMap = new HashMap<>();
    /**
     * Label id counter. loadDiseaseLabels resets it to 1 and findDiseaseLabel resets it to custom
     * count + 1; both then increment it once per bean. onEditAction takes the next value, so a new
     * custom label never reuses a catalog id. Example: 2 customs + 40 catalog + "more" gives ids
     * 1..43, and the next custom label gets 44.
     */
    private int nextLabelId = 100;
    public static final int TAG_UNUSED = 2;

    //用于保存成功上传的图片
    public final ArrayList<UploadImageInfo> uploadImages = new ArrayList<>();

    //用于完整界面,未删除的图片
    private final ArrayList<UploadImageInfo> localImages = new ArrayList<>();

    public MultiUserManager multiUserManager;
    private UserInfoEntity userInfo;//用户信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current user is resolved from the account's stored user list. userUuid is set from
        // it, and create and update saves are filed under that id.
        multiUserManager = MultiUserManager.getInstance(UserInfoDao.getInstance()
                .queryUserInfos(AccountPreferences.getAccountUUID()));
        userInfo = multiUserManager.getCurrentUserInfoEntity();
        userUuid = userInfo.getUuid();
        //初始化ImageLoader
        initImageLoader();
        // The layout must be set before loadIntentData, because that method looks up the delete
        // button with findViewById.
        setContentView(R.layout.activity_medical_records);
        //加载Intent 中数据
        loadIntentData();
        //绑定View
        bindViews();
        //初始化图片
        initImages();
        //初始化标签
        initLabels();
    }

    /**
     * Edit mode only. It reads the event's info JSON keys clinic_disease (catalog names),
     * custom_disease, clinic_images (objects with id and image_url) and clinic_remark. If any key
     * is missing, the org.json getter throws and the catch only logs it. Fields not yet assigned
     * stay null, and initLabels then falls back to a fresh selection.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        extras = intent.getExtras();
        if (extras != null) {
            editPageKey = extras.getString("editPageKey");
            if (editPageKey != null) {
                deleteButton = (Button) findViewById(R.id.medical_records_delete_btn);
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(this);
                // Assumes the event extra is present whenever editPageKey is. Its time is already
                // in seconds.
                commonEvent = (CommonEventEntity) extras.getSerializable("commonEventEntity");
                treatmentTime = commonEvent.getTime();
                eventUserUuid = extras.getString("userUuid");
                JSONObject info;
                Log.d(TAG, "commonEventEntity-->" + commonEvent);
                try {
                    info = new JSONObject(commonEvent.getInfo());
                    JSONArray diseases = info.getJSONArray("clinic_disease");
                    JSONArray customDiseases = info.getJSONArray("custom_disease");
                    JSONArray imageArr = info.getJSONArray("clinic_images");
                    String recordStr = info.getString("clinic_remark");
                    Log.e(TAG, "commonEventEntity-->imageArr-->" + imageArr);
                    diseaseLabels = new ArrayList<>();
                    // Empty names are skipped. Custom labels are added first, so they show before
                    // catalog labels in the label row.
                    for (int i = 0; i < customDiseases.length(); i++) {
                        if (!customDiseases.getString(i).equals("")) {
                            ThinkLabelsEntity customLabel = createCustomLabel(customDiseases.getString(i));
                            diseaseLabels.add(customLabel);
                        }
                    }
                    // Each stored name is resolved against the asset. A name with no match still
                    // adds an entity whose fields findDiseaseLabel never set.
                    for (int i = 0; i < diseases.length(); i++) {
                        ThinkLabelsEntity diseaseLabel = findDiseaseLabel(diseases.getString(i));
                        diseaseLabels.add(diseaseLabel);
                    }
                    // The two fields now share one list. When initLabels appends the placeholder,
                    // it also appears in the list passed to markSelectedLabels.
                    selectedLabels = diseaseLabels;

                    imageIdUrlMap = new HashMap<>();
                    // A repeated id overwrites the earlier URL, so each id appears once.
                    for (int i = 0; i < imageArr.length(); i++) {
                        JSONObject jb = imageArr.getJSONObject(i);
                        String id = jb.getString("id");
                        String imageUrl = jb.getString("image_url");
                        imageIdUrlMap.put(id, imageUrl);
                    }
                    Log.e(TAG, "imageIdUrlMap-->" + imageIdUrlMap);
                    // An empty remark leaves recordRemark null, so initLabels leaves the remark
                    // field untouched.
                    if (!TextUtils.isEmpty(recordStr)) {
                        recordRemark = recordStr;
                    }
                    Log.e(TAG, "111->recordStr-->" + recordRemark);
                } catch (JSONException e) {
                    RaiingLog.e("MedicalRecordsActivity就医记录从服务器获取的事件解析异常");
                    e.printStackTrace();
                }
            }
        }
        // userInfo is refreshed here, but userUuid is not reassigned, so it keeps the value set in
        // onCreate.
        multiUserManager = MultiUserManager.getInstance(UserInfoDao.getInstance()
                .queryUserInfos(AccountPreferences.getAccountUUID()));
        userInfo = multiUserManager.getCurrentUserInfoEntity();

    }

    /**
     * Called from onCreate and again from onActivityResult, reassigning the same view fields.
     * labelLayout gets an input field with this activity as its edit-action listener.
     * diseaseLayout gets a "more" entry.
     */
    private void bindViews() {
        labelLayout = (StaggeredLinearLayout) findViewById(R.id.medical_record_label_layout);
        labelLayout.setEditTextActionListener(this);
        labelLayout.setOnClickListener(this);
        labelLayout.setChildViewClickListener(this);
        labelLayout.setShowInput(true);
        diseaseLayout = (StaggeredLinearLayout) findViewById(R.id.disease_label_layout);
        diseaseLayout.setShowMore(true);
        diseaseLayout.setOnClickListener(this);
        backImageView = (ImageView) findViewById(R.id.medical_records_back_piv);
        backImageView.setOnClickListener(this);

        treatmentTimeLayout = (LinearLayout) findViewById(R.id.treatment_time_ll);
        treatmentTimeLayout.setOnClickListener(this);

        treatmentTimeText = (TextView) findViewById(R.id.treatment_time_tv);

        saveButton = (Button) findViewById(R.id.medical_records_save_btn);
        saveButton.setOnClickListener(this);

        imageLayout = (FlowLayout) findViewById(R.id.record_image_layout);
        remarkEditText = (EditText) findViewById(R.id.record_remark_tv);
        photoRecordText = (TextView) findViewById(R.id.photo_record_tv);
        photoInfoText = (TextView) findViewById(R.id.photo_info_tv);
    }

    //显示已有图片并添加默认+号
    private void initImages() {
        // For each stored image it builds an UploadImageInfo, adds it to both lists and shows it
        // at the next position. It then sets the "(n/9)" text and adds the plus tile only while
        // fewer than 9 are shown. Example: 3 images fill positions 0..2, the plus tile goes at 3,
        // and the text reads "(3/9)". With no images only the plus tile is added, and the count
        // text is left as is.
        photoLayoutUtil = new PhotoLayoutUtil2(this);
        int childCount = 0;
        if (imageIdUrlMap != null && !imageIdUrlMap.isEmpty()) {
            int size = imageIdUrlMap.size();
            childCount = size;
            int position = 0;
            for (String id : imageIdUrlMap.keySet()) {
                String imageUrl = imageIdUrlMap.get(id);
                Log.d(TAG, "initData: 图片的ID: " + id + " ,URL: " + imageUrl);
                UploadImageInfo shareScreenshot = new UploadImageInfo();
                shareScreenshot.imgId = id;
                shareScreenshot.imgUrl = imageUrl;
                // The random tag identifies the tile separately from its server id. getImgIdList
                // and getImageIndex look images up by this tag.
                shareScreenshot.tag = UUID.randomUUID().toString();
                uploadImages.add(shareScreenshot);
                localImages.add(shareScreenshot);
                photoLayoutUtil.showPicture(imageLayout, position, id, imageUrl, imageLoader, getImageOptions(), shareScreenshot.tag);
                position++;
            }

            String imageCountStr = "(" + size + "/9)";
            photoRecordText.setText(imageCountStr);
            Log.d(TAG, "initData: sharedScreenshot: " + uploadImages);
            if (childCount < 9) {
                photoLayoutUtil.addPlusImage(imageLayout, childCount);
            }
        } else {
            //添加+号图片
            photoLayoutUtil.addPlusImage(imageLayout, 0);
        }
    }

    /**
     * Runs from onCreate and again after MoreDiseaseActivity returns. It sets the time and remark,
     * styles both layouts, makes selectedLabels end with the 1001 placeholder, fills
     * diseaseLayout, and wires its listeners.
     */
    private void initLabels() {
        //初始化传入的数据
        treatmentCalendar = Calendar.getInstance();
        if (treatmentTime != 0) {
            // Seconds are widened to long before multiplying by 1000. In int, a value such as
            // 1,700,000,000 * 1000 would overflow past 2,147,483,647.
            treatmentCalendar.setTimeInMillis((long) treatmentTime * 1000);
            treatmentTimeText.setText(AppUtils.getTimeBy24(treatmentCalendar));
        } else {
            // A new record defaults to now in seconds. treatmentCalendar already holds now, so
            // both branches show a consistent label.
            treatmentTime = (int) (System.currentTimeMillis()/1000);
            treatmentTimeText.setText(AppUtils.getTimeBy24(treatmentCalendar));
        }
        String languageEnv = LocaleUtils.getLanguage(this);
        // The photo info text is made visible only for "cn"; other languages keep the layout's
        // visibility.
        if (languageEnv.equals("cn")) {
            photoInfoText.setVisibility(View.VISIBLE);
        }
        boolean isfirst = false;
        if (recordRemark != null) {
            remarkEditText.setText(recordRemark);
        }
        //加载 用户标签
        styleLayout(labelLayout);
        //加载 常用标签
        styleLayout(diseaseLayout);
        // Null here means a new record, or a parse that failed before selectedLabels was set. The
        // selection then starts with just the placeholder, labelled with the input hint.
        if (selectedLabels == null) {
            selectedLabels = new ArrayList<>();
            customLabel = new ThinkLabelsEntity();
            customLabel.setLabelsId(1001);
            customLabel.setLabels(getString(R.string.seeingDoctor_input_custom));
            selectedLabels.add(customLabel);
        }
        if (extras != null) {
            // When the placeholder is already present, the list is shown and the method returns
            // before diseaseLayout is filled and its listeners are set below. This happens when
            // the list was just created above, or when the list returned from MoreDiseaseActivity
            // holds it. Otherwise the placeholder is appended and isfirst prevents a second
            // setChildList later.
            if (editPageKey != null && editPageKey.equals("editPageValue")) {
                for (ThinkLabelsEntity label : selectedLabels) {
                    if (label.getLabelsId() == 1001) {
                        labelLayout.setChildList(selectedLabels);
                        return;
                    }
                }
                customLabel = new ThinkLabelsEntity();
                customLabel.setLabelsId(1001);
                customLabel.setLabels(getString(R.string.seeingDoctor_input_custom));
                selectedLabels.add(customLabel);
                isfirst = true;
                labelLayout.setChildList(selectedLabels);
            }
        }

        // Edit mode builds a fresh catalog with the stored labels marked. A new record gets the
        // plain catalog. If extras exist without editPageKey, diseaseLayout gets no list here.
        if (extras != null) {
            if (editPageKey != null) {
                //普通文字加载
                diseaseLayout.setMoreChildList(markSelectedLabels(diseaseLabels));
            }
        } else {
            //普通文字加载
            diseaseLayout.setMoreChildList(loadDiseaseLabels());
        }
        //如果没有走编辑页面
        if (!isfirst) {
            labelLayout.setChildList(selectedLabels);
        }
        // The replacement bundle carries editPageKey forward. saveRecord and deleteRecord read
        // that key from extras, so they stay in the same create or edit mode after this screen
        // returns.
        diseaseLayout.setOnClickMoreListener(new StaggeredLinearLayout.MoreClickListener() {
            @Override
            public void onClickMore(View v) {
                Intent intent = new Intent(getApplication(), MoreDiseaseActivity.class);
                extras = new Bundle();
                extras.putSerializable("userSelected", (Serializable) labelLayout.getChildData());
                extras.putSerializable("commonLabelList", (Serializable) diseaseLayout.getChildData());
                extras.putString("editPageKey", editPageKey);
                intent.putExtras(extras);
                startActivityForResult(intent, REQUEST_MORE_DISEASE);
            }
        });

        diseaseLayout.setChildViewClickListener(this);
        diseaseLayout.setGetDataListener(this);
        // Handles a tap on a label's delete icon. It finds the entry whose id equals the icon
        // view's id, removes that entry and its view, drops the name from the stored custom
        // symptoms, and removes the entry from diseaseLayout's data unless it is selected. It then
        // refreshes diseaseLayout.
        diseaseLayout.setOnClickDeleteImgListener(new StaggeredLinearLayout.DeleteImageClickListener() {
            @Override
            public void onClickDeleteImg(View v, View parentView, View deleteButtonView) {
                StaggeredLinearLayout staggeredLinearLayout = (StaggeredLinearLayout) parentView;
                List<ThinkLabelsEntity> entityList = staggeredLinearLayout.getChildData();
                ListIterator<ThinkLabelsEntity> iterator = entityList.listIterator();
                while (iterator.hasNext()) {
                    ThinkLabelsEntity entity = iterator.next();
                    if (entity.getLabelsId() == deleteButtonView.getId()) {
                        staggeredLinearLayout.removeView((View) deleteButtonView.getParent());
                        //一级列表删除
                        iterator.remove();
                        //sp 中删除
                        DiseasePreferences.delCustomSymptom(entity.getLabels());
                        //三级列表删除 ,如果是用户选择的，就不删除
                        List<ThinkLabelsEntity> commonEntityList = diseaseLayout.getChildData();
                        ListIterator<ThinkLabelsEntity> listIterator = commonEntityList.listIterator();
                        while (listIterator.hasNext()) {
                            ThinkLabelsEntity commonEntity = listIterator.next();
                            if (commonEntity.getLabelsId() == deleteButtonView.getId()) {
                                // A selected label is kept in the common list, so the user's
                                // current choice still shows there.
                                if (!commonEntity.isSelected()) {
                                    listIterator.remove();
                                }
                                break;
                            }
                        }
                        // The refresh receives a new list holding the edited entries, not the list
                        // that was just iterated.
                        List<ThinkLabelsEntity> res = new ArrayList<>();
                        res.addAll(commonEntityList);
                        diseaseLayout.refreshCommentHasMoreLabelFromBackWithEntityDatas(res);
                        return;
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickUtils reports as a fast repeat within 400 is dropped, so a double tap
        // cannot save or delete twice.
        if (ClickUtils.isFastDoubleClick(400)) {
            return;
        }
        switch (v.getId()) {
            case R.id.medical_records_back_piv:
                RaiingLog.d("ble-->>点击了返回按钮");
                onBackPressed();
                break;
            case R.id.medical_records_delete_btn:
                RaiingLog.d("ble-->>点击了删除");
                deleteRecord();
                break;
            case R.id.medical_records_save_btn:
                RaiingLog.d("ble-->>点击了保存");
                saveRecord();
                break;
            case R.id.treatment_time_ll:
                RaiingLog.d("ble-->>点击了选择时间");
                showTimePicker();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChildClick(View parentView, View childView, List<ThinkLabelsEntity> list) {
        if (parentView.getId() == R.id.medical_record_label_layout) {
            List<ThinkLabelsEntity> entityList = labelLayout.getChildData();
            ListIterator<ThinkLabelsEntity> iterator = entityList.listIterator();
            while (iterator.hasNext()) {
                ThinkLabelsEntity entity = iterator.next();
                // A child with id 0 is matched by its text instead of its id.
                if (childView.getId() != 0) {
                    if (entity.getLabelsId() == childView.getId()) {
                        iterator.remove();
                        break;
                    }
                } else {
                    TextView childTextView = (TextView) childView;
                    if (entity.getLabels().equals(childTextView.getText().toString())) {
                        iterator.remove();
                        break;
                    }
                }

            }
            // selectedLabels is refilled in place rather than replaced, so every holder of this
            // list object sees the change.
            selectedLabels.clear();
            selectedLabels.addAll(entityList);
            labelLayout.setChildList(selectedLabels);
            deselectLabel(diseaseLayout, (TextView) childView);
        } else {
            ThinkLabelsEntity customEntity = null;
            childView.getId();
            // If several entries share the id, customEntity ends as the last match. Its defined
            // flag is copied onto the new selection below.
            for (ThinkLabelsEntity entity : list) {
                if (childView.getId() == entity.getLabelsId()) {
                    entity.setSelected(childView.isSelected());
                    customEntity = entity;
                }
            }
            labelLayout.removeAllViews();
            selectedLabels.clear();
            if (childView instanceof TextView) {
                List<ThinkLabelsEntity> entityList = labelLayout.getChildData();
                TextView entityView = (TextView) childView;

                if (entityView.isSelected()) {
                    ThinkLabelsEntity entity = new ThinkLabelsEntity();
                    entity.setLabels(entityView.getText().toString());
                    entity.setLabelsId(entityView.getId());
                    entity.setDefined(customEntity.isDefined());
                    // Finds the catalog bean whose textId equals the label id and copies its code.
                    // Stored custom symptoms carry no code, so custom labels keep a null code, and
                    // collectCustomNames later uses that to file them as names.
                    Set<Integer> mapKeySet = diseaseContentMap.keySet();
                    List<DiseaseBean.ContentBean> disreaseBeans = new ArrayList<>();
                    for (Integer keyId : mapKeySet) {
                        disreaseBeans.add(diseaseContentMap.get(keyId));
                        for (DiseaseBean.ContentBean bean : disreaseBeans) {
                            if (entity.getLabelsId() == bean.textId) {
                                entity.setDiseaseCode(bean.code);
                            }
                        }
                    }
                    Log.d(TAG, "labelSelect-->用户选择的标签-->entity.labels:" + entity.getLabels() +
                            "-->entity.labelsId:" + entity.getLabelsId() + "-->entity.diseaseCode:" + entity.getSymptomCode());
                    entity.setSelected(true);
                    // Inserting at size() - 1 keeps the placeholder last. Example: [A,
                    // placeholder] becomes [A, B, placeholder].
                    entityList.add(entityList.size() - 1, entity);
                } else {
                    ListIterator<ThinkLabelsEntity> iterator = entityList.listIterator();
                    while (iterator.hasNext()) {
                        ThinkLabelsEntity entity = iterator.next();
                        if (entity.getLabelsId() == entityView.getId()) {
                            //从一级标签列选择的标签，如果需要取消。在一级中直接删除
                            iterator.remove();
                            break;
                        }
                    }
                }
                selectedLabels.addAll(entityList);
                labelLayout.setChildList(selectedLabels);
                StaggeredLinearLayout staggeredLinearLayout = (StaggeredLinearLayout) parentView;
                List<ThinkLabelsEntity> childList = staggeredLinearLayout.getChildData();
                int totalChildCount = staggeredLinearLayout.getChildCount();
                // Relies on diseaseLayout's child views and data list sharing an order. Child i is
                // a RelativeLayout holding the TextView for data entry i, so the flag is set on
                // childList.get(i).
                for (int i = 0; i < totalChildCount; i++) {
                    RelativeLayout relativeLayout = (RelativeLayout) staggeredLinearLayout.getChildAt(i);
                    int childCount = relativeLayout.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View view = relativeLayout.getChildAt(j);
                        if (view instanceof TextView) {
                            TextView childTextView = (TextView) view;
                            if (childView.getId() == childTextView.getId()) {
                                if (childView.isSelected()) {
                                    childList.get(i).setSelected(true);//已选中
                                } else {
                                    childList.get(i).setSelected(false);//没有的标签
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the flag on the first entry with the view's id. If a child view exists at the same
     * index, every TextView inside it is reset to unselected with white text, so view and data
     * stay in step.
     */
    private void deselectLabel(StaggeredLinearLayout layout, TextView view) {
        Integer labelId = view.getId();
        List<ThinkLabelsEntity> entityList = layout.getChildData();
        int entitySize = entityList.size();
        int totalChildCount = layout.getChildCount();
        for (int i = 0; i < entitySize; i++) {
            if (entityList.get(i).getLabelsId() == labelId) {
                entityList.get(i).setSelected(false);
                if (i < totalChildCount) {
                    RelativeLayout relativeLayout = (RelativeLayout) layout.getChildAt(i);
                    int childCount = relativeLayout.getChildCount();
                    for (int j = 0; j < childCount; j++) {
                        View childView = relativeLayout.getChildAt(j);
                        if (childView instanceof TextView) {
                            TextView textView = (TextView) childView;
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
     * Rebuilds the catalog from the first group of the asset. Each stored custom symptom is
     * inserted at index 0, so they end up in reverse stored order, then a bean with code "more" is
     * appended. Only the zh or the en field is filled for a custom or "more" bean, following the
     * current language. Ids run from 1 in list order and each bean is recorded in
     * diseaseContentMap. Example: stored ["a","b"] gives [b=1, a=2, catalog from 3, more last].
     */
    private List<ThinkLabelsEntity> loadDiseaseLabels() {
        String jsonstring = AppUtils.readAssetsFile("Diseases.json");
        List<DiseaseBean> diseasesBeanList = JSON.parseArray(jsonstring, DiseaseBean.class);
        List<DiseaseBean.ContentBean> disreaseBeans = diseasesBeanList.get(0).content;
        List<String> customSymptomList = DiseasePreferences.getCustomSymptom();
        for (String symptom : customSymptomList) {
            DiseaseBean.ContentBean selfSymptomBean = new DiseaseBean.ContentBean();
            String languageEnv = LocaleUtils.getLanguage(this);
            if (languageEnv.equals("cn")) {
                selfSymptomBean.zh = symptom;
            } else {
                selfSymptomBean.en = symptom;
            }
            selfSymptomBean.isDefined = true;
            // The asset is parsed fresh on each call, so these insertions never pile up across
            // repeated calls.
            disreaseBeans.add(0, selfSymptomBean);
        }
        DiseaseBean.ContentBean contentBean = new DiseaseBean.ContentBean();
        contentBean.code = "more";
        String languageEnv = LocaleUtils.getLanguage(this);
        if (languageEnv.equals("cn")) {
            contentBean.zh = getString(R.string.seeingDoctor_cell_more);
        } else {
            contentBean.en = getString(R.string.seeingDoctor_cell_more);
        }
        disreaseBeans.add(contentBean);
        List<ThinkLabelsEntity> labelsList = new ArrayList<>();
        nextLabelId = 1;
        for (DiseaseBean.ContentBean bean : disreaseBeans) {
            bean.textId = nextLabelId;
            ThinkLabelsEntity labelsEntity = new ThinkLabelsEntity();
            labelsEntity.setLabelsId(bean.textId);
            String language = LocaleUtils.getLanguage(this);
            if (language.equals("cn")) {
                labelsEntity.setLabels(bean.zh);
            } else {
                labelsEntity.setLabels(bean.en);
            }
            labelsEntity.setDiseaseCode(bean.code);//疾病编码，英文编码
            labelsEntity.setDefined(bean.isDefined);
            labelsList.add(labelsEntity);
            diseaseContentMap.put(bean.textId, bean);
            nextLabelId++;
        }
        return labelsList;
    }

    //标记用户选择出来的标签
    private List<ThinkLabelsEntity> markSelectedLabels(List<ThinkLabelsEntity> labelList) {

        List<ThinkLabelsEntity> diseaseLabelsList = loadDiseaseLabels();
        for (ThinkLabelsEntity labelsEntity : diseaseLabelsList) {
            for (ThinkLabelsEntity userSelectedlabelsEntity : labelList) {
                if (labelsEntity.getLabels().equals(userSelectedlabelsEntity.getLabels())) {
                    if (labelsEntity.getLabelsId() == userSelectedlabelsEntity.getLabelsId()) {
                        labelsEntity.setSelected(true);
                    }
                }
            }
        }
        return diseaseLabelsList;
    }

    //查找疾病
    private ThinkLabelsEntity findDiseaseLabel(String findStr) {
        String jsonstring = AppUtils.readAssetsFile("Diseases.json");
        List<DiseaseBean> diseasesBeanList = JSON.parseArray(jsonstring, DiseaseBean.class);
        List<DiseaseBean.ContentBean> disreaseBeans = diseasesBeanList.get(0).content;
        List<String> customSymptomList = DiseasePreferences.getCustomSymptom();
        int size = customSymptomList.size();
        ThinkLabelsEntity labelsEntity = new ThinkLabelsEntity();
        //跳过已生成自定义的id
        nextLabelId = size + 1;
        for (int i = 0; i < disreaseBeans.size(); i++) {
            Object obj = disreaseBeans.get(i);
            if (obj instanceof DiseaseBean.ContentBean) {
                DiseaseBean.ContentBean contentBean = disreaseBeans.get(i);
                contentBean.textId = nextLabelId;
                String language = LocaleUtils.getLanguage(this);
                if (language.equals("cn")) {
                    String zh = contentBean.zh.toString();
                    if (zh.equals(findStr)) {
                        String language1 = LocaleUtils.getLanguage(this);
                        if (language1.equals("cn")) {
                            labelsEntity.setLabels(contentBean.zh);
                        } else {
                            labelsEntity.setLabels(contentBean.en);
                        }
                        labelsEntity.setDiseaseCode(contentBean.code);//疾病编码，英文编码
                        labelsEntity.setLabelsId(contentBean.textId);
                        labelsEntity.setSelected(true);
                    }
                } else {
                    String en = contentBean.en.toString();
                    if (en.equals(findStr)) {
                        labelsEntity.setLabelsId(contentBean.textId);
                        String language1 = LocaleUtils.getLanguage(this);
                        if (language1.equals("cn")) {
                            labelsEntity.setLabels(contentBean.zh);
                        } else {
                            labelsEntity.setLabels(contentBean.en);
                        }
                        labelsEntity.setDiseaseCode(contentBean.code);//疾病编码，英文编码
                        labelsEntity.setSelected(true);
                        labelsEntity.setLabelsId(contentBean.textId);
                    }
                }
                nextLabelId++;
            }
        }
        return labelsEntity;
    }

    //编辑记录中，加载自定义标签
    private ThinkLabelsEntity createCustomLabel(String findStr) {
        // Returns a selected custom label with this text. Its id is size - i, where i is the
        // name's index in the stored list, and the last matching index wins. Example: stored
        // ["a","b"] gives "a" id 2 and "b" id 1, which agrees with loadDiseaseLabels. A name not
        // in storage gets no id set here.
        List<String> customDataList = DiseasePreferences.getCustomSymptom();
        List<String> customSymptomList = customDataList;
        int size = customSymptomList.size();
        ThinkLabelsEntity labelsEntity = new ThinkLabelsEntity();
        labelsEntity.setLabels(findStr);
        labelsEntity.setSelected(true);//查找的都是用户选的标签
        labelsEntity.setDefined(true);//查找到的都是自定义标签
        for (int i = 0; i < customDataList.size(); i++) {
            Object obj = customDataList.get(i);
            if (obj instanceof String) {
                if (customDataList.get(i).equals(findStr)) {
                    labelsEntity.setLabelsId(size - i);
                }
            }

        }
        return labelsEntity;
    }

    /**
     * Collects the non-null disease codes in list order; these are the catalog picks that get
     * saved.
     */
    private List collectDiseaseCodes(List<ThinkLabelsEntity> dataList) {
        List stringList = new ArrayList();
        for (ThinkLabelsEntity entity : dataList) {
            if (entity.getDiseaseCode() != null) {
                stringList.add(entity.getDiseaseCode());
            }
        }
        return stringList;
    }

    /**
     * Collects labels without a code as custom names and skips the 1001 placeholder. With
     * collectDiseaseCodes, this splits every real selection into exactly one of the two saved
     * lists.
     */
    private List collectCustomNames(List<ThinkLabelsEntity> dataList) {
        List stringList = new ArrayList();
        for (ThinkLabelsEntity entity : dataList) {
            if (entity.getDiseaseCode() == null && entity.getLabelsId() != 1001) {
                stringList.add(entity.getLabels());
            }
        }
        return stringList;
    }

    /**
     * Applies shared spacing, text size, padding, color and height. Dimension resources are
     * truncated to whole pixels by the int casts.
     */
    private void styleLayout(StaggeredLinearLayout layout) {
        layout.setTextHorizontalSpace((int) (getResources().getDimension(R.dimen.text_horizontal_space)));
        layout.setTextVerticalSpcae((int) getResources().getDimension(R.dimen.text_vertical_space));
        layout.setTextSize((int) getResources().getDimension(R.dimen.label_text_size));
        int paddingLeftOrRight = (int) getResources().getDimension(R.dimen.text_padding_left_or_right);
        layout.setTextPadding(paddingLeftOrRight, 0, paddingLeftOrRight, 0);
        layout.setTextColor(this.getResources().getColor(R.color.label_text_color));
        layout.setTextHeight((int) (getResources().getDimension(R.dimen.text_height)));
    }

    //选择时间
    private void showTimePicker() {
        // The picker opens at the stored time when one is set, otherwise at now.
        final Calendar c = Calendar.getInstance();
        final Calendar minDate = Calendar.getInstance();
        if (treatmentTime != 0) {
            c.setTimeInMillis((long) treatmentTime * 1000);
        }
        DateTimePickerDialog dateTimePicKDialog = new DateTimePickerDialog(this,
                c, null, minDate, new DateTimePickerDialog.DateTimeListener() {
            @Override
            public void done(Calendar calendar) {
                // The pick is converted to whole seconds in an int to match treatmentTime's unit.
                int localTime = (int) (calendar.getTimeInMillis() / 1000);
                RaiingLog.d("症状记录编辑页面-->选择的时间：" + localTime);
                int currentTime = (int) (System.currentTimeMillis() / 1000);
                Log.d(TAG, "showTimeDialog: 选择的时间和当前时间比较. 选择时间: " + localTime + " ,当前系统时间: " + currentTime);
                // A time in the future is clamped to now, and the label shows the stored time.
                if (localTime > currentTime) {
                    treatmentTime = currentTime;
                } else {
                    treatmentTime = localTime;
                }
                calendar.setTimeInMillis((long) treatmentTime * 1000);
                treatmentTimeText.setText(AppUtils.getTimeBy24(calendar));
            }

            @Override
            public void dismiss() {

            }
        });
        dateTimePicKDialog.show();
    }

    /**
     * Shows an action sheet. Index 0 picks from the gallery; index 1 asks for the camera
     * permission first. Both the already-granted and newly-granted callbacks lead to the camera,
     * and a denial offers the settings dialog.
     */
    public void addImage1() {
        final String[] strings = {getResources().getString(R.string.addUser_alert_portrait_photos),
                getResources().getString(R.string.addUser_alert_portrait_camera)};
        ActionSheet.createBuilder(this, getFragmentManager())
                .setOtherButtonTitles(strings)
                .setCancelableOnTouchOutside(true)
                .setCancelButtonTitle(getResources().getString(R.string.addUser_alert_portrait_cancel))
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        RaiingLog.d("选择的index-->>" + strings[index]);
                        if (index == 0) {
                            pickFromGallery();
                        } else if (index == 1) {
                            requestRuntimePermissions(new String[]{Manifest.permission.CAMERA}, new BaseActivity.PermissionCallback() {
                                @Override
                                public void onCheckGranted() {
                                    takePhotoWithCamera();
                                }

                                @Override
                                public void onGranted() {
                                    takePhotoWithCamera();
                                }

                                @Override
                                public void onDenied(List<String> deniedPermissions) {
                                    showPermissionDeniedDialog();
                                }
                            });
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }
                }).show();
    }

    //挑选相册
    private void pickFromGallery() {
        TakePhoto takePhoto = getTakePhoto();
        // The compressor is given a max size of 100 * 1024 = 102400.
        CompressConfig config = new CompressConfig.Builder().setMaxSize(100 * 1024).enableQualityCompress(true).create();
        takePhoto.onEnableCompress(config, false);
        takePhoto.onPickFromGallery();
    }

    //拍照获取图片
    private void takePhotoWithCamera() {
        // The file is named by the current second in the external cache dir, so two captures in
        // the same second share a name.
        String imageName = (long) DateUtils.getCurrentTimeInSecond() + ".jpg";
        Uri imageUri = Uri.fromFile(new File(getExternalCacheDir(), imageName));
        TakePhoto takePhoto = getTakePhoto();
        CompressConfig config = new CompressConfig.Builder().setMaxSize(100 * 1024).enableQualityCompress(true).create();
        takePhoto.onEnableCompress(config, false);
        takePhoto.onPickFromCapture(imageUri);
    }

    private void showPermissionDeniedDialog() {
        ConfirmDialog cd = new ConfirmDialog(this, getString(R.string.permission_tips), getString(R.string.camera_permission_tips), getString(R.string.btn_setting), getString(R.string.button_cancel),
                new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onPositive() {
                        // 打开应用设置
                        openAppSettings();
                    }

                    @Override
                    public void onNegative() {
                    }
                }
        );
        cd.show();
    }

    private void openAppSettings() {
        // Opens the system details page for this package, where the user can grant the camera
        // permission.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }


    @Override
    //获取相片并压缩完成后，进入该回调函数中
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the compressed path is shown and uploaded. The original path is just logged.
        String originalPath = result.getImage().getOriginalPath();
        String compressPath = result.getImage().getCompressPath();
        Log.d(TAG, "takeSuccess: 原始的图片路径" + originalPath + " ,压缩后的图片路径: " + compressPath);
        if (imageLayout != null) {
            Log.d(TAG, "takeSuccess: shareScreenshot: " + uploadImages);
            // The layout helper receives uploadImages so it can add the new image once it has an
            // id. When its callback reports removal, the count text is rebuilt from the child
            // count, and a layout at exactly 9 children loses the child at index 8.
            photoLayoutUtil.addImage1Detail(imageLayout, this, uploadImages, compressPath, imageLoader, getImageOptions(), new PhotoLayoutUtil2.ScheduleRemoveCallback() {
                @Override
                public void isScheduleRemove(boolean isRemove) {
                    if (isRemove) {
                        int childCount = imageLayout.getChildCount();
                        String imageCountTypeStr = "(" + childCount + "/9)";
                        photoRecordText.setText(imageCountTypeStr);
                        Log.d(TAG, "相机拍照时,用户选择了取消,childCount-->>" + childCount);
                        if (childCount == 9) {
                            imageLayout.removeViewAt(8);
                        }
                    }
                }
            });
        }


    }

    /**
     * Returns the server id for a tag and also removes that entry from uploadImages. It returns
     * null when no entry has the tag.
     */
    public String getImgIdList(String tag) {
        String imageId = null;
        for (int i = 0; i < uploadImages.size(); i++) {
            UploadImageInfo imageInfo = uploadImages.get(i);
            if (imageInfo.tag.equals(tag)) {
                imageId = imageInfo.imgId;
                uploadImages.remove(i);
                break;
            }
        }
        return imageId;
    }

    //初始化图片加载器
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(config);
    }

    private DisplayImageOptions getImageOptions() {
        DisplayImageOptions options = ImageOptionsFactory.getListOptions2(this);
        return options;
    }

    /**
     * The count shown is uploaded images plus pending upload tasks. An empty id only refreshes
     * that count. Type 2 also deletes the file on the server, with no callback. Every entry with
     * the id is removed. Example: 4 uploaded, 1 pending, delete one gives "(4/9)".
     */
    public void deletePicture(int taskType, String imageId) {
        if (TextUtils.isEmpty(imageId)) {
            Log.d(TAG, "deletePicture: 不存在此ID的图片");
            String currentCountStr = "(" + (uploadImages.size() + photoLayoutUtil.getUploadTaskCount()) + "/9)";
            photoRecordText.setText(currentCountStr);
            return;
        }
        Log.d(TAG, "删除与之对应imgId-->>" + imageId);
        //taskType 为2时需要把服务器上的图片一并删除
        if (taskType == 2) {
            FileApi.fileDelete(AccountPreferences.getAccountUUID(), AccountPreferences.getAccountAccessToken(), imageId, null);
        }
        List<UploadImageInfo> deleteList = new ArrayList<>();
        for (UploadImageInfo imageInfo : uploadImages) {
            if (imageInfo.imgId.equals(imageId)) {
                deleteList.add(imageInfo);
            }
        }
        uploadImages.removeAll(deleteList);

        String currentImageCount = "(" + (uploadImages.size() + photoLayoutUtil.getUploadTaskCount()) + "/9)";
        photoRecordText.setText(currentImageCount);
    }

    /**
     * Returns the URLs in uploadImages order, or null rather than an empty list when there are
     * none.
     */
    public ArrayList<String> getImageList() {
        ArrayList<String> imageUrisList = new ArrayList<>();
        if (uploadImages.size() > 0) {
            for (int i = 0; i < uploadImages.size(); i++) {
                imageUrisList.add(i, uploadImages.get(i).imgUrl);
            }
            return imageUrisList;
        } else {
            return null;
        }
    }

    /**
     * Returns the position in uploadImages of the entry with this tag, or -1 when none has it.
     */
    public int getImageIndex(String tag) {
        int index = -1;
        if (uploadImages.size() > 0) {
            for (int i = 0; i < uploadImages.size(); i++) {
                String imageIdStr = uploadImages.get(i).tag;
                if (tag.equals(imageIdStr)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 从更多疾病页面返回后的回调处理:
     * 保存自定义标签,重新初始化标签并刷新常用标签
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stored custom symptoms are replaced by the returned common entries that have no code.
        // This must happen before initLabels, because loadDiseaseLabels reads them. After the
        // rebuild, diseaseLayout is set to the returned list plus a "more" entry with id 1000.
        if (resultCode == 7 && requestCode == REQUEST_MORE_DISEASE) {
            Bundle bundle = data.getExtras();
            selectedLabels = (List<ThinkLabelsEntity>) bundle.getSerializable("userSelected");
            commonLabels = (List<ThinkLabelsEntity>) bundle.getSerializable("commonLabelList");
            editPageKey = bundle.getString("editPageKey");
            DiseasePreferences.clearCustomSymptom();
            for (ThinkLabelsEntity itemLabel : commonLabels) {
                if (itemLabel.getDiseaseCode() == null) {
                    DiseasePreferences.setCustomSymptom(itemLabel.getLabels());
                }
            }
            bindViews();
            initLabels();
            moreLabel = new ThinkLabelsEntity();
            moreLabel.setLabelsId(1000);
            moreLabel.setLabels(getString(R.string.seeingDoctor_cell_more));
            commonLabels.add(moreLabel);
            diseaseLayout.setMoreChildList(commonLabels);
        }

    }

    //事件ID 就诊时间 备注 图片列表
    private void saveRecord() {
        // Saving is refused with a toast while any upload task is pending, so no image is saved
        // without a server id.
        int imagesSize = photoLayoutUtil.getUploadTaskCount();
        if (imagesSize > 0) {
            AppUtils.showToast(R.string.hint_imageUpload_saveTips);
            return;
        }
        recordRemark = remarkEditText.getText().toString();
        Log.e(TAG, "recordStr-->" + recordRemark);
        boolean isSaveSuc = false;
        // The saved image map comes only from uploadImages. localImages only affects whether the
        // loop runs.
        Map<String, String> imageIdMap = new HashMap<>();
        if (!localImages.isEmpty() || !uploadImages.isEmpty()) {
            Log.d(TAG, "clickSave: shareScreenshot: " + uploadImages);
            for (UploadImageInfo imageInfo : uploadImages) {
                String id = imageInfo.imgId;
                String imageUrl = imageInfo.imgUrl;
                imageIdMap.put(id, imageUrl);
                Log.d(TAG, "clickSave: key： " + id + " ,value: " + imageUrl);
            }
        }
        List symptomCodes = collectDiseaseCodes(selectedLabels);
        List customSymptoms = collectCustomNames(selectedLabels);
        // The update runs only when the key equals "editPageValue". Any other non-null key saves
        // nothing. A missing key or missing extras creates a new event under the current user.
        if (extras != null) {
            editPageKey = extras.getString("editPageKey");
            if (editPageKey != null) {
                Log.e(TAG, "更新数据库操作1");
                if (editPageKey.equals("editPageValue")) {
                    isSaveSuc = MedicineEventHelper.updateDiseaseEvent(userUuid, symptomCodes, customSymptoms, imageIdMap, recordRemark, treatmentTime, commonEvent.getUuid());
                }
            } else {
                Log.e(TAG, "更多-->创建数据库操作");
                isSaveSuc = MedicineEventHelper.createDiseaseEvent(userUuid, symptomCodes, customSymptoms, imageIdMap, recordRemark, treatmentTime);
            }
        } else {
            Log.e(TAG, "创建数据库操作");
            isSaveSuc = MedicineEventHelper.createDiseaseEvent(userUuid, symptomCodes, customSymptoms, imageIdMap, recordRemark, treatmentTime);
        }
        // The screen closes only on success; a failed save leaves the user's input in place.
        if (isSaveSuc) {
            onBackPressed();
        }
    }

    private void deleteRecord() {
        // Deletion needs edit mode. The event is removed under eventUserUuid from the extras, not
        // the current user.
        if (extras != null) {
            editPageKey = extras.getString("editPageKey");
            if (editPageKey != null) {

                boolean isDeleteSuc = MedicineEventHelper.deleteEvent(commonEvent.getUuid(), eventUserUuid);
                if (isDeleteSuc) {
                    onBackPressed();
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RaiingLog.d("添加当前Fragment-->>onDestroy" + "   " + this.getClass().getName());
        // Unregisters this activity from the default EventBus when the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onEditAction() {
        EditText editText = labelLayout.getEditText();
        if (editText != null) {
            editText.setTextColor(Color.WHITE);//设置编辑框文本字体颜色为白色
            String customStr = editText.getText().toString();

            if (customStr.length() > MAX_CUSTOM_LABEL_LENGTH) {
                customStr = customStr.substring(0, MAX_CUSTOM_LABEL_LENGTH);
            }
            if (!TextUtils.isEmpty(customStr)) {
                List<ThinkLabelsEntity> customStrs = labelLayout.getChildData();
                List<ThinkLabelsEntity> customStrList = new ArrayList<>();
                for (int i = 0; i < customStrs.size(); i++) {
                    if (customStrs.get(i).isDefined()) {
                        customStrList.add(customStrs.get(i));
                    }
                }
                customLabel = new ThinkLabelsEntity();
                customLabel.setLabelsId(nextLabelId++);
                customLabel.setLabels(customStr);
                DiseasePreferences.setCustomSymptom(customStr);
                customLabel.setDefined(true);
                customLabel.setSelected(true);
                //1.刷新用户标签
                labelLayout.removeAllViews();
                commonLabels = new ArrayList<>();
                commonLabels.addAll(labelLayout.getChildData());//获取用户标签
                for (int i = 0; i < commonLabels.size(); i++) {
                    if (commonLabels.get(i).getLabels().equals(customLabel.getLabels())) {
                        commonLabels.remove(i);
                        i--;
                    }
                }
                // The index steps back after each removal so the next element, shifted into place,
                // is still checked.
                for (int i = 0; i < selectedLabels.size(); i++) {
                    if (selectedLabels.get(i).getLabels().equals(customLabel.getLabels())) {
                        if (selectedLabels.get(i).isDefined() == customLabel.isDefined()) {
                            selectedLabels.remove(i);
                            i--;
                        }
                    }
                }
                commonLabels.add(commonLabels.size() - 1, moreLabel);
                selectedLabels.add(selectedLabels.size() - 1, customLabel);
                labelLayout.setChildList(selectedLabels);
                //2.刷新常用标签
                diseaseLayout.removeAllViews();
                commonLabels.clear();
                commonLabels.addAll(diseaseLayout.getChildData());
                for (int i = 0; i < commonLabels.size(); i++) {//删除同名的自定义标签
                    // Only codeless same-name entries are removed, so a catalog disease with the
                    // same text stays.
                    if (commonLabels.get(i).getLabels().equals(customLabel.getLabels()) && commonLabels.get(i).getDiseaseCode() == null) {
                        commonLabels.remove(i);
                        i--;
                    }
                }
                commonLabels.add(0, customLabel);//添加用户自定义的标签
                diseaseLayout.setMoreChildList(commonLabels);
            }
        }
    }

    @Override
    public List<ThinkLabelsEntity> getSelectArr() {
        if (labelLayout != null) {
            List<ThinkLabelsEntity> childList = labelLayout.getChildData();
            return childList;
        }
        return null;
    }
}
