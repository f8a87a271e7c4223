/*
 * Reassembles blocks that arrive as small numbered notify packets and answers each check with an
 * ACK written to the control characteristic. Each packet is stored by index in packageBuffer and
 * marked in the 64-bit receivedMap. A control indication, or a timeout on the work thread, runs
 * checkDataAndSendAck, which joins the packets, checks length and CRC, and writes an ACK holding
 * the turn bits, the bitmap and a completion flag. A valid block waits in pendingBlock and goes to
 * the BlockDataListener from the package writer's onPackageDataWrite callback. A 2-bit turn value
 * tags each block: a newer turn discards partial state and an older one is ignored.
 */
package com.wellatec.blelib.f.device.fasttransfer;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.SparseArray;

import com.wellatec.blelib.serial.packet.PackageWriter;
import com.wellatec.blelib.serial.packet.SplitPackageWriter;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.ByteUtils;
import com.wellatec.blelib.uniqueid.CrcUtils;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 极速传输
 *
 */
public class FastTransferManager implements FastTransferListener {
    private static final String TAG = "xin:FastTransfer ->";
    /**
     * 超时时间系数
     */
    private static final int TIMEOUT_MULTIPLIER = 40;
    /**
     * 拆包写数据
     */
    private PackageWriter packageSender;
    /**
     * 缓存的块数据
     */
    private byte[] pendingBlock = null;
    /**
     * 当前翻转位的块数据是否已经交付
     */
    private boolean blockAccepted = false;
    /**
     * 按小包序号存放每个小包的SparseArray
     */
    private SparseArray<byte[]> packageBuffer;
    /**
     * 块数据监听器
     */
    private BlockDataListener blockListener;
    /**
     * 写Ctrl特征值
     */
    private FastTransferWriter writer;
    /**
     * 线程
     */
    private HandlerThread workThread;
    /**
     * 块内小包总数
     */
    private int packageCount;
    /**
     * Handler处理类
     */
    private Handler handler;

    /**
     * 每个包的间隔
     */
    private int ceInterval;

    /**
     * The constructor starts the work thread through initialize, so each instance holds a running
     * HandlerThread until clean quits it. A null listener or writer only skips delivery or ACK
     * writes.
     */
    public FastTransferManager(BlockDataListener listener, FastTransferWriter writer) {
        this.blockListener = listener;
        this.writer = writer;
        initialize();
    }

    /**
     * 初始化
     */
    private void initialize() {
        // This is the default interval. With the multiplier of 40, a packet timeout is 40 * 50 =
        // 2000 ms until updateCEInterval changes it.
        ceInterval = 50;

        packageSender = new SplitPackageWriter(new PackageWriter.PackageCompleteListener() {
            @Override
            public void onPackageDataWrite() {
                // This is called back by the package writer. The cached block is handed over here
                // and then cleared, so each cached block is delivered at most once.
                if (pendingBlock != null) {
                    BleLog.info(TAG, "onPackageDataWrite: 收到ACK的写响应，对外通知接受到块数据。");
                    if (blockListener != null) {
                        blockListener.didUpdatedBlockData(pendingBlock);
                    }
                    pendingBlock = null;
                }
            }
        }, new PackageWriter.SubPackageSender() {
            @Override
            public void writeSubPackage(byte[] blockData) {
                if (writer != null) {
                    // Each split piece of the ACK asks for a write callback. That callback comes
                    // back through onFastTransferWriteCharacteristicWrite and is passed on to the
                    // writer's onSubPackageWrite.
                    writer.writeFastTransferCtrlCharacteristic(blockData, true);
                }
            }
        });

        packageBuffer = new SparseArray<>();
        receivedMap = 0;
        // Minus one means no turn has been seen yet. compareTurn rates any turn from 0 to 3 as
        // newer than it, so the first packet always starts a block.
        turnPosition = -1;
        expectedBlockLength = 0;
        // 32 is only the count used until packet 0 or a control indication supplies the real one.
        packageCount = 32;
        workThread = new HandlerThread("FastTransfer-work");
        workThread.start();
        handler = new Handler(workThread.getLooper());
    }

    /**
     * 重置
     */
    private void reset() {
        // This runs when a newer turn arrives. blockCrc is not cleared here, so it keeps the last
        // header value until packet 0 of the new block overwrites it.
        packageBuffer = new SparseArray<>();
        receivedMap = 0;
        turnPosition = -1;
        expectedBlockLength = 0;
        packageCount = 32;
        pendingBlock = null;
        // Clearing this flag lets the new turn's block be cached for delivery.
        blockAccepted = false;
    }

    /**
     * 反转位：2个bit的一个翻转位，用于找到最新的块数据进行处理。
     */
    private int turnPosition;

    /**
     * Bit i is set once packet i of the current block has arrived. Packet indexes are six bits
     * wide, so 0 to 63 all fit.
     */
    private long receivedMap;

    private void updateReceivedMap(int position) {
        if (position < 0) {
            return;
        }
        long map = receivedMap;
        // Setting a bit that is already set changes nothing, so a repeated packet leaves the map
        // as it was.
        receivedMap = map | (1L << position);
        Log.e(TAG, "updateMap: 更新后的Map为0x" + Long.toHexString(receivedMap));
    }

    /**
     * Only bits 0 to packageCount - 1 are checked. With packageCount 3, a map of 0x7 is complete
     * and 0x5 is not. A count of zero yields true.
     */
    private boolean isAllReceived() {
        long map = receivedMap;
        for (int i = 0; i < packageCount; i++) {
            boolean isExit = (map & (1L << i)) == 0 ? false : true;
            if (!isExit) {
                return false;
            }
        }
        return true;
    }

    /*--------------------------------检测数据正确性(CRC)------------------------------------*/

    /**
     * 期望的块数据长度
     */
    private int expectedBlockLength;

    /**
     * This CRC is read from packet 0's header and compared with CrcUtils.getCrc over the joined
     * block.
     */
    private int blockCrc;

    /**
     * 检测Notify数据
     *
     * @param data 原始数据
     */
    private void onNotifyData(byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        // The top two bits of the first byte are the turn and the low six bits are the packet
        // index. For example, 0x85 gives turn 2 and index 5.
        int turn = ByteUtils.buildUint32(data[0]) >> 6;
        int count = ByteUtils.buildUint32(data[0]) & 0x3F;
        Log.e(TAG, "checkNotifyData: 收到Notify数据:" + HexUtils.byteToString(data)
                + " 翻转位：" + turn + " 小包序号：" + count);
        // A result of 0 means the same turn, which falls through and keeps adding packets.
        int result = compareTurn(turnPosition, turn);
        if (result == 1) {
            reset();
            turnPosition = turn;
            BleLog.info(TAG, "checkNotifyData: Notify-全新的翻转位");
        } else if (result == -1) {
            BleLog.info(TAG, "checkNotifyData: Notify-旧的翻转位。忽略该数据");
            return;
        }


        byte[] tempData = null;
        if (count == 0) {
            // Packet 0 must carry six header bytes: valid length from bytes 1 and 2, packet count
            // in byte 3 and CRC from bytes 4 and 5. Its payload starts at byte 6.
            if (data.length < 6) {
                BleLog.info(TAG, "checkNotifyData: 第0包长度不合法");
                return;
            }
            // 第一包：读取相应的头部数据数据
            int validLength = ByteUtils.buildUint32(data[1], data[2]);
            int allCount = ByteUtils.buildUint32(data[3]);
            int crc = ByteUtils.buildUint32(data[4], data[5]);
            BleLog.info(TAG, "checkNotifyData: 第0包：块有效长度：" + validLength + " 块内小包总数：" + allCount + " 块的CRC：0x" + Integer.toHexString(crc));
            expectedBlockLength = validLength;
            // The count from packet 0 replaces any count an earlier indication set for this turn.
            packageCount = allCount;
            blockCrc = crc;

            tempData = new byte[data.length - 6];
            System.arraycopy(data, 6, tempData, 0, tempData.length);
        } else {
            //其余包，直接拼接数据即可
            Log.e(TAG, "checkNotifyData:其余包，拼接数据即可");
            tempData = new byte[data.length - 1];
            System.arraycopy(data, 1, tempData, 0, tempData.length);
        }

        //缓存小包数据，通过小包序号再getKey有序
        updateReceivedMap(count);
        // The bit is set even when the payload is empty, so a header-only packet 0 still counts as
        // received.
        if (tempData.length > 0) {
            Log.e(TAG, "checkNotifyData: 缓存数据" + tempData.length);
            // Keying by index puts out-of-order packets in the right slot, and a repeated packet
            // replaces the earlier copy.
            packageBuffer.put(count, tempData);
            Log.e(TAG, "checkNotifyData: 缓存数据后" + packageBuffer.size());
        }

        // Every packet restarts the timer. If nothing else arrives within 40 times ceInterval
        // milliseconds, onPackageTimeout runs the check and sends an ACK anyway.
        if (handler != null && workThread != null) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onPackageTimeout();
                }
            }, TIMEOUT_MULTIPLIER * ceInterval);
        }
    }

    /**
     * 检测Indicate数据
     *
     * @param data 原始数据
     */
    private void onIndicateData(byte[] data) {
        //检测数据合法性
        if (data == null || data.length != 5) {
            return;
        }
        // A control indication is exactly five bytes and starts with 0x02. It carries the turn
        // bits in byte 1, the valid length from bytes 2 and 3, and the packet count in byte 4.
        if (data[0] != 0x02) {
            return;
        }
        int turn = ByteUtils.buildUint32(data[1]) >> 6;
        int validLength = ByteUtils.buildUint32(data[2], data[3]);
        int allCount = ByteUtils.buildUint32(data[4]);
        BleLog.info(TAG, "checkIndicateData: 收到Indicate数据:" + HexUtils.byteToString(data)
                + " 翻转位：" + turn + " 块有效长度：" + validLength + " 块内总包数：" + allCount);
        int result = compareTurn(turnPosition, turn);
        // A fresh turn first seen by indication sets the length and count here, but the CRC can
        // only come from packet 0.
        if (result == 1) { //接收到全新的翻转位
            reset();
            turnPosition = turn;
            expectedBlockLength = validLength;
            packageCount = allCount;
            BleLog.info(TAG, "checkIndicateData: Indicate-全新的翻转位");
        } else if (result == -1) { //接收到旧数据
            BleLog.info(TAG, "checkIndicateData: Indicate-旧的翻转位。忽略该数据");
            return;
        }

        if (handler != null && workThread != null) {
            // An indication runs the check at once, so any pending packet timeout is cancelled
            // first.
            handler.removeCallbacksAndMessages(null);
        }
        checkDataAndSendAck();
    }

    /**
     * Turns are ordered with wraparound. 3 followed by 0 counts as newer (1) and 0 followed by 3
     * as older (-1). Other pairs compare by value, so 1 then 3 is newer and 2 then 0 is older.
     */
    private int compareTurn(int currentTurn, int newTurn) {
        if (newTurn == currentTurn) {
            return 0;
        } else if (newTurn > currentTurn) {
            if (currentTurn == 0 && newTurn == 3) {
                return -1;
            }
            return 1;
        } else {
            if (currentTurn == 3 && newTurn == 0) {
                return 1;
            }
            return -1;
        }
    }

    /**
     * This runs on the work thread. It locks this instance, like the notify and indicate entry
     * points, so it never interleaves with packet handling.
     */
    private synchronized void onPackageTimeout() {
        BleLog.info(TAG, "packageTimeout: 小包超时");
        if (handler != null && workThread != null) {
            handler.removeCallbacksAndMessages(null);
        }
        checkDataAndSendAck();
    }

    /**
     * 检测块数据和CRC校验
     */
    private void checkDataAndSendAck() {
        // Until a packet or indication has set a turn, nothing is checked and no ACK is written.
        if (turnPosition == -1) { //非法的翻转位（一般在初始化时）
            BleLog.info(TAG, "checkDataAndSendACK: 非法的翻转位(一般在初始化时)");
        } else {
            byte[] blockData = null;

            if (isAllReceived()) { //已经收到完数据, 开始CRC校验
                BleLog.info(TAG, "checkDataAndSendACK: 块数据传输完成 开始拼接" + packageCount + "--" + expectedBlockLength + "--" + packageBuffer.size());

                //取出所有的数据，进行拼接
                List<Byte> resultDataList = new ArrayList<Byte>();
                // Payloads are joined in index order. A slot can be missing here only when its
                // packet carried no payload, since every bit is already set.
                for (int i = 0; i < packageCount; i++) {
                    byte[] packageData = packageBuffer.get(i);

                    if (packageData != null && packageData.length > 0) {
                        for (byte b : packageData) {
                            resultDataList.add(b);
                        }
                    }
                }
                BleLog.info(TAG, "checkDataAndSendACK: 开始拼接完数据长度为" + resultDataList.size());
                // Bytes past the valid length are dropped. For example, packets holding 60 bytes
                // with a valid length of 50 yield a 50-byte block.
                if (resultDataList.size() >= expectedBlockLength) { //块数据有效
                    BleLog.info(TAG, "checkDataAndSendACK: 块数据长度合法：" + resultDataList.size() + " 而预期长度：" + expectedBlockLength);
                    blockData = new byte[expectedBlockLength];
                    // 把集合中的数据放入块数据中
                    for (int i = 0; i < blockData.length; i++) {
                        blockData[i] = resultDataList.get(i);
                    }
                    int calcCrc = CrcUtils.getCrc(blockData, blockData.length);
                    Log.e(TAG, "checkDataAndSendACK: blockData: " + HexUtils.byteToString(blockData));
                    // A mismatch discards every packet of the turn but keeps turnPosition, so
                    // later packets of the same turn refill the buffer.
                    if (blockCrc != calcCrc) {
                        BleLog.info(TAG, "checkDataAndSendACK: 块数据CRC校验不通过 清空数据, calcCrc:0x" + Integer.toHexString(calcCrc) + " ,blockCrc:0x" + Integer.toHexString(blockCrc));
                        blockData = null;
                        receivedMap = 0;
                        packageBuffer = new SparseArray<>();
                    }
                } else { //块数据最终长度过短
                    BleLog.info(TAG, "checkDataAndSendACK: 块数据最终长度过短：" + resultDataList.size() + " 而预期长度：" + expectedBlockLength + " 故清空数据");
                    receivedMap = 0;
                    packageBuffer = new SparseArray<>();
                    blockData = null;
                }
            }

            if (blockData != null && blockData.length > 0) {
                BleLog.info(TAG, "checkDataAndSendACK: 块数据OK，接下来等待ACK的响应");
                // A block already accepted for this turn is not cached again, so a repeated
                // indication still gets an ACK but causes no second delivery.
                if (!blockAccepted) {
                    pendingBlock = blockData;
                    blockAccepted = true;
                }
            } else {
                BleLog.info(TAG, "checkDataAndSendACK:  块数据不合法 继续等待");

                // When the block is incomplete or invalid, the timeout is set again so a further
                // ACK goes out if no more data arrives.
                if (handler != null && workThread != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onPackageTimeout();
                        }
                    }, TIMEOUT_MULTIPLIER * ceInterval);
                }
            }
            // The ACK is written on every path past the turn check, failed checks included.
            if (packageSender != null) {
                byte[] ack = buildAckResponse(); //封装ACK
                packageSender.clearOldPackage();
                packageSender.writePackageData(ack); //拆包写数据
            }
        }
    }

    /**
     * 封装回应数据的。
     * 根据当前的翻转位、本地缓存的map和块数据是否已经接受完毕封装ACK的响应数据
     *
     * @return 封装的响应数据
     */
    private byte[] buildAckResponse() {
        // Byte 0 is fixed at 1. Byte 1 holds the turn in its top two bits (turn 2 gives 0x80).
        // Bytes 2 to 9 hold receivedMap in breakUint64 index order 0 to 7. Byte 10 is 1 only when
        // every expected packet is marked. After a CRC or length failure the map is zero, so the
        // ACK reports no packets.
        byte[] resp = new byte[11];

        resp[0] = 1;
        resp[1] = (byte) (turnPosition << 6);
        resp[2] = ByteUtils.breakUint64(receivedMap, 0);
        resp[3] = ByteUtils.breakUint64(receivedMap, 1);
        resp[4] = ByteUtils.breakUint64(receivedMap, 2);
        resp[5] = ByteUtils.breakUint64(receivedMap, 3);
        resp[6] = ByteUtils.breakUint64(receivedMap, 4);
        resp[7] = ByteUtils.breakUint64(receivedMap, 5);
        resp[8] = ByteUtils.breakUint64(receivedMap, 6);
        resp[9] = ByteUtils.breakUint64(receivedMap, 7);
        if (isAllReceived()) {
            resp[10] = 1;
        } else {
            resp[10] = 0;
        }

        BleLog.info(TAG, "fetchResponseData: 向下位机写入的回应ACK为：" + HexUtils.byteToString(resp));
        return resp;
    }

    /*----------------------------------监听器回调------------------------------------*/

    /**
     * 更新每个CE的长度。
     * @param ceInterval
     */
    @Override
    public void updateCEInterval(int ceInterval) {
        // The new interval applies to the next timer posted; a timer already posted keeps its old
        // delay.
        this.ceInterval = ceInterval;
    }

    /**
     * Notify数据回调
     * @param data
     */
    @Override
    public synchronized void onFastTransferDataCharacteristicNotify(byte[] data) {
        Log.e(TAG, "onFastTransferDataCharacteristicNotify: " + HexUtils.byteToString(data));
        onNotifyData(data);

    }

    /**
     * Indicate数据回调
     * @param data
     */
    @Override
    public synchronized void onFastTransferCtrlCharacteristicIndicate(byte[] data) {
        Log.e(TAG, "onFastTransferCtrlCharacteristicIndicate: " + HexUtils.byteToString(data));
        onIndicateData(data);
    }

    @Override
    public void onFastTransferWriteCharacteristicWrite() {
        if (packageSender != null) {
            packageSender.onSubPackageWrite();
        }
    }

    /**
     * clean
     */
    @Override
    public void clean() {
        // Once the handler is dropped and the thread quits, no further timeouts run; packageBuffer
        // is left null.
        packageBuffer = null;
        receivedMap = 0;
        expectedBlockLength = 0;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (workThread != null) {
            workThread.quit();
            workThread = null;
        }

        if (packageSender != null) {
            packageSender = null;
        }
    }
}
