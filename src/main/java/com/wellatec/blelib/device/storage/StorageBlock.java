/*
 * Holds the progress of receiving storage blocks in pieces: the block count, the start, current
 * and finished indexes, the block size, and the current block's buffer with the number of bytes
 * received into it. Every field is a plain value with a getter and setter and no checks, so the
 * code that receives data must keep the values consistent itself.
 */
package com.wellatec.blelib.device.storage;

import java.util.Arrays;

/**
 * 存储数据的中间临时对象
 */
public class StorageBlock {
    private int allBlocks;//所有块
    private int startIndex;//起始块
    private int blockSize;//块的大小
    private int currentIndex;//当前块
    private int finishedIndex;//结束块
    /**
     * The setter keeps the array reference it is given and the getter returns that same array, so
     * changes through either are shared.
     */
    private byte[] currentBlockData;//当前块的数据
    private int currentBlockReceivedSize;//当前块接收到的数据长度

    public int getAllBlocks() {
        return allBlocks;
    }

    public void setAllBlocks(int allBlocks) {
        this.allBlocks = allBlocks;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public int getFinishedIndex() {
        return finishedIndex;
    }

    public void setFinishedIndex(int finishedIndex) {
        this.finishedIndex = finishedIndex;
    }

    public byte[] getCurrentBlockData() {
        return currentBlockData;
    }

    public void setCurrentBlockData(byte[] currentBlockData) {
        this.currentBlockData = currentBlockData;
    }

    public int getCurrentBlockReceivedSize() {
        return currentBlockReceivedSize;
    }

    public void setCurrentBlockReceivedSize(int currentBlockReceivedSize) {
        this.currentBlockReceivedSize = currentBlockReceivedSize;
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte of the current buffer, or "null" when none is set.
        return "StorageEntity{" +
                "mAllBlocks=" + allBlocks +
                ", mStartIndex=" + startIndex +
                ", mBlockSize=" + blockSize +
                ", mCurrentIndex=" + currentIndex +
                ", mFinishedIndex=" + finishedIndex +
                ", mCurrentBlockData=" + Arrays.toString(currentBlockData) +
                ", mCurrentBlockReceivedSize=" + currentBlockReceivedSize +
                '}';
    }
}
