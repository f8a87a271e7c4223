/*
 * Lets the user pick disease and symptom labels in two tag layouts. The upper layout holds the
 * chosen labels and an input box for custom ones; the lower layout lists the common labels passed
 * in by the caller. onChildClick branches on the layout that fired and keeps the chosen list and
 * the selected flags of the common list in step. onEditAction turns typed text into a custom
 * label, and the delete image removes a common label. Both lists arrive in the intent extras and
 * leave in the result bundle of onBackPressed.
 */
package com.wellatec.pudding.ui.medicalrecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellatec.pudding.data.ThinkLabelsEntity;
import com.wellatec.pudding.ui.base.BaseActivity;
import com.wellatec.pudding.widget.StaggeredLinearLayout;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MoreDiseaseActivity extends BaseActivity
        implements View.OnClickListener, StaggeredLinearLayout.ChildViewClickListener,StaggeredLinearLayout.EditTextActionListener, StaggeredLinearLayout.ChildClickListener{

    private static final String LOG_TAG = "MoreDiseaseActivity-->>";
    /**
     * Result code passed to setResult in onBackPressed together with the returned bundle.
     */
    private static final int DIS_LABEL_RESULTCODE = 7;

    /**
     * Upper layout: the labels the user has chosen, plus the input box.
     */
    private StaggeredLinearLayout diseaseLayout;
    private StaggeredLinearLayout commonIllnessLayout;
    private Bundle extras;
    private ImageView backImageView;
    /**
     * Chosen labels as received from the caller; rebuilt in onChildClick and extended in
     * onEditAction.
     */
    private List<ThinkLabelsEntity> userSelectedLabels;
    private List<ThinkLabelsEntity> commonLabels;
    private ThinkLabelsEntity definedLabel;
    private String editPageKey;
    /**
     * Typed custom labels are cut to this many characters, so a 45-character entry keeps its first
     * 30.
     */
    private static final int MAX_LABEL_LENGTH = 30;
    /**
     * Next id for a custom label. onEditAction first raises it above every id in both layouts, so
     * it only grows across edits.
     */
    private int nextLabelId = 100;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_disease);

        // The caller must supply these extras: the chosen list under userSelected, the full list
        // under commonLabelList, and the page key. onBackPressed sends them back under the same
        // keys.
        extras = getIntent().getExtras();
        userSelectedLabels = new ArrayList<>();
        userSelectedLabels = (List<ThinkLabelsEntity>)extras.getSerializable("userSelected");
        commonLabels = (List<ThinkLabelsEntity>)extras.getSerializable("commonLabelList");
        editPageKey = extras.getString("editPageKey");
        // Binds the back button and both label layouts; it must run before setupLayouts, which
        // configures those views.
        killApp();

        setupLayouts();
    }

    /**
     * 初始化控件
     */
    private void killApp() {
        backImageView = (ImageView)findViewById(R.id.medical_records_back_piv);
        backImageView.setOnClickListener(this);
        commonIllnessLayout = (StaggeredLinearLayout) findViewById(R.id.common_illness_staggered_layout);
        diseaseLayout = (StaggeredLinearLayout) findViewById(R.id.disease_staggered_layout);
    }

    private void setupLayouts() {
        //展示用户选择的疾病症状
        applyLayoutStyle(diseaseLayout);
        diseaseLayout.setOnClickListener(this);
        diseaseLayout.setEditTextActionListener(this);
        diseaseLayout.setChildViewClickListener(this);
        // Only the upper layout shows the input box, whose action ends in onEditAction.
        diseaseLayout.setShowInput(true);

        diseaseLayout.setChildList(userSelectedLabels);
        //展示所有疾病症状
        applyLayoutStyle(commonIllnessLayout);
        List<ThinkLabelsEntity> allLabelsNoImportant = commonLabels;
        Log.d(LOG_TAG,"到更多页面要显示的标签"+allLabelsNoImportant.subList(0,allLabelsNoImportant.size()-1));
        // The lower layout gets every common label except the last entry of the list; the log
        // above prints the same slice.
        commonIllnessLayout.setChildList(commonLabels.subList(0,commonLabels.size()-1));
        commonIllnessLayout.setOnClickListener(this);
        commonIllnessLayout.setChildViewClickListener(this);
        commonIllnessLayout.setGetDataListener(this);
        // Deleting a label from the common layout removes its wrapping row view and its data
        // entry, matched by view id against labelsId. It then trims the chosen list and redraws
        // it.
        commonIllnessLayout.setOnClickDeleteImgListener(new StaggeredLinearLayout.DeleteImageClickListener() {
            @Override
            public void onClickDeleteImg(View view, View parentViewGroupView, View childSelfView) {
                StaggeredLinearLayout parentViewGroupLayout = (StaggeredLinearLayout) parentViewGroupView;
                //根据删除按钮的ID找TextView的ID，然后删除区域的标签
                ListIterator<ThinkLabelsEntity> lie = parentViewGroupLayout.getChildData().listIterator();
                while (lie.hasNext()) {
                    ThinkLabelsEntity next = lie.next();
                    if (next.getLabelsId() == childSelfView.getId()) {
                        parentViewGroupLayout.removeView((View)childSelfView.getParent());
                        lie.remove();
                        //删除用户已选择的标签（如果必要的话）
                        List<ThinkLabelsEntity> userSelectedLabels = diseaseLayout.getChildData();
                        ListIterator<ThinkLabelsEntity> lie2 = userSelectedLabels.listIterator();
                        while (lie2.hasNext()){
                            ThinkLabelsEntity next1 = lie2.next();
                            if(next1.getLabelsId() == childSelfView.getId()){
                                // A chosen entry with the same id is dropped only when its
                                // selected flag is false; the first id match ends the search
                                // either way.
                                if(! next1.isSelected()){
                                    lie2.remove();
                                }
                                break;
                            }
                        }
                        //通知疾病症状界面刷新数据
                        List<ThinkLabelsEntity> userSelected = new ArrayList<>();
                        userSelected.addAll(userSelectedLabels);
                        diseaseLayout.setChildList(userSelected);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Applies the shared spacing, text size, padding, colour and row height from resources, so
     * both layouts render labels alike.
     */
    private void applyLayoutStyle(StaggeredLinearLayout layout){
        layout.setTextHorizontalSpace((int)getResources().getDimension(R.dimen.text_horizontal_space));
        layout.setTextVerticalSpcae((int)getResources().getDimension(R.dimen.text_vertical_space));
        layout.setTextSize((int) getResources().getDimension(R.dimen.label_text_size));
        layout.setTextPadding((int)getResources().getDimension(R.dimen.text_padding_left_or_right), 0, (int)getResources().getDimension(R.dimen.text_padding_left_or_right), 0);
        layout.setTextColor(getResources().getColor(R.color.label_text_color));
        layout.setTextHeight((int)getResources().getDimension(R.dimen.text_height));
    }

    /**
     * 标签被删除时，已展示的标签和全部标签中都要释放
     *
     * @param allSymptomLayout
     */
    private void deselectLabel(StaggeredLinearLayout allSymptomLayout, TextView deselectTextView){
        // Each child of the layout is taken as one RelativeLayout per label, in the same order as
        // the data list, so row i pairs with entry i.
        List<ThinkLabelsEntity> allSymptomArr = allSymptomLayout.getChildData();
        //遍历总的疾病症状内部的RelativeLayout
        int childCount = allSymptomLayout.getChildCount();
        for(int i=0; i<childCount; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) allSymptomLayout.getChildAt(i);
            //遍历RelativeLayout中的TextView、Button
            for(int j=0; j<relativeLayout.getChildCount(); j++){
                View v1 = relativeLayout.getChildAt(j);
                //如果是TextView
                if(v1 instanceof TextView){
                    TextView textView = (TextView) v1;
                    //找到总标签中对应的标签，并释放
                    if(deselectTextView.getId() == textView.getId()){
                        textView.setSelected(false);
                        textView.setTextColor(Color.WHITE);
                        // The inner break only leaves the current row, so the scan goes on through
                        // the later rows.
                        allSymptomArr.get(i).setSelected(false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A tap in the upper layout removes that label from the chosen list by id and deselects it
     * below. A tap in the lower layout toggles the label, adds or removes it in the chosen list,
     * and copies the new state to the matching common entry.
     */
    @Override
    public void onChildClick(View view, View childSelfView, List<ThinkLabelsEntity> arr) {
        // 已经用户选择的区域内的标签释放时，全部标签中也要释放此区域内的内容
        if(view.getId() == R.id.disease_staggered_layout){
            List<ThinkLabelsEntity> userSelected = diseaseLayout.getChildData();
            ListIterator<ThinkLabelsEntity> lie = userSelected.listIterator();
            while (lie.hasNext()) {
                ThinkLabelsEntity next = lie.next();
                if (next.getLabelsId() == childSelfView.getId()) {
                    lie.remove();
                    break;
                }
            }
            List<ThinkLabelsEntity> userSelectedAfterRemove = new ArrayList<>();
            userSelectedAfterRemove.addAll(userSelected);
            diseaseLayout.setChildList(userSelectedAfterRemove);
            //修改总标签中相应标签的选择状态
            deselectLabel(commonIllnessLayout, (TextView)childSelfView);
        }
        else {
            //当前遍历checked的标签
            ThinkLabelsEntity curSelected = null;

            // The clicked entry of arr is found by id and takes the view's selected state. The
            // clicked id is expected in arr, because curSelected is read below when the view is
            // selected.
            for (ThinkLabelsEntity thinkLabel : arr) {
                if(childSelfView.getId() == thinkLabel.getLabelsId()){
                    thinkLabel.setSelected(childSelfView.isSelected());
                    curSelected = thinkLabel;
                }
            }

            // The upper layout is cleared and the stored chosen list emptied before both are
            // rebuilt from the layout's data below.
            diseaseLayout.removeAllViews();
            userSelectedLabels.clear();

            if (childSelfView instanceof TextView) {
                List<ThinkLabelsEntity> userSelected = diseaseLayout.getChildData();
                TextView childSelfTextView = (TextView) childSelfView;
                // An unselected view means the tap turned the label off, so the first entry with
                // its id leaves the chosen list; a selected view adds a new entry instead.
                if (!childSelfTextView.isSelected()) {//没选中时删除
                    ListIterator<ThinkLabelsEntity> lie = userSelected.listIterator();
                    while (lie.hasNext()) {
                        ThinkLabelsEntity next = lie.next();
                        if (next.getLabelsId() == childSelfTextView.getId()) {
                            lie.remove();
                            break;
                        }
                    }
                    //已经选中时才加
                } else {
                    // The new entry copies text and id from the view, and the defined flag and
                    // codes from the matching arr entry found above.
                    ThinkLabelsEntity dsb = new ThinkLabelsEntity();
                    dsb.setLabels(childSelfTextView.getText().toString());
                    dsb.setLabelsId(childSelfTextView.getId());
                    dsb.setSelected(true);
                    dsb.setDefined(curSelected.isDefined());
                    dsb.setDiseaseCode(curSelected.getDiseaseCode());
                    dsb.setSymptomCode(curSelected.getSymptomCode());
                    // Inserted before the last entry, so whatever sits last stays last; with three
                    // entries the new one lands at index 2. The list must hold at least one entry.
                    userSelected.add(userSelected.size() - 1, dsb);
                }
                userSelectedLabels.addAll(userSelected);
                diseaseLayout.setChildList(userSelectedLabels);

                // Mirrors the new selected state onto the data of the layout that fired the click,
                // again pairing row i with entry i.
                StaggeredLinearLayout otherLayout = (StaggeredLinearLayout) view;
                //通过标签的id匹配到全部标签中被点击的标签的位置，然后修改选择状态
                List<ThinkLabelsEntity> otherChildArr = otherLayout.getChildData();
                int rowCount = otherLayout.getChildCount();
                for(int i=0; i<rowCount; i++){
                    RelativeLayout rl = (RelativeLayout) otherLayout.getChildAt(i);
                    for(int j=0; j<rl.getChildCount(); j++){
                        View v = rl.getChildAt(j);
                        if(v instanceof TextView){
                            TextView curTextView = (TextView) v;

                            if(childSelfView.getId() == curTextView.getId()){
                                if(childSelfView.isSelected()){
                                    otherChildArr.get(i).setSelected(true);
                                } else {
                                    otherChildArr.get(i).setSelected(false);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.medical_records_back_piv){
            RaiingLog.d("ble-->>点击了返回按钮");
            onBackPressed();
        }
    }

    /**
     * 返回到上面的界面
     */
    @Override
    public void onBackPressed() {
        // Returns both lists and the page key with result code 7, under the keys read in onCreate.
        // The lists are cast to Serializable, so their runtime types must be serializable.
        extras = new Bundle();
        //用户选择的疾病症状的列表
        extras.putSerializable("userSelected", (Serializable) diseaseLayout.getChildData());
        //所有疾病症状标签
        extras.putSerializable("commonLabelList",(Serializable)commonIllnessLayout.getChildData());
        //编辑页面的Key值
        extras.putString("editPageKey", editPageKey);
        Intent intent = new Intent(this, MedicalRecordsActivity.class);
        intent.putExtras(extras);
        setResult(DIS_LABEL_RESULTCODE, intent);
        finish();
    }

    /**
     * 用户点击了添加的标签后，将标签放到已选择标签中的最后一个
     */
    @Override
    public void onEditAction() {
        // The typed text is cut to 30 characters and ignored when empty. Otherwise it becomes a
        // selected custom label added to both layouts, after entries with the same text are
        // removed.
        EditText et = diseaseLayout.getEditText();
        if (et != null) {
            et.setTextColor(Color.WHITE);
            String defineLabel = et.getText().toString();
            if (defineLabel.length()>MAX_LABEL_LENGTH){
                defineLabel = defineLabel.substring(0, MAX_LABEL_LENGTH);
            }

            if(!TextUtils.isEmpty(defineLabel)){
                definedLabel = new ThinkLabelsEntity();
                // With ids 3 and 105 in the layouts and nextLabelId at 100, the scan gives 106;
                // the new label takes 106 and the counter moves to 107.
                for (ThinkLabelsEntity item : diseaseLayout.getChildData()) {
                    nextLabelId = Math.max(nextLabelId, item.getLabelsId() + 1);
                }
                for (ThinkLabelsEntity item : commonIllnessLayout.getChildData()) {
                    nextLabelId = Math.max(nextLabelId, item.getLabelsId() + 1);
                }
                definedLabel.setLabelsId(nextLabelId++);
                definedLabel.setLabels(defineLabel);
                definedLabel.setDefined(true);
                definedLabel.setSelected(true);

                diseaseLayout.removeAllViews();

                // commonLabels is reused as a working copy of the upper layout's data. Entries
                // with the same text and the same defined flag are removed so the new label
                // appears once, and each i-- re-checks the entry that slid into the freed index.
                commonLabels = new ArrayList<>();
                commonLabels.addAll(diseaseLayout.getChildData());
                for (int i=0; i< commonLabels.size(); i++){
                    if(commonLabels.get(i).getLabels().equals(definedLabel.getLabels())
                            && commonLabels.get(i).isDefined() == definedLabel.isDefined()){
                        commonLabels.remove(i);
                        i--;
                    }
                }
                // The stored chosen list drops any entry with the same text, whatever its defined
                // flag.
                for (int i=0; i< userSelectedLabels.size(); i++){
                    if(userSelectedLabels.get(i).getLabels().equals(definedLabel.getLabels())){
                        userSelectedLabels.remove(i);
                        i--;
                    }
                }

                // Both inserts go before the last entry, keeping the last entry of each list in
                // place; each list needs at least one entry here.
                commonLabels.add(commonLabels.size()-1,definedLabel);
                userSelectedLabels.add(userSelectedLabels.size()-1,definedLabel);

                diseaseLayout.setChildList(commonLabels);

                commonIllnessLayout.removeAllViews();

                commonLabels.clear();
                // The list is then refilled from the lower layout's data, entries with the same
                // text and no disease code are removed, and the custom label is put first.
                commonLabels.addAll(commonIllnessLayout.getChildData());
                for (int i=0; i< commonLabels.size(); i++){
                    if(commonLabels.get(i).getLabels().equals(definedLabel.getLabels())
                            && commonLabels.get(i).getDiseaseCode()==null){
                        commonLabels.remove(i);
                        i--;
                    }
                }
                commonLabels.add(0,definedLabel);
                commonIllnessLayout.setChildList(commonLabels);
            }
        }
    }

    @Override
    public List<ThinkLabelsEntity> getSelectArr() {
        StaggeredLinearLayout sl = diseaseLayout;
        // Returns the upper layout's data, or null if killApp has not yet bound the layout.
        if(sl != null){
            return sl.getChildData();
        }
        return null;
    }
}
