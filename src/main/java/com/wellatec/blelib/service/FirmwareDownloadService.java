/*
 * Sends a firmware image to the device over the OTA characteristics after checking its battery
 * level, and reports progress and errors to a FirmwareEventListener. beginDownloadFirmware stores
 * the image and reads the battery. Above 50 percent, notifications on the OTA status
 * characteristic are enabled, and the resulting descriptor write sends the firmware info header
 * and arms a retried timeout. Each status, arriving by notification or by read, goes through
 * handleStatusNotification. That method checks the status CRC and, on a progress status, sends the
 * 512-byte chunk at the offset the device reports as 28 twenty-byte packets, skipping those its
 * mask marks received. Background tasks set volatile waiting flags and poll them for about five
 * seconds; a valid status clears the flags, and otherwise the header is resent or the status is
 * read again.
 */
package com.wellatec.blelib.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.wellatec.blelib.device2.DeviceEventListener;
import com.wellatec.blelib.device2.FirmwareEventListener;
import com.wellatec.blelib.protocol.GattUuids;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.ByteUtils;
import com.wellatec.blelib.uniqueid.CrcUtils;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.List;
import java.util.UUID;

/**
 *
 * 类描述：负责固件升级的逻辑
 *
 */
public final class FirmwareDownloadService extends BaseGattService {

    private static final String TAG = "RVMBLEFirmwareDownloadS";

    /**
     * Gates only the timeout message in scheduleDataSend; the other logging ignores it.
     */
    private static final boolean DEBUG = true;

    /**
     * Each waitFor loop polls every 10 ms up to TIMEOUT_MS / 10 - 1 times, so 5000 gives 499
     * polls, just under five seconds.
     */
    private static final int TIMEOUT_MS = 5000;

    /**
     * A status byte of 0 is reported to the listener as error 2, the same code CMD_ABORT_ERROR
     * produces.
     */
    private static final int STATUS_OK = 0;

    //=======================OTA状态=======================
    /**
     * OTA状态-开始接收OTA数据
     */
    private static final int CMD_START = 0xA1;
    /**
     * OTA状态-接收OTA数据进行中
     */
    private static final int CMD_PROGRESS = 0xA2;
    /**
     * OTA状态-接收OTA数据完毕
     */
    private static final int CMD_COMPLETE = 0xA3;
    /**
     * OTA状态-接收OTA数据，CRC校验错
     */
    private static final int CMD_CRC_ERROR = 0xA4;
    /**
     * OTA状态-终止OTA数据
     */
    private static final int CMD_ABORT_ERROR = 0xA5;
    /**
     * OTA状态-检查状态
     */
    private static final int CMD_CHECK_STATUS = 0xA6;

    //=======================固件的常量===================
    /**
     * 一个chunk的大小为512
     */
    private static final int FIRMWARE_CHUNK_SIZE = 512;
    /**
     * 一个chunk平均分成28份packet
     */
    private static final int PACKET_COUNT = FIRMWARE_CHUNK_SIZE / 18;
    /**
     * 电量阈值
     */
    private static final int BATTERY_MIN_PERCENT = 50;

    /**
     * Set by scheduleInfoTimeout and cleared only when a valid CMD_PROGRESS status arrives, which
     * is what ends the header retry loop.
     */
    private volatile boolean awaitingInfoResponse = false;
    /**
     * Counts header resends after timeouts. It is reset on the first CMD_PROGRESS status, or when
     * the fourth timeout gives up.
     */
    private int retryCount = 0;
    /**
     * 接收数据的标志
     */
    private volatile boolean awaitingData;
    /**
     * 等待状态响应的标志
     */
    private volatile boolean awaitingStatusResponse = false;
    private int statusCounter = 0;

    private final BluetoothGatt gatt;
    //=======================下面是服务和相应的特征==============
    private BluetoothGattService service;
    /**
     * OTA状态特征
     */
    private BluetoothGattCharacteristic otaStatusCharacteristic;
    /**
     * OTA数据标识特征
     */
    private BluetoothGattCharacteristic firmwareInfoCharacteristic;
    /**
     * OTA数据特征
     */
    private BluetoothGattCharacteristic firmwareDataCharacteristic;
    /**
     * 电量特征
     */
    private BluetoothGattCharacteristic batteryCharacteristic;

    /**
     * Image being sent. It is set by beginDownloadFirmware and cleared on CMD_COMPLETE,
     * CMD_CRC_ERROR or CMD_ABORT_ERROR, after which a further CMD_PROGRESS status is reported as
     * error 3.
     */
    private byte[] firmwareBytes;
    /**
     * 固件长度
     */
    private int imageLength;
    /**
     * 超时的次数
     */
    private int timeoutCount;

    /**
     * Both listeners may stay null, and every call through them is null-checked.
     */
    private FirmwareEventListener progressCallback;
    /**
     * 电量回调
     */
    private DeviceEventListener batteryCallback;
    /**
     * 是否在检查电量
     */
    private boolean checkingBattery = false;


    /**
     * 固件属性的类
     *
     */
    private class StatusInfo {
        /**
         * 固件状态
         */
        int status;
        /**
         * 固件已经接收的长度
         */
        long hasReceivedBytes;
        /**
         * 已接收包的掩码
         */
        long hasReceivedPackageMask;
        /**
         * 固件的校验
         */
        int crc;

        @Override
        public String toString() {
            return "StatusInfo [status=" + status + ", hasReceivedByte=" + hasReceivedBytes
                    + ", hasReceivedPackageMask=" + hasReceivedPackageMask + ", crc=" + crc
                    + "]";
        }

    }

    /**
     * 初始化服务
     */
    public FirmwareDownloadService(BluetoothGatt gatt) {
        this.gatt = gatt;
        reset();
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {
        // UUIDs are matched against GattUuids and unmatched ones are only logged. Any OTA
        // characteristic left null here stays null for the later reads, writes and notify
        // requests.
        List<BluetoothGattCharacteristic> chars = service.getCharacteristics();
        for (BluetoothGattCharacteristic characteristic : chars) {
            UUID uuid = characteristic.getUuid();
            if (uuid.equals(GattUuids.otaStatusUuid)) {
                Log.i(TAG, "OTA_Status_Characteristic:" + uuid.toString() + " " + characteristic.getProperties());
                otaStatusCharacteristic = characteristic;
            } else if (uuid.equals(GattUuids.otaFirmwareInfoUuid)) {
                Log.i(TAG, "OTA_Firmware_Info_Characteristic:" + uuid.toString() + " " + characteristic.getProperties());
                firmwareInfoCharacteristic = characteristic;
            } else if (uuid.equals(GattUuids.otaFirmwareDataUuid)) {
                Log.i(TAG, "OTA_Firmware_Data_Characteristic:" + uuid.toString() + " " + characteristic.getProperties());
                firmwareDataCharacteristic = characteristic;
            } else if (uuid.equals(GattUuids.otaBatteryVolumeUuid)) {
                Log.i(TAG, "OTA_Battery_Volume_Characteristic:" + uuid.toString() + " " + characteristic.getProperties());
                batteryCharacteristic = characteristic;
            } else {
                Log.i(TAG, "没有定义此类型的characteristic: " + uuid.toString());
            }
        }
    }

    /**
     * 重置标识
     */
    private void reset() {
        awaitingData = false;
    }

    /**
     * 设置回调接口
     *
     * @param progressCallback 固件升级回调
     * @param batteryCallback 电量回调
     */
    public void setCallback(FirmwareEventListener progressCallback, DeviceEventListener
            batteryCallback) {
        this.progressCallback = progressCallback;
        this.batteryCallback = batteryCallback;
    }

    /**
     * Outside an update checkingBattery is false, so this read only reports the level to
     * batteryCallback with source code 1.
     */
    @Override
    public void startService() {
        // 读取初始电量
        readCharacteristic(gatt,batteryCharacteristic);

    }

    /**
     * Clears the data wait flag and the timeout counter before a new image; the info and status
     * flags and retryCount keep their values.
     */
    private void resetState() {
        timeoutCount = 0;
        awaitingData = false;
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                     int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        Log.i(TAG, "onCharacteristicRead: " + status);
        // Failed reads are ignored here apart from the log line above.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (characteristic == batteryCharacteristic) {
                String uuid = characteristic.getUuid().toString();
                byte[] data = batteryCharacteristic.getValue();
                BleLog.info(TAG, "===device battery origin data===="
                        + HexUtils.byteToString(data) + "uuid: " + uuid);
                BleLog.debug(TAG, "===电量的原始数据===="
                        + HexUtils.byteToString(data) + "uuid: " + uuid);

                // The first byte is read unsigned, giving 0 to 255, and is compared against the
                // threshold as a percentage.
                int batteryVolume = data[0] & 0xff;
                BleLog.info(TAG, "===battery===battery volume in firmware service: " + batteryVolume);
                // checkingBattery is true only for the read started by beginDownloadFirmware. The
                // listener gets source code 2 for that read and code 1 for any other.
                if (checkingBattery) {
                    if (batteryCallback != null) {
                        BleLog.info(TAG,
                                "===firmware===firmware begin check battery volume: " + batteryVolume);
                        batteryCallback.onBatteryVolume(2,
                                batteryVolume);
                    }

                    // A reading strictly above 50 is required, so a reading of exactly 50 ends the
                    // update with error 1. Enabling notifications leads on to onDescriptorWrite,
                    // which starts the transfer.
                    if (batteryVolume > BATTERY_MIN_PERCENT) {
                        Log.i(TAG, "使能状态的notify的属性");
                        enableNotify(this.gatt, otaStatusCharacteristic);
                    } else {
                        Log.i(TAG, "inform user change battery!");
                        if (progressCallback != null) {
                            progressCallback.onFirmwareError(1);
                        }
                    }


                    // Cleared whichever way the check went, so the next battery read is treated as
                    // an ordinary report.
                    checkingBattery = false;
                } else {
                    if (batteryCallback != null) {
                        // 非固件升级时的电量上报
                        batteryCallback.onBatteryVolume(
                                1,
                                batteryVolume);
                    }
                }
            } else if (characteristic == otaStatusCharacteristic) {
                // 状态相关的特征
                Log.i(TAG, "处理状态是在 onCharacteristicRead 中进行的--------------");
                // A status read here comes from the re-reads issued after a data timeout or
                // CMD_CHECK_STATUS, and is handled exactly like a notification.
                handleStatusNotification(otaStatusCharacteristic.getValue());
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                      int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        Log.i(TAG, "onCharacteristicWrite: " + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (characteristic == firmwareInfoCharacteristic) {
            } else if (characteristic == firmwareDataCharacteristic) {
            }

        } else {
            // A failed packet write is only logged; the packet is sent again only if a later
            // status marks it missing in its mask.
            if (characteristic == firmwareDataCharacteristic) {
                BleLog.error(TAG, "写数据属性出现异常情况");
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        Log.i(TAG, "characteristic: " + characteristic.getUuid());
        // Only the OTA status characteristic is acted on; other notifications are logged and
        // dropped.
        if (characteristic == otaStatusCharacteristic) {
            Log.i(TAG, "处理状态是在 onCharacteristicChanged 中进行的--------------");
            handleStatusNotification(otaStatusCharacteristic.getValue());
        }
    }

    /**
     * 为了开启notify的特征的配置
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);

        if (status == BluetoothGatt.GATT_SUCCESS) {

            // Only a successful descriptor write on the status characteristic starts the transfer.
            // The header is written and its timeout armed right away.
            if (descriptor.getCharacteristic() == otaStatusCharacteristic) {

                if (progressCallback != null) {
                    progressCallback.onFirmwareDownLoadBegin();
                }
                Log.i(TAG, "写入固件的数据属性");
                // 写数据属性成功之后，进行写入数据包头的操作
                sendFirmwareInfo();
                scheduleInfoTimeout();
            }

        }

    }

    /**
     * 处理固件返回的状态
     *
     * @param data
     * 状态的值
     */
    private void handleStatusNotification(byte[] data) {
        // At least 9 bytes are needed for the fields parseStatus reads at indexes 0 to 8, so
        // shorter or null data is reported as error 3.
        if (data == null || data.length < 9) {
            if (progressCallback != null) {
                progressCallback.onFirmwareError(3);
            }
            return;
        }
        StatusInfo status = parseStatus(data);
        BleLog.error(TAG, "解析的状态响应的内容为: " + status);
        // 校验后返回的状态是否正常，正常进行后续的操作，否则通知错误
        if (verifyCrc(data, status.crc)) {
            // 本地接受状态的标志位清零
            awaitingData = false;
            // Any status with a valid CRC ends the data and status waits, because those flags are
            // cleared before the switch. The polling tasks therefore see a response even for
            // statuses that need no further action.
            timeoutCount = 0;
            awaitingStatusResponse = false;
            switch (status.status) {
                case STATUS_OK:
                    if (progressCallback != null) {
                        progressCallback.onFirmwareError(2);
                    }
                    break;
                case CMD_PROGRESS:
                    // Only this case clears awaitingInfoResponse, so the header keeps being resent
                    // until the device first reports progress.
                    awaitingInfoResponse = false;
                    // 已经收到固件信息的回复,所以现在把发送固件数据包头的次数清零
                    retryCount = 0;
                    // Offsets outside 0 to imageLength - 1 are rejected here, which keeps
                    // buildPackets from throwing. For example, a reported 4096 with imageLength
                    // 4096 gives error 3, not a send.
                    if (firmwareBytes == null || status.hasReceivedBytes < 0
                            || status.hasReceivedBytes >= imageLength) {
                        if (progressCallback != null) {
                            progressCallback.onFirmwareError(3);
                        }
                        break;
                    }
                    // Sending runs on a background task, so the progress below is reported at once
                    // from the device's own offset.
                    scheduleDataSend(status);
                    // 通知进度
                    if (progressCallback != null) {
                        double hasRecivePackageCount = (double) status.hasReceivedBytes;
                        double packageCount = (double) imageLength;
                        // Percent received is truncated: 1536 of 4096 bytes gives 37.5, reported
                        // as 37.
                        progressCallback.onFirmwareDownLoadProgress((int) ((hasRecivePackageCount * 1.0 / packageCount) * 100.0));
                    }
                    break;
                case CMD_COMPLETE:
                    // 接受完成
                    firmwareBytes = null;
                    if (progressCallback != null) {
                        progressCallback.onFirmwareDownLoadCompleted();
                    }
                    break;
                case CMD_CRC_ERROR:
                    firmwareBytes = null;
                    if (progressCallback != null) {
                        progressCallback
                                .onFirmwareError(6);
                    }
                    break;
                case CMD_ABORT_ERROR:
                    firmwareBytes = null;
                    if (progressCallback != null) {
                        progressCallback
                                .onFirmwareError(2);
                    }
                    break;

                // The device asks to be polled later, so the code waits about five seconds for a
                // status and reads one if none came.
                case CMD_CHECK_STATUS:
                    // 固件接收端会发送次指令，告诉我们过一会重新获取状态
                    waitStatusResponse();
                    break;
                // Unknown status codes are only logged; the waits were already cleared above.
                default:
                    Log.i(TAG, "received firmware info notify status:"
                            + status.status);
                    break;
            }
        } else {
            // A status whose trailing CRC does not match is reported as error 3, and the waits it
            // would have cleared stay set.
            if (progressCallback != null) {
                progressCallback.onFirmwareError(3);
            }

        }

    }

    /**
     * 发送尚未被接收的数据包
     *
     * @param status 固件返回的状态
     */
    private void sendMissingPackets(StatusInfo status) {
        // Rebuilds all 28 packets of the chunk at the reported offset, then writes without
        // response each packet whose bit in the mask is 0. For example, a mask of 0x0FFFFFFE sends
        // only packet 0, and a mask of 0 sends all 28.
        SparseArray<byte[]> packets = new SparseArray<>();
        buildPackets((int) status.hasReceivedBytes, packets);
        long receivedMask = status.hasReceivedPackageMask;

        for (int i = 0; i < PACKET_COUNT; i++) {
            boolean hasPacket = (receivedMask >> i & 1) == 1;
            if (!hasPacket) {
                byte[] data = packets.get(i);
                writeCharacteristicNoResponse(gatt, firmwareDataCharacteristic, data);
            }
        }
    }

    /**
     * The CRC covers every byte but the last two, which hold the expected value as read by
     * parseStatus.
     */
    private boolean verifyCrc(byte[] data, int crc) {
        // 去掉尾部的两个字节
        int calculatedCrc = CrcUtils.getCrc(data, data.length - 2);
        return (calculatedCrc == crc);
    }

    /**
     * 等待一段时间，仍无状态响应时重新读取状态
     */
    private void waitStatusResponse() {
        // The flag is set inside the task. A status handled before the task starts therefore does
        // not end this wait, and a re-read follows after about five seconds.
        runAsync(new Runnable() {
            @Override
            public void run() {
                awaitingStatusResponse = true;
                if (!waitForStatusResponse(TIMEOUT_MS)) {
                    readCharacteristic(gatt, otaStatusCharacteristic);
                }
            }
        });
    }

    private void scheduleInfoTimeout() {
        Log.i(TAG, "设置固件数据属性响应超时");
        // Set before the task is queued, so a progress status arriving immediately still counts.
        awaitingInfoResponse = true;
        runAsync(new Runnable() {
            @Override
            public void run() {
                if (!waitForInfoResponse(TIMEOUT_MS)) {
                    // time out
                    Log.i(TAG, "等待固件数据属性响应超时,超时次数为: " + timeoutCount);
                    retryCount++;
                    // Allows up to three resends; the fourth consecutive timeout resets the count
                    // and reports error 4.
                    if (retryCount <= 3) {
                        sendFirmwareInfo();
                        scheduleInfoTimeout();
                    } else {
                        retryCount = 0;
                        if (progressCallback != null) {
                            progressCallback
                                    .onFirmwareError(4);
                        }
                    }
                }
            }
        });
    }

    /**
     * 安排数据的发送,就是发送包（分割后的数据）
     *
     * @param statusInfo 固件返回的状态
     */
    private void scheduleDataSend(final StatusInfo statusInfo) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Set before sending, so a status that arrives while packets are still going out
                // clears it and counts as a response.
                awaitingData = true;
                sendMissingPackets(statusInfo);
                // If no valid status arrives within about five seconds, the status is read again,
                // and that reply drives the next send through onCharacteristicRead.
                if (!waitForData(TIMEOUT_MS)) {
                    // 重新获取状态，继续传输固件
                    readCharacteristic(gatt, otaStatusCharacteristic);
                    if (DEBUG) {
                        BleLog.error(TAG, "等待固件数据内容的响应超时触发");
                    }
                }
            }
        });
    }

    private void runAsync(Runnable task) {
        // AsyncTask.execute uses the shared serial executor, so these background waits run one
        // after another, not in parallel.
        AsyncTask.execute(task);
    }

    private void sendFirmwareInfo() {
        // Header layout: bytes 0 to 3 hold the image length split by ByteUtils.breakUint32, bytes
        // 4 and 5 hold the image CRC low then high, and bytes 6 and 7 hold the same CRC high then
        // low. Bytes 8 and 9 are fixed values, and bytes 10 and 11 hold a CRC over bytes 0 to 9.
        byte[] data = new byte[12];
        // firmware length
        data[3] = ByteUtils.breakUint32(imageLength, 3);
        data[2] = ByteUtils.breakUint32(imageLength, 2);
        data[1] = ByteUtils.breakUint32(imageLength, 1);
        data[0] = ByteUtils.breakUint32(imageLength, 0);

        // The CRC is taken over the whole image, so firmwareBytes and imageLength must be set
        // before this runs.
        int firmwareCrc = CrcUtils.getCrc(firmwareBytes, imageLength);
        Log.i(TAG, "firmware crc: " + firmwareCrc);

        data[5] = (byte) ((firmwareCrc >> 8) & 0xff);
        data[4] = (byte) (firmwareCrc & 0xff);

        data[6] = data[5];
        data[7] = data[4];

        data[8] = 0x01;
        data[9] = 0x02;

        int crc = CrcUtils.getCrc(data, 10);
        data[11] = ByteUtils.breakUint32(crc, 1);
        data[10] = ByteUtils.breakUint32(crc, 0);
        Log.i(TAG, " firmware info : " + HexUtils.byteToString(data));
        writeCharacteristic(gatt, firmwareInfoCharacteristic, data);
    }

    /**
     * 等待固件数据内容的响应
     *
     * @param timeoutMs 超时时间(毫秒)
     * @return 超时前收到响应时为true
     */
    private boolean waitForData(int timeoutMs) {
        // With 5000 ms the counter starts at 500 and is decremented before each check, giving at
        // most 499 sleeps of 10 ms. The result is true when the flag cleared while the count was
        // still positive, and false when the count ran out. An interrupt is printed and polling
        // simply continues.
        int delayTime = timeoutMs / 10;
        int waitCount = delayTime;
        while (--waitCount > 0 && awaitingData) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return waitCount > 0;
    }

    /**
     * 等待固件数据属性的回复
     *
     * @param timeoutMs 超时时间(毫秒)
     * @return 超时前收到响应时为true
     */
    private boolean waitForInfoResponse(int timeoutMs) {
        // Same polling scheme and result as waitForData, watching awaitingInfoResponse.
        int delayTime = timeoutMs / 10;
        int waitCount = delayTime;
        while (--waitCount > 0 && awaitingInfoResponse) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return waitCount > 0;
    }

    /**
     * 等待状态的响应
     *
     * @param timeoutMs 超时时间(毫秒)
     * @return 超时前收到响应时为true
     */
    private boolean waitForStatusResponse(int timeoutMs) {
        // Same polling scheme and result as waitForData, watching awaitingStatusResponse.
        int delayTime = timeoutMs / 10;
        int waitCount = delayTime;
        while (--waitCount > 0 && awaitingStatusResponse) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return waitCount > 0;
    }

    /**
     * 把从已接收长度开始的一个chunk分割成packet
     *
     * @param progress 固件已经接收的长度
     * @param packets 存放分割后的packet
     */
    private void buildPackets(int progress, SparseArray<byte[]> packets) {

        // build firmware chunk
        byte[] firmwareChunk = new byte[FIRMWARE_CHUNK_SIZE];
        // 已经接受的长度是否大于固件的总长度
        if (progress < 0 || progress >= imageLength) {

            // An offset outside the image throws IllegalArgumentException;
            // handleStatusNotification range-checks before this path is reached.
            BleLog.error(TAG, "已经接收的长度超过了固件的总长度,固件的长度为: " + imageLength + " ,已经接收的长度为: " + progress);
            throw new IllegalArgumentException("已经接收的长度超过了固件的总长度,固件的长度为: " + imageLength
                    + " ,已经接收的长度为: " + progress);
        }

        // For the final chunk, the remaining bytes are copied and the rest is padded with 0xFF.
        // For example, imageLength 1000 with progress 512 copies 488 bytes and pads 24; exactly
        // 512 remaining bytes need no padding.
        if (progress + FIRMWARE_CHUNK_SIZE >= imageLength) {
            int arrayLength = imageLength - progress;
            System.arraycopy(firmwareBytes, progress, firmwareChunk, 0, arrayLength);
            for (int i = 0, index = imageLength - progress; i < FIRMWARE_CHUNK_SIZE
                    - arrayLength; i++, index++) {
                firmwareChunk[index] = (byte) 0xff;
            }
        } else {
            System.arraycopy(firmwareBytes, progress, firmwareChunk, 0, FIRMWARE_CHUNK_SIZE);// 提取出来的数据
        }

        // Holds the 4-byte little-endian offset followed by the 512-byte chunk, 516 bytes in all.
        // It is used only for the CRC and the offset bytes in packet 0.
        byte[] buffer = new byte[4 + FIRMWARE_CHUNK_SIZE];// 用来放置 这是一个chunk的数据+四个字节的偏移数据

        // 把偏移地址放置到发的数据里面
        buffer[3] = (byte) ((progress >> 24) & 0xff);
        buffer[2] = (byte) ((progress >> 16) & 0xff);
        buffer[1] = (byte) ((progress >> 8) & 0xff);
        buffer[0] = (byte) (progress & 0xff);

        // 把提取出来的固件数据放到所有数据
        System.arraycopy(firmwareChunk, 0, buffer, 4, FIRMWARE_CHUNK_SIZE);

        // 把数据包装到各自的packet里面
        for (int i = 0; i < PACKET_COUNT; i++) {

            // Every packet is 20 bytes, with byte 0 as its index.
            byte[] packet = new byte[20];
            // index
            int id = i;
            // alternate flag
            int alternate = (progress / FIRMWARE_CHUNK_SIZE) % 2;
            // Odd chunk numbers set the top bit of the index. For example, offset 1536 is chunk 3,
            // so the ids run from 0x80 to 0x9B, while even chunks use 0x00 to 0x1B.
            if (alternate == 1) {
                id = i | 0x80;// 0x80是把包序号的最高位设置为1
            }
            packet[0] = (byte) id;

            // Packet 0 carries the buffer CRC low byte first, then the four offset bytes, then
            // chunk bytes 0 to 12.
            if (i == 0) {
                // crc
                int crc = CrcUtils.getCrc(buffer, buffer.length) & 0xffff;
                packet[2] = (byte) ((crc >> 8) & 0xff);
                packet[1] = (byte) (crc & 0xff);

                // 封装偏移地址过去
                packet[6] = buffer[3];
                packet[5] = buffer[2];
                packet[4] = buffer[1];
                packet[3] = buffer[0];
                System.arraycopy(firmwareChunk, 0, packet, 7, 13);// 把刚才提取的固件数据里面的前13个数据放到
                // packet中去
            } else if (i > 0 && i < 27) {
                // Packets 1 to 26 each carry 19 chunk bytes starting at (i - 1) * 19 + 13, so
                // packet 26 ends at byte 506.
                System.arraycopy(firmwareChunk, (i - 1) * 19 + 13, packet, 1, 19);// 把提取的数据里面剩余的数据平均分配到其余的27个packet里面
            } else {
                // Packet 27 takes the last 5 bytes, 507 to 511, and its final 14 bytes stay zero;
                // 13 + 26 * 19 + 5 = 512.
                System.arraycopy(firmwareChunk, (i - 1) * 19 + 13, packet, 1, 5);
            }

            packets.put(i, packet);
        }
    }

    /**
     * Starts an update. The image must be non-null, since its length is read at once, and the
     * transfer begins only after the battery read in onCharacteristicRead passes.
     */
    public void beginDownloadFirmware(final byte[] firmwareBytes) {

        BleLog.info(TAG, "========firmware======beginDownloadFirmware======");
        resetState();
        this.firmwareBytes = firmwareBytes;
        imageLength = this.firmwareBytes.length;
        Log.i(TAG, "mImageLen" + imageLength);

        if (progressCallback != null) {
            progressCallback.onFirmwareDownLoadCheckBattery();
        }

        // Set before the read, so its result is treated as the pre-update check.
        checkingBattery = true;
        readCharacteristic(gatt,batteryCharacteristic);
        Log.i(TAG, "读取电池电量");

    }



    /**
     * Fields are little-endian: byte 0 is the status, bytes 1 to 4 the received byte count, bytes
     * 5 to 8 the packet mask, and the last two bytes the CRC. The four-byte fields are combined as
     * int and then widened, so a top byte of 0x80 or more gives a negative count, which
     * handleStatusNotification rejects.
     */
    private StatusInfo parseStatus(byte[] data) {
        StatusInfo status = new StatusInfo();
        int length = data.length;
        status.status = data[0] & 0xff;
        status.hasReceivedBytes = ((data[4] << 24) & 0xff000000)
                | ((data[3] << 16) & 0xff0000) | ((data[2] << 8) & 0xff00)
                | (data[1] & 0xff);
        status.hasReceivedPackageMask = ((data[8] << 24) & 0xff000000)
                | ((data[7] << 16) & 0xff0000) | ((data[6] << 8) & 0xff00)
                | (data[5] & 0xff);
        status.crc = ((data[length - 1] << 8) & 0xff00)
                | (data[length - 2] & 0xff);
        BleLog.error(TAG, "接收到的状态的原始数据:  " + HexUtils.byteToString(data));
        return status;
    }
}
