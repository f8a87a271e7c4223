package com.wellatec.blelib.wt705t.protocol;

import com.wellatec.blelib.serial.order.Order.OrderCallback;

import java.util.UUID;

/**
 * ble协议
 */
public interface ProtocolHandler {
    /**
     * Entry point for raw bytes received from the device. Every command below returns void and
     * reports its result only through its OrderCallback.
     */
    void onReceivedData(byte[] data);

    /**
     * No method here fixes when this must be called relative to the commands.
     */
    void clean();

    /**
     * 指令 设置医院
     *
     * @param hospital 医院
     * @param callback 命令回调
     */
    void setHospital(String hospital, OrderCallback callback);

    /**
     * 指令 设置科室
     *
     * @param department 科室
     * @param callback   命令回调
     */
    void setDepartment(String department, OrderCallback callback);

    /**
     * 指令 同步时间
     *
     * @param time     时间
     * @param callback 命令回调
     */
    void syncTime(long time, OrderCallback callback);

    /**
     * 指令 设置设备病人编号
     *
     * @param patientId 病人id
     * @param callback  命令回调
     */
    void setPatientID(String patientId, int isWritten, OrderCallback callback);

    /**
     * 指令 获取设备中用户的详细信息1
     *
     * @param callback 命令回调
     */
    void getUserInfo1(OrderCallback callback);

    /**
     * 指令 获取设备中用户的详细信息2
     *
     * @param callback 命令回调
     */
    void getUserInfo2(OrderCallback callback);

    /**
     * *指令 设置一些系统参数
     *
     * @param type     系统参数的代码
     * @param data     系统参数的值
     * @param callback 命令回调
     */

    void setRuntimeOrder(final int type, final int data, final OrderCallback callback);

    /**
     * 指令 会询问一些系统的参数
     *
     * @param callback 命令回调
     */
    void getRuntimeParam(OrderCallback callback);

    /**
     * 指令 会询问体温存储数据的大小
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param callback  命令回调
     */
    void getStorageDataSize(final int sceneId, final int interval, final long startTime, final long endTime, final OrderCallback callback);

    /**
     * 分块获取存储的数据
     *
     * @param callback  命令回调
     */
    void getStorageData(final int blockSize, final int blockNum, final OrderCallback callback);


    /**
     * *指令 设置一些连接参数
     *
     * @param scanInterval        扫描间隔
     * @param connectionInterval  连接间隔
     * @param slaveLatency        延迟
     * @param supervisionTimeout  超时时间
     * @param callback            命令回调
     */
    void setConnectParam(final int scanInterval, final int connectionInterval,
                                final int slaveLatency, final int supervisionTimeout, final OrderCallback callback);


    /**
     * 查询一些系统连接设置参数
     *
     * @param callback 命令回调
     */
    void getConnectParam(final OrderCallback callback);

    /**
     * 设置对端设备的UUID
     *
     * @param uuid 需要设置的uuid
     */
    void setPeerDeviceUUID(byte[] uuid, OrderCallback callback);



    /**
     * 设置实际场景
     *
     * @param scene 场景
     */
    void setActualScene(int scene, OrderCallback callback);

    /**
     * *指令 设置用户信息中的保留数据
     *
     * @param reserveData     保留字段
     * @param callback        命令回调
     */
    void setUserInfoReserveData(byte[] reserveData,OrderCallback callback);

    /**
     * 擦除所有存储区域数据
     */
    void clearAllStorageData(OrderCallback orderCallback);

    /**
     * 设置算法场景
     */
    void setAlgScene(int scene, OrderCallback orderCallback);

    /**
     * The commands from here on carry no parameter docs. Like those above, their replies arrive
     * only through the callback.
     */
    void setUserUUID(UUID userUUID, OrderCallback orderCallback) ;

    /**
     * The interval is passed as a plain int. No range is enforced at this level.
     */
    void setMeasureInterval(int measureInterval, OrderCallback orderCallback);

    void setAllowRealtimeTempUpload(boolean allowRealtimeTempUpload, OrderCallback orderCallback);

    void getDeviceInfo(OrderCallback orderCallback);

    void setAllowStoreDuringConnect(boolean allowStoreDuringConnect, OrderCallback orderCallback);

    void getProtocolVer(OrderCallback orderCallback);

    /**
     * Bytes are passed through as given. Data the device reports back arrives through
     * ProtocolListener.onUpdatedBoardTestData.
     */
    void writeBoardTestData(byte[] bytes, OrderCallback orderCallback);
}
