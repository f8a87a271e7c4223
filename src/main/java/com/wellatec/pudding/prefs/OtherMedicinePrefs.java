/*
 * Keeps a list of medicine names for each caller-chosen key, stored as one string in which every
 * name is followed by a semicolon. setOtherMedicine appends to that string and getOtherMedicine
 * splits it into a list. delOtherMedicine reads the list, removes one name and writes the rebuilt
 * string through saveMedicineList.
 */
package com.wellatec.pudding.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.wellatec.pudding.app.WellatecApplication;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他药品配置文档
 */
public class OtherMedicinePrefs {
    private static final String medicinePrefsName = "other_medicine_spf";

    public static List<String> getOtherMedicine(String key) {
        List<String> medicines = new ArrayList<>();
        String ms = WellatecApplication.appContext.getSharedPreferences(medicinePrefsName, Context.MODE_PRIVATE).getString(key, "");
        if (TextUtils.isEmpty(ms)) {
            RaiingLog.d(key + "-->>" + "没有添加过其他药品");
        } else {
            RaiingLog.d(key + "-->>" + "保存的其他药品-->>" + ms);
            // split drops trailing empty strings, so "A;B;" gives [A, B]; a name that itself
            // contains a semicolon comes back as separate items.
            String[] medicinesStr = ms.split(";");
            for (String s : medicinesStr) {
                medicines.add(s);
            }
        }
        return medicines;
    }

    public static void setOtherMedicine(String key, String value) {
        SharedPreferences otherMedicine = WellatecApplication.appContext.getSharedPreferences(medicinePrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = otherMedicine.edit();
        // Appends without checking for duplicates, so adding A twice stores "A;A;" and reads back
        // as two entries.
        String medicine = otherMedicine.getString(key, "") + value + ";";
        RaiingLog.d(key + "-->>" + "添加的药品-->>" + medicine);
        edit.putString(key, medicine);
        edit.apply();
    }

    public static void delOtherMedicine(String key, String value) {
        RaiingLog.d(key + "-->>" + "删除的药品-->>" + value);
        List<String> medicines = getOtherMedicine(key);
        // List.remove(Object) drops only the first equal name, so with "A;A;" one A remains; a
        // name not in the list leaves it unchanged, but the string is still rewritten.
        medicines.remove(value);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < medicines.size(); i++) {
            sb.append(medicines.get(i)).append(";");
        }
        RaiingLog.d(key + "-->>" + "删除完的药品-->>" + sb.toString());
        // An emptied list stores an empty string, which getOtherMedicine treats the same as a
        // missing entry.
        saveMedicineList(key, sb.toString());
    }

    private static void saveMedicineList(String key, String value) {
        SharedPreferences otherMedicine = WellatecApplication.appContext.getSharedPreferences(medicinePrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = otherMedicine.edit();
        RaiingLog.d(key + "-->>" + "添加的药品集合-->>" + value);
        edit.putString(key, value);
        edit.apply();
    }

}
