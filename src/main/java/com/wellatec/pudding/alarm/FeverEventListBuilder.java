/*
 * Turns the current user's stored cold-compress and medicine analysis results into display events
 * and merges them with the user's saved events. handleFeverDataList builds one CommonEventEntity
 * per result, using buildEventText to produce its info. That info is a JSON object holding the
 * same sentence in Celsius and in Fahrenheit. The merged list is sorted by time and written back
 * to userManager, replacing whatever list it held before.
 */
package com.wellatec.pudding.alarm;

import com.alibaba.fastjson.JSON;
import com.meldarix.utils.CollectionUtils;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.data.CommonEventEntity;
import com.wellatec.pudding.data.FeverDataEventAll;
import com.wellatec.pudding.data.FeverDataEventColdCompress;
import com.wellatec.pudding.data.FeverDataEventMedicine;
import com.wellatec.pudding.data.JsonContent0;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 发烧日志的文本构建器 */
public class FeverEventListBuilder {
    /** 处理生成事件的文本信息 */
    public static void handleFeverDataList(MainActivity activity) {
        // Read the saved events before the null-user check; if the user is null the method returns
        // and the stored merged list is left untouched.
        List<CommonEventEntity> commonEntities = activity.userManager.getListEventDB();
        UserInfoEntity currentUser = activity.userManager.getCurrentUserInfoEntity();
        if (currentUser == null) {
            RaiingLog.d("当前的用户信息为null");
            return;
        }
        // 取发烧管理器中数据, 生成CommonEntity
        FeverDataEventAll feverDataEventAll = currentUser.getFeverDataEventAll();

        List<CommonEventEntity> commonEntityAll = new ArrayList<>();
        // 流算法发烧日志事件集合
        List<CommonEventEntity> feverCommonEventEntities = new ArrayList<>();
        // 冷敷事件
        for (FeverDataEventColdCompress coldEvt : feverDataEventAll.getListFeverDataEventColdCompress()) {
            // Each analysis result becomes a synthetic entity named "analysis_event", which keeps
            // it apart from saved events in the merged list.
            CommonEventEntity entity = new CommonEventEntity();
            // The result time is narrowed to int to fit CommonEventEntity's time field.
            entity.setTime((int) coldEvt.getTime());
            entity.setName("analysis_event");
            entity.setInfo(buildEventText(coldEvt.getChangeT(), (int) coldEvt.getInterval(), true));
            feverCommonEventEntities.add(entity);
        }
        // 吃药事件
        for (FeverDataEventMedicine medicineEvt : feverDataEventAll.getListFeverDataEventMedicine()) {
            CommonEventEntity entity = new CommonEventEntity();
            entity.setTime((int) medicineEvt.getTime());
            entity.setName("analysis_event");
            entity.setInfo(buildEventText(medicineEvt.getChangeT(), (int) medicineEvt.getInterval(), false));
            feverCommonEventEntities.add(entity);
        }

        // 这里添加并对事件进行排序,根据时间排列
        commonEntityAll.addAll(feverCommonEventEntities);
        // An empty or missing saved list just leaves the merged list with analysis events only.
        if (!CollectionUtils.isEmpty(commonEntities)) {
            commonEntityAll.addAll(commonEntities);
        }
        // Ascending by time: for times 100 and 50 the comparator returns 50, so the event at 50
        // comes first. Collections.sort is stable, so on equal times analysis events stay ahead of
        // saved events, because they were added first.
        Collections.sort(commonEntityAll, new Comparator<CommonEventEntity>() {
            @Override
            public int compare(CommonEventEntity o1, CommonEventEntity o2) {
                return o1.getTime() - o2.getTime();
            }
        });
        activity.userManager.setListCommonEventEntityAll(commonEntityAll);
    }

    /** 根据时间界限, 生成文本信息 */
    private static String buildEventText(int changeT, int interval, boolean cold_compress) {
        // The boolean passed to getTemperature3 matches the unit suffix appended after it: true
        // pairs with the Celsius string, false with the Fahrenheit string.
        String mTemperatureC = AppUtils.getTemperature3(changeT, true)
                + WellatecApplication.appContext.getResources().getString(R.string.temperature_c);
        String mTemperatureF = AppUtils.getTemperature3(changeT, false)
                + WellatecApplication.appContext.getResources().getString(R.string.temperature_f);
        String mStrTime;
        // Intervals of an hour or more use the hour template; shorter ones use whole minutes by
        // integer division, so 1860 seconds gives 31 and 3599 gives 59.
        if (interval >= 3600) {
            mStrTime = String.format(WellatecApplication.appContext.getResources().getString(R.string.data_text_hour),
                    AppUtils.changeSeconds2Hours(interval));
        } else {
            mStrTime = String.format(WellatecApplication.appContext.getResources().getString(R.string.data_text_minute),
                    interval / 60);
        }
        String mContent1;
        // The sign of changeT picks the higher, unchanged or lower template, and cold_compress
        // picks the cooling or the medicine wording.
        if (changeT > 0) {
            if (cold_compress) {
                mContent1 = WellatecApplication.appContext.getResources().getString(R.string.data_text_cooling_higher);
            } else {
                mContent1 = WellatecApplication.appContext.getResources().getString(R.string.data_text_medicine_higher);
            }
        } else if (changeT == 0) {
            if (cold_compress) {
                mContent1 = WellatecApplication.appContext.getResources().getString(R.string.data_text_cooling_noChange);
            } else {
                mContent1 = WellatecApplication.appContext.getResources().getString(R.string.data_text_medicine_noChange);
            }
        } else {
            if (cold_compress) {
                mContent1 = WellatecApplication.appContext.getResources().getString(R.string.data_text_cooling_lower);
            } else {
                mContent1 = WellatecApplication.appContext.getResources().getString(R.string.data_text_medicine_lower);
            }
        }

        // The same template is filled twice, first with the time text and then with the
        // temperature, once per unit, so the two texts differ only in the temperature part.
        String mContentC = String.format(mContent1, mStrTime, mTemperatureC);// 摄氏度
        String mContent2 = String.format(mContent1, mStrTime, mTemperatureF);// 华氏度

        JsonContent0 jsonContent0 = new JsonContent0();
        jsonContent0.setUnitC(mContentC);
        jsonContent0.setUnitF(mContent2);

        RaiingLog.d("流算法生成的事件的文本-->>" + mContentC);
        // Serialised as JSON with unitC and unitF fields; this string becomes the entity's info.
        return JSON.toJSON(jsonContent0).toString();
    }
}
