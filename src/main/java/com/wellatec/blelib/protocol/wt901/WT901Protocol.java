/*
 * Implements the WT901 command set on top of the inherited serial order handling. Each request
 * method packs its parameters into a small byte array and passes it to executeOrder with a command
 * id from 1 to 6. When the reply arrives, parseResponse turns it into a typed OrderResponse for
 * that id. Unsolicited frames come in through onUnsolicitedData, where only id 7, a realtime
 * temperature push, is decoded and passed to the RealtimeTemperatureListener given at
 * construction.
 */
package com.wellatec.blelib.protocol.wt901;

import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.protocol2.BaseSerialProtocol;
import com.wellatec.blelib.protocol2.SensorWriter;
import com.wellatec.blelib.protocol.wt901.response.ConnectParamResponse;
import com.wellatec.blelib.protocol.wt901.response.DeviceInfoResponse;
import com.wellatec.blelib.protocol.wt901.response.ProtocolVerResponse;
import com.wellatec.blelib.serial.order.Order;
import com.wellatec.blelib.serial.order.OrderResponse;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.ByteUtils;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.Locale;

public class WT901Protocol extends BaseSerialProtocol implements DeviceCommander {

    private static final String TAG = "WT901Protocol:";
    /**
     * May be null. It is checked on each decoded temperature push, and a null listener only
     * produces a debug log.
     */
    private RealtimeTemperatureListener realtimeTemperatureListener;

    public WT901Protocol(SensorWriter dataWriter, RealtimeTemperatureListener realtimeTemperatureListener) {
        super(dataWriter);
        this.realtimeTemperatureListener = realtimeTemperatureListener;
    }

    @Override
    public void clean() {
        super.clean();
        BleLog.debug(TAG, "clean: 释放资源");
    }

    @Override
    public void getProtocolVer(Order.OrderCallback callback) {
        // Query commands send no parameter bytes, so null is passed as the payload.
        executeOrder(1, null, callback);
    }

    @Override
    public void getDeviceInfo(Order.OrderCallback callback) {
        executeOrder(2, null, callback);
    }

    @Override
    public void setAllowRealtimeTempUpload(boolean willSet, Order.OrderCallback callback) {
        // One byte: 1 enables the realtime upload, and the default 0 disables it.
        byte[] paramPayload = new byte[1];
        if (willSet)
            paramPayload[0] = 1;
        executeOrder(3,paramPayload, callback);
    }

    @Override
    public void setMeasureInterval(int seconds, Order.OrderCallback callback) {
        byte[] param = new byte[1];
        // Only the low 8 bits are kept, so intervals above 255 wrap; 300 seconds is sent as 44.
        param[0] = (byte) (seconds & 0xFF);
        executeOrder(4, param, callback);
    }

    @Override
    public void getConnectParam(Order.OrderCallback callback) {
        executeOrder(5, null, callback);
    }

    @Override
    public void setConnectParam(int minInterval, int maxInterval, int slaveLatency, int timeout, Order.OrderCallback callback) {
        // Seven bytes. minInterval, maxInterval and timeout are 16-bit values sent low byte first,
        // and slaveLatency is a single byte at index 4. For example, minInterval 400 (0x0190)
        // gives param[0]=0x90 and param[1]=0x01, and any bits above 16 are dropped.
        byte[] param = new byte[7];
        param[0] = (byte) (minInterval & 0xFF);
        param[1] = (byte) ((minInterval >> 8) & 0xFF);
        param[2] = (byte) (maxInterval & 0xFF);
        param[3] = (byte) ((maxInterval >> 8) & 0xFF);
        param[4] = (byte) (slaveLatency & 0xFF);
        param[5] = (byte) (timeout & 0xFF);
        param[6] = (byte) ((timeout >> 8) & 0xFF);
        executeOrder(6, param, callback);
    }

    @Override
    protected void onUnsolicitedData(int cmdId, boolean isSuccess, byte[] payload) {
        // A push flagged as failed is logged with its payload and dropped before its command id is
        // checked.
        if (!isSuccess) {
            BleLog.error(TAG, "handlePushData: Push的数据中带有错误码，cmdCode：" + cmdId + "，Payload：" + HexUtils.byteToString(payload));
            return;
        }
        // 7：实时温度的推送
        if (cmdId != 7) {
            BleLog.error(TAG, "handlePushData: 无法识别的命令码，cmdCode：" + cmdId);
        } else {
            // Id 7 is the only push that gets decoded, and checkHeadCrc builds the temperature
            // entities from it.
            checkHeadCrc(payload);
        }
    }

    /**
     * 解析实时温度数据。
     * @param payload 负载数据
     */
    private void checkHeadCrc(byte[] payload) {
        // Index 6 is the last byte read, so null or shorter payloads are logged and the listener
        // is not called.
        if (payload == null || payload.length < 7) {
            BleLog.error(TAG, "parseRealtimeData:实时温度返回的字节数不对，字节数：" + (payload == null ? "0" : payload.length));
            return;
        }
        int advertTimestamp = ByteUtils.buildUint32(payload[0], payload[1], payload[2], payload[3]);
        // Builds an unsigned little-endian 16-bit value from bytes 4 and 5. The 0xFF00 mask
        // removes the sign extension of payload[5], so bytes 0x34 and 0xFF give 0xFF34 = 65332
        // instead of a negative value.
        int rawData = (payload[5] << 8 & 0xFF00) | (payload[4] & 0xFF);
        int status = ByteUtils.buildUint32(payload[6]);
        // The raw value is passed as both the second and third constructor arguments. The storage
        // entity reuses the same timestamp and raw value, and the seventh byte goes to the
        // listener separately as status.
        TemperatureEntity2 advertTemperature = new TemperatureEntity2(
                advertTimestamp, rawData, rawData);
        // 用于存储的温度数据
        com.wellatec.blelib.device.storage.TemperatureEntity2 storageData =
                new com.wellatec.blelib.device.storage.TemperatureEntity2(
                        advertTimestamp, rawData, 101, -1, -1);
        if (realtimeTemperatureListener != null) {
            realtimeTemperatureListener.onUpdatedRealtimeTemperature(
                    advertTemperature, storageData, status);
        } else {
            BleLog.debug(TAG, "handlePushData：实时温度的回调居然为空");
        }
    }

    @Override
    protected OrderResponse parseResponse(int status, int cmdId, boolean success, byte[] payload) {
        OrderResponse order = null;
        switch (cmdId) {
            case 1: {
                order = handleProtocolVerResp(payload);
                break;
            }
            case 2: {
                order = handleDeviceInfoResp(payload);
                break;
            }
            case 3:
            case 4:
            // Set commands 3, 4 and 6 have nothing to decode, so a plain OrderResponse carries
            // only the shared fields.
            case 6: {
                order = new OrderResponse();
                break;
            }
            case 5: {
                order = handleConnectParamResp(payload);
                break;
            }
            default:
                break;
        }
        if (order != null) {
            order.status = status;
            order.data = payload;
            order.seq = cmdId;
            order.success = success;
        }
        return order;
    }

    /**
     * 处理协议版本的响应
     * @param payload 负载的数据
     * @return 返回实际应该返回的对象
     */
    private ProtocolVerResponse handleProtocolVerResp(byte[] payload) {
        // An empty or null payload still returns a response, with protocolVersion left at 0.
        ProtocolVerResponse order = new ProtocolVerResponse();
        if (payload == null || payload.length < 1) {
            BleLog.debug(TAG, "handleProtocolVerResp:收到的协议版本的响应的字节数不对，小于1个");
            return order;
        }
        // The version byte is also stored in the inherited currentState field.
        currentState = ByteUtils.buildUint32(payload[0]);
        order.protocolVersion = ByteUtils.buildUint32(payload[0]);
        return order;
    }

    /**
     * 处理设备信息的响应
     * @param payload 负载的数据
     * @return 返回实际应该返回的对象
     */
    private DeviceInfoResponse handleDeviceInfoResp(byte[] payload) {
        DeviceInfoResponse order = new DeviceInfoResponse();
        // The header is nine bytes: device type (bytes 0 and 1, low byte first), software major
        // and minor (bytes 2 and 3), flags (byte 4), then the lengths of the firmware, bootloader,
        // serial number and hardware strings (bytes 5 to 8).
        if (payload == null || payload.length < 9) {
            BleLog.debug(TAG, "handleDeviceInfoResp:收到的设备信息的响应的字节数不对，小于9个");
            return order;
        }
        order.deviceType = (payload[0] & 0xFF) | ((payload[1] << 8) & 0xFF00);
        // Bytes 2 and 3 with values 1 and 5 give "1.5".
        order.softwareVersion = String.format(Locale.getDefault(), "%d.%d",
                ByteUtils.buildUint32(payload[2]), ByteUtils.buildUint32(payload[3]));
        order.flags = ByteUtils.buildUint32(payload[4]);
        int firmwareLength = ByteUtils.buildUint32(payload[5]);
        int bootloaderLength = ByteUtils.buildUint32(payload[6]);
        int snLength = ByteUtils.buildUint32(payload[7]);
        int hwLength = ByteUtils.buildUint32(payload[8]);
        // The four strings follow the header back to back, so lengths 3, 2, 4 and 1 need at least
        // 19 bytes. If the payload is shorter, the header fields are kept and all four strings
        // stay null.
        if (payload.length < 9 + firmwareLength + bootloaderLength + snLength + hwLength) {
            BleLog.debug(TAG, "handleDeviceInfoResp:收到的设备信息的字节数不对，全部的个数：" +
                    payload.length + "，firmwareLength：" + firmwareLength + "，bootloaderLength："
                    + bootloaderLength + "，snLength：" + snLength + "，hardwareLength：" + hwLength);
            return order;
        }
        if (firmwareLength > 0) {
            byte[] value = new byte[firmwareLength];
            // The firmware string starts right after the header at offset 9. All four strings are
            // decoded with the platform default charset, and a zero length leaves that field null.
            System.arraycopy(payload, 9, value, 0, firmwareLength);
            order.firmwareVersion = new String(value);
        } else {
            BleLog.debug(TAG, "handleDeviceInfoResp：固件版本号长度为0");
        }
        if (bootloaderLength > 0) {
            byte[] value = new byte[bootloaderLength];
            // Each string starts where the earlier ones end. With lengths 3, 2, 4 and 1, the
            // bootloader takes bytes 12 and 13, the serial number 14 to 17, and the hardware
            // version 18.
            System.arraycopy(payload, 9 + firmwareLength, value, 0, bootloaderLength);
            order.bootloaderVersion = new String(value);
        } else {
            BleLog.debug(TAG, "handleDeviceInfoResp：bootloader版本号长度为0");
        }
        if (snLength > 0) {
            byte[] value = new byte[snLength];
            System.arraycopy(payload, 9 + firmwareLength + bootloaderLength, value, 0, snLength);
            order.serialNumber = new String(value);
        } else {
            BleLog.debug(TAG, "handleDeviceInfoResp：SN号长度为0");
        }
        if (hwLength > 0) {
            byte[] value = new byte[hwLength];
            System.arraycopy(payload, 9 + firmwareLength + bootloaderLength + snLength, value, 0, hwLength);
            order.hardwareVersion = new String(value);
        } else {
            BleLog.debug(TAG, "handleDeviceInfoResp：硬件版本号长度为0");
        }
        return order;
    }

    /**
     * 处理获取连接参数的响应数据
     * @param payload 负载数据
     * @return 返回实际应该返回的对象
     */
    private ConnectParamResponse handleConnectParamResp(byte[] payload) {
        ConnectParamResponse order = new ConnectParamResponse();
        // Uses the same layout that setConnectParam writes. Payloads shorter than seven bytes
        // return the object with all four fields at 0.
        if (payload == null || payload.length < 7) {
            BleLog.debug(TAG, "handleConnectParamResp:收到的获取连接参数的响应字节数不对，小于7个");
            return order;
        }
        // The 0xFF00 mask keeps the high byte unsigned, so bytes 0x90 and 0x01 give 400.
        order.minInterval = (payload[0] & 0xFF) | ((payload[1] << 8) & 0xFF00);
        order.maxInterval = (payload[2] & 0xFF) | ((payload[3] << 8) & 0xFF00);
        order.latency = ByteUtils.buildUint32(payload[4]);
        order.timeout = ((payload[5] & 0xFF) | ((payload[6] << 8) & 0xFF00));
        return order;
    }
}
