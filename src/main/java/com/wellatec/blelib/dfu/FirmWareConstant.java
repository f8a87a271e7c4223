/*
 * Holds the integer code tables for a Nordic-style DFU firmware-update flow: indication data
 * types, sensor status and error codes, the steps of the update, host-side error codes and battery
 * charging flags. Each table is a nested annotation with source retention whose only members are
 * int constants, so the constants compile to plain ints.
 */
package com.wellatec.blelib.dfu;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FirmWareConstant {

  /**
   * Source retention drops the annotation from class files, but its constant fields are still
   * inlined wherever they are read.
   */
  @Retention(RetentionPolicy.SOURCE)
  @Keep
  public @interface NordicDFUIndicateDataType{
    int SensorState = 0x23;
    int SensorFirmware = 0x26;
  }
  @Retention(RetentionPolicy.SOURCE)
  @Keep
  public @interface NordicDFUSensorStatus{
    int BootloaderInitError = 0x01;
    int Idle = 0x02;
    int RemoveFlash = 0x03;
    int WaitFirmwareData = 0x04;//等待固件数据
    int BlockCRCError = 0x05;//块 CRC 错误
    int FirmwareFinished = 0x06;//此固件升级完全完毕
    int VerifyingAllFirmware = 0x07;//正在校验此设备上全部的固件
    int VerifyingFirmwareError = 0x08;//校验失败
    int WaitingActivate = 0x09;//等待应用活化该固件镜像
  }
  @Retention(RetentionPolicy.SOURCE)
  @Keep
  public @interface NordicDFUSensorErrorCode{
    int Success = 0x00;
    int IllegalState = 0x01;//非法状态
    int UnsupportedOperation = 0x02;//不支持的操作
    int DataIllegalLength = 0x03;//数据长度非法
    int CrcError = 0x04;//CRC校验失败
    int OperationFailed = 0x05;//操作失败
  }
  @Retention(RetentionPolicy.SOURCE)
  @Keep
  public @interface NordicDFUState{
    /**
     * States run 0x00 to 0x0E in declaration order, ending with Success then Failed.
     */
    int Idle = 0x00;//空闲状态
    int StartDFU = 0x01;//开始DFU
    int ResetForStartDFU =0x02;//用于重置传感器准备OTA
    int FetchDeviceInfo = 0x03;//开始DFU流程之前获取设备信息
    int FetchFirmwareFile = 0x04;//获取固件文件
    int CheckBattery = 0x05;//校验电池电量
    int SendFirmwareInfoData = 0x06;//发送固件信息数据到传感器
    int WriteBlockData = 0x07;//写块数据
    int WaitVerifyBlockData = 0x08;//等待传感器验证此块数据完整性
    int InitiativeVerifyBlockData = 0x09;//发送写验证请求
    int VerifyFirmwareData = 0x0A;//校验固件数据的完整性
    int SendResetOrder = 0x0B;//发送硬件重置的命令
    int ResetAndActivateImage = 0x0C;//发送活化固件的命令
    int Success = 0x0D;//OTA完毕
    int Failed = 0x0E;//OTA的失败状态
  }
  @Retention(RetentionPolicy.SOURCE)
  @Keep
  public @interface NordicDFUErrorCode{
    /**
     * Unknown is 0x00, so an int field that was never set reads as Unknown.
     */
    int Unknown = 0x00;
    int WriteResponseFailed = 0x01;
    int OrderIllegal =0x02;
    int Busy =0x03;
    int RetryFailed =0x04;
    int Timeout =0x05;
    int LowBattery =0x06;
    int FetchFirmwareFailed =0x07;
    int SensorStateIllegal =0x08;
    int Network_error = 0x09;//网络错误
  }
  @Retention(RetentionPolicy.SOURCE)
  @Keep
  public @interface NordicDFUBatteryState{
    /**
     * IsCharging is 1 and UnCharging is 0.
     */
    int IsCharging = 1;
    int UnCharging = 0;
  }

}
