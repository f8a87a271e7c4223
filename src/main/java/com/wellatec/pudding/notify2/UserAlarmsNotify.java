/*
 * Serializable carrier of a user uuid and that user's alarm events; the no-argument constructor
 * leaves both null for filling through the setters.
 */
package com.wellatec.pudding.notify2;

import com.wellatec.ctm.CtmAlarmNotifyEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户设备闹钟notify对象
 */
public class UserAlarmsNotify implements Serializable {

    private String mUserUUID;
    /**
     * Serializing succeeds only if the stored list and its CtmAlarmNotifyEvent elements are
     * themselves serializable.
     */
    private List<CtmAlarmNotifyEvent> listCtmAlarmNotifyEvent;

    public UserAlarmsNotify() {
    }

    /**
     * Requires an ArrayList although the field and setter accept any List; the list is kept by
     * reference, not copied.
     */
    public UserAlarmsNotify(String userUUID, ArrayList<CtmAlarmNotifyEvent> listCtmAlarmNotifyEvent) {
        this.mUserUUID = userUUID;
        this.listCtmAlarmNotifyEvent = listCtmAlarmNotifyEvent;
    }

    public String getmUserUUID() {
        return mUserUUID;
    }

    public void setmUserUUID(String mUserUUID) {
        this.mUserUUID = mUserUUID;
    }

    public List<CtmAlarmNotifyEvent> getListCtmAlarmNotifyEvent() {
        return listCtmAlarmNotifyEvent;
    }

    public void setListCtmAlarmNotifyEvent(List<CtmAlarmNotifyEvent> listCtmAlarmNotifyEvent) {
        this.listCtmAlarmNotifyEvent = listCtmAlarmNotifyEvent;
    }
}
