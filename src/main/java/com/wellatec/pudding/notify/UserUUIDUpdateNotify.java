/*
 * Announces that the device identified by sn now has the given user UUID; both strings are fixed
 * at construction and also printed by toString.
 */
package com.wellatec.pudding.notify;

/**
 * UUID更新通知
 *
 */

public class UserUUIDUpdateNotify {

    private String sn;

    private String userUUID;

    public UserUUIDUpdateNotify(String sn, String userUUID) {
        this.sn = sn;
        this.userUUID = userUUID;
    }

    public String getSn() {
        return sn;
    }

    public String getUserUUID() {
        return userUUID;
    }


    @Override
    public String toString() {
        return "UserUUIDUpdateNotify{" +
                "sn='" + sn + '\'' +
                ", userUUID='" + userUUID + '\'' +
                '}';
    }
}
