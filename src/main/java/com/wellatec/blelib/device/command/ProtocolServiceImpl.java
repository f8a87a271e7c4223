/*
 * Turns each device command into a numeric command code and a little-endian byte payload, then
 * hands both to the inherited executeOrder along with the caller's Order.OrderCallback. Replies
 * come back through parseResponse. It picks a parser by command code, builds a typed response and
 * stamps it with the sequence number, code, success flag and raw payload. Device-initiated pushes
 * arrive in onUnsolicitedData, where code 20 is decoded as a realtime temperature reading and
 * passed to the TemperatureCallback given to the constructor. Setters that reject their input
 * report onFinished(code, false, null, 3) and send nothing, while the protocol version reply also
 * overwrites the inherited currentState.
 */
package com.wellatec.blelib.device.command;

import com.wellatec.blelib.device.protocol.command.response.BlockDataResponse;
import com.wellatec.blelib.device.protocol.command.response.ConnectParamResponse;
import com.wellatec.blelib.device.protocol.command.response.DeviceInfoResponse;
import com.wellatec.blelib.device.protocol.command.response.ProtocolVersionResponse;
import com.wellatec.blelib.device.protocol.command.response.RuntimeParamResponse;
import com.wellatec.blelib.device.protocol.command.response.StorageDataInfoResponse;
import com.wellatec.blelib.device.protocol.command.response.SyncTimeResponse;
import com.wellatec.blelib.device.protocol.command.response.UserInfo1Response;
import com.wellatec.blelib.device.protocol.command.response.UserInfo2Response;
import com.wellatec.blelib.device.storage.TemperatureEntity2;
import com.wellatec.blelib.protocol2.BaseSerialProtocol;
import com.wellatec.blelib.protocol2.SensorWriter;
import com.wellatec.blelib.serial.order.Order;
import com.wellatec.blelib.serial.order.OrderResponse;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.ByteUtils;
import com.wellatec.blelib.uniqueid.HexUtils;
import com.wellatec.blelib.uniqueid.UuidUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * The public command methods implement DeviceCommands, while parseResponse and onUnsolicitedData
 * override hooks of BaseSerialProtocol that feed replies and pushes into this class.
 */
public class ProtocolServiceImpl extends BaseSerialProtocol implements DeviceCommands{

    private static final String TAG = "WT705CBProtocol";

    // 实时温度的回调接口
    private TemperatureCallback realtimeCallback;

    /**
     * The callback may be null; parseRealtimeData then logs and drops each realtime push instead
     * of failing.
     */
    public ProtocolServiceImpl(SensorWriter writer,TemperatureCallback callback){
        super(writer);
        this.realtimeCallback = callback;
    }

    @Override
    public void clean() {
        super.clean();
        BleLog.d(TAG, "");
    }

    /**
     * Sends command 1 with a null payload; parseProtocolVer reads the one-byte reply.
     */
    @Override
    public void getProtocolVer(Order.OrderCallback callback) {
        byte[] bytes = null;
        executeOrder(1, bytes, callback);
    }

    @Override
    public void syncTime(long unixTime, Order.OrderCallback callback) {
        // Seconds, 4 bytes little-endian, as the reply gives the device's time before the sync.
        byte[] bytes = ByteUtils.breakInt32((int) unixTime);
        // The (int) cast keeps only the low 32 bits of unixTime, so a value such as 1700000000
        // passes unchanged while anything above 2147483647 wraps to a negative int before
        // encoding.
        executeOrder(2, bytes, callback);
    }

    /**
     * Command 3; parseDeviceInfo decodes the fixed header and the four length-given strings of the
     * reply.
     */
    @Override
    public void getDeviceInfo(Order.OrderCallback callback) {
        byte[] bytes = null;
        executeOrder(3, bytes, callback);
    }

    /**
     * Command 4; parseUserInfo1 decodes the reply into the user UUID, a time, both scene ids and
     * the patient ID.
     */
    @Override
    public void getUserInfo1(Order.OrderCallback callback) {
        byte[] bytes = null;
        executeOrder(4, bytes, callback);
    }

    /**
     * Command 22; parseUserInfo2 reads the hospital, department and reserve blocks in the same
     * length-prefixed form that commands 23, 24 and 25 send.
     */
    @Override
    public void getUserInfo2(Order.OrderCallback callback) {
        byte[] bytes = null;
        executeOrder(22, bytes, callback);
    }

    /**
     * Sends command 21 with an empty payload; the reply becomes a bare OrderResponse whose data
     * field holds the raw bytes.
     */
    @Override
    public void getRamData1(Order.OrderCallback callback) {
        executeOrder(21, new byte[]{}, callback);
    }

    /**
     * Sends the same command 21 and empty payload as getRamData1, so callers get the same kind of
     * reply.
     */
    @Override
    public void getRamData2(Order.OrderCallback callback) {
        executeOrder(21, new byte[]{}, callback);
    }

    /**
     * uuid must be non-null, since toString is called on it. Only a 16-byte conversion result is
     * sent; anything else is reported as failure code 3 for command 5 without calling
     * executeOrder.
     */
    @Override
    public void setUserUUID(UUID uuid, Order.OrderCallback callback) {
        byte[] temp = UuidUtils.stringUUIDToBytes(uuid.toString());
        if (temp == null || temp.length != 16) {
            BleLog.d(TAG, "getSetUserUUIDOrder: 病人的UUID长度错误：" + uuid);
            if (callback != null){
                callback.onFinished(5, false, null, 3);
            }
            return;
        }
        executeOrder(5, temp, callback);
    }

    @Override
    public void setPatientID(String patientID, int deviceTimedID, Order.OrderCallback callback) {
        byte[] subTempBuffer = null;
        int patientIDLen = 0;
        // A null ID is sent as a zero length byte with no ID bytes. getBytes uses the platform
        // default charset, so the limit below counts encoded bytes, not characters.
        if (patientID != null){
            subTempBuffer = patientID.getBytes();
            patientIDLen = subTempBuffer.length;
        }

        // The 128-byte cap keeps the length within the single length byte at temp[4].
        if (patientIDLen > 128){
            BleLog.d(TAG, "getSetPatientIDOrder:病人的id长度错误：" + patientID);
            if (callback != null){
                callback.onFinished(6, false, null, 3);
            }
            return;
        }
        // Layout: deviceTimedID as 4 little-endian bytes, one length byte, then the ID, so
        // deviceTimedID 0x01020304 with "AB" gives 04 03 02 01 02 41 42.
        byte[] temp = new byte[patientIDLen + 5];
        temp[0] = (byte)deviceTimedID;
        temp[1] = (byte)(deviceTimedID >> 8);
        temp[2] = (byte)(deviceTimedID >> 16);
        temp[3] = (byte)(deviceTimedID >> 24);
        temp[4] = (byte) patientIDLen;

        if (patientIDLen > 0){
            System.arraycopy(subTempBuffer, 0, temp, 5, patientIDLen);
        }

        executeOrder(6, temp, callback);
    }

    @Override
    public void setActualScene(int actualScene, Order.OrderCallback callback) {
        // Only the low 8 bits of actualScene are sent, so 300 goes out as 44.
        byte[] bytes = new byte[]{(byte)actualScene};
        executeOrder(7, bytes, callback);
    }

    @Override
    public void setAlgScene(int algScene, Order.OrderCallback callback) {
        // Same one-byte truncation as setActualScene.
        byte[] bytes = new byte[]{
                (byte)algScene,
        };
        executeOrder(8, bytes, callback);
    }

    @Override
    public void setHospital(String hospitalStr, Order.OrderCallback callback) {
        byte[] subTempBuffer = null;
        int len = 0;
        // Null is sent as a single zero length byte.
        if (hospitalStr != null){
            subTempBuffer = hospitalStr.getBytes();
            len = subTempBuffer.length;
        }
        // More than 48 encoded bytes is refused with failure code 3 for command 23, and nothing is
        // sent.
        if (len > 48){
            BleLog.d(TAG, "" + hospitalStr);
            if (callback != null){
                callback.onFinished(23, false, null, 3);
            }
            return;
        }
        // A length byte followed by the text, so "ICU" becomes 03 49 43 55.
        byte[] temp = new byte[len + 1];
        temp[0] = (byte) len;
        if (len > 0){
            System.arraycopy(subTempBuffer, 0, temp, 1, len);
        }

        executeOrder(23, temp, callback);
    }

    @Override
    public void setDepartment(String departmentStr, Order.OrderCallback callback) {
        byte[] subTempBuffer = null;
        int len = 0;
        // Same length-prefixed layout and 48-byte cap as setHospital, with failures reported under
        // command 24.
        if (departmentStr != null){
            subTempBuffer = departmentStr.getBytes();
            len = subTempBuffer.length;
        }
        if (len > 48){
            BleLog.d(TAG, ""+ departmentStr);
            if (callback != null){
                callback.onFinished(24, false, null, 3);
            }
            return;
        }
        byte[] temp = new byte[len + 1];
        temp[0] = (byte) len;
        if (len > 0){
            System.arraycopy(subTempBuffer, 0, temp, 1, len);
        }

        executeOrder(24, temp, callback);    }

    @Override
    public void setUserInfoReserveData(byte[] userInfo, Order.OrderCallback callback) {
        // Unlike the string setters, null is refused here; an empty array is accepted and sent as
        // a single 00 length byte.
        if (userInfo == null || userInfo.length >128){
            BleLog.d(TAG, ""+ HexUtils.byteToString(userInfo));
            if (callback != null) {
                callback.onFinished(25, false, null, 3);
            }
            return;
        }
        int len = userInfo.length;
        byte[] temp = new byte[len + 1];
        temp[0] = (byte) len;
        if (len > 0) {
            System.arraycopy(userInfo, 0, temp, 1, len);
        }
        executeOrder(25, temp, callback);
    }

    @Override
    public void getRuntimeParam(Order.OrderCallback callback) {
        // Command 9; parseRunParam decodes the 20-byte reply.
        byte[] bytes = null;
        executeOrder(9, bytes, callback);
    }

    @Override
    public void setAllowStoreDuringConnect(boolean isAllowed, Order.OrderCallback callback) {
        // One byte, 1 when allowed and 0 otherwise; parseRunParam reads this flag back from byte 0
        // of the runtime reply.
        byte[] bytes = new byte[1];
        if (isAllowed) {
            bytes[0] = 1;
        }
        executeOrder(10, bytes, callback);
    }

    @Override
    public void setAllowRealtimeTempUpload(boolean isAllowed, Order.OrderCallback callback) {
        // Same 1/0 encoding; parseRunParam reads it back from byte 1.
        byte[] bytes = new byte[1];
        if (isAllowed) {
            bytes[0] = 1;
        }
        executeOrder(11, bytes, callback);
    }

    @Override
    public void setMeasureInterval(int interval, Order.OrderCallback callback) {
        // Truncated to one byte, matching the single byte that parseRunParam reads as
        // measureInterval at offset 2.
        byte[] bytes = new byte[]{
                (byte) interval,
        };
        executeOrder(12, bytes, callback);
    }

    @Override
    public void setPeerDeviceUUID(byte[] uuidBytes, Order.OrderCallback callback) {
        // Exactly 16 raw bytes are required and sent as given; parseRunParam reads them back from
        // offset 4 as a big-endian UUID string.
        if (uuidBytes == null || uuidBytes.length != 16) {
            BleLog.d(TAG, ",getSetPeerDeviceUUIDOrder:防重连UUID为null或长度不对");
            if (callback != null) {
                callback.onFinished(13, false, null, 3);
            }
            return;
        }

        executeOrder(13, uuidBytes, callback);
    }

    @Override
    public void setRuntimeOrder(int runInterval, int runtime, Order.OrderCallback callback) {
        executeOrder(14, new byte[]{}, callback);
    }

    @Override
    public void getConnectParam(Order.OrderCallback callback) {
        // Command 15; parseConnectParam reads the 7-byte reply.
        byte[] bytes = null;
        executeOrder(15, bytes, callback);
    }

    /**
     * Each value is cut to its field width, so a minInterval of 0x0150 goes out as 50 01 and a
     * latency of 300 as 44.
     */
    @Override
    public void setConnectParam(int minInterval, int maxInterval, int slaveLatency, int stmo, Order.OrderCallback callback) {
        // The layout that getConnectParam's reply uses: min (2), max (2), latency (1), timeout (2),
        // little-endian.
        executeOrder(16, new byte[]{
                (byte) (minInterval & 0xFF), (byte) ((minInterval >> 8) & 0xFF),
                (byte) (maxInterval & 0xFF), (byte) ((maxInterval >> 8) & 0xFF),
                (byte) (slaveLatency & 0xFF),
                (byte) (stmo & 0xFF), (byte) ((stmo >> 8) & 0xFF)
        }, callback);
    }

    @Override
    public void getStorageDataSize(int startTime, int endTime, long startIndex, long endIndex, Order.OrderCallback callback) {
        // 16 bytes holding startTime, endTime, startIndex and endIndex, 4 bytes each.
        byte[] bytes = new byte[16];
        bytes[0] = (byte) startTime;
        bytes[1] = (byte) ((startTime >> 8) & 0xFF);
        bytes[2] = (byte) ((startTime >> 16) & 0xFF);
        bytes[3] = (byte) ((startTime >> 24) & 0xFF);

        // endTime goes through ByteUtils.breakInt32 instead of the shifts, and its 4 bytes land at
        // offsets 4 to 7.
        byte[] temp = ByteUtils.breakInt32(endTime);
        System.arraycopy(temp, 0, bytes, 4, 4);

        // Only the low 32 bits of each long index are sent, so a startIndex of 0x100000005 goes
        // out as 05 00 00 00.
        bytes[8] = (byte) (startIndex & 0xFF);
        bytes[9] = (byte) ((startIndex >> 8) & 0xFF);
        bytes[10] = (byte) ((startIndex >> 16) & 0xFF);
        bytes[11] = (byte) ((startIndex >> 24) & 0xFF);

        bytes[12] = (byte) (endIndex & 0xFF);
        bytes[13] = (byte) ((endIndex >> 8) & 0xFF);
        bytes[14] = (byte) ((endIndex >> 16) & 0xFF);
        bytes[15] = (byte) ((endIndex >> 24) & 0xFF);
        // The reply is decoded by parseStorageDataSize into a start index, block size and block
        // count.
        executeOrder(17, bytes, callback);
    }

    /**
     * Each index is cut to 16 bits, so 70000 goes out as 70 11; parseStorageData decodes the
     * reply.
     */
    @Override
    public void getStorageData(int startPacketIndex, int endPacketIndex, Order.OrderCallback callback) {
        // The block index and the offset in it, 2 bytes each, little-endian, as the reply echoes
        // them.
        executeOrder(18, new byte[]{
                (byte) (startPacketIndex & 0xFF), (byte) ((startPacketIndex >> 8) & 0xFF),
                (byte) (endPacketIndex & 0xFF), (byte) ((endPacketIndex >> 8) & 0xFF)
        }, callback);
    }

    @Override
    public void clearAllStorageData(Order.OrderCallback callback) {
        // Command 19 with no payload; the reply is a bare OrderResponse.
        byte[] bytes = null;
        executeOrder(19, bytes, callback);
    }

    @Override
    protected void onUnsolicitedData(int cmd, boolean isSuccess, byte[] payload){
        // Pushes flagged as failed are logged and dropped, so the realtime callback never sees
        // them.
        if (!isSuccess) {
            BleLog.e(TAG, "handlePushData: Push的数据中带有错误码，cmdCode：" + cmd + HexUtils.byteToString(payload));
            return;
        }
        switch (cmd) {
            case 20:
                parseRealtimeData(payload);
                break;
            // Any push code other than 20 is only logged.
            default:
                BleLog.e(TAG, "handlePushData: 无法识别的命令码，cmdCode：" + cmd);
                break;
        }

    }

    private void parseRealtimeData(byte[] payload) {
        // Thirteen bytes are needed and extra bytes are ignored. Layout: 0-3 time, 4-5
        // temperature, 6 battery, 7 actual scene, 8 peak count, 9-10 algorithm temperature, 11-12
        // algorithm result id, with the 2-byte fields little-endian.
        if (payload == null || payload.length < 13) {
            BleLog.e(TAG, "parseRealtimeData:实时温度返回的字节数不对，字节数：" + ((payload == null) ? 0 : payload.length));
            return;
        }
        int unixTime = ByteUtils.buildUint32(payload[0], payload[1], payload[2], payload[3]);
        // Masking with 0xFF00 drops the sign extension of payload[5] << 8. Bytes 6C 0E give 0x0E6C
        // = 3692, and a high byte of 0x90 gives 0x9000 instead of a negative value.
        int temp = ((payload[4] & 0xFF) | ((payload[5] << 8) & 0xFF00));
        int batteryLevel = ByteUtils.buildUint32(payload[6]);
        int actualScene = ByteUtils.buildUint32(payload[7]);
        int peakCount = ByteUtils.buildUint32(payload[8]);
        int algTemp = ((payload[9] & 0xFF) | ((payload[10] << 8) & 0xFF00));
        int algResultId = ((payload[11] & 0xFF) | ((payload[12] << 8) & 0xFF00));

        // Both entities share unixTime. The advert-package one carries the algorithm temperature
        // and result id; the storage-package one carries the raw temperature, a fixed 101, the
        // peak count and the actual scene.
        com.wellatec.blelib.advert.TemperatureEntity2 algTemperatureEntity = new com.wellatec.blelib.advert.TemperatureEntity2(unixTime, algTemp, algResultId);
        TemperatureEntity2 realTimeEntity = new TemperatureEntity2(unixTime, temp, 101, peakCount, actualScene);

        // The battery level travels beside the two entities, not inside them.
        if (realtimeCallback != null) {
            realtimeCallback.onUpdatedRealtimeTemperature(algTemperatureEntity, realTimeEntity, batteryLevel);
        } else {
            BleLog.d(TAG, "handlePushData:实时温度的回调居然为空");
        }
    }




    /**
     * isSuccess does not skip parsing, so a failed reply is still decoded and simply marked
     * unsuccessful.
     */
    @Override
    protected OrderResponse parseResponse(int seq, int cmdCode, boolean isSuccess, byte[] payload){
        OrderResponse baseResponse;
        switch (cmdCode) {
            case 1:
                baseResponse = parseProtocolVer(payload);
                break;
            case 2:
                baseResponse = parseSyncTime(payload);
                break;
            case 3:
                baseResponse = parseDeviceInfo(payload);
                break;
            case 4:
                baseResponse = parseUserInfo1(payload);
                break;
            case 22:
                baseResponse = parseUserInfo2(payload);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 23:
            case 24:
            case 25:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 19:
            case 21:
                // Commands that only acknowledge get a plain OrderResponse; any reply bytes stay
                // reachable through data.
                baseResponse = new OrderResponse();
                break;
            case 15:
                baseResponse = parseConnectParam(payload);
                break;
            case 17:
                baseResponse = parseStorageDataSize(payload);
                break;
            case 18:
                baseResponse = parseStorageData(payload);
                break;
            case 9:
                baseResponse = parseRunParam(payload);
                break;
            // An unknown code yields null, and none of the common fields are set.
            default:
                baseResponse = null;
                break;
        }
        if (baseResponse == null) {
            return null;
        }
        // The typed parsers always return an object, even for a short payload, so these common
        // fields are set whenever the code is known.
        baseResponse.seq = seq;
        baseResponse.cmdCode = cmdCode;
        baseResponse.success = isSuccess;
        baseResponse.data = payload;
        return baseResponse;
    }

    private ProtocolVersionResponse parseProtocolVer(byte[] payload) {
        ProtocolVersionResponse response = new ProtocolVersionResponse();
        // 设置一下当前设备的状态
        if (payload != null && payload.length >= 1) {
            // The first byte is stored both as currentState and as protocolVersion; a short
            // payload leaves currentState as it was.
            currentState = ByteUtils.buildUint32(payload[0]);
            response.protocolVersion = ByteUtils.buildUint32(payload[0]);
        } else {
            BleLog.d(TAG, "handleProtocolVerResp:收到的协议版本的响应的字节数不对,小于1个");
        }
        return response;
    }

    private SyncTimeResponse parseSyncTime(byte[] payload) {
        SyncTimeResponse response = new SyncTimeResponse();
        // deviceTime keeps its default when fewer than 4 bytes arrive.
        if (payload != null && payload.length >= 4) {
            response.deviceTime = ByteUtils.buildUint32(payload[0], payload[1], payload[2], payload[3]);
        } else {
            BleLog.d(TAG, "handleSyncTimeResp:收到的同步时间的响应的字节数不对,小于4个");
        }
        return response;
    }

    private DeviceInfoResponse parseDeviceInfo(byte[] payload) {
        DeviceInfoResponse response = new DeviceInfoResponse();
        // Header: bytes 0-1 oemId little-endian, 2-3 software major and minor, 4 type code, 5-8
        // lengths of the firmware, bootloader, serial number and hardware strings.
        if (payload == null || payload.length < 9) {
            BleLog.d(TAG, "handleDeviceInfoResp:收到的设备信息的响应的字节数不对,小于9个：");
            return response;
        }
        response.oemId = ((payload[0] & 0xFF) | ((payload[1] << 8 ) & 0xFF00));
        // Bytes 01 and 0C render as "1.12".
        response.softwareVersion = String.format(Locale.getDefault(), "%d.%d",
                ByteUtils.buildUint32(payload[2]), ByteUtils.buildUint32(payload[3]));
        response.typeCode = ByteUtils.buildUint32(payload[4]);
        // With lengths 5, 3, 8 and 2 the strings sit at offsets 9-13, 14-16, 17-24 and 25-26, so
        // at least 27 bytes are needed. A shorter payload keeps the header fields but leaves all
        // four strings unset.
        int firmwareLen = ByteUtils.buildUint32(payload[5]);
        int bootloaderLen = ByteUtils.buildUint32(payload[6]);
        int snLen = ByteUtils.buildUint32(payload[7]);
        int hardwareLen = ByteUtils.buildUint32(payload[8]);


        // 9字节的头部之后依次是固件、bootloader、SN、硬件版本
        if (payload.length < 9 + firmwareLen + bootloaderLen + snLen + hardwareLen) {
            BleLog.d(TAG, "handleDeviceInfoResp:收到的设备信息的字节数不对,全部的个数：" + payload.length
                    +"，firmwareLength：" + firmwareLen
                    +"，bootloaderLength：" + bootloaderLen
                    +"，snLength：" + snLen
                    +"，hardwareLength：" + hardwareLen);
            return response;
        }
        // A zero length leaves that string field unset rather than empty; decoded strings are
        // UTF-8 with surrounding whitespace trimmed.
        if (firmwareLen > 0) {
            byte[] temp = new byte[firmwareLen];
            System.arraycopy(payload, 9, temp, 0, firmwareLen);
            response.firmwareVersion = (new String(temp, StandardCharsets.UTF_8)).trim();
        } else {
            BleLog.d(TAG, "handleDeviceInfoResp: 固件版本号长度为0");
        }

        if (bootloaderLen > 0) {
            byte[] temp = new byte[bootloaderLen];
            System.arraycopy(payload, 9 + firmwareLen, temp, 0, bootloaderLen);
            response.bootloaderVersion = new String(temp, StandardCharsets.UTF_8).trim();
        } else {
            BleLog.d(TAG, "handleDeviceInfoResp: bootloader版本号长度为0");
        }

        if (snLen > 0) {
            byte[] temp = new byte[snLen];
            System.arraycopy(payload, 9 + firmwareLen + bootloaderLen, temp, 0, snLen);
            response.serialNumber = new String(temp, StandardCharsets.UTF_8).trim();
        } else {
            BleLog.d(TAG, "handleDeviceInfoResp: SN号长度为0");
        }

        if (hardwareLen > 0) {
            byte[] temp = new byte[hardwareLen];
            System.arraycopy(payload, 9 + firmwareLen + bootloaderLen + snLen, temp, 0, hardwareLen);
            response.hardwareVersion = new String(temp, StandardCharsets.UTF_8).trim();
        } else {
            BleLog.d(TAG, "handleDeviceInfoResp: 硬件版本号长度为0");
        }
        return response;
    }

    private UserInfo1Response parseUserInfo1(byte[] payload) {
        UserInfo1Response response = new UserInfo1Response();
        // Layout: 0-15 user UUID, 16-19 time, 20 scene id, 21 algorithm scene id, 22 patient ID
        // length, then the ID.
        if (payload == null || payload.length < 23) {
            BleLog.d(TAG, "handleUserInfo1Resp:收到的用户信息的响应的字节数不对,小于23个");
            return response;
        }

        byte[] uuidBytes = new byte[16];
        System.arraycopy(payload, 0, uuidBytes, 0, 16);
        String uuid = parseUuid(uuidBytes);
        response.userUuid = uuid;

        byte[] timeBytes = new byte[4];
        System.arraycopy(payload, 16, timeBytes, 0, 4);
        int unixTime = ByteUtils.buildUint32(timeBytes[0], timeBytes[1], timeBytes[2], timeBytes[3]);
        response.unixTime = unixTime;

        response.scenarioId = ByteUtils.buildUint32(payload[20]);
        response.algScenarioId = ByteUtils.buildUint32(payload[21]);
        byte idLen = payload[22];

        // When the ID bytes fall short, the fields already set are kept and only patientId stays
        // unset; an idLen of 4 needs at least 27 bytes.
        if (payload.length < 23 + idLen) {
            BleLog.d(TAG,"handleUserInfo1Resp:病人id字节数不对，负载数据的总字节数" + payload.length
                    + "" + idLen);
            return response;
        }

        if (idLen > 0) {
            byte[] subTempBuffer = new byte[idLen];
            System.arraycopy(payload, 23, subTempBuffer, 0, idLen);
            String patientID = (new String(subTempBuffer, StandardCharsets.UTF_8)).trim();
            response.patientId = patientID;
        } else {
            BleLog.d(TAG, "handleUserInfo1Resp:病人id字节数为0");
        }
        return response;
    }

    private UserInfo2Response parseUserInfo2(byte[] payload) {
        UserInfo2Response response = new UserInfo2Response();
        // Three length bytes for hospital, department and reserve data come first, then the three
        // blocks back to back.
        if (payload == null || payload.length < 3) {
            BleLog.e(TAG, "handleUserInfo2Resp:收到的用户信息的响应的字节数不对，小于3个：" + HexUtils.byteToString(payload));
            return response;
        }
        int hospitalLen = ByteUtils.buildUint32(payload[0]);
        int departmentLen = ByteUtils.buildUint32(payload[1]);
        int reserveLen = ByteUtils.buildUint32(payload[2]);

        // With lengths 3, 2 and 0 the hospital is at offsets 3-5 and the department at 6-7, so 8
        // bytes are needed. A shorter payload leaves all three fields unset.
        if (payload.length < 3 + hospitalLen + departmentLen + reserveLen) {
            BleLog.e(TAG, "handleDeviceInfoResp:收到的设备信息的字节数不对，全部的个数：" + payload.length
                    +"，hospitalLen：" + hospitalLen
                    +"，departmentLen：" + departmentLen
                    +"，reserveLen：" + reserveLen);
            return response;
        }


        if (hospitalLen > 0) {
            byte[] temp = new byte[hospitalLen];
            System.arraycopy(payload, 3, temp, 0, hospitalLen);
            response.hospital = (new String(temp, StandardCharsets.UTF_8)).trim();
        } else {
            // Unlike parseDeviceInfo, a zero length sets the field to null explicitly.
            response.hospital = null;
            BleLog.d(TAG, "handleUserInfo2Resp: Hospital字节数为0");
        }

        if (departmentLen > 0) {
            byte[] temp = new byte[departmentLen];
            System.arraycopy(payload, 3 + hospitalLen, temp, 0, departmentLen);
            response.department = (new String(temp, StandardCharsets.UTF_8)).trim();
        } else {
            response.department = null;
            BleLog.d(TAG, "handleUserInfo2Resp: Department字节数为0");
        }

        if (reserveLen > 0) {
            byte[] temp = new byte[reserveLen];
            System.arraycopy(payload, 3 + hospitalLen + departmentLen, temp, 0, reserveLen);
            // The reserve block is kept as raw bytes, neither decoded nor trimmed.
            response.reserveBytes = temp;
        } else {
            response.reserveBytes = null;
            BleLog.d(TAG, "handleUserInfo2Resp: reserveBytes字节数为0");
        }
        return response;
    }

    private RuntimeParamResponse parseRunParam(byte[] payload) {
        RuntimeParamResponse response = new RuntimeParamResponse();
        // Layout: 0 store-during-connect flag, 1 realtime-upload flag, 2 measure interval, 3
        // runtime status, 4-19 peer device UUID.
        if (payload == null || payload.length < 20) {
            BleLog.d(TAG, "handleRunParamResp:收到的获取运行时参数的响应字节数不对,小于20个");
            return response;
        }
        // Only a value of exactly 1 counts as true; 0, 2 or any other byte gives false.
        boolean shouldSaveRealtimeTemp = ByteUtils.buildUint32(payload[0]) ==  1;
        response.storeDuringConnect = shouldSaveRealtimeTemp;
        boolean shouldRealtimeUpload = ByteUtils.buildUint32(payload[1]) == 1;
        response.allowRealtimeTemp = shouldRealtimeUpload;
        response.measureInterval = ByteUtils.buildUint32(payload[2]);
        response.runtimeStatus = ByteUtils.buildUint32(payload[3]);
        byte[] uuidBytes = new byte[16];
        System.arraycopy(payload, 4, uuidBytes, 0, 16);
        String uuid = parseUuid(uuidBytes);
        response.peerDeviceUuid = uuid;
        return response;
    }

    private ConnectParamResponse parseConnectParam(byte[] payload) {
        ConnectParamResponse response = new ConnectParamResponse();
        // Same 7-byte little-endian layout that setConnectParam sends, so bytes 50 01 read back as
        // a minInterval of 336.
        if (payload == null || payload.length < 7) {
            BleLog.d(TAG, "handleConnectParamResp:收到的获取连接参数的响应字节数不对,小于7个");
            return response;
        }

        response.minInterval = (payload[0] & 0xFF) | ((payload[1] << 8) & 0xFF00);
        response.maxInterval= ((payload[2] & 0xFF) | ((payload[3] << 8) & 0xFF00));
        response.latency = (ByteUtils.buildUint32(payload[4]));
        response.timeout= (payload[5] & 0xFF) | ((payload[6] << 8) & 0xFF00);
        return response;
    }

    private StorageDataInfoResponse parseStorageDataSize(byte[] payload) {
        StorageDataInfoResponse response = new StorageDataInfoResponse();
        // Three unsigned 16-bit little-endian values: start index, block size and block count; 00
        // 01 as block size gives 256.
        if (payload == null || payload.length < 6) {
            BleLog.d(TAG, "handleStorageDataSizeResp:收到的测量存储包数的响应字节数不对,小于6个");
            return response;
        }

        response.startIndex = (payload[0] & 0xFF) | ((payload[1] << 8) & 0xFF00);
        response.blockSize = (payload[2] & 0xFF) | ((payload[3] << 8) & 0xFF00);
        response.blockCount = (payload[4] & 0xFF) | ((payload[5] << 8) & 0xFF00);
        return response;
    }

    private BlockDataResponse parseStorageData(byte[] payload) {
        BlockDataResponse response = new BlockDataResponse();

        // Header: index, offset and data length, 16 bits each, little-endian, followed by the
        // block data.
        if (payload == null || payload.length < 6) {
            BleLog.d(TAG, "handleStorageDataResp:收到的测量存储包数的响应字节数不对,小于6个");
            return response;
        }
        response.index = (payload[0] & 0xFF) | ((payload[1] << 8) & 0xFF00);
        response.offset = (payload[2] & 0xFF) | ((payload[3] << 8) & 0xFF00);
        response.dataLength = (payload[4] & 0xFF) | ((payload[5] << 8) & 0xFF00);
        // A dataLength of 16 needs at least 22 bytes; a shorter payload keeps the header fields
        // and leaves blockData null.
        if (payload.length < 6 + response.dataLength) {
            BleLog.d(TAG, "handleStorageDataResp:测量存储数据的字节数不对，负载数据的总字节数：" + payload.length
                    + "，dataLength：" + response.dataLength);
            return response;
        }
        if (response.dataLength > 0) {
            byte[] subByte = new byte[response.dataLength];
            System.arraycopy(payload, 6, subByte, 0, response.dataLength);
            response.blockData = subByte;
        } else {
            BleLog.d(TAG, "handleStorageDataResp:测量存储数据的字节数为0");
        }
        return response;
    }

    /**
     * 构建string类型的uuid
     *
     * @param uuidBytes     按顺序的字节
     * @return          返回字符串类型的uuid
     */
    private String parseUuid(byte[] uuidBytes) {
        // UUID是16个字节，用两个Long来转换
        if (uuidBytes == null || uuidBytes.length != 16) {
            return null;
        }
        // The first eight bytes form the most significant half, so bytes 00 11 22 through ff print
        // as "00112233-4455-6677-8899-aabbccddeeff". Any other length returns null, and both
        // callers pass exactly 16 bytes.
        long msb;
        long lsb;
        ByteBuffer wrapped = ByteBuffer.wrap(uuidBytes); // big-endian by default
        msb = wrapped.getLong();
        lsb = wrapped.getLong();
        return new UUID(msb, lsb).toString();

    }
}
