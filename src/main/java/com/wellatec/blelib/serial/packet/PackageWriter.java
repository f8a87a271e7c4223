/*
 * Contract for sending one payload in pieces: SubPackageSender transmits each piece and
 * onSubPackageWrite signals it finished.
 */
package com.wellatec.blelib.serial.packet;

/**
 * Description: 数据包写入 <br/>
 * <br/>
 */
public interface PackageWriter {

    interface PackageCompleteListener {
        void onPackageDataWrite();
    }

    interface SubPackageSender {
        void writeSubPackage(byte[] subPackage);
    }

    boolean writePackageData(byte[] packageData);

    // 清空当前的大数据包，重新开始
    void clearOldPackage();

    void onSubPackageWrite();

}
