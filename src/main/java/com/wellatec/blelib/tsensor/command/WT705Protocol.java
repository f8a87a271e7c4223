/*
 * Packs request frames for a temperature sensor and parses its replies, which arrive on a normal
 * channel and a fast channel. Each channel has its own manager, container protocol and sensor
 * protocol. The constructor creates and registers all of them. parseReceivedData queues each
 * incoming chunk on one worker thread, which feeds the chunk to the matching manager and polls out
 * finished streams. Each stream is routed by protocol id and data id to a handler that reads the
 * typed result and passes it to the TSensorCallback. The pack methods run on the caller's thread
 * and use only normal-channel objects, and clean() must be the last call because it shuts parsing
 * down and destroys all six protocol objects.
 */
package com.wellatec.blelib.tsensor.command;

import android.util.Log;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.ByteUtils;
import com.wellatec.blelib.uniqueid.HexUtils;
import com.wellatec.blelib.uniqueid.UuidUtils;
import com.wellatec.serial_lib.serial.AuthReqObj;
import com.wellatec.serial_lib.serial.AuthRespObj;
import com.wellatec.serial_lib.serial.ComponentManager;
import com.wellatec.serial_lib.serial.ContainerAck;
import com.wellatec.serial_lib.serial.ContainerProtocol;
import com.wellatec.serial_lib.serial.ContainerSensorBase;
import com.wellatec.serial_lib.serial.LongObj;
import com.wellatec.serial_lib.serial.SensorBase;
import com.wellatec.serial_lib.serial.StreamInfoObj;
import com.wellatec.serial_lib.temperature.TPatientID;
import com.wellatec.serial_lib.temperature.TSensorAck;
import com.wellatec.serial_lib.temperature.TSensorCmdsReq;
import com.wellatec.serial_lib.temperature.TSensorDeviceInfo;
import com.wellatec.serial_lib.temperature.TSensorLinkParams;
import com.wellatec.serial_lib.temperature.TSensorLog;
import com.wellatec.serial_lib.temperature.TSensorProtocol;
import com.wellatec.serial_lib.temperature.TSensorRealTimeTemperature;
import com.wellatec.serial_lib.temperature.TSensorRunParameter;
import com.wellatec.serial_lib.temperature.TSensorStorageBlock;
import com.wellatec.serial_lib.temperature.TSensorStorageBlockInfo;
import com.wellatec.serial_lib.temperature.TSensorStorageBlockInfoBySceneTimeReq;
import com.wellatec.serial_lib.temperature.TSensorStorageBlockReq;
import com.wellatec.serial_lib.temperature.TSensorUserInfo;
import com.wellatec.serial_lib.temperature.TUUID;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * WT705 协议数据的打包与解析
 */
public class WT705Protocol implements TSensorCommands {

    /**
     * Tag for every log line in this class, whether it is written through BleLog.debug or
     * android.util.Log.d.
     */
    private static final String TAG = "WT705Protocol";

    /**
     * Holds the single worker that runs all parsing and every callback that parsing triggers. It
     * is volatile because parseReceivedData reads it on the caller's thread while clean() sets it
     * to null. Queued tasks also re-read it to decide whether to do any work, and null means the
     * instance has been cleaned.
     */
    private volatile ExecutorService executor;

    /*
     * 协议操作相关
     */
    private ComponentManager serialManager;
    /**
     * Normal-channel container. It unpacks auth responses and container acks, and it also packs
     * the auth request in authInfo.
     */
    private ContainerProtocol containerProtocol;
    /**
     * Normal-channel sensor protocol. Every typed read except storage blocks goes through it, and
     * so does every pack method except authInfo.
     */
    private TSensorProtocol tsensorProtocol;

    /*
     * 快速通道传输的协议操作相关
     */
    private ComponentManager fastSerialManager;
    /**
     * This is the fast channel's container, kept so that clean() can destroy it.
     */
    private ContainerProtocol fastContainerProtocol;
    /**
     * Fast-channel sensor protocol. Only handleBlock reads it, for storage-block data polled from
     * the fast manager.
     */
    private TSensorProtocol fastTsensorProtocol;

    /**
     * 解析后的数据回调
     */
    private TSensorCallback dataCallback;

    /**
     * 构造函数，创建协议对象，对各个对象进行注册
     */
    public WT705Protocol() {
        // Builds the executor and both channels right away, so a new instance can parse and pack
        // at once and keeps these objects until clean() runs.
        initProtocols();
    }

    /**
     * byte[] 转十六进制字符串
     *
     * @param bytes 待转换的 byte[]
     * @return string
     */
    private static String bytesToHex(byte[] bytes) {
        // Null and zero-length input both return null, which prints as "null" when concatenated
        // into a log line. Otherwise each byte becomes two upper-case hex digits and a space, so
        // {0x0A, (byte) 0xFF} gives "0A FF " with a trailing space. A negative byte prints in its
        // unsigned two-digit form.
        if (bytes == null || bytes.length == 0) return null;
        String hex = "";
        for (byte aByte : bytes) hex += String.format("%02X ", aByte);
        return hex;
    }

    private void initProtocols() {

        // With one worker thread, chunks reach the managers in the order they were submitted, and
        // no two handlers or callbacks ever run at the same time.
        executor = Executors.newSingleThreadExecutor();

        // The two channels are built separately and share no objects: data fed to one manager is
        // polled from, and read through, only that channel's own objects.
        initNormalProtocols();
        initFastProtocols();
    }

    private void initNormalProtocols() {
        // 创建管理对象
        serialManager = new ComponentManager();
        // Each create and register result is only logged. Construction carries on whatever code
        // comes back, so a failure here is visible only in the log.
        logSerialResult("serial_protocol_manager_create", serialManager.serial_protocol_manager_create());

        // 创建具体的协议对象
        containerProtocol = new ContainerProtocol();
        // The container must exist before the registration call below, because the manager is
        // handed this object.
        logContainerResult("container_create", containerProtocol.container_create());

        tsensorProtocol = new TSensorProtocol();
        // Created before registration for the same reason; it becomes the only entry in the
        // component list.
        logTsensorResult("tsensor_create", tsensorProtocol.tsensor_create());

        // 注册相关对象
        ArrayList<SensorBase> sensorArrayList = new ArrayList<>();
        sensorArrayList.add(tsensorProtocol);
        // The manager gets the container and a one-element list holding the sensor protocol.
        // dispatchProtocol then sends protocol id 1 to reads on the container and id 2 to reads on
        // this sensor object.
        int res = serialManager.serial_protocol_manager_register_components(containerProtocol, sensorArrayList);
        logSerialResult("serial_protocol_manager_register_components", res);
    }

    private void initFastProtocols() {

        // 创建管理对象
        fastSerialManager = new ComponentManager();
        // Mirrors initNormalProtocols step for step, with "fast:" put before each log name so the
        // two channels can be told apart in the log.
        logSerialResult("fast:serial_protocol_manager_create", fastSerialManager.serial_protocol_manager_create());

        // 创建具体的协议对象
        ContainerProtocol containerProtocol = new ContainerProtocol();
        logContainerResult("fast:container_create", containerProtocol.container_create());
        fastContainerProtocol = containerProtocol;

        // This object is the one handleBlock reads from, so it must be the one registered with
        // fastSerialManager below.
        fastTsensorProtocol = new TSensorProtocol();
        logTsensorResult("fast:tsensor_create", fastTsensorProtocol.tsensor_create());

        // 注册相关对象
        ArrayList<SensorBase> sensorArrayList = new ArrayList<>();
        sensorArrayList.add(fastTsensorProtocol);
        // Registration uses the local container, which is the same object now held in
        // fastContainerProtocol.
        int res = fastSerialManager.serial_protocol_manager_register_components(containerProtocol, sensorArrayList);
        logSerialResult("fast:serial_protocol_manager_register_components", res);
    }

    /**
     * 设置数据回调
     *
     * @param dataCallback 数据回调
     */
    @Override
    public void setDataCallback(TSensorCallback dataCallback) {
        // Can be set or replaced at any time. Each handler checks it for null just before calling,
        // so a result parsed while it is null is logged and then dropped.
        this.dataCallback = dataCallback;
    }

    /**
     * 读取 WT705 设备接收到的数据
     */
    @Override
    public void parseReceivedData(final byte[] data, final boolean fast) {

        // Only null is rejected here; an empty array is still queued and handed to the manager.
        if (data == null) {
            BleLog.debug(TAG, "parseReceivedData--> parameter is null");
            return;
        }

        // Reads the volatile field once, so the shutdown check and the execute call below act on
        // the same executor even if clean() runs in between.
        ExecutorService currentExecutor = executor;
        // After clean() the field is null and the old executor is shut down, so new data is
        // dropped without any log line.
        if (currentExecutor == null || currentExecutor.isShutdown()) return;

        // The task keeps a reference to data and reads it later on the worker thread, so the
        // caller must not change the array after this method returns.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker thread because clean() may have run after this task
                // was queued. In that case the task does nothing, and the destroy task queued
                // behind it runs next.
                if (executor == null) return;
                if (!fast) {
                    // The normal channel takes whole chunks through receive_data. Only a result of
                    // 0, logged as SERIAL_PROTOCOL_MANAGER_SUCCESS, leads on to polling.
                    long res = serialManager.serial_protocol_manager_receive_data(data);
                    // The long result is narrowed to int only to look up its log name.
                    logSerialResult("serial_protocol_manager_receive_data", (int) res);
                    BleLog.debug(TAG, "serial_protocol_manager_receive_data-->received data： " + HexUtils.byteToString(data));

                    // The loop body is empty because each pollNormalStream call already dispatches
                    // any stream it got, so the condition alone drives the work. For example,
                    // results of -6, -6 and then -5 mean three polls, after which the loop stops.
                    // Any value other than -6, including 0, ends it.
                    if (res == 0) {
                        // 返回 -6 (RECALL) 时继续处理下一条数据流
                        while (pollNormalStream() == -6) {
                        }
                    }
                } else {
                    // The fast channel uses the section variants of receive and poll, so its
                    // chunks never go to the normal manager and normal chunks never reach this
                    // one.
                    long res = fastSerialManager.serial_protocol_manager_receive_section_data(data);
                    logSerialResult("fast:serial_protocol_manager_receive_section_data", (int) res);
                    BleLog.debug(TAG, "fast:serial_protocol_manager_receive_section_data-->received data： " + HexUtils.byteToString(data));

                    // Same polling rule as the normal branch, but polled streams go to
                    // dispatchFastProtocol.
                    if (res == 0) {
                        // 返回 -6 (RECALL) 时继续处理下一条数据流
                        while (pollFastStream() == -6) {
                        }
                    }
                }
            }
        };
        try {
            // Returns at once. Parsing and every callback happen later on the worker thread, not
            // on the thread that supplied the data.
            currentExecutor.execute(task);
        } catch (RejectedExecutionException e) {
            // Covers the case where clean() shuts the executor down between the isShutdown check
            // and this call. The chunk is dropped and only a debug line is written.
            BleLog.debug(TAG, "parseReceivedData--> executor already shut down");
        }
    }

    /**
     * Pulls at most one stream from the normal manager, dispatches it if one came back, and
     * returns the status the manager put in the LongObj so the caller's loop can decide whether to
     * poll again.
     */
    private long pollNormalStream() {
        LongObj res = new LongObj();
        // Only the protocol and data ids are taken from the returned object. The payload is
        // fetched afterwards, when a handler calls the matching get method on the registered
        // protocol object.
        ContainerSensorBase streamResult = serialManager.serial_protocol_manager_handle_next_stream_sync(res);
        // A null result means nothing is dispatched, but res.value is still returned, so a -6 with
        // no stream still leads to another poll.
        if (streamResult != null) {
            int protocolId = streamResult.getProtocolId();
            int dataId = streamResult.getDataId();
            BleLog.debug(TAG, "protocolID=  " + protocolId + ",dataID=   " + dataId);
            dispatchProtocol(protocolId, dataId);
        }
        BleLog.debug(TAG, "serial_protocol_manager_handle_next_stream_sync" + "-- > res.value=  " + res.value);
        return res.value;
    }

    /**
     * Same steps as pollNormalStream, but against the fast manager's section streams and routed
     * through dispatchFastProtocol.
     */
    private long pollFastStream() {
        LongObj res = new LongObj();
        // The section poll must be used here to match the section receive call in
        // parseReceivedData.
        ContainerSensorBase streamResult = fastSerialManager.serial_protocol_manager_handle_next_section_stream_sync(res);
        if (streamResult != null) {
            int protocolId = streamResult.getProtocolId();
            int dataId = streamResult.getDataId();
            BleLog.debug(TAG, "fast:protocolID=  " + protocolId + ",dataID=   " + dataId);
            dispatchFastProtocol(protocolId, dataId);
        }
        BleLog.debug(TAG, "serial_protocol_manager_handle_next_section_stream_sync" + "- > res.value=  " + res.value);
        return res.value;
    }

    /**
     * 按协议类型分发普通通道数据
     *
     * @param protocolId ID
     * @param dataId 获取值
     */
    private void dispatchProtocol(int protocolId, int dataId) {
        // Protocol id 1 goes to container data and id 2 to sensor data. Any other id is only
        // logged, and its payload is not read.
        switch (protocolId) {
            case 1:
                BleLog.debug(TAG, "协议类型" + "ContainerProtocol");
                dispatchContainerData(dataId);
                break;
            case 2:
                BleLog.debug(TAG, "协议类型" + "SensorProtocol");
                dispatchSensorData(dataId);
                break;
            default:
                BleLog.debug(TAG, "handleDataWithProtocol--> unknown protocol id: " + protocolId);
                break;
        }
    }

    /**
     * 分发快速通道数据
     *
     * @param protocolId ID
     * @param dataId 获取值
     */
    private void dispatchFastProtocol(int protocolId, int dataId) {
        // Only protocol id 2 is handled on the fast channel. A stream with protocol id 1 arriving
        // here falls to the default branch and is only logged.
        switch (protocolId) {
            case 2:
                BleLog.debug(TAG, "协议类型" + "fast_SensorProtocol");
                dispatchFastSensorData(dataId);
                break;
            default:
                BleLog.debug(TAG, "fast_handleDataWithFastProtocol--> unknown protocol id: " + protocolId);
                break;
        }
    }

    /**
     * Data id 1 is the auth response and id 2 the container ack. Both are read from the normal
     * containerProtocol, the object registered with serialManager.
     */
    private void dispatchContainerData(int dataId) {
        switch (dataId) {
            case 1:
                BleLog.debug(TAG, "ContainerProtocol.WELLATEC_CONTAINER_AUTH_RESP_ID");
                handleAuthResp();
                break;
            case 2:
                BleLog.debug(TAG, "ContainerProtocol.WELLATEC_CONTAINER_ACK_ID");
                handleAck();
                break;
            default:
                BleLog.debug(TAG, "handleContainerProtocolData--> unknown data id: " + dataId);
                break;
        }
    }

    /**
     * Reads the auth response just finished by the manager into fresh StreamInfoObj and
     * AuthRespObj instances and forwards both to onAuthResp.
     */
    private void handleAuthResp() {

        StreamInfoObj stream_info = new StreamInfoObj();
        AuthRespObj auth_resp = new AuthRespObj();

        // Both objects are out-parameters that the get call fills. seq and dir_type come from the
        // stream info; old_time and timeout come from the auth response.
        int res = containerProtocol.container_get_auth_resp(stream_info, auth_resp);

        logContainerResult("container_get_auth_resp", res);

        // Only the debug line depends on success. The callback below still runs when res is not 0
        // and gets the objects in whatever state the get call left them; every handler in this
        // class follows the same rule.
        if (res == 0) {
            BleLog.debug(TAG, "handleAuthResp-->" + "测试的接口名字" + "------>" + "container_get_auth_resp" + "----> seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,time: " + auth_resp.old_time + " ,timeout: " + auth_resp.timeout);
        }
        if (dataCallback == null) return;
        dataCallback.onAuthResp(stream_info, auth_resp);
    }

    /**
     * Reads a container-level ack into fresh objects; its cmd and error fields are logged on
     * success, and the whole object goes to onAckConfirm.
     */
    private void handleAck() {

        StreamInfoObj stream_info = new StreamInfoObj();
        ContainerAck containerAck = new ContainerAck();
        int res = containerProtocol.container_get_ack(stream_info, containerAck);

        logContainerResult("container_get_ack", res);

        if (res == 0) {
            BleLog.debug(TAG, "handleAck-->" + "测试的接口名字" + "------>" + "container_get_ack" + "---->" + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,cmd: " + containerAck.cmd + " ,error: " + containerAck.error);
        }
        if (dataCallback == null) return;
        dataCallback.onAckConfirm(stream_info, containerAck);
    }

    /**
     * 接收到数据，根据当前的协议ID，如果是 TSensor 协议，则进入这个函数执行
     *
     * @param dataId 获取值
     */
    private void dispatchSensorData(int dataId) {
        // Each data id maps to one handler. Ids 9 and 11 through 18 are all acks read through the
        // same tsensor_get_ack call and differ only in which callback receives them. For example,
        // id 14 goes to handleEraseStorageAck and then onReceivedCleanStorageResp. Id 8 has no
        // case because storage blocks are handled only on the fast channel.
        switch (dataId) {
            case 5:
                BleLog.debug(TAG, "TSensorProtocol.TSENSOR_DATA_ID_REAL_TIME_TEMPERATURE");
                handleRealtimeTemperature();
                break;
            case 1:
                BleLog.debug(TAG, "TSensorProtocol.TSENSOR_DATA_ID_DEVICE_INFO");
                handleDeviceInfo();
                break;
            case 2:
                BleLog.debug(TAG, "TSensorProtocol.TSENSOR_DATA_ID_USER_INFO");
                handleUserInfo();
                break;
            case 3:
                BleLog.debug(TAG, "TSensorProtocol.TSENSOR_DATA_ID_LOG");
                handleLogInfo();
                break;
            case 4:
                BleLog.debug(TAG, "TSensorProtocol.TSENSOR_DATA_ID_RUNTIME_PARAMS");
                handleRuntimeParams();
                break;
            case 6:
                BleLog.debug(TAG, "TSensorProtocol.TSENSOR_DATA_ID_LINK_PARAMS");
                handleLinkParams();
                break;
            case 9:
                BleLog.debug(TAG, "TSensorProtocol.TSENSOR_DATA_ID_COMMON_ACK");
                handleCommonAck();
                break;
            case 11:
                BleLog.debug(TAG, "TSensorProtocol.TSENSOR_DATA_ID_RUNTIME_PARAMS_SET_ACK");
                handleRuntimeParamsSetAck();
                break;
            case 12:
                BleLog.debug(TAG, "TSensorProtocol.TSENSOR_DATA_ID_LINK_PARARMS_SET_ACK");
                handleLinkParamsSetAck();
                break;
            case 13:
                BleLog.debug(TAG, "TSensorProtocol.TSENSOR_DATA_ID_RUNTIME_CMDS_SET_ACK");
                handleRuntimeCmdsSetAck();
                break;
            case 7:
                BleLog.debug(TAG, "TSensorProtocol.TSENSOR_DATA_ID_STORAGE_BLOCK_INFO");
                handleBlockInfo();
                break;
            case 14:
                BleLog.debug(TAG, "TSensorProtocol.TSENSOR_DATA_ID_ERASE_STORAGE_BLOCKS_ACK");
                handleEraseStorageAck();
                break;
            case 15:
                BleLog.debug(TAG, "-->TSensorProtocol.设置用户uuid返回的ack");
                handleSetUserUuidAck();
                break;
            case 16:
                BleLog.debug(TAG, "-->TSensorProtocol.设置病人ID返回的ack");
                handleSetPatientIdAck();
                break;
            case 17:
                BleLog.debug(TAG, "-->TSensorProtocol.设置设置场景ID返回的ack ");
                handleSetSceneIdAck();
                break;
            case 18:
                // Unlike the other cases, this one logs directly through android.util.Log.d
                // instead of BleLog.debug.
                Log.d(TAG, "-->TSensorProtocol.TSENSOR_DATA_ID_STORAGE_BLOCK_REQ_ACK");
                handleStorageBlocksAck();
                break;
            default:
                BleLog.debug(TAG, "handleSensorProtocolData--> unknown data id: " + dataId);
                break;
        }
    }

    /**
     * Data id 8 is the storage block; any other id on the fast channel is only logged.
     */
    private void dispatchFastSensorData(int dataId) {
        switch (dataId) {
            case 8:
                BleLog.debug(TAG, "fast_TSensorProtocol.TSENSOR_DATA_ID_STORAGE_BLOCK");
                handleBlock();
                break;
            default:
                BleLog.debug(TAG, "handleFastSensorProtocolData--> unknown data id: " + dataId);
                break;
        }
    }

    /**
     * Reads this ack from the normal sensor protocol, although the block data itself is read on
     * the fast channel. The result goes to onReceivedStorageBlocksAckResp.
     */
    private void handleStorageBlocksAck() {
        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorAck tSensorAck = new TSensorAck();
        // Same tsensor_get_ack call as the other ack handlers; only the callback below tells this
        // ack apart from the others.
        int res = tsensorProtocol.tsensor_get_ack(stream_info, tSensorAck);

        logTsensorResult("tsensor_get_ack", res);

        if (res == 0) {
            Log.d(TAG, "TsensorStorageBlocksAck-->" + "  测试的接口名字" + "------>" + "tsensor_get_ack" + "---->" + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,cmd: " + tSensorAck.cmd + " ,error: " + tSensorAck.error);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedStorageBlocksAckResp(stream_info, tSensorAck);
    }

    /**
     * 处理设备信息数据，结构体数据转字符串
     */
    private void handleDeviceInfo() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorDeviceInfo tSensorDeviceInfo = new TSensorDeviceInfo();
        // Fills TSensorDeviceInfo, whose byte-array fields hold the serial number and the version
        // and manufacturer data.
        int res = tsensorProtocol.tsensor_get_device_info(stream_info, tSensorDeviceInfo);

        logTsensorResult("tsensor_get_device_info", res);

        // These locals are copied before the result check and feed only the debug line. The
        // callback receives tSensorDeviceInfo itself.
        long seq = stream_info.seq;
        long dir_type = stream_info.dir_type;
        int deviceModel = tSensorDeviceInfo.deviceModel;
        byte[] serialNumber = tSensorDeviceInfo.serialNumber;
        byte[] hardwareVersion = tSensorDeviceInfo.hardwareVersion;
        byte[] firmwareVersion = tSensorDeviceInfo.firmwareVersion;
        byte[] bootloaderVersion = tSensorDeviceInfo.bootloaderVersion;
        byte[] manufacturer = tSensorDeviceInfo.manufacturer;
        byte[] softdeviceVersion = tSensorDeviceInfo.softdeviceVersion;
        int oemid = tSensorDeviceInfo.oemid;
        if (res == 0) {
            // Byte-array fields are printed with bytesToHex, so a null or empty field shows as
            // "null" in this line.
            BleLog.debug(TAG, "handleDeviceInfo-->" + " 测试的接口名字" + "------>" + "tsensor_get_device_info" + "---->" + "seq: " + seq + " ,dir: " + dir_type + " ,deviceModel: " + deviceModel + " ,serialNumber: " + bytesToHex(serialNumber) + " ,hardwareVersion: " + bytesToHex(hardwareVersion) + " ,firmwareVersion: " + bytesToHex(firmwareVersion) + " ,bootloaderVersion: " + bytesToHex(bootloaderVersion) + " ,manufacturer: " + bytesToHex(manufacturer) + " ,softdeviceVersion: " + bytesToHex(softdeviceVersion) + " ,oemid: " + oemid);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedGetDeviceInfoResp(stream_info, tSensorDeviceInfo);
    }

    /**
     * Reads the user info and forwards it to onReceivedGetUserInfoResp.
     */
    private void handleUserInfo() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorUserInfo tSensorUserInfo = new TSensorUserInfo();
        int res = tsensorProtocol.tsensor_get_user_info(stream_info, tSensorUserInfo);

        logTsensorResult("tsensor_get_user_info", res);

        if (res == 0) {
            // userUUID is shown in the log through UuidUtils.bytesToStringUUID instead of a hex
            // dump.
            BleLog.debug(TAG, "handleUserInfo-->" + " 测试的接口名字" + "------>" + "tsensor_get_user_info" + "----> " + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,userUUID: " + UuidUtils.bytesToStringUUID(tSensorUserInfo.userUUID));
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedGetUserInfoResp(stream_info, tSensorUserInfo);
    }

    /**
     * Reads the device log into TSensorLog and forwards it to onReceivedGetUserLogResp.
     */
    private void handleLogInfo() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorLog tSensorLog = new TSensorLog();
        int res = tsensorProtocol.tsensor_get_log(stream_info, tSensorLog);

        logTsensorResult("tsensor_get_log", res);

        if (res == 0) {
            // The log bytes are dumped in hex, so a long log makes a long debug line.
            BleLog.debug(TAG, "handleLogInfo-->" + "  测试的接口名字" + "------>" + "tsensor_get_log" + "---->" + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,log: " + bytesToHex(tSensorLog.log));
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedGetUserLogResp(stream_info, tSensorLog);
    }

    /**
     * 处理实时温度数据
     */
    private void handleRealtimeTemperature() {

        // The temperature result has its own seq and dir_type besides those in the stream info,
        // and both pairs appear in the log.
        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorRealTimeTemperature tSensorRealTimeTemperature = new TSensorRealTimeTemperature();
        int res = tsensorProtocol.tsensor_get_realtime_temperature(stream_info, tSensorRealTimeTemperature);

        logTsensorResult("tsensor_get_realtime_temperature", res);

        if (res == 0) {
            // t1, t2, timeStamp and batteryLevel are logged as raw field values, with no unit
            // conversion here.
            BleLog.debug(TAG, "handleTemperatureInfo-->" + " 测试的接口名字" + "------>" + "tsensor_get_realtime_temperature" + "----> " + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,temperatureSeq: " + tSensorRealTimeTemperature.seq + " ,dir_type: " + tSensorRealTimeTemperature.dir_type + " ,timeStamp: " + tSensorRealTimeTemperature.timeStamp + " ,t1: " + tSensorRealTimeTemperature.t1 + " ,t2: " + tSensorRealTimeTemperature.t2 + " ,batteryLevel: " + tSensorRealTimeTemperature.batteryLevel);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedRealtimeTemperatureResp(stream_info, tSensorRealTimeTemperature);
    }

    private void handleLinkParams() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorLinkParams tSensorLinkParams = new TSensorLinkParams();
        // The status is held in linkParams rather than res, but is checked against 0 in the same
        // way.
        int linkParams = tsensorProtocol.tsensor_get_link_params(stream_info, tSensorLinkParams);

        logTsensorResult("tsensor_get_link_params", linkParams);

        if (linkParams == 0) {
            BleLog.debug(TAG, "handleLink_params-->" + " 测试的接口名字" + "------>" + "tsensor_get_link_params" + "----> " + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,maxConnInterval: " + tSensorLinkParams.maxConnInterval + " ,minConnInterval: " + tSensorLinkParams.minConnInterval + " ,connLatency: " + tSensorLinkParams.connLatency + " ,connTimeout: " + tSensorLinkParams.connTimeout + " ,attemptCount: " + tSensorLinkParams.attemptCount + " ,disconnectOnFailure: " + tSensorLinkParams.disconnectOnFailure);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedGetConnectParamsResp(stream_info, tSensorLinkParams);
    }

    /**
     * Reads the storage-block info from the normal sensor protocol and forwards it to
     * onReceivedGetBlockInfoResp.
     */
    private void handleBlockInfo() {
        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorStorageBlockInfo tSensorStorageBlockInfo = new TSensorStorageBlockInfo();
        int res = tsensorProtocol.tsensor_get_storage_block_info(stream_info, tSensorStorageBlockInfo);

        logTsensorResult("tsensor_get_storage_block_info", res);

        if (res == 0) {
            // totalNum, startIndex and blockSize are logged only when the read returned 0.
            BleLog.debug(TAG, "handleBlockInfo-->" + "  测试的接口名字" + "------>" + "tsensor_get_storage_block_info" + "---->" + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,totalNum: " + tSensorStorageBlockInfo.totalNum + " ,startIndex: " + tSensorStorageBlockInfo.startIndex + " ,blockSize: " + tSensorStorageBlockInfo.blockSize);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedGetBlockInfoResp(stream_info, tSensorStorageBlockInfo);
    }

    private void handleBlock() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorStorageBlock tSensorStorageBlock = new TSensorStorageBlock();
        // Must read from fastTsensorProtocol: this handler runs only for streams polled from the
        // fast manager, so the block was unpacked by the fast channel's sensor object.
        int res = fastTsensorProtocol.tsensor_get_storage_block(stream_info, tSensorStorageBlock);

        // The log name has no "fast:" prefix, even though the read happens on the fast channel.
        logTsensorResult("tsensor_get_storage_block", res);

        if (res == 0) {
            // Logs respondIndex, offsetInBlock and a full hex dump of the block data, so this line
            // grows with the block size.
            BleLog.debug(TAG, "handleBlock-->" + " 测试的接口名字" + "------>" + "tsensor_get_storage_block" + "----> " + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,respondIndex: " + tSensorStorageBlock.respondIndex + " ,offsetInBlock: " + tSensorStorageBlock.offsetInBlock + " ,data: " + bytesToHex(tSensorStorageBlock.data));
        }

        if (dataCallback == null) return;
        dataCallback.onReceivedGetBlockResp(stream_info, tSensorStorageBlock);
    }

    /**
     * Reads the device's runtime parameters and forwards them to onReceivedGetRunParamResp.
     */
    private void handleRuntimeParams() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorRunParameter tSensorRunParameter = new TSensorRunParameter();
        int res = tsensorProtocol.tsensor_get_runtime_params(stream_info, tSensorRunParameter);

        logTsensorResult("tsensor_get_runtime_params", res);

        // Here the locals are declared inside the success branch, so fields are copied for the log
        // only when the read returned 0. The callback below still gets the object either way.
        if (res == 0) {
            long seq = stream_info.seq;
            long dir_type = stream_info.dir_type;
            boolean storageDuringConn = tSensorRunParameter.storageDuringConn;
            boolean has_storageDuringConn = tSensorRunParameter.has_storageDuringConn;
            boolean realTimeDataUpdateEnable = tSensorRunParameter.realTimeDataUpdateEnable;
            boolean has_realTimeDataUpdateEnable = tSensorRunParameter.has_realTimeDataUpdateEnable;
            int temperatureMeasureInterval = tSensorRunParameter.temperatureMeasureInterval;
            boolean has_temperatureMeasureInterval = tSensorRunParameter.has_temperatureMeasureInterval;
            int temperatureMeasureIntervalShadow = tSensorRunParameter.temperatureMeasureIntervalShadow;
            boolean has_temperatureMeasureIntervalShadow = tSensorRunParameter.has_temperatureMeasureIntervalShadow;
            byte[] lastPeerUUID = tSensorRunParameter.lastPeerUUID;
            boolean has_lastPeerUUID = tSensorRunParameter.has_lastPeerUUID;
            BleLog.debug(TAG, "handleRuntimeParams-->" + " 测试的接口名字" + "------>" + "tsensor_get_runtime_params" + "----> " + "seq: " + seq + " ,dir: " + dir_type + " ,storageDuringConn: " + storageDuringConn + " ,has_storageDuringConn: " + has_storageDuringConn + " ,realTimeDataUpdateEnable: " + realTimeDataUpdateEnable + " ,has_realTimeDataUpdateEnable: " + has_realTimeDataUpdateEnable + " ,temperatureMeasureInterval: " + temperatureMeasureInterval + " ,has_temperatureMeasureInterval: " + has_temperatureMeasureInterval + " ,temperatureMeasureIntervalShadow: " + temperatureMeasureIntervalShadow + " ,has_temperatureMeasureIntervalShadow: " + has_temperatureMeasureIntervalShadow + " ,lastPeerUUID: " + bytesToHex(lastPeerUUID) + " ,has_lastPeerUUID: " + has_lastPeerUUID);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedGetRunParamResp(stream_info, tSensorRunParameter);
    }

    /**
     * TSensorProtocol. ID_DATA ID_COMMON_ACK 通用的ack
     */
    private void handleCommonAck() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorAck tSensorAck = new TSensorAck();
        // Every ack handler follows this same pattern: a fresh TSensorAck filled by
        // tsensor_get_ack, logging only on success, then one callback chosen by the data id. Only
        // that callback and the log text differ.
        int res = tsensorProtocol.tsensor_get_ack(stream_info, tSensorAck);

        logTsensorResult("tsensor_get_ack", res);

        if (res == 0) {
            BleLog.debug(TAG, "handleTsensorCommonAck-->" + "  测试的接口名字" + "------>" + "tsensor_get_ack" + "---->" + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,cmd: " + tSensorAck.cmd + " ,error: " + tSensorAck.error);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedGetCmdAckResp(stream_info, tSensorAck);
    }

    /**
     * TSensorProtocol. ID_DATA ID_USER_INFO_UUID_SET_ACK 设置用户uuid返回的ack
     */
    private void handleSetUserUuidAck() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorAck tSensorAck = new TSensorAck();
        // For the set-user-UUID ack the callback is onReceivedSetUserUUIDResp; the object layout
        // is the same as the common ack.
        int res = tsensorProtocol.tsensor_get_ack(stream_info, tSensorAck);

        logTsensorResult("tsensor_get_ack", res);

        if (res == 0) {
            BleLog.debug(TAG, "handleTsensorUserInfoUUIDSetAck-->" + " seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,cmd: " + tSensorAck.cmd + " ,error: " + tSensorAck.error);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedSetUserUUIDResp(stream_info, tSensorAck);
    }

    /**
     * TSensorProtocol. ID_DATA ID_USER_INFO_PATIENT_ID_SET_ACK 设置病人ID返回的ack
     */
    private void handleSetPatientIdAck() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorAck tSensorAck = new TSensorAck();
        // The patient-id ack goes to onReceivedSetPatientIDResp with the same TSensorAck layout.
        int res = tsensorProtocol.tsensor_get_ack(stream_info, tSensorAck);

        logTsensorResult("tsensor_get_ack", res);

        if (res == 0) {
            BleLog.debug(TAG, "handleTsensorUserInfoPatientIDSetAck-->" + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,cmd: " + tSensorAck.cmd + " ,error: " + tSensorAck.error);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedSetPatientIDResp(stream_info, tSensorAck);
    }

    /**
     * TSensorProtocol. ID_DATA ID_USER_INFO_SCENARIO_ID_SET_ACK 设置设置场景ID返回的ack
     */
    private void handleSetSceneIdAck() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorAck tSensorAck = new TSensorAck();
        // The scene-id ack goes to onReceivedSetSceneIDResp with the same TSensorAck layout.
        int res = tsensorProtocol.tsensor_get_ack(stream_info, tSensorAck);

        logTsensorResult("tsensor_get_ack", res);

        if (res == 0) {
            BleLog.debug(TAG, "handleTsensorUserInfoScenarioIDSetAck-->" + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,cmd: " + tSensorAck.cmd + " ,error: " + tSensorAck.error);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedSetSceneIDResp(stream_info, tSensorAck);
    }

    /**
     * TSensorProtocol.ID_DATA ID_RUNTIME_PARAMS_SET_ACK 设置运行参数返回的ACK
     */
    private void handleRuntimeParamsSetAck() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorAck tSensorAck = new TSensorAck();
        // The ack for the runtime parameters set by runtimeParamsSet arrives here and goes to
        // onReceivedSetRuntimeParamsResp.
        int res = tsensorProtocol.tsensor_get_ack(stream_info, tSensorAck);

        logTsensorResult("tsensor_get_ack", res);

        if (res == 0) {
            BleLog.debug(TAG, "TsensorRuntimeParamsSetAck-->" + "  测试的接口名字" + "------>" + "tsensor_get_ack" + "---->" + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,cmd: " + tSensorAck.cmd + " ,error: " + tSensorAck.error);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedSetRuntimeParamsResp(stream_info, tSensorAck);
    }

    /**
     * TSensorProtocol.ID_DATA ID_LINK_PARAMS_SET_ACK 设置传输内容链接参数返回的ACK
     */
    private void handleLinkParamsSetAck() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorAck tSensorAck = new TSensorAck();
        // The ack for the link parameters set by linkParamsSet arrives here and goes to
        // onReceivedSetConnectParamsResp.
        int res = tsensorProtocol.tsensor_get_ack(stream_info, tSensorAck);

        logTsensorResult("tsensor_get_ack", res);

        if (res == 0) {
            BleLog.debug(TAG, "TsensorLinkParamsSetAck-->" + "  测试的接口名字" + "------>" + "tsensor_get_ack" + "---->" + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,cmd: " + tSensorAck.cmd + " ,error: " + tSensorAck.error);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedSetConnectParamsResp(stream_info, tSensorAck);
    }

    /**
     * TSensorProtocol.ID_DATA ID_RUNTIME_CMDS_SET_ACK 设置命令集返回的ACK
     */
    private void handleRuntimeCmdsSetAck() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorAck tSensorAck = new TSensorAck();
        // The ack for the command set built by runtimeCmds arrives here and goes to
        // onReceivedSetRuntimeCmdResp.
        int res = tsensorProtocol.tsensor_get_ack(stream_info, tSensorAck);

        logTsensorResult("tsensor_get_ack", res);

        if (res == 0) {
            BleLog.debug(TAG, "TsensorRuntimeCmdsSetAck-->" + "  测试的接口名字" + "------>" + "tsensor_get_ack" + "---->" + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,cmd: " + tSensorAck.cmd + " ,error: " + tSensorAck.error);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedSetRuntimeCmdResp(stream_info, tSensorAck);
    }

    /**
     * TSensorProtocol.ID_DATA ID_ERASE_STORAGE_BLOCKS_ACK 清除所有存储数据回包
     */
    private void handleEraseStorageAck() {

        StreamInfoObj stream_info = new StreamInfoObj();
        TSensorAck tSensorAck = new TSensorAck();
        // The ack for the erase built by blockClean arrives here and goes to
        // onReceivedCleanStorageResp.
        int res = tsensorProtocol.tsensor_get_ack(stream_info, tSensorAck);

        logTsensorResult("tsensor_get_ack", res);

        if (res == 0) {
            BleLog.debug(TAG, "TsensorEraseStorageBlocksAck-->" + "  测试的接口名字" + "------>" + "tsensor_get_ack" + "---->" + "seq: " + stream_info.seq + " ,dir: " + stream_info.dir_type + " ,cmd: " + tSensorAck.cmd + " ,error: " + tSensorAck.error);
        }
        if (dataCallback == null) return;
        dataCallback.onReceivedCleanStorageResp(stream_info, tSensorAck);
    }

    /**
     * Packs a container auth request carrying the current time in whole seconds. seq is passed
     * through unchanged, and res gets a pack status that is only logged.
     */
    @Override
    public byte[] authInfo(long seq) {

        LongObj res = new LongObj();
        AuthReqObj auth_req = new AuthReqObj();
        // Integer division drops the milliseconds; for example, 5,250 ms becomes 5.
        auth_req.time = System.currentTimeMillis() / 1000;

        // Whatever the pack call returns, including null, goes back to the caller unchanged.
        // res.value is the only status, and it reaches only the log; every pack method below
        // follows the same rule.
        byte[] message = containerProtocol.container_pack_auth_req(seq, auth_req, res);

        BleLog.debug(TAG, "container_pack_auth_req" + "的参数的各属性的值" + " seq=" + seq + ",res.value =" + res.value + ",authReq.time =" + auth_req.time);
        BleLog.debug(TAG, "container_pack_auth_req" + " 的返回值 = " + bytesToHex(message));
        return message;
    }

    /**
     * Takes only seq and runs on the caller's thread, not on the parsing executor.
     */
    @Override
    public byte[] deviceInfo(long seq) {

        LongObj res = new LongObj();
        byte[] message = tsensorProtocol.tsensor_pack_device_info_req(seq, res);

        BleLog.debug(TAG, "tsensor_pack_device_info_req" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value);
        BleLog.debug(TAG, "tsensor_pack_device_info_req" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * Takes only seq. The reply is handled by handleUserInfo when it arrives with data id 2.
     */
    @Override
    public byte[] userInfo(long seq) {

        LongObj res = new LongObj();
        byte[] message = tsensorProtocol.tsensor_pack_user_info_req(seq, res);

        BleLog.debug(TAG, "tsensor_pack_user_info_req" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value);
        BleLog.debug(TAG, "tsensor_pack_user_info_req" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    @Override
    public byte[] userInfoUUIDSet(long seq, byte[] userUUID) {

        // A null uuid returns null without calling the packer.
        if (userUUID == null) {
            BleLog.debug(TAG, "tsensor_pack_user_info_set input parameter uuid is null");
            return null;
        }
        int uuidLength = userUUID.length;
        // Exactly 16 bytes are required: both 15 and 17 return null before anything is packed.
        if (uuidLength != 16) {
            BleLog.debug(TAG, "tsensor_pack_user_info_set input parameter uuid is short: " + uuidLength);
            return null;
        }
        LongObj res = new LongObj();

        TUUID tsensorUserInfo = new TUUID();
        // The caller's array is stored by reference in the TUUID, not copied.
        tsensorUserInfo.userUUID = userUUID;

        byte[] message = tsensorProtocol.tsensor_pack_user_uuid_set(seq, tsensorUserInfo, res);

        BleLog.debug(TAG, "tsensor_pack_user_uuid_set" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value + ",tSensorUserInfo1.userUUID =" + UuidUtils.bytesToStringUUID(tsensorUserInfo.userUUID));
        BleLog.debug(TAG, "tsensor_pack_user_info_set" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    @Override
    public byte[] userInfoPatientIDSet(long seq, byte[] patientID, int patientIDHash) {

        if (patientID == null) {
            BleLog.debug(TAG, "tsensor_pack_patient_id_set input parameter patientID is null");
            return null;
        }
        int patientIDLength = patientID.length;
        // Accepts 1 to 128 bytes: 128 is packed, while 0 and 129 return null.
        if (patientIDLength > 128 || patientIDLength == 0) {
            BleLog.debug(TAG, "tsensor_pack_patient_id_set input parameter patientID length: " + patientIDLength);
            return null;
        }

        LongObj res = new LongObj();
        TPatientID tPatientID = new TPatientID();
        tPatientID.patientID = patientID;
        // The int hash is turned by ByteUtils.breakInt32 into the byte array that the
        // patientIDHash field holds. The log prints those bytes in hex.
        tPatientID.patientIDHash = ByteUtils.breakInt32(patientIDHash);

        byte[] message = tsensorProtocol.tsensor_pack_patient_id_set(seq, tPatientID, res);

        BleLog.debug(TAG, "tsensor_pack_patient_id_set" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value + ",tPatientID.patientID =" + bytesToHex(tPatientID.patientID) + ",tPatientID.patientIDHash =" + bytesToHex(tPatientID.patientIDHash));
        BleLog.debug(TAG, "tsensor_pack_patient_id_set" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    @Override
    public byte[] userInfoScenarioIDSet(long seq, long scenario_id) {

        // Only negative ids are rejected, so 0 is packed. No upper limit is checked here.
        if (scenario_id < 0) {
            BleLog.debug(TAG, "tsensor_pack_scenario_id_set input parameter id < 0");
            return null;
        }
        LongObj res = new LongObj();
        byte[] message = tsensorProtocol.tsensor_pack_scenario_id_set(seq, scenario_id, res);

        BleLog.debug(TAG, "tsensor_pack_scenario_id_set" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value + ",scenario_id =" + scenario_id);
        BleLog.debug(TAG, "tsensor_pack_scenario_id_set" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    @Override
    public byte[] userInfoAlgScenarioIDSet(long seq, long id) {

        // Same rule for the alg scene id: -1 returns null and 0 is packed.
        if (id < 0) {
            BleLog.debug(TAG, "tsensor_pack_alg_scene_set input parameter id < 0");
            return null;
        }
        LongObj res = new LongObj();
        byte[] message = tsensorProtocol.tsensor_pack_alg_scene_set(seq, id, res);

        BleLog.debug(TAG, "tsensor_pack_alg_scene_set" + " 的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value + ",id =" + id);
        BleLog.debug(TAG, "tsensor_pack_alg_scene_set" + " 的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * Takes only seq. The reply is handled by handleLogInfo when it arrives with data id 3.
     */
    @Override
    public byte[] logInfo(long seq) {

        LongObj res = new LongObj();
        byte[] message = tsensorProtocol.tsensor_pack_log_req(seq, res);

        BleLog.debug(TAG, "tsensor_pack_log_req" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value);
        BleLog.debug(TAG, "tsensor_pack_log_req" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * Takes only seq. The reply is handled by handleRuntimeParams when it arrives with data id 4.
     */
    @Override
    public byte[] runtimeParams(long seq) {

        LongObj res = new LongObj();
        byte[] message = tsensorProtocol.tsensor_pack_runtime_params_req(seq, res);

        BleLog.debug(TAG, "tsensor_pack_runtime_params_req" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value);
        BleLog.debug(TAG, "tsensor_pack_runtime_params_req" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * Builds a TSensorRunParameter from four arguments and sets the has_ flags itself. The
     * two-argument overload below leaves those flags to the caller.
     */
    @Override
    public byte[] runtimeParamsSet(long seq, int temperatureMeasureInterval, boolean storageDurEnable,
                                   boolean realtimeTempEnable, byte[] uniqueID) {

        if (uniqueID == null) {
            BleLog.debug(TAG, "tsensor_pack_runtime_params_set input parameter uniqueID is null");
            return null;
        }
        int uniqueIDLength = uniqueID.length;
        // uniqueID must be exactly 16 bytes; it is sent as lastPeerUUID.
        if (uniqueIDLength != 16) {
            BleLog.debug(TAG, "tsensor_pack_runtime_params_set input parameter uniqueID is short: " + uniqueIDLength);
            return null;
        }

        LongObj res = new LongObj();
        TSensorRunParameter tSensorRunParameter1 = new TSensorRunParameter();
        tSensorRunParameter1.storageDuringConn = storageDurEnable;
        tSensorRunParameter1.has_storageDuringConn = true;
        tSensorRunParameter1.realTimeDataUpdateEnable = realtimeTempEnable;
        tSensorRunParameter1.has_realTimeDataUpdateEnable = true;
        tSensorRunParameter1.temperatureMeasureInterval = temperatureMeasureInterval;
        tSensorRunParameter1.has_temperatureMeasureInterval = true;
        // The shadow interval is given the value 1, but its has_ flag is false, so the request
        // marks it as not set. The other four fields are all marked as set.
        tSensorRunParameter1.temperatureMeasureIntervalShadow = 1;
        tSensorRunParameter1.has_temperatureMeasureIntervalShadow = false;
        tSensorRunParameter1.lastPeerUUID = uniqueID;
        tSensorRunParameter1.has_lastPeerUUID = true;

        byte[] message = tsensorProtocol.tsensor_pack_runtime_params_set(seq, tSensorRunParameter1, res);

        BleLog.debug(TAG, "tsensor_pack_runtime_params_set" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value);
        BleLog.debug(TAG, "tsensor_pack_run_parameter_set" + "的参数TSensorRunParameter的各属性的值" + " ,tSensorRunParameter1.storageDuringConn =" + tSensorRunParameter1.storageDuringConn + ",tSensorRunParameter1.has_storageDuringConn =" + tSensorRunParameter1.has_storageDuringConn + ",tSensorRunParameter1.realTimeDataUpdateEnable =" + tSensorRunParameter1.realTimeDataUpdateEnable + ",tSensorRunParameter1.has_realTimeDataUpdateEnable =" + tSensorRunParameter1.has_realTimeDataUpdateEnable + ",tSensorRunParameter1.temperatureMeasureInterval =" + tSensorRunParameter1.temperatureMeasureInterval + ",tSensorRunParameter1.has_temperatureMeasureInterval =" + tSensorRunParameter1.has_temperatureMeasureInterval + ",tSensorRunParameter1.temperatureMeasureIntervalShadow =" + tSensorRunParameter1.temperatureMeasureIntervalShadow + ",tSensorRunParameter1.has_temperatureMeasureIntervalShadow =" + tSensorRunParameter1.has_temperatureMeasureIntervalShadow + ",tSensorRunParameter1.lastPeerUUID =" + bytesToHex(tSensorRunParameter1.lastPeerUUID) + ",tSensorRunParameter1.has_lastPeerUUID =" + tSensorRunParameter1.has_lastPeerUUID);
        BleLog.debug(TAG, "tsensor_pack_run_parameter_set" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * Sends a caller-built parameter object as it is, so the caller decides which has_ flags are
     * true.
     */
    @Override
    public byte[] runtimeParamsSet(long seq, TSensorRunParameter params) {

        // Only null is rejected. The has_ flags and the lastPeerUUID length go to the packer
        // unchecked, unlike the 16-byte check in the other overload.
        if (params == null) {
            BleLog.debug(TAG, "tsensor_pack_runtime_params_set input params is null");
            return null;
        }

        LongObj res = new LongObj();
        byte[] message = tsensorProtocol.tsensor_pack_runtime_params_set(seq, params, res);

        BleLog.debug(TAG, "tsensor_pack_runtime_params_set" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value);
        BleLog.debug(TAG, "tsensor_pack_run_parameter_set" + "的参数TSensorRunParameter的各属性的值" + " ,params.storageDuringConn =" + params.storageDuringConn + ",params.has_storageDuringConn =" + params.has_storageDuringConn + ",params.realTimeDataUpdateEnable =" + params.realTimeDataUpdateEnable + ",params.has_realTimeDataUpdateEnable =" + params.has_realTimeDataUpdateEnable + ",params.temperatureMeasureInterval =" + params.temperatureMeasureInterval + ",params.has_temperatureMeasureInterval =" + params.has_temperatureMeasureInterval + ",params.temperatureMeasureIntervalShadow =" + params.temperatureMeasureIntervalShadow + ",params.has_temperatureMeasureIntervalShadow =" + params.has_temperatureMeasureIntervalShadow + ",params.lastPeerUUID =" + bytesToHex(params.lastPeerUUID) + ",params.has_lastPeerUUID =" + params.has_lastPeerUUID);
        BleLog.debug(TAG, "tsensor_pack_run_parameter_set" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * Takes only seq. The reply is handled by handleRealtimeTemperature when it arrives with data
     * id 5.
     */
    @Override
    public byte[] temperatureReq(long seq) {

        LongObj res = new LongObj();
        byte[] message = tsensorProtocol.tsensor_pack_real_time_temperature_req(seq, res);

        BleLog.debug(TAG, "tsensor_pack_real_time_temperature_req" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value);
        BleLog.debug(TAG, "tsensor_pack_real_time_temperature_req" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * Takes only seq. The reply is handled by handleLinkParams when it arrives with data id 6.
     */
    @Override
    public byte[] linkParams(long seq) {

        LongObj res = new LongObj();
        byte[] message = tsensorProtocol.tsensor_pack_link_params_req(seq, res);

        BleLog.debug(TAG, "tsensor_pack_link_params_req" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value);
        BleLog.debug(TAG, "tsensor_pack_link_params_req" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * Sets all six link parameters in one request; the ack comes back to handleLinkParamsSetAck.
     */
    @Override
    public byte[] linkParamsSet(long seq, int maxConnInterval, int minConnInterval, int connLatency,
                                int connTimeout, int attemptCount, boolean disconnectOnFailure) {

        // No argument is range-checked here; each value is copied straight into TSensorLinkParams.
        LongObj res = new LongObj();
        TSensorLinkParams tSensorLinkParams1 = new TSensorLinkParams();
        tSensorLinkParams1.maxConnInterval = maxConnInterval;
        tSensorLinkParams1.minConnInterval = minConnInterval;
        tSensorLinkParams1.connLatency = connLatency;
        tSensorLinkParams1.connTimeout = connTimeout;
        tSensorLinkParams1.attemptCount = attemptCount;
        // The boolean is stored in an int field: true becomes 1 and false becomes 0.
        tSensorLinkParams1.disconnectOnFailure = disconnectOnFailure ? 1 : 0;

        byte[] message = tsensorProtocol.tsensor_pack_link_params_set(seq, tSensorLinkParams1, res);

        BleLog.debug(TAG, "tsensor_pack_link_params_set" + "的参数的各属性的值" + "" + " ,seq =" + seq + ",res.value =" + res.value + ",tSensorLinkParams1.maxConnInterval =" + tSensorLinkParams1.maxConnInterval + ",tSensorLinkParams1.minConnInterval =" + tSensorLinkParams1.minConnInterval + ",tSensorLinkParams1.connLatency =" + tSensorLinkParams1.connLatency + ",tSensorLinkParams1.connTimeout =" + tSensorLinkParams1.connTimeout + ",tSensorLinkParams1.attemptCount =" + tSensorLinkParams1.attemptCount + ",tSensorLinkParams1.disconnectOnFailure =" + tSensorLinkParams1.disconnectOnFailure);
        BleLog.debug(TAG, "tsensor_pack_link_params_set" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * Asks for block info with no filter; the reply is handled by handleBlockInfo with data id 7.
     */
    @Override
    public byte[] blockInfo(long seq) {

        LongObj res = new LongObj();
        byte[] message = tsensorProtocol.tsensor_pack_storage_block_info_req(seq, res);

        BleLog.debug(TAG, "tsensor_pack_storage_block_info_req" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value);
        BleLog.debug(TAG, "tsensor_pack_storage_block_info_req" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * Packs a block-info request carrying a start time, end time, scene and patient id. The four
     * ints are copied into the request object without checks.
     */
    @Override
    public byte[] blockInfo(long seq, int start_time, int end_time, int scene, int patient_id) {

        LongObj res = new LongObj();
        TSensorStorageBlockInfoBySceneTimeReq tSensorStorageBlockInfoBySceneTimeReq = new TSensorStorageBlockInfoBySceneTimeReq();
        tSensorStorageBlockInfoBySceneTimeReq.start_time = start_time;
        tSensorStorageBlockInfoBySceneTimeReq.end_time = end_time;
        tSensorStorageBlockInfoBySceneTimeReq.scene = scene;
        tSensorStorageBlockInfoBySceneTimeReq.patient_id = patient_id;

        byte[] message = tsensorProtocol.tsensor_pack_storage_block_info_by_scene_time_req(seq, tSensorStorageBlockInfoBySceneTimeReq, res);

        BleLog.debug(TAG, "tsensor_pack_storage_block_info_by_scene_time_req" + " 的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value + ",start_time =" + start_time + ",end_time =" + end_time + ",scene =" + scene + ",patient_id =" + patient_id);
        BleLog.debug(TAG, "tsensor_pack_storage_block_info_by_scene_time_req" + " 的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * requestIndex, receivedSize and cleanIndex are copied as they are into the request. The block
     * itself comes back on the fast channel through handleBlock, while its ack comes back on the
     * normal channel with data id 18.
     */
    @Override
    public byte[] block(long seq, int requestIndex, int receivedSize, int cleanIndex) {

        LongObj res = new LongObj();
        TSensorStorageBlockReq tSensorStorageBlockReq1 = new TSensorStorageBlockReq();
        tSensorStorageBlockReq1.requestIndex = requestIndex;
        tSensorStorageBlockReq1.receivedSize = receivedSize;
        tSensorStorageBlockReq1.cleanIndex = cleanIndex;

        byte[] message = tsensorProtocol.tsensor_pack_storage_block_req(seq, tSensorStorageBlockReq1, res);

        BleLog.debug(TAG, "tsensor_pack_storage_block_req" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value + ",tSensorStorageBlockReq.requestIndex =" + tSensorStorageBlockReq1.requestIndex + ",tSensorStorageBlockReq.receivedSize =" + tSensorStorageBlockReq1.receivedSize + ",tSensorStorageBlockReq.cleanIndex =" + tSensorStorageBlockReq1.cleanIndex);
        BleLog.debug(TAG, "tsensor_pack_storage_block_req" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * Takes only seq. Its ack is handled by handleEraseStorageAck with data id 14.
     */
    @Override
    public byte[] blockClean(long seq) {

        LongObj res = new LongObj();
        byte[] message = tsensorProtocol.tsensor_pack_storage_block_clean_req(seq, res);

        BleLog.debug(TAG, "tsensor_pack_storage_block_clean_req" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value);
        BleLog.debug(TAG, "tsensor_pack_storage_block_clean_req" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * Builds a command-set request holding only the power field.
     */
    @Override
    public byte[] runtimeCmds(long seq, int power) {

        LongObj res = new LongObj();
        TSensorCmdsReq tSensorCmdsReq1 = new TSensorCmdsReq();
        tSensorCmdsReq1.power = power;
        // has_power is set so the request marks power as set; the ack comes back with data id 13.
        tSensorCmdsReq1.has_power = true;

        byte[] message = tsensorProtocol.tsensor_pack_runtime_cmds_set(seq, tSensorCmdsReq1, res);

        BleLog.debug(TAG, "tsensor_pack_runtime_cmds_set" + "的参数的各属性的值" + " ,seq =" + seq + ",res.value =" + res.value + ",tSensorCmdsReq.power =" + tSensorCmdsReq1.power + ",tSensorCmdsReq.has_power =" + tSensorCmdsReq1.has_power);
        BleLog.debug(TAG, "tsensor_pack_runtime_cmds_set" + "的返回值" + "=" + bytesToHex(message));
        return message;
    }

    /**
     * Maps a serial manager status to its name for the log. The polling loops in parseReceivedData
     * depend on -6 meaning RECALL in this table.
     */
    private void logSerialResult(String funcName, int res) {
        switch (res) {
            case 0:
                BleLog.debug(TAG, funcName + "--> return SERIAL_PROTOCOL_MANAGER_SUCCESS");
                break;
            case -1:
                BleLog.debug(TAG, funcName + "--> return SERIAL_PROTOCOL_MANAGER_INVALID_INSTANCE");
                break;
            case -2:
                BleLog.debug(TAG, funcName + "--> return SERIAL_PROTOCOL_MANAGER_INVALID_PARAMS");
                break;
            case -3:
                BleLog.debug(TAG, funcName + "--> return SERIAL_PROTOCOL_MANAGER_INSUFFICIENT_RESOURCE");
                break;
            case -4:
                BleLog.debug(TAG, funcName + "--> return SERIAL_PROTOCOL_MANAGER_INVALID_VF_POINTER");
                break;
            case -5:
                BleLog.debug(TAG, funcName + "--> return SERIAL_PROTOCOL_MANAGER_NO_AVAILABLE_STREAM");
                break;
            case -6:
                BleLog.debug(TAG, funcName + "--> return SERIAL_PROTOCOL_MANAGER_RECALL");
                break;
            case -7:
                BleLog.debug(TAG, funcName + "--> return SERIAL_PROTOCOL_MANAGER_UNLIKLY");
                break;
            case -8:
                BleLog.debug(TAG, funcName + "--> return SERIAL_PROTOCOL_MANAGER_PENDING");
                break;
            default:
                BleLog.debug(TAG, funcName + "--> return unknown code");
                break;
        }
    }

    /**
     * Container codes use their own numbering: here -6 is UNLIKLY and RECALL is -8, so a container
     * result must go through this method and not logSerialResult. The order of the cases has no
     * effect.
     */
    private void logContainerResult(String funcName, int res) {
        switch (res) {
            case 0:
                BleLog.debug(TAG, funcName + "--> return CONTAINER_SUCCESS");
                break;
            case -1:
                BleLog.debug(TAG, funcName + "--> return ER_CONTAINER_INVALID_INSTANCE");
                break;
            case -2:
                BleLog.debug(TAG, funcName + "--> return ER_CONTAINER_INVALID_PARAMS");
                break;
            case -3:
                BleLog.debug(TAG, funcName + "--> return ER_CONTAINER_INSUFFICIENT_RESOURCE");
                break;
            case -5:
                BleLog.debug(TAG, funcName + "--> return ER_CONTAINER_PENDING");
                break;
            case -6:
                BleLog.debug(TAG, funcName + "--> return ER_CONTAINER_UNLIKLY");
                break;
            case -7:
                BleLog.debug(TAG, funcName + "--> return ER_CONTAINER_INVALID_CRC");
                break;
            case -8:
                BleLog.debug(TAG, funcName + "--> return ER_CONTAINER_RECALL");
                break;
            case -9:
                BleLog.debug(TAG, funcName + "--> return ER_CONTAINER_UNAVAILABLE_RESULT");
                break;
            case -4:
                BleLog.debug(TAG, funcName + "--> return ER_CONTAINER_NO_AVAILABLE_STREAM");
                break;
            case -10:
                BleLog.debug(TAG, funcName + "--> return ER_CONTAINER_FAIL_TO_UNPACK");
                break;
            case -11:
                BleLog.debug(TAG, funcName + "--> return ER_CONTAINER_FAIL_FIND_EXTRA");
                break;
            case -12:
                BleLog.debug(TAG, funcName + "--> return ER_CONTAINER_DESERT_AND_FIND_NEXT_MAGIC");
                break;
            default:
                BleLog.debug(TAG, funcName + "--> return unknown code id: " + res);
                break;
        }
    }

    /**
     * Sensor codes run from 0 down to -6. Any other value, such as a manager or container code, is
     * logged as unknown together with its raw number.
     */
    private void logTsensorResult(String funcName, int res) {
        switch (res) {
            case 0:
                BleLog.debug(TAG, funcName + "--> return TSENSOR_SUCCESS");
                break;
            case -1:
                BleLog.debug(TAG, funcName + "--> return ER_TSENSOR_INVALID_INSTANCE");
                break;
            case -2:
                BleLog.debug(TAG, funcName + "--> return ER_TSENSOR_INVALID_PARAMS");
                break;
            case -3:
                BleLog.debug(TAG, funcName + "--> return ER_TSENSOR_INSUFFICIENT_RESOURCE");
                break;
            case -4:
                BleLog.debug(TAG, funcName + "--> return ER_TSENSOR_INVALID_PAYLOAD");
                break;
            case -5:
                BleLog.debug(TAG, funcName + "--> return ER_TSENSOR_UNLIKLY");
                break;
            case -6:
                BleLog.debug(TAG, funcName + "--> return ER_TSENSOR_UNAVAILABLE_RESULT");
                break;
            default:
                BleLog.debug(TAG, funcName + "--> return unknown code: " + res);
                break;
        }
    }

    /**
     * Must be the last call on this instance: nothing here recreates the executor or the protocol
     * objects, and the fields keep their references after they are destroyed.
     */
    @Override
    public void clean() {
        // 销毁执行者
        ExecutorService oldExecutor = executor;
        // Nulling the executor makes parseReceivedData return early from now on. Pending tasks
        // skip their work, and the protocols are destroyed on the worker thread after them.
        executor = null;
        // Each container and sensor object is destroyed before its manager, and the normal channel
        // before the fast one. All of this runs on the parsing thread whenever a live executor
        // exists.
        Runnable destroyTask = new Runnable() {
            @Override
            public void run() {
                // 销毁协议
                if (containerProtocol != null) containerProtocol.container_destroy();
                if (tsensorProtocol != null) tsensorProtocol.tsensor_destroy();
                if (serialManager != null) serialManager.serial_protocol_manager_destroy();
                if (fastContainerProtocol != null) fastContainerProtocol.container_destroy();
                if (fastTsensorProtocol != null) fastTsensorProtocol.tsensor_destroy();
                if (fastSerialManager != null) fastSerialManager.serial_protocol_manager_destroy();
            }
        };
        // execute comes before shutdown so the destroy task is queued behind any pending parse
        // tasks. shutdown then refuses new tasks but does not interrupt queued ones, so this task
        // still runs and the worker thread ends afterwards.
        if (oldExecutor != null && !oldExecutor.isShutdown()) {
            oldExecutor.execute(destroyTask);
            oldExecutor.shutdown();
        } else {
            // With no live executor, the destroy steps run at once on the calling thread.
            destroyTask.run();
        }
    }
}
