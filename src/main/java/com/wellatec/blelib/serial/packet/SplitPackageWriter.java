/*
 * Splits one payload into 20-byte pieces and sends them one at a time, releasing the next only
 * when onSubPackageWrite reports the previous one written, so at most one piece is in flight. The
 * flag, data, piece count and index are shared state guarded by the object's lock; clearOldPackage
 * abandons a run at any point.
 */
package com.wellatec.blelib.serial.packet;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

/**
 * Description: <br/>
 * 将大数据包拆成小数据包写:<br/>
 * 1.有新的数据包来时，创建大数据包结构，计算要拆分的小包个数，设置发送标记位，发第一个小包<br/>
 * 2.每次收到发送成功回调时，自增小包的索引，如果此时索引达到最大，回调上层并清除发送标记位<br/>
 * 3.检查发送标记位，设置了就发下一包，没有设置就不发了。<p/>
 */
public class SplitPackageWriter implements PackageWriter {

    private static final String TAG = "Alex：SplitPackageWrite";

    private static final int PACKET_SIZE = 20;

    private boolean mWriting = false;

    private PackageCompleteListener mCompleteListener;

    private SubPackageSender mSubPackageSender;

    /** 当前的大数据包 */
    private byte[] mData = null;

    /** 一个大数据包要拆分为几个小包 */
    private int mTotalCount = 0;

    /** 小包的索引 */
    private int mIndex = -1;


    public SplitPackageWriter(PackageCompleteListener listener, SubPackageSender subPackageSender) {
        mCompleteListener = listener;
        mSubPackageSender = subPackageSender;
        reset();
    }

    private void reset() {
        mWriting = false;
        mData = null;
        mTotalCount = 0;
        mIndex = -1;
    }

    @Override
    public synchronized void clearOldPackage() {
        BleLog.error(TAG, "clearOldPackage:清理旧的大包数据，即放弃当前所有的正在写的数据");
        reset();
    }

    @Override
    public synchronized boolean writePackageData(byte[] data) {
        if (data == null || data.length == 0) {
            return false;
        }

        // A second payload is refused, not queued, until the current one completes or
        // clearOldPackage is called.
        if (mWriting) {
            BleLog.error(TAG, "writePackageData:当前还有大包数据未发送完成，不可发送新包");
            return false;
        } else {
            mWriting = true;
        }

        mData = data;
        // Ceiling division: 45 bytes gives 45/20 = 2 remainder 5, so 3 pieces; 40 bytes gives
        // exactly 2.
        if (data.length % PACKET_SIZE == 0) {
            mTotalCount = data.length / PACKET_SIZE;
        } else {
            mTotalCount = data.length / PACKET_SIZE + 1;
        }
        mIndex = -1;
        BleLog.debug(TAG, "writePackageData:将要写的大包数据为：" + HexUtils.byteToString(data)
                + " ，需要拆分为" + mTotalCount + "个小包分别写入。");

        sendNextSubPackage();
        return true;
    }

    @Override
    public synchronized void onSubPackageWrite() {
        BleLog.debug(TAG, "onSubPackageWrite:写小包成功");
        sendNextSubPackage();
    }

    private void sendNextSubPackage() {
        // Makes an acknowledgement that arrives after reset or clearOldPackage do nothing instead
        // of reading a null mData.
        if (!mWriting) {
            return;
        }
        // 索引++，从0开始
        mIndex++;

        // 当前是否完成
        if (mIndex >= mTotalCount) {
            // 已经没有数据包，调用回调
            BleLog.debug(TAG, "checkForSendNextSubPackage:写大包完成");
            if (mCompleteListener != null) {
                mCompleteListener.onPackageDataWrite();
            }
            // Reset follows the callback, so the listener still sees mWriting set and any
            // writePackageData it makes from inside the callback is refused.
            reset();
        } else {
            int subSize = PACKET_SIZE;
            // For 45 bytes the piece at index 2 is the last and takes 45 % 20 = 5 bytes starting
            // at offset 40; a length divisible by 20 keeps all pieces full.
            if (mIndex == mTotalCount - 1 && mData.length % PACKET_SIZE != 0) {
                subSize = mData.length % PACKET_SIZE;
            }
            byte[] data = new byte[subSize];
            System.arraycopy(mData, mIndex * PACKET_SIZE, data, 0, subSize);
            BleLog.debug(TAG, "checkForSendNextSubPackage:开始写第" + mIndex + "小包："
                    + HexUtils.byteToString(data));
            mSubPackageSender.writeSubPackage(data);
        }

    }

}
