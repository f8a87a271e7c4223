/*
 * Runs a stored-data upload from a BLE device over three characteristics found by UUID during
 * service discovery. startStorageDataUpload reads the device time and writes the phone's current
 * time back, then reads the acknowledge characteristic or enables indications on it to learn a
 * start index and a package count. Each 512-byte package arrives as 27 upload notifications and is
 * reassembled in one of two SparseArray buffers. It is checked against its trailing CRC, parsed
 * into temperature records for the DeviceEventListener, and followed by a 7-byte request on the
 * acknowledge characteristic that also carries a bitmap of chunks already held. GATT callbacks and
 * short-lived watcher threads share the counters and flags, and requestGeneration lets a watcher
 * tell whether its request is still the current one.
 */
package com.wellatec.blelib.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.SparseArray;

import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.device2.DeviceEventListener;
import com.wellatec.blelib.protocol.GattUuids;
import com.wellatec.blelib.protocol.TemperatureDataUtils;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.ByteUtils;
import com.wellatec.blelib.uniqueid.CrcUtils;
import com.wellatec.blelib.uniqueid.HexUtils;
import com.wellatec.blelib.uniqueid.TimeUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 历史数据上传 service
 */
public final class ChronicleDataService extends BaseGattService {
    private static final String LOG_TAG = "RVMBLEChronicleDataServ";

    private static final boolean DEBUG_ENABLED = false;
    /**
     * 数据包大小(一个包含有多个小包) .
     */
    private static final int PACKAGE_SIZE = 512;
    /**
     * 最大重发次数 .
     */
    private static final int MAX_RETRY = 3;
    /**
     * 读取数据超时时间(ms) .
     */
    private static final int READ_TIMEOUT_MS = 5000;
    /**
     * 写数据超时时间(ms) .
     */
    private static final int WRITE_TIMEOUT_MS = 5000;
    /**
     * 每次接收存储数据的数据大小.
     */
    private static final int CHUNK_SIZE = 19;
    /**
     * 数据包分段数目: 512/19=26.95, 向上取整为27 .
     */
    private static final int CHUNK_COUNT = 27;
    /**
     * 最大超时次数 .
     */
    private static final int MAX_TIMEOUTS = 3;
    /**
     * 超时次数 .
     */
    private volatile int timeoutCount;
    /**
     * 总的超时次数 .
     */
    private int totalTimeoutCount;
    /**
     * 写入时间.
     */
    private BluetoothGattCharacteristic timeCharacteristic;
    /**
     * 上传历史数据.
     */
    private BluetoothGattCharacteristic uploadCharacteristic;
    /**
     * 应答特征.
     */
    private BluetoothGattCharacteristic acknowledgeCharacteristic;
    /**
     * 起始包序号.
     */
    private int startIndex;
    /**
     * 数据总数据包.
     */
    private int totalPackages;
    /**
     * 历史数据缓存数组.
     */
    private SparseArray<byte[]> chunkBuffer;
    /**
     * CRC校验码.
     */
    private int expectedCrc;
    /**
     * 当前数据包.
     */
    private volatile int currentPackage;
    /**
     * 数据包是否在接收中 .
     */
    private volatile boolean receiving;
    /**
     * 当前请求序号 .
     */
    private volatile int requestGeneration;
    /**
     * 是否使用备用的缓存 .
     */
    private boolean useAlternateBuffer;
    /**
     * 备用的缓存 .
     */
    private SparseArray<byte[]> alternateChunkBuffer;
    /**
     * 重发的次数 .
     */
    private int resendCount;
    /**
     * 数据上传完毕.
     */
    private volatile boolean uploadFinished;
    /**
     * 坏包数量.
     */
    private int badPackageCount;

    /**
     * May stay null; every call made on it in this class is guarded by a null check.
     */
    private DeviceEventListener callback;
    /**
     * Used for every read, write and notify request; the anonymous threads reach it through
     * ChronicleDataService.this.gatt because the callbacks' own gatt parameter shadows this field.
     */
    private final BluetoothGatt gatt;
    /**
     * 读取数据大小超时重试的次数 .
     */
    private int timeoutRetries = 0;
    /**
     * 是否已经收到了数据大小信息 .
     */
    private volatile boolean ackReceived = false;
    /**
     * 标志位，是否已经通过通知收到数据大小命令
     */
    private boolean headerReceived;


    /**
     * State is reset here and again at the start of every upload, so a second upload on the same
     * instance starts from fresh counters.
     */
    public ChronicleDataService(BluetoothGatt gatt) {
        this.gatt = gatt;
        resetState();
    }

    @Override
    public void startService() {
    }

    /**
     * Keeps references to the matching characteristics; any that is absent stays null, and the
     * later callbacks compare incoming characteristics by reference against these fields.
     */
    @Override
    public void onServicesDiscovered(BluetoothGattService service) {
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
            UUID uUID = bluetoothGattCharacteristic.getUuid();
            // The characteristic matched by notifyCharacteristicUuid serves as the time
            // characteristic: the device clock is read from it and the phone clock written to it.
            boolean equals = uUID.equals(GattUuids.notifyCharacteristicUuid);
            if (equals) {
                this.timeCharacteristic = bluetoothGattCharacteristic;
            } else {
                boolean equals1 = uUID.equals(GattUuids.acknowledgeCharacteristicUuid);
                if (equals1) {
                    this.acknowledgeCharacteristic = bluetoothGattCharacteristic;
                } else {
                    boolean equals2 = uUID.equals(GattUuids.uploadCharacteristicUuid);
                    if (equals2) {
                        this.uploadCharacteristic = bluetoothGattCharacteristic;
                    }
                }
            }
        }
    }

    /**
     * 重置状态.
     */
    private void resetState() {
        // requestGeneration and callback are left untouched, so generation numbers keep growing
        // across uploads.
        this.startIndex = 0;
        this.totalPackages = 0;
        this.timeoutCount = 0;
        this.receiving = false;
        this.useAlternateBuffer = false;
        this.chunkBuffer = new SparseArray<>();
        this.alternateChunkBuffer = new SparseArray<>();
        this.expectedCrc = 0;
        this.currentPackage = 0;
        this.resendCount = 0;
        this.uploadFinished = false;
        this.badPackageCount = 0;
        this.totalTimeoutCount = 0;
        this.headerReceived = false;
        this.ackReceived = false;
        this.timeoutRetries = 0;
    }

    public void setCallback(DeviceEventListener callback) {
        this.callback = callback;
    }

    /**
     * 写入时间到蓝牙.
     */
    private void writeTimeToDevice() {
        /*
         * 写入当前时间到蓝牙
         */
        int originalNowTime = (int) (System.currentTimeMillis() / 1000L);
        BleLog.info(LOG_TAG, "===sync time===write time to device: "
                + TimeUtils.formatTime(originalNowTime)
                + " ,original time: " + originalNowTime);
        // The value is Unix seconds cast to int, split with breakUint32 indexes 0 to 3 in that
        // order; the read path decodes the device time with byte 0 as the least significant.
        byte[] bytes = new byte[]{ByteUtils.breakUint32(originalNowTime, 0),
                ByteUtils.breakUint32(originalNowTime, 1),
                ByteUtils.breakUint32(originalNowTime, 2),
                ByteUtils.breakUint32(originalNowTime, 3)};
        // Success comes back in onCharacteristicWrite, which then moves on to the acknowledge
        // characteristic.
        writeCharacteristic(gatt, timeCharacteristic, bytes);
    }


    /**
     * Failed reads are ignored; a time read starts the clock sync, and an acknowledge read yields
     * the upload header.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (characteristic == acknowledgeCharacteristic) {
                byte[] data = acknowledgeCharacteristic.getValue();
                if (data == null || data.length < 4) {
                    return;
                }
                // Header layout: bytes 0-1 are the start package index and bytes 2-3 the package
                // count, both big-endian; e.g. 00 05 00 0A gives startIndex 5 and 10 packages.
                this.startIndex = (data[0] << 8 & 0xff00) | (data[1] & 0xff);

                int totalData = (data[2] << 8 & 0xff00) | (data[3] & 0xff);
                // If an indication already delivered the header, its package count is kept and
                // only startIndex is refreshed; totalData still picks the branch below.
                if (!headerReceived) {
                    this.totalPackages = totalData;
                    BleLog.info(LOG_TAG, "===storage1===total data package: " + totalPackages
                            + " ,start index: " + startIndex);
                }

                //0xFFFF表示读取到的数据大小无效
                if ((totalData & 0xffff) != 0xffff) {
                    if (null != this.callback) {
                        callback.onStorageUploadProgress(this.totalPackages, 0);
                    }

                    // A positive count enables upload notifications, whose descriptor-write
                    // callback sends the first request; a count of 0 goes straight to
                    // sendNextRequest, which finds 0 >= 0 and reports onStorageUploadCompleting
                    // without writing anything.
                    if (totalData > 0) {
                        enableNotify(this.gatt, uploadCharacteristic);
                    } else {
                        sendNextRequest();
                    }

                } else {
                    //等待接收数据大小的命令，超时则重新读取
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Polls about 5 s (499 sleeps of 10 ms) for ackReceived, which an
                            // acknowledge indication sets in onCharacteristicChanged.
                            boolean result = waitForAck(READ_TIMEOUT_MS);
                            if (!result) {
                                BleLog.info(LOG_TAG, "读取数据大小的命令超时了");
                                // Checked again after the timeout, so a header that arrives at the
                                // last moment still cancels the retry.
                                if (ackReceived) {
                                    BleLog.info(LOG_TAG, "读取数据大小的命令的时候，已经接收到数据大小的命令， 超时逻辑退出");
                                    return;
                                }

                                // Counts consecutive timed-out waits: with MAX_RETRY 3 the first
                                // two re-read the acknowledge characteristic and the third
                                // disconnects.
                                timeoutRetries++;
                                if (timeoutRetries >= MAX_RETRY) {
                                    ChronicleDataService.this.gatt.disconnect();
                                    BleLog.info(LOG_TAG, "读取数据大小的命令的时候，断开蓝牙连接");
                                } else {
                                    //继续请求一次
                                    BleLog.info(LOG_TAG, "读取数据大小的命令的时候，超时再次请求，第：" + timeoutRetries);
                                    readCharacteristic(ChronicleDataService.this.gatt, acknowledgeCharacteristic);
                                }
                            } else {
                                //重置超时请求次数
                                timeoutRetries = 0;
                            }
                        }
                    });
                    thread.start();
                }
            } else if (characteristic == timeCharacteristic) {
                // The device time is four bytes, low byte first, and is only logged.
                byte[] data = timeCharacteristic.getValue();
                if (data == null || data.length < 4) {
                    return;
                }
                //读取到的当前时间
                int originalTime = (data[3] << 24 & 0xffffff00) | (data[2] << 16 & 0xff0000) | (data[1] << 8 & 0xff00) | (data[0] & 0xff);
                BleLog.info(LOG_TAG, "===sync time===>read device time: " + TimeUtils.formatTime(originalTime) + " ,original time: " + originalTime);
                // The phone time is written back whatever value the device reported.
                writeTimeToDevice();
            }
        }

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (characteristic == timeCharacteristic) {
                BleLog.info(LOG_TAG, "===sync time===synchronization time write operation success!");
                if (acknowledgeCharacteristic != null) {
                    // With indications supported, the header can also arrive in
                    // onCharacteristicChanged, and the descriptor-write callback reads it as well;
                    // otherwise it is read directly.
                    if ((acknowledgeCharacteristic.getProperties()
                            & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        enableIndicate(this.gatt, acknowledgeCharacteristic);
                    } else {
                        readCharacteristic(this.gatt, acknowledgeCharacteristic);
                    }
                } else {
                    BleLog.error(LOG_TAG, "mAcknowledgeCharacteristic属性为null");
                }
            } else if (characteristic != uploadCharacteristic && characteristic == acknowledgeCharacteristic) {
                if (!uploadFinished) {
                    // Stays true until onCharacteristicChanged assembles a full package; this is
                    // what the watcher polls.
                    this.receiving = true;
                    // A watcher whose number no longer matches requestGeneration was overtaken by
                    // a later write and exits without acting, so a late timeout cannot resend or
                    // skip a package a second time.
                    final int generation = ++requestGeneration;

                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean result = waitForChunkWrite(WRITE_TIMEOUT_MS);//检查数据是否全部接收完成
                            if (generation != requestGeneration) {
                                return;
                            }
                            if (!result) {
                                /* 超时则重发当前这次请求的所有chunks */
                                timeoutCount++;
                                totalTimeoutCount++;
                                BleLog.info(LOG_TAG, "===storage===current big package " + currentPackage
                                        + " ,timeout times: " + timeoutCount);
                                // Up to MAX_TIMEOUTS (3) consecutive timeouts resend the request
                                // for the same package, whose bitmap lists the chunks already
                                // buffered; the fourth drops the partial package, advances
                                // currentPackage and requests the next one.
                                if (timeoutCount <= MAX_TIMEOUTS) {
                                    sendNextRequest();
                                } else {
                                    /* 超时次数超过重试次数则直接请求下一包数据 */
                                    timeoutCount = 0;
                                    resendCount = 0;
                                    BleLog.info(LOG_TAG, "===storage===current big package " + currentPackage
                                            + " ,timeout times exceed3times，request next big package data");
                                    chunkBuffer.clear();
                                    alternateChunkBuffer.clear();
                                    currentPackage++;
                                    reportProgress(totalPackages, currentPackage, badPackageCount, totalTimeoutCount);
                                    sendNextRequest();
                                }
                            } else {
                                // A completed or finished wait resets the consecutive timeout
                                // count.
                                timeoutCount = 0;
                            }
                        }
                    });
                    thread.start();
                } else {
                    uploadFinished = false;
                    if (null != callback) {
                        callback.onStorageUploadCompleted();
                    }
                }
            }
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        if (characteristic == uploadCharacteristic) {
            byte[] data = characteristic.getValue();
            if (data == null || data.length == 0) {
                return;
            }
            // Byte 0 holds the chunk sequence in its low 7 bits and a flag in bit 7; e.g. 0x85 is
            // sequence 5 with the flag set.
            int sequence = data[0] & 0x7f;
            boolean isLast = ((data[0] & 0x80) == 0x80);
            // Sequences 0 to 25 carry 19 payload bytes after byte 0, so shorter notifications are
            // dropped; sequences above 26 are stored nowhere.
            if (sequence < (CHUNK_COUNT - 1)) {
                if (data.length < CHUNK_SIZE + 1) {
                    return;
                }
                // The flag on chunk 0 picks the buffer the package is assembled from; a later
                // chunk whose flag differs lands in the other buffer and does not count toward
                // this package.
                if (sequence == 0) {
                    useAlternateBuffer = isLast;
                }

                if (isLast) {
                    // Copies bytes 1 to 19 into a new array keyed by sequence, so a repeated
                    // sequence overwrites its earlier copy and size() counts distinct chunks.
                    byte[] temp = ByteBuffer.allocate(CHUNK_SIZE).put(data, 1, CHUNK_SIZE).array();
                    alternateChunkBuffer.put(sequence, temp);
                } else {
                    byte[] temp = ByteBuffer.allocate(CHUNK_SIZE).put(data, 1, CHUNK_SIZE).array();
                    chunkBuffer.put(sequence, temp);
                }
            } else if (sequence == (CHUNK_COUNT - 1)) {
                // The final chunk holds 18 payload bytes, giving 26 × 19 + 18 = 512; its
                // notification bytes 17 and 18 are the CRC, low byte first, and a non-zero
                // expectedCrc marks that the final chunk has been seen.
                if (data.length < 19) {
                    return;
                }
                //最后一段的18个字节中，后2个是CRC
                expectedCrc = (data[18] << 8 & 0xff00) | (data[17] & 0xff);
                if (isLast) {
                    byte[] temp = ByteBuffer.allocate(18).put(data, 1, 18).array();
                    alternateChunkBuffer.put(sequence, temp);
                } else {
                    byte[] temp = ByteBuffer.allocate(18).put(data, 1, 18).array();
                    chunkBuffer.put(sequence, temp);
                }
            }

            SparseArray<byte[]> buffer;
            if (useAlternateBuffer) {
                buffer = alternateChunkBuffer;
            } else {
                buffer = chunkBuffer;
            }

            // Complete means the active buffer holds all 27 sequences and the final chunk has set
            // expectedCrc.
            if (buffer.size() == CHUNK_COUNT
                    && expectedCrc != 0) {
                // Cleared before the CRC check so the current watcher ends its wait whether the
                // package passes or is requested again.
                receiving = false;
                byte[] chunkData = new byte[PACKAGE_SIZE];
                for (int i = 0; i < CHUNK_COUNT; i++) {
                    byte[] chunk = buffer.get(i);
                    // Chunk i goes to offset i × 19, so chunk 26 lands at 494 and fills the last
                    // 18 bytes.
                    System.arraycopy(chunk, 0, chunkData, (i * CHUNK_SIZE), chunk.length);
                }

                // getCrc is given 510, the length without the two trailing CRC bytes.
                int calculatedCrc = CrcUtils.getCrc(chunkData, chunkData.length - 2);
                logPackageHeader(chunkData);

                BleLog.info(LOG_TAG, "===storage===received " + currentPackage
                        + " ,package data's CRC:" + expectedCrc + " ,calc CRC: " + calculatedCrc);
                if (calculatedCrc == expectedCrc) {
                    /* 当前包校验成功 */
                    resendCount = 0;
                    // Advanced before progress is reported, so the listener sees the number of
                    // packages handled so far.
                    currentPackage++;

                    reportProgress(totalPackages, currentPackage, badPackageCount, totalTimeoutCount);

                    chunkBuffer.clear();
                    alternateChunkBuffer.clear();

                    if (null != callback) {
                        callback.onStorageUploadData(parseTemperatureRecords(chunkData));
                    }

                    //请求下一包
                    sendNextRequest();
                } else {
                    /* 坏包数量 */
                    badPackageCount++;
                    // Re-requests are allowed while resendCount is 0 to 3, so a package is
                    // requested four more times; clearing both buffers empties the bitmap, asking
                    // for every chunk again.
                    if (resendCount <= MAX_RETRY) {
                        /*当前包校验失败，则重发当前包数据*/
                        //清除临时缓存数据
                        resendCount++;
                        chunkBuffer.clear();
                        alternateChunkBuffer.clear();
                        //重发当前包
                        sendNextRequest();
                    } else {
                        /*当前包超过重试次数则请求下一包*/
                        resendCount = 0;
                        timeoutCount = 0;
                        // On the fifth CRC failure in a row the package is given up without
                        // delivering data and the next one is requested.
                        currentPackage++;
                        reportProgress(totalPackages, currentPackage, badPackageCount, totalTimeoutCount);
                        sendNextRequest();
                        BleLog.info(LOG_TAG, LOG_TAG + "===storage===received "
                                + currentPackage + "package data,CRC verify"
                                + " failed,resend current package exceed 3times，request next big package data.");
                    }
                }
                // Reset so the next package is not judged complete until its own final chunk
                // arrives.
                expectedCrc = 0;
            }
        } else if (characteristic == acknowledgeCharacteristic) {
            byte[] data = acknowledgeCharacteristic.getValue();
            if (data == null || data.length < 4) {
                return;
            }
            // Ends any waitForAck loop. It is cleared again when a new upload starts.
            ackReceived = true;

            // Same layout as the read path, but an indication always overwrites totalPackages, and
            // headerReceived makes a later read keep this count.
            this.startIndex = (data[0] << 8 & 0xff00) | (data[1] & 0xff);
            this.totalPackages = (data[2] << 8 & 0xff00) | (data[3] & 0xff);

            BleLog.info(LOG_TAG, "===storage===total data package: " + totalPackages
                    + " ,start index: " + startIndex);

            if (null != this.callback) {
                callback.onStorageUploadProgress(this.totalPackages, 0);
            }

            headerReceived = true;//接收到了数据大小的命令

            // Same branching as the read path: notifications for a positive count, otherwise
            // straight to completion.
            if (totalPackages > 0) {
                enableNotify(this.gatt, uploadCharacteristic);
            } else {
                sendNextRequest();
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            return;
        }

        // The first request goes out only once upload notifications are enabled.
        if (descriptor.getCharacteristic() == uploadCharacteristic) {
            BleLog.info(LOG_TAG, "mUploadCharacteristic: uploadCharacteristic notify success!");
            sendNextRequest();
        } else if (descriptor.getCharacteristic() == acknowledgeCharacteristic) {
            BleLog.info(LOG_TAG, "mAcknowledgeCharacteristic: acknowledgeCharacteristic indicate success!");
            readCharacteristic(this.gatt, acknowledgeCharacteristic);
        }
    }

    /**
     * 检查数据是否全部接收完成.
     *
     * @param timeout 超时
     * @return true 已经接收完成、上传已结束或者未超时
     */
    private boolean waitForChunkWrite(int timeout) {
        // Polls every 10 ms: 5000 ms gives 500 steps, and the pre-decrement allows 499 sleeps; an
        // interrupt is only logged and polling goes on.
        int DELAY = 10;
        timeout /= DELAY;
        while (--timeout > 0) {
            if (receiving) {
                try {
                    Thread.sleep(DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (uploadFinished) {
                    break;
                }
            } else {
                break;
            }
        }
        // True when receiving was already false, became false, or the upload was marked finished;
        // false only when every step ran out.
        return !(timeout <= 0);
    }

    /**
     * 检查是否可以下一步.
     *
     * @param timeout 超时
     * @return true 可以下一部
     */
    private boolean waitForAck(int timeout) {
        // Same polling as waitForChunkWrite, ending early once ackReceived is true; a flag already
        // set returns true at once.
        int DELAY = 10;
        timeout /= DELAY;
        while (--timeout > 0) {
            if (ackReceived) {
                break;
            } else {
                try {
                    Thread.sleep(DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return !(timeout <= 0);
    }

    /**
     * 构建请求历史数据命令.
     *
     * @return byte[]
     */
    private byte[] buildRequestPayload() {
        // Layout: bytes 0-1 package number, byte 2 zero, bytes 3-6 a bitmap of buffered chunks,
        // highest group first.
        byte[] command = new byte[7];
        // Once every package is handled the number becomes 0xFFFF and uploadFinished is set;
        // sendNextRequest then reports completion instead of writing.
        if (currentPackage >= totalPackages) {
            uploadFinished = true;
            command[0] = (byte) 0xff;
            command[1] = (byte) 0xff;
        } else {
            // The device package number is startIndex plus the local offset; e.g. startIndex 5 and
            // currentPackage 2 request package 7.
            command[0] = ByteUtils.breakUint32(startIndex + currentPackage, 0);
            command[1] = ByteUtils.breakUint32(startIndex + currentPackage, 1);
        }

        SparseArray<byte[]> buffer;
        if (useAlternateBuffer) {
            buffer = alternateChunkBuffer;
        } else {
            buffer = chunkBuffer;
        }
        if (buffer.size() == 0) {
            command[2] = 0x00;
        }
        byte[] table = new byte[]{0x00, 0x00, 0x00, 0x00};
        // Bit j of table[i] marks sequence i × 8 + j for sequences 0 to 23; adding acts as OR
        // because each bit is added once at most.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 8; j++) {
                if (buffer.indexOfKey(i * 8 + j) >= 0) {
                    table[i] += 1 << j;
                }
            }
        }
        // Bits 0 to 3 of table[3] cover sequences 24 to 27, though only 24 to 26 can be stored.
        for (int i = 0; i < 4; i++) {
            if (buffer.indexOfKey(24 + i) >= 0) {
                table[3] += 1 << i;
            }
        }
        // Groups are written in reverse: with chunks 0, 1 and 9 buffered, bytes 3-6 are 00 00 02
        // 03.
        command[3] = table[3];
        command[4] = table[2];
        command[5] = table[1];
        command[6] = table[0];
        return command;
    }

    /**
     * 回调返回进度条提示.
     *
     * @param totalPackage    总的包数量
     * @param currentPackage  当前的包数
     * @param badPackageCount 坏包的数量
     * @param timeoutCount    超时次数
     */
    private void reportProgress(int totalPackage, int currentPackage, int badPackageCount,
                                int timeoutCount) {
        // Only the total and current counts reach the listener, and the log line is written only
        // when a listener is set.
        if (null != callback) {
            callback.onStorageUploadProgress(totalPackage, currentPackage);
            BleLog.error(LOG_TAG, "总的包数: " + totalPackage + " ,当前的包数: " + currentPackage);
        }
    }

    /**
     * 解析历史数据.
     *
     * @param data 历史数据
     * @return 历史数据集合
     */
    private List<TemperatureEntity2> parseTemperatureRecords(final byte[] data) {
        List<TemperatureEntity2> records = new ArrayList<>();
        // Any input other than a full 512-byte package gives an empty list after a log line.
        if (data != null && data.length == PACKAGE_SIZE) {
            // Header: bytes 0-1 record count, bytes 2-5 base time and byte 6 interval,
            // little-endian; records start at byte 7.
            int numbers = ((data[1] << 8 & 0xff00) | (data[0] & 0xff)); //数据数量
            int internal = (data[6] & 0xff);//采集时间间隔
            int baseTime = (data[5] << 24 & 0xffffff00) | (data[4] << 16 & 0xff0000)
                    | (data[3] << 8 & 0xff00) | (data[2] & 0xff);//基准时间
            // Passed on as a signed byte, so values above 127 arrive negative.
            byte battery = data[507];//电池电压
            int reserved = (data[509] << 8 & 0xff00) | (data[508] & 0xff) ;//预留字段
            if (callback != null) {
                callback.onBatteryVolume(4,battery);
            }

            //保存
            for (int i = 0; i < numbers && 10 + 4 * i < data.length; i++) {
                // Record i is 4 bytes at 7 + 4i, main value then bottom value, timed baseTime + i
                // × interval; the loop stops at the count or after i = 125. E.g. baseTime 1000,
                // interval 60: record 2 sits at bytes 15-18 with time 1120.
                int time = baseTime + i * internal;
                int main = (data[8 + 4 * i] << 8 & 0xff00) | (data[7 + 4 * i] & 0xff); //主体温度值
                int bottom = (data[10 + 4 * i] << 8 & 0xff00) | (data[9 + 4 * i] & 0xff);//底温值
                // Each record also goes to TemperatureDataUtils with the listener before it is
                // added to the list.
                TemperatureDataUtils.formatTemperatureData(time, main, bottom, callback);
                records.add(new TemperatureEntity2(time, main, bottom));
            }
        } else {
            if (data == null) {
                BleLog.info(LOG_TAG, "===storage===current big package " + "index" + currentPackage + "data is null");
            } else {
                BleLog.info(LOG_TAG, "===storage===current big package " + "index" + currentPackage + "data len: " + data.length + " ,is not " + PACKAGE_SIZE);
            }
        }
        return records;
    }

    /**
     * 历史数据头，用于打印日志.
     *
     * @param data 历史数据
     */
    private void logPackageHeader(byte[] data) {
        // Decodes the same header fields as parseTemperatureRecords, for logging only; nothing is
        // stored.
        if (data != null && data.length == PACKAGE_SIZE) {
            int numbers = ((data[1] << 8 & 0xff00) | (data[0] & 0xff)); //数据数量
            int internal = (data[6] & 0xff);//采集时间间隔
            int baseTime = (data[5] << 24 & 0xffffff00) | (data[4] << 16 & 0xff0000)
                    | (data[3] << 8 & 0xff00) | (data[2] & 0xff);//基准时间
            int battery = data[507];//电池电压
            int reserved = (data[509] << 8 & 0xff00) | (data[508] & 0xff) ;//预留字段
            BleLog.info(LOG_TAG, "===storage===current big package data" + currentPackage
                    + " ,temperature data nums: " + numbers + " ,base time1: " + baseTime
                    + " ,base time2: " + TimeUtils.formatTime(baseTime)
                    + " ,internal: " + internal+" ,battery volume: " + battery+" ,reserved: "+reserved);
        } else {
            BleLog.info(LOG_TAG, "===storage===current big package data invalid");
        }
    }

    /**
     * 发送请求.
     */
    private void sendNextRequest() {
        // Building the payload also decides completion: a 0xFFFF package number means every
        // package was handled, so nothing is written.
        byte[] command = buildRequestPayload();
        if (command[0] == (byte) 0xff && command[1] == (byte) 0xff) {
            notifyUploadCompleting();
        } else {
            BleLog.info(LOG_TAG, "===storage===删除存储数据命令0xFFFF: "+HexUtils.byteToString(command));
            // This write's success callback arms the chunk watcher for the request.
            writeCharacteristic(gatt, acknowledgeCharacteristic, command);
        }
    }

    /**
     * 上传完成.
     */
    private void notifyUploadCompleting(){
        if (null != this.callback) {
            callback.onStorageUploadCompleting();
        }
    }

    /**
     * 开始读取历史数据.
     */
    public void startStorageDataUpload() {
        BleLog.info(LOG_TAG, "===sync time===start read device time");
        // Counters and buffers are reset first, then the chain starts: time read, time write,
        // header, notifications, requests.
        resetState();
        readCharacteristic(gatt, timeCharacteristic);
    }

    /**
     * 删除存储数据.
     */
    public void deleteStorageData(){
        // Set first so this write's success callback reports onStorageUploadCompleted and a
        // watcher still waiting on chunks stops early.
        uploadFinished = true;
        // The command is 0xFFFF followed by five zero bytes.
        byte[] command = new byte[7];
        command[0] = (byte) 0xff;
        command[1] = (byte) 0xff;
        BleLog.info(LOG_TAG, "===storage===删除存储数据命令0xFFFF: "+HexUtils.byteToString(command));
        writeCharacteristic(gatt, acknowledgeCharacteristic, command);
    }

}
