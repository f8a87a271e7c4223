/*
 * Static helpers that wire a medicine list widget to a shared name-to-selected map and save health
 * events for one user uuid. initMedicine binds the adapter and installs the swipe delete menu, the
 * click handler and the long-press handler; these keep at most one map entry true and remove names
 * from the map and from OtherMedicinePrefs. Each save method checks its input, then calls either
 * the create or the update action on the uuid's LocalDataStore. It shows a toast for the outcome
 * and, on success, posts a CommonEventNotify on the default EventBus: flag 1 for create, 3 for
 * update, and 2 from deleteEvent. The static ignoreItemClick flag links the swipe menu handler to
 * the next item click.
 */
package com.wellatec.pudding.ui.medicine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.meldarix.dialoglibrary.ConfirmDialog;
import com.wellatec.eventlibrary.db.DbManagerFactory;
import com.wellatec.pudding.adapter.MedicineAdapter;
import com.wellatec.pudding.database2.AlarmDataManager;
import com.wellatec.pudding.database2.LocalDataStore;
import com.wellatec.pudding.notify2.CommonEventNotify;
import com.wellatec.pudding.prefs.OtherMedicinePrefs;
import com.wellatec.pudding.widget.DiagnosisListView;
import com.wellatec.pudding.widget.swipemenu.MenuCreator;
import com.wellatec.pudding.widget.swipemenu.SwipeMenu;
import com.wellatec.pudding.widget.swipemenu.SwipeMenuItem;
import com.wellatec.pudding.widget.swipemenu.SwipeMenuListener;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MedicineEventHelper {

    /**
     * Static, so one flag is shared by every list set up here. The swipe menu handler sets it, and
     * the next onItemClick consumes it.
     */
    private static boolean ignoreItemClick = false;
    private static final String LOG_TAG = "MedicineCommon-->";

    public static void initMedicine(final LinkedHashMap<String, Boolean> selectionMap, final Context context, final String uuid, final MedicineAdapter adapter, DiagnosisListView medicineListView) {
        medicineListView.setAdapter(adapter);
        medicineListView.setDisablePosition(1);
        setSwipeItem(medicineListView, context, selectionMap, uuid, adapter);
        /*设置nListView单击事件*/
        medicineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Skips the item click that arrives after a swipe menu delete. Clearing the flag
                // here means only one click is dropped.
                if (ignoreItemClick) {
                    ignoreItemClick = false;
                    return;
                }

                // The position indexes adapter.medicines directly. Each name there is expected to
                // be a key of selectionMap, because the lookup on the next line unboxes its value.
                String currentMedicine = adapter.medicines.get(position);
                // The toggled value is read before the map is cleared; clearing first would make
                // every tap select. Example: {Ibuprofen=true, Acetaminophen=false}, tap Ibuprofen,
                // isCheck=false, all false. Tap Acetaminophen, isCheck=true, only Acetaminophen is
                // true.
                boolean isCheck = !selectionMap.get(currentMedicine);
                // Clearing every entry and then setting one keeps the list single-select.
                setMedicineMapFalse(selectionMap);
                selectionMap.put(currentMedicine, isCheck);
                RaiingLog.d("ble-->>点击了-->>" + currentMedicine + ", 选中它?-->>" + isCheck);
                adapter.refreshList(selectionMap);
            }
        });

        /*设置nListView长按条目事件*/
        medicineListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                String currentMedicine = adapter.medicines.get(position);
                RaiingLog.d("ble-->>长按-->>选择了 -->>" + currentMedicine + ", position-->>" + position);
                // Rows 0 and 1 never offer the long-press delete. MedicineFragment puts its two
                // fixed names first in the map, and any position from 2 up asks for confirmation.
                if (position >= 2) {
                    showDeleteConfirm(currentMedicine, selectionMap, context, uuid, adapter);
                }

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
    }

    private static void setSwipeItem(DiagnosisListView diagnosisListView, final Context context, final LinkedHashMap<String, Boolean> selectionMap, final String uuid, final MedicineAdapter adapter){
        // Every swipe menu gets one red delete item whose width comes from a dimension resource.
        MenuCreator creator = new MenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth((int)context.getResources().getDimension(R.dimen.width_170px));
                deleteItem.setTitle(R.string.button_delete);
                deleteItem.setTitleColor(context.getResources().getColor(R.color.white));
                deleteItem.setTitleSize(18);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        diagnosisListView.setMenuCreator(creator);

        // Unlike the long-press path, this delete has no position check and no confirmation
        // dialog.
        diagnosisListView.setOnMenuItemClickListener( new SwipeMenuListener.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Set before deleting, so the row click that follows the menu tap does not toggle
                // a selection.
                ignoreItemClick = true;
                String currentMedicine = adapter.medicines.get(position);
                RaiingLog.d("ble-->>onMenuItemClick点击了-->>" + currentMedicine + "删除");
                deleteMedicine(currentMedicine, selectionMap, uuid, adapter);
            }
        });
    }

    /**
     * The cast requires the context passed to initMedicine to be an Activity. Only the positive
     * button deletes; the negative button only logs.
     */
    private static void showDeleteConfirm(final String medicineName, final LinkedHashMap<String, Boolean> selectionMap, Context context, final String uuid, final MedicineAdapter adapter) {
        new ConfirmDialog((Activity) context, null, context.getString(R.string.newMedicine_error_body), context.getString(R.string.button_confirm), context.getString(R.string.button_cancel), new ConfirmDialog.ConfirmDialogCallback() {

            @Override
            public void onPositive() {
                RaiingLog.d("ble-->>确定删除-->>" + medicineName);
                deleteMedicine(medicineName, selectionMap, uuid, adapter);
            }

            @Override
            public void onNegative() {
                RaiingLog.d("ble-->>取消删除-->>" + medicineName);
            }
        }).show();
    }

    /**
     * Removes the name from the saved other medicines, from the selection map and then from the
     * adapter view. Once it is gone from the map, saveMedicine can no longer store it.
     */
    private static void deleteMedicine(String medicineName, LinkedHashMap<String, Boolean> medicineMap, String uuid, MedicineAdapter adapter) {
        OtherMedicinePrefs.delOtherMedicine(uuid, medicineName);
        medicineMap.remove(medicineName);
        adapter.refreshList(medicineMap);
    }

    public static boolean createMedicineEvent(final LinkedHashMap<String, Boolean> medicineSelection, final String uuid, final int entryTime) {
        return saveMedicine(medicineSelection, uuid, entryTime, true , null);
    }

    public static boolean updateMedicineEvent(final LinkedHashMap<String, Boolean> selectionMap, final String uuid, final int entryTime, final String eventTag) {
        return saveMedicine(selectionMap, uuid, entryTime, false, eventTag);
    }

    /**
     * Collects the names whose value is true, in the map's insertion order. An empty result shows
     * the no-selection toast, skips the store and returns false. Otherwise it creates or updates
     * (by eventTag) and returns whether the store reported success.
     */
    private static boolean saveMedicine(final LinkedHashMap<String, Boolean> selectionMap, final String uuid, final int eventTime, final boolean isCreate, final String eventTag) {
        List<String> selectedList = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : selectionMap.entrySet()) {
            boolean isCheck = entry.getValue();
            if (isCheck) {
                selectedList.add(entry.getKey());
            }
        }

        // The array is sized from the list, so it holds exactly the selected names, e.g.
        // ["Acetaminophen"].
        String[] medicineArray = selectedList.toArray(new String[selectedList.size()]);
        boolean isSuccess = false;
        if (medicineArray.length != 0) {
            RaiingLog.d("选的药物-->>" + Arrays.asList(medicineArray).toString());
            LocalDataStore dataDBManager = AlarmDataManager.getDataDBManager(uuid);
            boolean isSave;
            if (isCreate) {
                isSave = dataDBManager.createMedicineEventAction(eventTime, medicineArray);
            } else {
                isSave = dataDBManager.updateMedicineEventAction(eventTag, eventTime, medicineArray);
            }
            RaiingLog.d("保存数据库是否成功：" + isSave);
            if (isSave) {
                isSuccess = true;
                AppUtils.showToast(R.string.hint_successSave);
                // Flag values shared by all save methods: 1 for a new event, 3 for an edit.
                // deleteEvent posts 2.
                int flag = isCreate ? 1 : 3;
                // The payload is the List toString form of the names, e.g. "[Ibuprofen,
                // Acetaminophen]".
                CommonEventNotify eventBusAddMedicine = new CommonEventNotify(uuid, eventTime, flag, Arrays.asList(medicineArray).toString());

                EventBus.getDefault().post(eventBusAddMedicine);
            } else {
                AppUtils.showToast(R.string.hint_failSave);
            }
        } else {
            RaiingLog.d("没有选择药物");
            AppUtils.showToast(R.string.medicine_hint_noSelect);
        }
        return isSuccess;
    }

    /*删除事件*/
    public static boolean deleteEvent(String eventTag, String uuid) {
        boolean isSuccess = false;
        // Deletion goes through DbManagerFactory, while the save methods use AlarmDataManager;
        // both are keyed by uuid.
        boolean isDelete = DbManagerFactory.getDataDBManager(uuid).deleteUserEvent(eventTag);
        if (isDelete) {
            isSuccess = true;
            AppUtils.showToast(R.string.addReminder_delete_success);
            // There is no event time on delete, so -1 is posted with flag 2 and the tag prefixed
            // by "delete-->>".
            CommonEventNotify eventBusAddMedicine = new CommonEventNotify(uuid, -1, 2, "delete-->>" + eventTag);

            EventBus.getDefault().post(eventBusAddMedicine);
        } else {
            AppUtils.showToast(R.string.addReminder_delete_fail);
        }
        return isSuccess;
    }

    public static boolean createCoolEvent(String uuid, int entryTime) {
        return saveColdEvent(uuid, entryTime, true, null);
    }

    public static boolean updateCoolEvent(String uuid, int entryTime, String eventTag) {
        return saveColdEvent(uuid, entryTime, false, eventTag);
    }

    /**
     * Has no input check: a cooling event stores only its time. On success it posts "cooling" with
     * flag 1 or 3.
     */
    private static boolean saveColdEvent(final String uuid, final int entryTime, final boolean isCreate, final String eventTag) {
        boolean isSuccess;
        LocalDataStore dataDBManager = AlarmDataManager.getDataDBManager(uuid);
        boolean isSave;
        if (isCreate) {
            isSave = dataDBManager.createColdEventAction(entryTime);
        } else {
            isSave = dataDBManager.updateColdEventAction(eventTag, entryTime);
        }
        RaiingLog.d("保存数据库是否成功：" + isSave + ", 设置时间：" + entryTime);
        if (isSave) {
            isSuccess = true;
            AppUtils.showToast(R.string.hint_successSave);
            int flag = isCreate ? 1 : 3;
            CommonEventNotify eventBusAddMedicine = new CommonEventNotify(uuid, entryTime, flag, "cooling");
            EventBus.getDefault().post(eventBusAddMedicine);
        } else {
            isSuccess = false;
            AppUtils.showToast(R.string.hint_failSave);
        }
        return isSuccess;
    }

    public static boolean createCustomEvent(String uuid, String customEvent, int entryTime) {
        return saveCustomEvent(uuid, customEvent, entryTime, true, null);
    }

    public static boolean updateCustomEvent(String uuid, String customEvent, int entryTime, String eventTag) {
        return saveCustomEvent(uuid, customEvent, entryTime, false, eventTag);
    }

    /**
     * customEvent text goes to the store as given, with no empty check. The notification carries
     * the fixed label "otherEvent", not the text.
     */
    private static boolean saveCustomEvent(final String uuid, String customEvent, int entryTime, boolean isCreate, String eventTag) {
        boolean isSuccess;
        LocalDataStore dataDBManager = AlarmDataManager.getDataDBManager(uuid);
        boolean isSave;
        if (isCreate) {
            isSave = dataDBManager.createCustomEventFromAction(entryTime, customEvent);
        } else {
            isSave = dataDBManager.updateCustomEventFromAction(eventTag, entryTime, customEvent);
        }
        RaiingLog.d("保存数据库是否成功：" + isSave + ", 自定义事件：" + customEvent + ", time:" + entryTime);
        if (isSave) {
            isSuccess = true;
            AppUtils.showToast(R.string.hint_successSave);
            int flag = isCreate ? 1 : 3;
            CommonEventNotify eventBusAddMedicine = new CommonEventNotify(uuid, entryTime, flag, "otherEvent");
            EventBus.getDefault().post(eventBusAddMedicine);
        } else {
            isSuccess = false;
            AppUtils.showToast(R.string.hint_failSave);
        }
        return isSuccess;
    }

    /**
     * setValue on each entry changes values in place without altering the map's structure, so
     * iterating while writing raises no ConcurrentModificationException. Keys and their order stay
     * as they were.
     */
    public static void setMedicineMapFalse(LinkedHashMap<String, Boolean> medicineSelectionMap) {
        for (Map.Entry<String, Boolean> map : medicineSelectionMap.entrySet()) {
            map.setValue(false);
        }
    }

    /*看医生*/
    public static boolean createDiseaseEvent(final String uuid, List diseaseSelections, List medicineList, Map<String, String> diseaseImg, String remark, final int entryTime) {
        return saveDiseaseEvent(uuid, diseaseSelections, medicineList, diseaseImg, remark, entryTime, true, null);
    }

    public static boolean updateDiseaseEvent(final String uuid, List diseaseSelections, List medicineList, Map<String, String> diseaseImg, String remark, final int entryTime, final String eventTag) {
        return saveDiseaseEvent(uuid, diseaseSelections, medicineList, diseaseImg, remark, entryTime, false, eventTag);
    }

    /*症状记录*/
    public static boolean createSymptomEvent(final String uuid, List symptomSelections, List medicineList, Map<String, String> symptomImage, final int entryTime) {
        return saveSymptomEvent(uuid, symptomSelections, medicineList, symptomImage, entryTime, true, null);
    }

    public static boolean updateSymptomEvent(final String uuid, List symptomSelections, List medicineList, Map<String, String> symptomImage, final int entryTime, String tag) {
        return saveSymptomEvent(uuid, symptomSelections, medicineList, symptomImage, entryTime, false, tag);
    }

    /**
     * Refuses only when both lists are empty, so a visit with only illnesses or only medicines is
     * saved. Elements of the raw lists are turned into strings with toString before storing.
     */
    private static boolean saveDiseaseEvent(final String uuid, List diseaseSelections, List medicineList, Map<String, String> diseaseImg, String remark, final int entryTime, final boolean isCreate, final String eventTag) {
        boolean isSuccess = false;
        if (diseaseSelections.size() == 0 && medicineList.size() == 0) {
            RaiingLog.d("没有选择药物");
            AppUtils.showToast(R.string.seeingDoctor_hint_noSelect);
        } else {
            LocalDataStore dataDBManager = AlarmDataManager.getDataDBManager(uuid);
            boolean isSave;
            List<String> illnessList = new ArrayList<>();
            List<String> seeDoctorMedicineList = new ArrayList<>();
            for (int i = 0; i < diseaseSelections.size(); i++) {
                String disease = diseaseSelections.get(i).toString();
                illnessList.add(disease);
            }
            for (int i = 0; i < medicineList.size(); i++) {
                String disease = medicineList.get(i).toString();
                seeDoctorMedicineList.add(disease);
            }

            if (isCreate) {
                isSave = dataDBManager.createDiseaseEventAction(entryTime, illnessList, seeDoctorMedicineList, diseaseImg, remark);
            } else {
                isSave = dataDBManager.updateDiseaseEventAction(eventTag, entryTime, illnessList, seeDoctorMedicineList, diseaseImg, remark);
            }

            RaiingLog.d("保存数据库是否成功：" + isSave);
            if (isSave) {
                isSuccess = true;
                AppUtils.showToast(R.string.hint_successSave);
                int flag = isCreate ? 1 : 3;
                CommonEventNotify eventBusAddMedicine = new CommonEventNotify(uuid, entryTime, flag, "medicalRecord");
                EventBus.getDefault().post(eventBusAddMedicine);
            } else {
                isSuccess = false;
                AppUtils.showToast(R.string.hint_failSave);
            }
        }
        return isSuccess;
    }

    /**
     * Same rule as saveDiseaseEvent: symptoms or medicines alone are enough. Symptoms reach the
     * store as a String array, while medicines stay a List.
     */
    private static boolean saveSymptomEvent(final String uuid, List symptomSelections, List medicineList, Map<String, String> symptomImage, final int entryTime, final boolean isCreate, final String eventTag) {
        boolean isSuccess = false;
        if (symptomSelections.size() == 0 && medicineList.size() == 0) {
            RaiingLog.d("没有选择药物");
            AppUtils.showToast(R.string.symptonRecord_hint_noSelect);
        } else {
            LocalDataStore dataDBManager = AlarmDataManager.getDataDBManager(uuid);
            boolean isSave;
            List<String> symptomList = new ArrayList<>();
            List<String> symptomMedicineList = new ArrayList<>();
            for (int i = 0; i < symptomSelections.size(); i++) {
                Object symptom = symptomSelections.get(i);
                symptomList.add(symptom.toString());
            }
            for (int i = 0; i < medicineList.size(); i++) {
                String disease = medicineList.get(i).toString();
                symptomMedicineList.add(disease);
            }

            String[] symptons = symptomList.toArray(new String[symptomList.size()]);
            // Logs the symptom image map, which goes to the store unchanged.
            Log.e(LOG_TAG, "symptom-->symptomImage" + symptomImage);

            if (isCreate) {
                isSave = dataDBManager.createSymptomEventAction(entryTime, symptons, symptomMedicineList, symptomImage);
            } else {
                isSave = dataDBManager.updateSymptomEventAction(eventTag, entryTime, symptons, symptomMedicineList, symptomImage);
            }
            RaiingLog.d("保存数据库是否成功：" + isSave);
            if (isSave) {
                isSuccess = true;
                AppUtils.showToast(R.string.hint_successSave);
                int flag = isCreate ? 1 : 3;
                CommonEventNotify eventBusAddMedicine = new CommonEventNotify(uuid, entryTime, flag, "symptomRecord");
                EventBus.getDefault().post(eventBusAddMedicine);
            } else {
                isSuccess = false;
                AppUtils.showToast(R.string.hint_failSave);
            }
        }
        return isSuccess;
    }
}
