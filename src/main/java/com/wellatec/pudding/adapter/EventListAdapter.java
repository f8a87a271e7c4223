/*
 * Shows the user's recorded events as list rows in MainActivity, each with a formatted time, an
 * icon and a text description. The rows are a copy of activity.userManager's event list, taken at
 * construction and again only in notifyDataSetChanged2. getView checks whether an event falls in
 * the hour that userManager reports as selected; that flag picks the icon and text colour. It
 * builds the text by dispatching on the event name to a parser of the event's JSON info. It also
 * wires the edit button to openEventEditor, which opens either a fragment or an activity depending
 * on the event name.
 */
package com.wellatec.pudding.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.meldarix.utils.CollectionUtils;
import com.wellatec.pudding.constants.FragmentTags;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.data.JsonContent0;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.base.BaseFragment;
import com.wellatec.pudding.ui.eventedit.EventEditColdFragment;
import com.wellatec.pudding.ui.eventedit.EventEditCustomFragment;
import com.wellatec.pudding.ui.eventedit.EventEditMedicineFragment;
import com.wellatec.pudding.ui.medicalrecord.MedicalRecordsActivity;
import com.wellatec.pudding.ui.recordsymptom.SymptomRecordsActivity;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.pudding.util.BirthdayFormatter;
import com.wellatec.pudding.prefs.SettingsPrefs;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventListAdapter extends BaseAdapter {

    /**
     * Supplies userManager, string resources, the fragment manager and startActivity for every row
     * and every editor action.
     */
    public MainActivity activity;
    /**
     * Snapshot of the events; changes made in userManager show up only after notifyDataSetChanged2
     * copies them again.
     */
    private List<CommonEventEntity> events = new ArrayList<>();

    public EventListAdapter(MainActivity activity) {
        this.activity = activity;
        loadEvents();
    }

    private void loadEvents() {
        // Clears first so a reload replaces the old rows instead of appending to them; an empty
        // list from userManager leaves the adapter with no rows.
        events.clear();
        if (!CollectionUtils.isEmpty(activity.userManager.getListCommonEventEntityAll())) {
            events.addAll(activity.userManager.getListCommonEventEntityAll());
        }
    }

    /**
     * Use this instead of plain notifyDataSetChanged when the events have changed, because only
     * this re-copies them from userManager before the list redraws.
     */
    public void notifyDataSetChanged2() {
        loadEvents();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(events) ? 0 : events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row keeps the previous row's state, so every visibility, colour, icon and
        // text below is set on each call to overwrite it.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_list2, parent, false);
        }
        TextView tvDate = ViewHolderUtils.get(convertView, R.id.item_event_list_date);
        TextView tvContent = ViewHolderUtils.get(convertView, R.id.item_event_list_event_content);
        ImageView ivFengEndLine = ViewHolderUtils.get(convertView, R.id.item_event_list_event_fengexian2);
        ImageView ivFengBeginLine = ViewHolderUtils.get(convertView, R.id.item_event_list_event_fengexian3);
        ImageView ivIcon = ViewHolderUtils.get(convertView, R.id.item_event_list_event_icon);
        ImageView ivEdit = ViewHolderUtils.get(convertView, R.id.item_event_list_event_edit);

        final CommonEventEntity commonEventEntity = events.get(position);
        // Hour index of the selected point, or -1 when nothing is selected; compared against each
        // event's time in isSameHour.
        int selectedEventTag = activity.userManager.getSelectedEventTag();

        boolean onPoint;
        //分析事件不显示编辑
        if (commonEventEntity.getName().equals("analysis_event")) {
            ivEdit.setVisibility(View.INVISIBLE);
            onPoint = false;
        } else {
            // A row is highlighted when its time in seconds falls in the selected hour; the same
            // flag picks the selected icon and the yellow text colour.
            onPoint = isSameHour(selectedEventTag, commonEventEntity.getTime());
            ivEdit.setVisibility(View.VISIBLE);
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEventEditor(commonEventEntity);
                }
            });
        }
        // getEventIconRes throws for a name it does not list, so any new event type needs a case
        // there before it can be shown.
        ivIcon.setBackgroundResource(getEventIconRes(commonEventEntity.getName(), onPoint));
        int resColor = parent.getContext().getResources().getColor(onPoint ? R.color.cooling_yellow : R.color.white);
        tvDate.setTextColor(resColor);
        tvContent.setTextColor(resColor);

        // The lower separator is hidden only on the last row and the upper one shows only on the
        // first, so a single-row list gets the upper line and no lower line.
        if (position == events.size() - 1) {
            ivFengEndLine.setVisibility(View.INVISIBLE);
        } else {
            ivFengEndLine.setVisibility(View.VISIBLE);
        }

        if (position == 0) {
            ivFengBeginLine.setVisibility(View.VISIBLE);
        } else {
            ivFengBeginLine.setVisibility(View.GONE);
        }

        // The event time is stored in seconds and formatted by BirthdayFormatter.
        tvDate.setText(BirthdayFormatter.formatSecondTime8(commonEventEntity.getTime()));//时间
        // May be null when the name has no formatter or the info JSON fails to parse.
        tvContent.setText(getEventDescription(commonEventEntity));//内容

        return convertView;
    }

    /**
     * 打开事件编辑页面
     *
     * @param commonEventEntity 需要编辑的事件
     */
    private void openEventEditor(CommonEventEntity commonEventEntity) {
        // Null events are logged and ignored rather than opening an empty editor.
        if (commonEventEntity == null) {
            RaiingLog.e("commonEventEntity==null");
            return;
        }
        String commonEventEntityName = commonEventEntity.getName();
        // Needs a current user; the same bundle, holding the user uuid, the event as a
        // Serializable and a fixed editPageKey marker, feeds every branch below.
        String uuid = activity.userManager.getCurrentUserInfoEntity().getUuid();
        Bundle bundle = new Bundle();
        bundle.putString("userUuid", uuid);
        bundle.putSerializable("commonEventEntity", commonEventEntity);
        bundle.putString("editPageKey", "editPageValue");
        BaseFragment editFragment = null;
        String eventTag = null;
        // Medicine, custom and cold events build an edit fragment with its tag. Doctor-visit and
        // symptom events start their own activity with the bundle as extras. Any other name falls
        // through and opens nothing.
        switch (commonEventEntityName) {
            case "pudding_medicine":
                editFragment = EventEditMedicineFragment.newInstance(bundle);
                eventTag = FragmentTags.EVENT_EDIT_MEDICINE_FRAGMENT_TAG;
                break;
            case "pudding_custom_event":
                editFragment = EventEditCustomFragment.newInstance(bundle);
                eventTag = FragmentTags.EVENT_EDIT_CUSTOM_FRAGMENT_TAG;
                break;
            case "ColdCompression":
                editFragment = EventEditColdFragment.newInstance(bundle);
                eventTag = FragmentTags.EVENT_EDIT_COLD_FRAGMENT_TAG;
                break;
            case "DiseaseCompression":
                Intent intentMedicalRecord = new Intent(activity, MedicalRecordsActivity.class);
                intentMedicalRecord.putExtras(bundle);
                activity.startActivity(intentMedicalRecord);//启动看病记录
                break;
            case "SymptomCompression":
                //打开症状编辑界面
                Intent intent = new Intent(activity, SymptomRecordsActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);

                break;
            default:
                break;
        }

        // Only the fragment branches set editFragment, so the activity branches and unknown names
        // skip the fragment switch into activity_main_root.
        if (editFragment != null) {
            AppUtils.switchFragment(R.id.activity_main_root, activity.getFragmentManager(), editFragment, eventTag);
        }
    }

    /**
     * 从小时角度判断，两个事件在同一小时
     *
     * @param tag1 小时标记，-1表示没有选中
     * @param tag2 秒时间戳
     * @return 同一个小时
     */
    private boolean isSameHour(int tag1, int tag2) {
        // -1 means no hour is selected, so no event matches.
        if (tag1 == -1) {
            return false;
        }
        int hour1 = tag1;
        // Integer division turns seconds into an hour index: 7199 gives 1 and 7200 gives 2, so
        // with tag1 = 2 only times from 7200 to 10799 match.
        int hour2 = tag2 / 60 / 60;
        return hour1 == hour2;
    }

    private String getEventDescription(final CommonEventEntity commonEventEntity) {
        if (commonEventEntity == null) {
            RaiingLog.d("事件为空");
            return null;
        }
        String description;
        String commonEventEntityName = commonEventEntity.getName();
        // Each known name maps to one formatter; an unknown name yields null here instead of
        // throwing, unlike getEventIconRes.
        switch (commonEventEntityName) {
            case "pudding_medicine"://吃药
                description = getDrug(commonEventEntity);
                break;
            case "pudding_custom_event"://自定义事件
                description = getCustomEvent(commonEventEntity);
                break;
            case "ColdCompression"://冷敷事件
                description = getCold();
                break;
            case "analysis_event":
                description = getAnalysis(commonEventEntity);
                break;
            case "DiseaseCompression"://看病
                description = getMedicalRecord(commonEventEntity);
                break;
            case "SymptomCompression":
                description = getSymptom(commonEventEntity);
                break;
            default:
                description = null;
                break;
        }

        return description;
    }

    private String getAnalysis(CommonEventEntity commonEventEntity) {
        String description;
        // Chooses which of the two prepared texts is shown; true selects the Celsius text.
        boolean currentUnitIsC = SettingsPrefs.getTemperatureUnitShow();
        String info = commonEventEntity.getInfo();
        // Parses the info JSON with fastjson into JsonContent0, which carries ready-made text for
        // both temperature units.
        JsonContent0 parseObject = JSON.parseObject(info, JsonContent0.class);
        if (parseObject != null) {
            description = currentUnitIsC ? parseObject.getUnitC() : parseObject.getUnitF();
        } else {//不可能没有数据
            // A null parse result gives an empty description rather than null.
            description = "";
            RaiingLog.e("不可能出现的异常");
        }
        return description;
    }

    private String getSymptom(CommonEventEntity commonEventEntity) {
        String description;
        String info = commonEventEntity.getInfo();
        RaiingLog.d("SYMPTOM_EVENT_NAME-->info" + info);
        try {
            JSONObject infoJsonObject = new JSONObject(info);
            // Both arrays must be present: a missing key throws JSONException and the method
            // returns null.
            JSONArray preSymptomsJSONArray = infoJsonObject.getJSONArray("symptom_type_h");
            JSONArray customSymptomsJSONArray = infoJsonObject.getJSONArray("custom_symptom");

            List<String> otherSymptoms = new ArrayList<>();
            for (int i = 0; i < preSymptomsJSONArray.length(); i++) {
                String name = preSymptomsJSONArray.get(i).toString();
                otherSymptoms.add(name);
            }

            for (int i = 0; i < customSymptomsJSONArray.length(); i++) {
                String name = customSymptomsJSONArray.get(i).toString();
                // Empty custom names are dropped, while preset entries are kept as given.
                if (!name.equals("")) {
                    otherSymptoms.add(name);
                }
            }

            // List.toString gives "[a, b]"; cutting off the first and last characters leaves "a,
            // b", and an empty list gives an empty string.
            String disease = otherSymptoms.toString().substring(1, otherSymptoms.toString().length() - 1);
            // The joined names fill the symptom format string from resources.
            description = String.format(activity.getString(R.string.tempChart_record_symptom), disease);

        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.d("事件的info转json异常");
            return null;
        }
        return description;
    }

    private String getMedicalRecord(CommonEventEntity commonEventEntity) {
        String description;
        String info = commonEventEntity.getInfo();
        try {
            JSONObject jsonObject = new JSONObject(info);
            // Same steps as getSymptom: preset clinic_disease entries plus non-empty
            // custom_disease entries, joined with ", " and put into the doctor-visit format
            // string.
            JSONArray diseasesJsonArray = jsonObject.getJSONArray("clinic_disease");

            JSONArray customDisease = jsonObject.getJSONArray("custom_disease");

            List<String> diseaseList = new ArrayList<>();
            for (int i = 0; i < diseasesJsonArray.length(); i++) {
                String name = diseasesJsonArray.get(i).toString();
                diseaseList.add(name);
            }

            for (int i = 0; i < customDisease.length(); i++) {
                String name = customDisease.get(i).toString();
                if (!name.equals("")) {
                    diseaseList.add(name);
                }
            }

            String disease = diseaseList.toString().substring(1, diseaseList.toString().length() - 1);
            description = String.format(activity.getString(R.string.tempChart_record_seeingDoctor), disease);
        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.d("事件的info转json异常");
            return null;
        }
        return description;
    }

    private String getCustomEvent(CommonEventEntity commonEventEntity) {
        String description;
        String info = commonEventEntity.getInfo();
        String detail;
        try {
            JSONObject jsonObject = new JSONObject(info);
            // getString throws when detail is missing, which makes the method return null; the
            // detail text is shown without any format string.
            detail = jsonObject.getString("detail");
            description = detail;
        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.d("事件的info转json异常");
            return null;
        }
        return description;
    }

    private String getCold() {
        // Cooling events carry no details, so every one shows the same legend text.
        return activity.getString(R.string.export_chart_legend_cooling);
    }

    private String getDrug(CommonEventEntity commonEventEntity) {
        String description;
        String info = commonEventEntity.getInfo();
        try {
            JSONObject jsonObject = new JSONObject(info);
            JSONArray medicines = jsonObject.getJSONArray("medicines");

            StringBuilder medicineNames = new StringBuilder();
            // Known English names are swapped for localized strings and other names are shown as
            // stored. Entries are joined with ", " and no trailing separator, so ["Ibuprofen",
            // "X"] gives the localized ibuprofen name, then ", X".
            for (int i = 0; i < medicines.length(); i++) {
                String medicineName_english = medicines.getString(i);
                String medicineName = medicines.getString(i);
                switch (medicineName_english) {
                    case "Acetaminophen":
                        medicineName = activity.getString(R.string.medicine_cell_acetaminophen);
                        break;
                    case "Ibuprofen":
                        medicineName = activity.getString(R.string.medicine_cell_ibuprofen);
                        break;
                    default:
                        break;
                }
                medicineNames.append(medicineName);
                if (i != medicines.length() - 1) {
                    medicineNames.append(", ");
                }
            }
            // The joined names fill the medicine format string; an empty array gives an empty name
            // list inside it.
            description = String.format(activity.getString(R.string.tempChart_record_medicine), medicineNames.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            RaiingLog.d("事件的info转json异常");
            return null;
        }

        return description;
    }

    /**
     * 不同的事件，显示不同的图标
     *
     * @param commonEventEntityName 事件名字
     * @param selected              显示选中，还是没有选中的图标
     * @return 资源
     */
    private int getEventIconRes(String commonEventEntityName, boolean selected) {

        int res;
        // Every name that getEventDescription handles has a default and a selected drawable here;
        // the selected flag picks one.
        switch (commonEventEntityName) {
            case "ColdCompression":
                res = selected ? R.drawable.chart_event_water_selected : R.drawable.chart_event_water_default;
                break;
            case "pudding_medicine":
                res = selected ? R.drawable.chart_event_drug_selected : R.drawable.chart_event_drug_default;
                break;
            case "pudding_custom_event":
                res = selected ? R.drawable.chart_event_event_selected : R.drawable.chart_event_event_default;
                break;
            case "analysis_event":
                res = selected ? R.drawable.chart_event_alg_selected : R.drawable.chart_event_alg_default;
                break;
            case "DiseaseCompression"://看病
                res = selected ? R.drawable.chart_event_hospital_selected : R.drawable.chart_event_hospital_default;
                break;
            case "SymptomCompression"://症状
                res = selected ? R.drawable.chart_event_symptom_selected : R.drawable.chart_event_symptom_default;
                break;
            default:
                // An unknown name is logged and then thrown as a RuntimeException, which ends the
                // current getView call.
                RaiingLog.d("事件名字对不上-->>" + commonEventEntityName);
                throw new RuntimeException("事件名字对不上-->>" + commonEventEntityName);
        }

        return res;
    }
}
