/*
 * Declares the command set a device exposes: setters that push configuration, getters that request
 * device information, parameters and stored records, plus time sync and runtime actions. Every
 * outgoing call takes an Order.OrderCallback through which its outcome is reported. Replies from
 * the device do not come back through these calls; the transport hands the raw bytes to
 * onReceivedData, and only then can the callbacks given earlier complete. clean is the teardown
 * counterpart for whatever an implementation holds.
 */
package com.wellatec.blelib.device.command;

import com.wellatec.blelib.serial.order.Order;

import java.util.UUID;

/**
 * Description: 指令集 <br/>
 * 包括：创建指令、收发指令 <p/>
 */
public interface DeviceCommands {

    /* 用于设置 */

    void setConnectParam(int min_conn_interval, int max_conn_interval, int slave_latency, int conn_timeout, Order.OrderCallback cmdCallback);

    void setUserUUID(UUID userUUID, Order.OrderCallback cmdCallback);

    /**
     * Takes the peer identifier as a raw byte array, whereas setUserUUID takes a java.util.UUID.
     */
    void setPeerDeviceUUID(byte[] peerUUID, Order.OrderCallback cmdCallback);

    void setMeasureInterval(int interval, Order.OrderCallback cmdCallback);

    void setAllowRealtimeTempUpload(boolean allow, Order.OrderCallback cmdCallback);

    void setAllowStoreDuringConnect(boolean allow, Order.OrderCallback cmdCallback);

    void setActualScene(int scene, Order.OrderCallback cmdCallback);

    void setAlgScene(int scene, Order.OrderCallback cmdCallback);

    void setHospital(String hospital, Order.OrderCallback cmdCallback);

    void setDepartment(String department, Order.OrderCallback cmdCallback);

    void setPatientID(String patientID, int idType, Order.OrderCallback cmdCallback);

    void setUserInfoReserveData(byte[] reserveData, Order.OrderCallback cmdCallback);

    void clearAllStorageData(Order.OrderCallback cmdCallback);


    /* 用于读 */

    /**
     * 获取设备信息
     */
    void getDeviceInfo(Order.OrderCallback cmdCallback);

    void getProtocolVer(Order.OrderCallback cmdCallback);

    void getConnectParam(Order.OrderCallback cmdCallback);

    void getRuntimeParam(Order.OrderCallback cmdCallback);

    void getRamData1(Order.OrderCallback cmdCallback);

    void getRamData2(Order.OrderCallback cmdCallback);

    void getUserInfo1(Order.OrderCallback cmdCallback);

    void getUserInfo2(Order.OrderCallback cmdCallback);

    /**
     * Unlike getStorageData, this query takes a start/end time pair besides the index window.
     */
    void getStorageDataSize(int startIndex, int count, long startTime, long endTime, Order.OrderCallback cmdCallback);

    void getStorageData(int startIndex, int count, Order.OrderCallback cmdCallback);

    /**
     * 同步当前时间
     */
    void syncTime(long nowTime, Order.OrderCallback cmdCallback);

    /**
     * 设置设备动作 （运行时参数）
     */
    void setRuntimeOrder(int order, int length, Order.OrderCallback cmdCallback);

    /**
     * Description: 接收返回的数据，解析之后回调 <br/>
     *  <br/>
     */
    void onReceivedData(byte[] rawData);

    /**
     * 清理数据 <br/>
     */
    void clean();
}
