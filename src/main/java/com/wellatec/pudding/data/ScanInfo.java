/*
 * Tracks one scanned device by its serial number, along with the user it is tied to, whether the
 * user started the current link, and a connection state taken from the three constants. The state
 * starts at CONNECT_IDLE and isUserClick starts false.
 */
package com.wellatec.pudding.data;

import java.io.Serializable;

/**
 * 扫描的信息实体
 */
public class ScanInfo implements Serializable {

    //连接状态 1.空闲 2.正在链接 3.链接成功
    public static final int CONNECT_IDLE = 1;
    public static final int CONNECTING = 2;
    public static final int CONNECT_SUCCESS = 3;

    /**
     * Final with no setter, so each ScanInfo stays tied to the sn passed to its constructor.
     */
    private final String sn;
    private String userUUID;
    private boolean isUserClick;//目前正在链接设置成true，其他的是false，否则用户和用户来回切换链接时候就不好判断是否由用户手动解铆钉了


    private int connectingState = CONNECT_IDLE;//链接状态

    public ScanInfo(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public String getUserUUID() {
        return userUUID;
    }

    public void setUserUUID(String userUUID) {
        this.userUUID = userUUID;
    }


    public boolean isUserClick() {
        return isUserClick;
    }

    public void setIsUserClick(boolean isUserClick) {
        this.isUserClick = isUserClick;
    }

    public int getConnectingState() {
        return connectingState;
    }

    /**
     * Stores any int it is given; nothing limits it to the three constants.
     */
    public void setConnectingState(int connectingState) {
        this.connectingState = connectingState;
    }

    @Override
    public String toString() {
        return "ScanInfo{" +
                ", isUserClick=" + isUserClick +
                ", connectingState=" + connectingState +
                '}';
    }
}
