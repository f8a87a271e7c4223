/*
 * Turns each WT705T operation into a numbered command with a byte payload and passes it to the
 * inherited executeOrder, together with the caller's Order.OrderCallback. Setters that check their
 * input skip sending when it is out of range, and report straight to the callback with the command
 * number, success false, null data and code 3. Replies come back through parseResponse, which
 * chooses a parser by command number and stamps sequence, flag and raw payload onto the result.
 * Packets the device pushes on its own arrive in onUnsolicitedData and go to the ProtocolListener.
 * The payloads built by hand here put the low byte first.
 */
package com.wellatec.blelib.wt705t.protocol;

import com.wellatec.blelib.device.storage.TemperatureEntity2;
import com.wellatec.blelib.device.wt705t.protocol.response.BlockDataResponse;
import com.wellatec.blelib.device.wt705t.protocol.response.ConnectParamResp;
import com.wellatec.blelib.device.wt705t.protocol.response.DeviceInfoResp;
import com.wellatec.blelib.device.wt705t.protocol.response.ProtocolVerResp;
import com.wellatec.blelib.device.wt705t.protocol.response.RunParamResp;
import com.wellatec.blelib.device.wt705t.protocol.response.StorageDataSizeResp;
import com.wellatec.blelib.device.wt705t.protocol.response.SyncTimeResp;
import com.wellatec.blelib.device.wt705t.protocol.response.UserInfo1Resp;
import com.wellatec.blelib.device.wt705t.protocol.response.UserInfo2Resp;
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
 * WT705T的协议接口封装
 */
public class WT705TProtocol extends BaseSerialProtocol implements ProtocolHandler {

    /**
     * Log tag used by every BleLog call in this class.
     */
    private static final String TAG = "WT705TProtocol";

    // 协议层的回调
    private ProtocolListener callback;
    /**
     * The writer goes to the base class, which sends the packets. The listener may be null: both
     * push parsers check it and only log when it is missing.
     */
    public WT705TProtocol(SensorWriter writer, ProtocolListener callback) {
        super(writer);
        this.callback = callback;
    }

    /**
     * Runs the base class clean first, then writes an empty debug line under TAG.
     */
    @Override
    public void clean() {
        super.clean();
        BleLog.debug(TAG, "");
    }

    /**
     * Command 1 with no payload; its reply goes through parseProtocolVer, which also stores the
     * version in currentState.
     */
    @Override
    public void getProtocolVer(Order.OrderCallback orderCallback) {
        byte[] extraData = null;
        executeOrder(1, extraData, orderCallback);
    }

    /**
     * The int cast keeps only the low 32 bits of timestamp, so the value must fit in 32 bits to
     * reach the device unchanged. The reply is read by parseSyncTime.
     */
    @Override
    public void syncTime(long timestamp, Order.OrderCallback orderCallback) {
        // Seconds, 4 bytes little-endian, as the reply gives the device's time before the sync.
        byte[] extraData = ByteUtils.breakInt32((int) timestamp);
        executeOrder(2, extraData, orderCallback);
    }

    /**
     * Command 3 with no payload; parseDeviceInfo unpacks the reply.
     */
    @Override
    public void getDeviceInfo(Order.OrderCallback orderCallback) {
        byte[] extraData = null;
        executeOrder(3, extraData, orderCallback);
    }

    /**
     * Command 4 with no payload; parseUserInfo1 unpacks the reply.
     */
    @Override
    public void getUserInfo1(Order.OrderCallback orderCallback) {
        byte[] extraData = null;
        executeOrder(4, extraData, orderCallback);
    }

    /**
     * Command 22 with no payload; parseUserInfo2 unpacks the hospital, department and reserve
     * fields that commands 23, 24 and 25 write.
     */
    @Override
    public void getUserInfo2(Order.OrderCallback orderCallback) {
        byte[] extraData = null;
        executeOrder(22, extraData, orderCallback);
    }

    /**
     * Sends the UUID as 16 raw bytes under command 5. Calling toString on a null uuid throws
     * NullPointerException before any check runs.
     */
    @Override
    public void setUserUUID(UUID uuid, Order.OrderCallback orderCallback) {
        byte[] extraData = UuidUtils.stringUUIDToBytes(uuid.toString());
        // Any conversion result that is not exactly 16 bytes is rejected, and nothing is written
        // to the device.
        if (extraData != null && extraData.length == 16) {
            executeOrder(5, extraData, orderCallback);
        } else {
            BleLog.debug(TAG, "getSetUserUUIDOrder: 病人的UUID长度错误：" + uuid);
            if (orderCallback != null) {
                orderCallback.onFinished(
                        5,
                        false,
                        null,
                        3);
            }
        }

    }

    /**
     * Builds the command 6 payload: gender as 4 bytes low first, one length byte, then the ID
     * bytes. For example gender 1 and ID "A12" give 01 00 00 00 03 41 31 32. A null ID is sent as
     * length 0. getBytes() uses the platform default charset.
     */
    @Override
    public void setPatientID(String patientId, int gender, Order.OrderCallback orderCallback) {
        byte[] idBytes = new byte[0];
        int idLength = 0;
        if (patientId != null) {
            idBytes = patientId.getBytes();
            idLength = idBytes.length;
        }
        // The limit counts encoded bytes, not characters. Anything up to 128 also fits the single
        // length byte written below.
        if (idLength > 128) {
            BleLog.debug(TAG, "getSetPatientIDOrder:病人的id长度错误：" + patientId);
            if (orderCallback != null) {
                orderCallback.onFinished(
                        6,
                        false,
                        null,
                        3);
            }
        } else {
            // Five header bytes (four for gender, one for length) come before the ID.
            byte[] extraData = new byte[idLength + 5];
            extraData[0] = (byte) (gender & 0xFF);
            extraData[1] = (byte) ((gender >> 8) & 0xFF);
            extraData[2] = (byte) ((gender >> 16) & 0xFF);
            extraData[3] = (byte) ((gender >> 24) & 0xFF);
            extraData[4] = (byte) (idLength & 0xFF);
            if (idLength > 0) {
                System.arraycopy(idBytes, 0, extraData, 5, idLength);
            }
            executeOrder(6, extraData, orderCallback);
        }
    }


    /**
     * Only the low byte of scene is sent, so 300 reaches the device as 44. parseUserInfo1 reads
     * the scene back from byte 20 of its reply.
     */
    @Override
    public void setActualScene(int scene, Order.OrderCallback orderCallback) {
        byte[] extraData = new byte[1];
        extraData[0] = (byte) (scene & 0xFF);
        executeOrder(7, extraData, orderCallback);
    }

    /**
     * Same single-byte encoding as setActualScene, under command 8. The value reads back from byte
     * 21 of the user info 1 reply.
     */
    @Override
    public void setAlgScene(int scene, Order.OrderCallback orderCallback) {
        byte[] extraData = new byte[1];
        extraData[0] = (byte) (scene & 0xFF);
        executeOrder(8, extraData, orderCallback);
    }

    /**
     * Command 23 payload: one length byte followed by the name bytes. The 48 limit applies to
     * encoded bytes, so with a UTF-8 default charset 16 CJK characters already reach it. A null or
     * empty name is sent as a single zero byte.
     */
    @Override
    public void setHospital(String hospitalName, Order.OrderCallback orderCallback) {
        byte[] hospitalNameBytes = new byte[0];
        int hospitalNameLength = 0;
        if (hospitalName != null) {
            hospitalNameBytes = hospitalName.getBytes();
            hospitalNameLength = hospitalNameBytes.length;
        }
        if (hospitalNameLength > 48) {
            // On rejection only the name itself is logged, with no prefix.
            BleLog.debug(TAG, hospitalName);
            if (orderCallback != null) {
                orderCallback.onFinished(
                        23,
                        false,
                        null,
                        3);
            }
        } else {
            byte[] extraData = new byte[hospitalNameLength + 1];
            extraData[0] = (byte) (hospitalNameLength & 0xFF);
            if (hospitalNameLength > 0) {
                System.arraycopy(hospitalNameBytes, 0, extraData, 1, hospitalNameLength);
            }
            executeOrder(23, extraData, orderCallback);
        }
    }

    /**
     * Same layout and 48-byte limit as setHospital, under command 24. parseUserInfo2 reads this
     * value back as the second length-prefixed field.
     */
    @Override
    public void setDepartment(String departmentName, Order.OrderCallback orderCallback) {
        byte[] departmentNameBytes = new byte[0];
        int departmentNameLength = 0;
        if (departmentName != null) {
            departmentNameBytes = departmentName.getBytes();
            departmentNameLength = departmentNameBytes.length;
        }
        if (departmentNameLength > 48) {
            BleLog.debug(TAG, departmentName);
            if (orderCallback != null) {
                orderCallback.onFinished(
                        24,
                        false,
                        null,
                        3);
            }
        } else {
            byte[] extraData = new byte[departmentNameLength + 1];
            extraData[0] = (byte) (departmentNameLength & 0xFF);
            if (departmentNameLength > 0) {
                System.arraycopy(departmentNameBytes, 0, extraData, 1, departmentNameLength);
            }
            executeOrder(24, extraData, orderCallback);
        }
    }

    /**
     * Unlike the hospital and department setters, a null array is rejected here rather than sent
     * as empty. An empty array still goes out as a single zero length byte under command 25.
     */
    @Override
    public void setUserInfoReserveData(byte[] data, Order.OrderCallback orderCallback) {
        if (data != null && data.length <= 128) {
            int length = data.length;
            byte[] extraData = new byte[length + 1];
            extraData[0] = (byte) (length & 0xFF);
            if (length > 0) {
                System.arraycopy(data, 0, extraData, 1, length);
            }
            executeOrder(25, extraData, orderCallback);
        } else {
            BleLog.debug(TAG, HexUtils.byteToString(data));
            if (orderCallback != null) {
                orderCallback.onFinished(
                        25,
                        false,
                        null,
                        3);
            }
        }
    }

    /**
     * Command 9 with no payload; parseRunParam reads the flags, the interval and the peer UUID
     * from the reply.
     */
    @Override
    public void getRuntimeParam(Order.OrderCallback orderCallback) {
        byte[] extraData = null;
        executeOrder(9, extraData, orderCallback);
    }

    /**
     * Encodes the flag as 1 or 0. parseRunParam turns the byte back into true only when it equals
     * 1.
     */
    @Override
    public void setAllowStoreDuringConnect(boolean allowStore, Order.OrderCallback orderCallback) {
        byte[] extraData = new byte[1];
        if (allowStore) {
            extraData[0] = 1;
        } else {
            extraData[0] = 0;
        }
        executeOrder(10, extraData, orderCallback);

    }

    /**
     * Same 1/0 encoding under command 11; the value reads back from byte 1 of the runtime
     * parameter reply.
     */
    @Override
    public void setAllowRealtimeTempUpload(boolean allowRealtime, Order.OrderCallback orderCallback) {
        byte[] extraData = new byte[1];
        if (allowRealtime) {
            extraData[0] = 1;
        } else {
            extraData[0] = 0;
        }
        executeOrder(11, extraData, orderCallback);

    }

    /**
     * Only the low byte is sent, so 256 reaches the device as 0. The value reads back from byte 2
     * of the runtime parameter reply.
     */
    @Override
    public void setMeasureInterval(int interval, Order.OrderCallback orderCallback) {
        byte[] extraData = new byte[1];
        extraData[0] = (byte) (interval & 0xFF);
        executeOrder(12, extraData, orderCallback);

    }

    /**
     * The 16 bytes become the whole command 13 payload as given. parseRunParam later reads them
     * from offsets 4 to 19 and returns them as a UUID string.
     */
    @Override
    public void setPeerDeviceUUID(byte[] data, Order.OrderCallback orderCallback) {
        if (data != null && data.length == 16) {
            executeOrder(13, data, orderCallback);
        } else {
            BleLog.debug(TAG, ",getSetPeerDeviceUUIDOrder:防重连UUID为null或长度不对");
            if (orderCallback != null) {
                orderCallback.onFinished(
                        13,
                        false,
                        null,
                        3);
            }
        }
    }

    /**
     * Sends command 14 with a zero-length, non-null payload.
     */
    @Override
    public void setRuntimeOrder(int command, int arg, Order.OrderCallback orderCallback) {
        byte[] extraData = new byte[0];
        executeOrder(14, extraData, orderCallback);
    }

    /**
     * Command 15 with no payload; parseConnectParam reads the reply.
     */
    @Override
    public void getConnectParam(Order.OrderCallback orderCallback) {
        byte[] extraData = null;
        executeOrder(15, extraData, orderCallback);
    }

    /**
     * Each value is cut to its field width, so timeout 400 (0x190) is sent as 90 01, and latency
     * keeps only its low byte.
     */
    @Override
    public void setConnectParam(int minInterval, int maxInterval, int latency, int timeout, Order.OrderCallback orderCallback) {
        // The layout that getConnectParam's reply uses: min (2), max (2), latency (1), timeout (2),
        // little-endian.
        byte[] extraData = new byte[]{
                (byte) (minInterval & 0xFF), (byte) ((minInterval >> 8) & 0xFF),
                (byte) (maxInterval & 0xFF), (byte) ((maxInterval >> 8) & 0xFF),
                (byte) (latency & 0xFF),
                (byte) (timeout & 0xFF), (byte) ((timeout >> 8) & 0xFF)
        };
        executeOrder(16, extraData, orderCallback);
    }

    /**
     * Builds a 16-byte command 17 payload from four 4-byte fields: begin packet, end packet, begin
     * time, end time. For both timestamps only the low 32 bits are sent. The reply is read by
     * parseStorageDataSize.
     */
    @Override
    public void getStorageDataSize(int beginPacketNum, int endPacketNum, long beginTimestamp, long endTimestamp, Order.OrderCallback orderCallback) {
        byte[] extraData = new byte[16];
        extraData[0] = (byte) (beginPacketNum & 0xFF);
        extraData[1] = (byte) ((beginPacketNum >> 8) & 0xFF);
        extraData[2] = (byte) ((beginPacketNum >> 16) & 0xFF);
        extraData[3] = (byte) ((beginPacketNum >> 24) & 0xFF);

        // The copy takes exactly 4 bytes from the helper's result; a shorter array would throw
        // ArrayIndexOutOfBoundsException.
        byte[] endPacketNumBytes = ByteUtils.breakInt32(endPacketNum);
        System.arraycopy(endPacketNumBytes, 0, extraData, 4, 4);

        extraData[8] = (byte) (beginTimestamp & 0xFF);
        extraData[9] = (byte) ((beginTimestamp >> 8) & 0xFF);
        extraData[10] = (byte) ((beginTimestamp >> 16) & 0xFF);
        extraData[11] = (byte) ((beginTimestamp >> 24) & 0xFF);

        extraData[12] = (byte) (endTimestamp & 0xFF);
        extraData[13] = (byte) ((endTimestamp >> 8) & 0xFF);
        extraData[14] = (byte) ((endTimestamp >> 16) & 0xFF);
        extraData[15] = (byte) ((endTimestamp >> 24) & 0xFF);
        executeOrder(17, extraData, orderCallback);

    }

    /**
     * Values above 65535 are cut to 16 bits; for example 0x0102 is sent as 02 01. parseStorageData
     * reads the reply.
     */
    @Override
    public void getStorageData(int begin, int end, Order.OrderCallback orderCallback) {
        // The block index and the offset in it, 2 bytes each, little-endian, as the reply echoes
        // them.
        byte[] extraData = new byte[]{
                (byte) (begin & 0xFF), (byte) ((begin >> 8) & 0xFF),
                (byte) (end & 0xFF), (byte) ((end >> 8) & 0xFF)
        };
        executeOrder(18, extraData, orderCallback);
    }

    /**
     * Command 19 carries no payload, and its reply becomes an empty OrderResponse.
     */
    @Override
    public void clearAllStorageData(Order.OrderCallback orderCallback) {
        byte[] extraData = null;
        executeOrder(19, extraData, orderCallback);
    }

    /**
     * Passes data through as the command 27 payload with no null or length check, unlike the other
     * setters.
     */
    @Override
    public void writeBoardTestData(byte[] data, Order.OrderCallback orderCallback) {
        executeOrder(27, data, orderCallback);
    }

    /**
     * Handles packets that the device pushes itself. A failed status is only logged. Otherwise
     * command 20 (realtime temperature) and command 28 (board test data) are parsed, and any other
     * command is logged and dropped.
     */
    @Override
    protected void onUnsolicitedData(int command, boolean status, byte[] data) {
        // 发生异常，不解析
        if (!status) {
            // 命令的响应包中status为失败则不解析数据，打印提示
            BleLog.error(TAG, "handlePushData: Push的数据中带有错误码，cmdCode：" + command + "" + HexUtils.byteToString(data));

        } else {
            // 解析
            switch (command) {
                // 测温上报
                case 20:
                    parseRealtimeData(data);
                    break;

                // 测试板订阅上报
                case 28:
                    parseBoardTestData(data);
                    break;

                // 未知的Push，打印日志
                default:
                    BleLog.error(TAG, "handlePushData: 无法识别的命令码，cmdCode：" + command);
                    break;
            }
        }
    }

    /**
     * 将一组字节数据解析实时数据
     *
     * @param data 字节数据
     */
    private void parseRealtimeData(byte[] data) {
        // Needs at least 13 bytes: time 0–3, TM 4–5, TA 6, measure status 7, wear status 8, actual
        // scene 9–10, algorithm scene 11–12. Shorter packets are only logged. Extra bytes are
        // ignored.
        if (data == null || data.length < 13) {
            BleLog.error(TAG, "parseRealtimeData:实时温度返回的字节数不对，字节数：" + (data == null ? "0" : data.length));
        } else {
            int timestamp = ByteUtils.buildUint32(data[0], data[1], data[2], data[3]);
            // & binds tighter than |, so this is (lo & 0xFF) | ((hi << 8) & 0xFF00). The masks
            // remove sign extension from negative bytes. For example 0x2C, 0x0E give 0x0E2C =
            // 3628.
            int tmTenMill = data[4] & 0xFF | data[5] << 8 & 0xFF00;//TM
            int tempTenMill = ByteUtils.buildUint32(data[6]);//TA
            int measureStatus = ByteUtils.buildUint32(data[7]);
            int wearStatus = ByteUtils.buildUint32(data[8]);
            int actualScene = data[9] & 0xFF | data[10] << 8 & 0xFF00;
            // Same 16-bit little-endian read as the line above, with the operands written in the
            // other order.
            int algScene = data[12] << 8 & 0xFF00 | data[11] & 0xFF;

            // Two TemperatureEntity2 classes are in use, so the one from the advert package is
            // written out in full. One carries the time and the scenes; the other carries the
            // time, TM, the constant 101 and both statuses.
            com.wellatec.blelib.advert.TemperatureEntity2 temperatureEntity = new com.wellatec.blelib.advert.TemperatureEntity2(timestamp, actualScene, algScene);
            TemperatureEntity2 temperatureStorageDataBean =
                    new TemperatureEntity2(timestamp, tmTenMill, 101, wearStatus, measureStatus);
            // 解析完毕，发回到上层
            if (callback != null) {
                // The listener receives both entities plus the raw TA value, which neither entity
                // holds.
                callback.onUpdatedRealtimeTemperature(temperatureEntity, temperatureStorageDataBean, tempTenMill);
            } else {
                BleLog.debug(TAG, "handlePushData:实时温度的回调居然为空");
            }
        }
    }

    /**
     * 解析测试板返回的数据
     *
     * @param data 测试板返回的数据
     */
    private void parseBoardTestData(byte[] data) {
        // Any non-empty payload is forwarded unchanged; an empty or null one is only logged.
        if (data == null || data.length == 0) {
            BleLog.error(TAG, "parseBoardTestData:工装测试数据返回的字节数不对，字节数：" + (data == null ? "null" : data.length));
        } else {
            // 解析完毕，发回到上层
            if (callback != null) {
                callback.onUpdatedBoardTestData(data);
            } else {
                BleLog.debug(TAG, "parseBoardTestData：工装测试数据的回调居然为空");
            }
        }
    }

    /**
     * Chooses a parser by command number. The parsers run whatever the status flag says, and each
     * one returns a default object when the payload is too short. Afterwards status receives the
     * command number, success receives the device flag, and data keeps the raw payload.
     */
    @Override
    protected OrderResponse parseResponse(int seq, int command, boolean status, byte[] data) {
        OrderResponse response;
        switch (command) {
            // 获取协议版本
            case 1:
                response = parseProtocolVer(data);
                break;

            // 同步时间
            case 2:
                response = parseSyncTime(data);
                break;

            // 获取设备基本信息
            case 3:
                response = parseDeviceInfo(data);
                break;

            // 获取用户信息1
            case 4:
                response = parseUserInfo1(data);
                break;

            // 获取用户信息2
            case 22:
                response = parseUserInfo2(data);
                break;

            // 获取运行时参数
            case 9:
                response = parseRunParam(data);
                break;

            // 获取连接参数
            case 15:
                response = parseConnectParam(data);
                break;

            // 获取测量存储数据包数
            case 17:
                response = parseStorageDataSize(data);
                break;

            // 获取测量存储数据
            case 18:
                response = parseStorageData(data);
                break;

            // 以下是部分无数据响应的方法
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 16:
            case 19:
            case 23:
            case 24:
            case 25:
            case 27:
                // Setters whose replies carry no fields get a plain OrderResponse, so the caller
                // still receives seq, success and data.
                response = new OrderResponse();
                break;

            default:
                // An unrecognised command returns null, and the field stamping below is skipped.
                response = null;
                break;
        }
        if (response != null) {
            response.seq = seq;
            response.status = command;
            response.success = status;
            response.data = data;
        }
        return response;
    }


    /**
     * 将协议版本的字节转换为对象
     *
     * @param data 协议版本的字节数据
     * @return 协议版本的实体
     */
    private ProtocolVerResp parseProtocolVer(byte[] data) {
        // A null or empty payload leaves the response with default values and does not touch
        // currentState.
        ProtocolVerResp response = new ProtocolVerResp();
        if (data == null || data.length < 1) {
            BleLog.debug(TAG, "handleProtocolVerResp:收到的协议版本的响应的字节数不对,小于1个");
        } else {
            // Also stores the version byte in the inherited currentState field, so every later
            // call can see it.
            currentState = ByteUtils.buildUint32(data[0]);
            response.protocolVersion = ByteUtils.buildUint32(data[0]);

        }
        return response;
    }

    /**
     * 将同步时间的字节转换为对象
     *
     * @param data 同步时间的字节
     * @return 同步时间的实体
     */
    private SyncTimeResp parseSyncTime(byte[] data) {
        SyncTimeResp response = new SyncTimeResp();
        if (data == null || data.length < 4) {
            BleLog.debug(TAG, "handleSyncTimeResp:收到的同步时间的响应的字节数不对,小于4个");

        } else {
            // Four bytes give the device time; a shorter payload leaves deviceTime at its default.
            response.deviceTime = ByteUtils.buildUint32(data[0], data[1], data[2], data[3]);

        }
        return response;
    }

    /**
     * 解析设备信息的字节
     *
     * @param data 设备信息的字节
     * @return 设备基本信息
     */
    private DeviceInfoResp parseDeviceInfo(byte[] data) {
        // The layout is oemId 0–1, major 2, minor 3, flags 4, four length bytes 5–8, then
        // firmware, bootloader, serial number and hardware strings in that order. With lengths 5,
        // 3, 8 and 2, at least 27 bytes are needed and the serial number starts at offset 17.
        DeviceInfoResp response = new DeviceInfoResp();
        if (data == null || data.length < 9) {
            BleLog.debug(TAG, "handleDeviceInfoResp:收到的设备信息的响应的字节数不对,小于9个：");

        } else {
            response.oemId = data[0] & 0xFF | data[1] << 8 & 0xFF00;
            int appMajor = ByteUtils.buildUint32(data[2]);
            int appMinor = ByteUtils.buildUint32(data[3]);
            // Major 1 and minor 12 give "1.12". The default locale can change which digits appear.
            response.softwareVersion = String.format(Locale.getDefault(), "%d.%d", appMajor, appMinor);
            response.flags = ByteUtils.buildUint32(data[4]);

            int firmwareLength = ByteUtils.buildUint32(data[5]);
            int bootloaderLength = ByteUtils.buildUint32(data[6]);
            int snLength = ByteUtils.buildUint32(data[7]);
            int hardwareLength = ByteUtils.buildUint32(data[8]);
            // When the declared lengths overrun the payload, none of the four strings is set, but
            // the header fields above are kept.
            if (data.length < 9 + firmwareLength + bootloaderLength + snLength + hardwareLength) {
                BleLog.debug(TAG, "handleDeviceInfoResp:收到的设备信息的字节数不对,全部的个数："
                        + data.length + "，firmwareLength："
                        + firmwareLength + "，bootloaderLength："
                        + bootloaderLength + "，snLength："
                        + snLength + "，hardwareLength："
                        + hardwareLength);
            } else {
                if (firmwareLength > 0) {
                    byte[] firmwareBytes = new byte[firmwareLength];
                    System.arraycopy(data, 9, firmwareBytes, 0, firmwareLength);
                    // trim() removes leading and trailing characters up to U+0020, including NUL
                    // padding.
                    response.firmwareVersion = new String(firmwareBytes, StandardCharsets.UTF_8).trim();
                } else {
                    BleLog.debug(TAG, "handleDeviceInfoResp: 固件版本号长度为0");
                }
                if (bootloaderLength > 0) {
                    byte[] bootloaderBytes = new byte[bootloaderLength];
                    System.arraycopy(data, 9 + firmwareLength, bootloaderBytes, 0, bootloaderLength);
                    response.bootloaderVersion = new String(bootloaderBytes, StandardCharsets.UTF_8).trim();
                } else {
                    BleLog.debug(TAG, "handleDeviceInfoResp: bootloader版本号长度为0");
                }
                if (snLength > 0) {
                    byte[] snBytes = new byte[snLength];
                    System.arraycopy(data, 9 + firmwareLength + bootloaderLength, snBytes, 0, snLength);
                    response.serialNumber = new String(snBytes, StandardCharsets.UTF_8).trim();
                } else {
                    BleLog.debug(TAG, "handleDeviceInfoResp: SN号长度为0");
                }
                if (hardwareLength > 0) {
                    byte[] hardwareBytes = new byte[hardwareLength];
                    System.arraycopy(data, 9 + firmwareLength + bootloaderLength + snLength, hardwareBytes, 0, hardwareLength);
                    response.hardwareVersion = new String(hardwareBytes, StandardCharsets.UTF_8).trim();
                } else {
                    BleLog.debug(TAG, "handleDeviceInfoResp: 硬件版本号长度为0");
                }
            }

        }
        return response;
    }

    /**
     * 解析用户信息1的字节
     *
     * @param data 用户信息1的字节
     * @return 用户信息1的实体
     */
    private UserInfo1Resp parseUserInfo1(byte[] data) {
        // The layout is UUID 0–15, creation time 16–19, scene 20, algorithm scene 21, ID length
        // 22, then the patient ID. Payloads under 23 bytes leave every field at its default.
        UserInfo1Resp response = new UserInfo1Resp();
        if (data == null || data.length < 23) {
            BleLog.debug(TAG, "handleUserInfo1Resp:收到的用户信息的响应的字节数不对,小于23个");
        } else {
            byte[] uuidBytes = new byte[16];
            System.arraycopy(data, 0, uuidBytes, 0, 16);
            response.userUUID = bytesToUuid(uuidBytes);
            // The four time bytes are copied into a temporary array and then combined by the
            // helper.
            byte[] bytes = new byte[4];
            System.arraycopy(data, 16, bytes, 0, 4);
            response.createTime = ByteUtils.buildUint32(bytes[0], bytes[1], bytes[2], bytes[3]);
            response.scenarioId = ByteUtils.buildUint32(data[20]);
            response.algScenarioId = ByteUtils.buildUint32(data[21]);
            // The length is read unsigned (0–255). If it runs past the end of the payload, the ID
            // is left unset while the earlier fields stay filled.
            int patientIdLength = data[22] & 0xFF;
            if (data.length < 23 + patientIdLength) {
                BleLog.debug(TAG, "handleUserInfo1Resp:病人id字节数不对，负载数据的总字节数" + data.length + "" + patientIdLength);
            } else {
                if (patientIdLength > 0) {
                    byte[] patientBytes = new byte[patientIdLength];
                    System.arraycopy(data, 23, patientBytes, 0, patientIdLength);
                    response.patientId = new String(patientBytes, StandardCharsets.UTF_8).trim();
                } else {
                    BleLog.debug(TAG, "handleUserInfo1Resp:病人id字节数为0");
                }
            }
        }
        return response;
    }

    /**
     * 解析用户信息2——医院、科室及预留数据的字节
     *
     * @param data 用户信息2——医院、科室及预留数据的字节
     * @return 用户信息2——医院、科室及预留数据的实体
     */
    private UserInfo2Resp parseUserInfo2(byte[] data) {
        // The three length bytes give the sizes of hospital, department and reserve data, which
        // follow back to back. With lengths 6, 4 and 0, at least 13 bytes are needed and the
        // department starts at offset 9.
        UserInfo2Resp response = new UserInfo2Resp();
        if (data == null || data.length < 3) {
            BleLog.error(TAG, "handleUserInfo2Resp:收到的用户信息的响应的字节数不对，小于3个："
                    + HexUtils.byteToString(data));
        } else {
            int hospitalLength = ByteUtils.buildUint32(data[0]);
            int departmentLength = ByteUtils.buildUint32(data[1]);
            int reserveDataLength = ByteUtils.buildUint32(data[2]);
            if (data.length < 3 + hospitalLength + departmentLength + reserveDataLength) {
                BleLog.error(TAG, "handleDeviceInfoResp:收到的设备信息的字节数不对，全部的个数："
                        + data.length + "，hospitalLen："
                        + hospitalLength + "，departmentLen："
                        + departmentLength + "，reserveLen："
                        + reserveDataLength);
            } else {
                if (hospitalLength > 0) {
                    byte[] hospitalBytes = new byte[hospitalLength];
                    System.arraycopy(data, 3, hospitalBytes, 0, hospitalLength);
                    response.hospital = new String(hospitalBytes, StandardCharsets.UTF_8).trim();
                } else {
                    // A zero length sets the field to null explicitly, so callers can tell an
                    // unset value from a missing reply.
                    response.hospital = null;
                    BleLog.debug(TAG, "handleUserInfo2Resp: Hospital字节数为0");
                }
                if (departmentLength > 0) {
                    byte[] departmentBytes = new byte[departmentLength];
                    System.arraycopy(data, 3 + hospitalLength, departmentBytes, 0, departmentLength);
                    response.department = new String(departmentBytes, StandardCharsets.UTF_8).trim();
                } else {
                    response.department = null;
                    BleLog.debug(TAG, "handleUserInfo2Resp: Department字节数为0");
                }
                if (reserveDataLength > 0) {
                    byte[] reserveBytes = new byte[reserveDataLength];
                    System.arraycopy(data, 3 + hospitalLength + departmentLength, reserveBytes, 0, reserveDataLength);
                    // The reserve bytes are returned raw, without decoding or trimming.
                    response.reserveData = reserveBytes;
                } else {
                    response.reserveData = null;
                    BleLog.debug(TAG, "handleUserInfo2Resp: reserveBytes字节数为0");
                }
            }
        }
        return response;
    }

    /**
     * 解析获取运行时参数的字节
     *
     * @param data 获取运行时参数的字节
     * @return 获取运行时参数的实体
     */
    private RunParamResp parseRunParam(byte[] data) {
        // The layout is store flag 0, realtime flag 1, interval 2, shadow interval 3, peer UUID
        // 4–19. Each flag is true only when its byte is exactly 1, so a value of 2 reads as false.
        RunParamResp response = new RunParamResp();
        if (data == null || data.length < 20) {
            BleLog.debug(TAG, "handleRunParamResp:收到的获取运行时参数的响应字节数不对,小于20个");
        } else {
            int allowStore = ByteUtils.buildUint32(data[0]);
            response.allowStoreDuringConnect = allowStore == 1;
            int allowRealtime = ByteUtils.buildUint32(data[1]);
            response.allowRealtimeUpload = allowRealtime == 1;
            response.measureInterval = ByteUtils.buildUint32(data[2]);
            response.measureIntervalShadow = ByteUtils.buildUint32(data[3]);
            byte[] uuidBytes = new byte[16];
            System.arraycopy(data, 4, uuidBytes, 0, 16);
            response.peerDeviceUUID = bytesToUuid(uuidBytes);

        }

        return response;
    }

    /**
     * 解析获取连接参数的字节
     *
     * @param data 获取连接参数的字节
     * @return 获取连接参数的实体
     */
    private ConnectParamResp parseConnectParam(byte[] data) {
        // Mirrors the setConnectParam layout: minimum interval 0–1, maximum interval 2–3, latency
        // 4, timeout 5–6. Anything under 7 bytes leaves defaults.
        ConnectParamResp response = new ConnectParamResp();
        if (data == null || data.length < 7) {
            BleLog.debug(TAG, "handleConnectParamResp:收到的获取连接参数的响应字节数不对,小于7个");
        } else {
            response.minInterval = data[0] & 0xFF | data[1] << 8 & 0xFF00;
            response.maxInterval = data[2] & 0xFF | data[3] << 8 & 0xFF00;
            response.latencyCount = ByteUtils.buildUint32(data[4]);
            // Same 16-bit little-endian read, with the high byte written first.
            response.maxTimeout = data[6] << 8 & 0xFF00 | data[5] & 0xFF;

        }
        return response;
    }

    /**
     * 解析测量存储包数的字节
     *
     * @param data 测量存储包数的字节
     * @return 测量存储包数的实体
     */
    private StorageDataSizeResp parseStorageDataSize(byte[] data) {
        // Reads three 16-bit values: total blocks, start index and block size. Payloads under 6
        // bytes leave defaults.
        StorageDataSizeResp response = new StorageDataSizeResp();
        if (data == null || data.length < 6) {
            BleLog.debug(TAG, "handleStorageDataSizeResp:收到的测量存储包数的响应字节数不对,小于6个");
        } else {
            response.allBlocks = data[0] & 0xFF | data[1] << 8 & 0xFF00;
            response.startIndex = data[2] & 0xFF | data[3] << 8 & 0xFF00;
            response.blockSize = data[5] << 8 & 0xFF00 | data[4] & 0xFF;

        }
        return response;
    }

    /**
     * 解析请求测量存储的字节
     *
     * @param data 请求测量存储的字节
     * @return 请求测量存储的实体
     */
    private BlockDataResponse parseStorageData(byte[] data) {
        // A 6-byte header (index, offset, length) is followed by length data bytes, and trailing
        // bytes are ignored. For example length 0x0100 = 256 needs at least 262 bytes. When the
        // data is short, the header fields stay set but blockData stays unset.
        BlockDataResponse response = new BlockDataResponse();
        if (data == null || data.length < 6) {
            BleLog.debug(TAG, "handleStorageDataResp:收到的测量存储包数的响应字节数不对,小于6个");
        } else {
            response.index = data[0] & 0xFF | data[1] << 8 & 0xFF00;
            response.offset = data[2] & 0xFF | data[3] << 8 & 0xFF00;
            response.length = data[4] & 0xFF | data[5] << 8 & 0xFF00;
            if (data.length < 6 + response.length) {
                BleLog.debug(TAG, "handleStorageDataResp:测量存储数据的字节数不对，全部的个数："
                        + data.length + "，length："
                        + response.length);
            } else if (response.length > 0) {
                byte[] storageBytes = new byte[response.length];
                System.arraycopy(data, 6, storageBytes, 0, response.length);
                response.blockData = storageBytes;
            } else {
                BleLog.debug(TAG, "handleStorageDataResp:测量存储数据的字节数为0");

            }
        }
        return response;
    }

    /**
     * 将一组字节转换为UUID
     *
     * @param input 一组字节，长度是16
     * @return 字符串形式的UUID
     */
    private String bytesToUuid(byte[] input) {
        // ByteBuffer reads big-endian by default, so byte 0 becomes the top byte of the first
        // long. For example bytes 00 through 0F give "00010203-0405-0607-0809-0a0b0c0d0e0f". Any
        // input other than 16 bytes returns null.
        if (input == null || input.length != 16) {
            return null;
        } else {
            ByteBuffer byteBuffer = ByteBuffer.wrap(input);
            long firstLong = byteBuffer.getLong();
            long secondLong = byteBuffer.getLong();
            return new UUID(firstLong, secondLong).toString();
        }
    }
}
