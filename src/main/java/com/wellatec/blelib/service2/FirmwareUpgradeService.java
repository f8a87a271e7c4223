/*
 * Drives a firmware transfer to the device over four GATT characteristics picked out at service
 * discovery: battery level, status, firmware info and firmware data. benginDownloadFirmware stores
 * the image and reads the battery. A level above the minimum enables status notifications, and the
 * descriptor-write callback then sends a 12-byte header describing the image. The device answers
 * on the status characteristic, by notification or by a read after a timeout, with a code, the
 * byte offset it has reached and a mask of received packets; each valid progress answer resends
 * the missing 20-byte packets of one 512-byte block. Background tasks poll volatile flags that
 * handleStatusNotify clears, and the listener gets progress, completion or numbered error codes.
 */
package com.wellatec.blelib.service2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.ByteUtils;
import com.wellatec.blelib.uniqueid.CrcUtils;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.List;
import java.util.UUID;

public final class FirmwareUpgradeService extends Wt701BaseService
{
  private static final String              TAG                    = "UpgradeFirmwareService";
  private static final boolean             DEBUG                  = true;
  private static final int                 TIMEOUT_MS             = 5000;
  private static final int                 STATUS_SUCCESS         = 0;
  /**
   * Status codes sent by the device in byte 0 of a status message; READY has no case in
   * handleStatusNotify and only reaches the log in its default branch.
   */
  private static final int                 STATUS_READY           = 0xa1;
  private static final int                 STATUS_PROGRESS        = 0xa2;
  private static final int                 STATUS_COMPLETE        = 0xa3;
  private static final int                 STATUS_CRC_ERROR       = 0xa4;
  private static final int                 STATUS_ERROR           = 0xa5;
  private static final int                 STATUS_RETRY           = 0xa6;
  /**
   * Each block is 512 image bytes, split into 28 packets: 13 data bytes in packet 0, 19 in each of
   * packets 1 to 26 and 5 in packet 27, which is exactly 512.
   */
  private static final int                 BLOCK_SIZE             = 512;
  private static final int                 PACKETS_PER_BLOCK      = 28;
  /**
   * The battery reading must be strictly greater than this, so 30 itself fails the check.
   */
  private static final int                 MIN_BATTERY_LEVEL      = 30;

  private final BluetoothGatt              gatt;
  private FirmwareDownloadListener         callback;
  private BluetoothGattService             firmwareService;
  private BluetoothGattCharacteristic      otaStatusCharacteristic;
  private BluetoothGattCharacteristic      firmwareInfoCharacteristic;
  private BluetoothGattCharacteristic      firmwareDataCharacteristic;
  private BluetoothGattCharacteristic      batteryVolumeCharacteristic;

  // work for 固件升级服务
  private volatile boolean                 waitingInfoResponse    = false;
  /**
   * Counts header timeouts; retries are sent for values 1 to 3, and the fourth timeout reports
   * error 4 and resets it to 0.
   */
  private int                              retryCount             = 0;
  private volatile boolean                 waitingStatusResponse  = false;
  private int                              counter                = 0;
  /**
   * True only between benginDownloadFirmware and the battery read that answers it, so the battery
   * read in startService only logs the level.
   */
  private boolean                          batteryCheckPending    = false;
  private int                              timeoutCount;
  /**
   * Raised by scheduleDataSend before packets go out and cleared by any status that passes the CRC
   * check.
   */
  private volatile boolean                 waitingForData;
  private int                              imageLength;
  /**
   * Held until COMPLETE, CRC_ERROR or ERROR; while it is null, a PROGRESS status is reported as
   * error 2.
   */
  private byte[]                           firmwareImage;

  /** 在调用{@link #setCallback}方法时设置此接口 */
  private DeviceEventListener              userCallback;


  public FirmwareUpgradeService(BluetoothGatt gatt)
  {
    this.gatt = gatt;
    resetWaiting();
  }

  private void resetWaiting()
  {
    this.waitingForData = false;
  }

  @Override
  public void onServicesDiscovered(BluetoothGattService service)
  {
    BleLog.d("service", "onServicesDiscovered: UpgradeFirmwareService");
    // A characteristic matching none of the four UUIDs is only logged, and its role field keeps
    // whatever it held before.
    List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
    // Loops through available Characteristics.
    for (BluetoothGattCharacteristic characteristic : characteristics)
    {
      // 以128bit的UUID遍历每个characteristic
      UUID uuid = characteristic.getUuid();
      if (uuid.equals(GattUuids.WT701_UUID_R))
      {
        Log.i(TAG, "OTA_Status_Characteristic:" + uuid.toString() + " " + characteristic.getProperties());
        otaStatusCharacteristic = characteristic;
      }
      else if (uuid.equals(GattUuids.WT701_UUID_S))
      {
        Log.i(TAG, "OTA_Firmware_Info_Characteristic:" + uuid.toString() + " " + characteristic.getProperties());
        firmwareInfoCharacteristic = characteristic;
      }
      else if (uuid.equals(GattUuids.WT701_UUID_T))
      {
        Log.i(TAG, "OTA_Firmware_Data_Characteristic:" + uuid.toString() + " " + characteristic.getProperties());
        firmwareDataCharacteristic = characteristic;
      }
      else if (uuid.equals(GattUuids.WT701_UUID_U))
      {
        Log.i(TAG, "OTA_Battery_Volume_Characteristic:" + uuid.toString() + " " + characteristic.getProperties());
        batteryVolumeCharacteristic = characteristic;
      }
      else
      {
        Log.i(TAG, "没有定义此类型的characteristic: " + uuid.toString());
      }
    }
  }

  public void setCallback(FirmwareDownloadListener callback, DeviceEventListener listener)
  {
    this.callback = callback;
    this.userCallback = listener;
  }

  @Override
  public void startService()
  {
    // batteryCheckPending is not set here, so this read only logs the level and does not start a
    // transfer.
    readCharacteristic(gatt, batteryVolumeCharacteristic);
  }

  private void resetStatus()
  {
    // Clears leftovers from an earlier transfer, so a stale waitingForData does not satisfy a new
    // wait at once.
    timeoutCount = 0;
    waitingForData = false;
  }

  // -----------------Notifications------------------------------------

  @Override
  public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
  {
    super.onCharacteristicRead(gatt, characteristic, status);
    Log.i(TAG, "onCharacteristicRead: " + status);
    if (status == BluetoothGatt.GATT_SUCCESS)
    {
      if (characteristic == batteryVolumeCharacteristic)
      {
        String uuid = characteristic.getUuid().toString();
        byte[] batteryValue = batteryVolumeCharacteristic.getValue();
        BleLog.o(TAG, "===device battery origin data====" + HexUtils.byteToString(batteryValue) + "uuid: " + uuid);
        BleLog.d(TAG, "===电量的原始数据====" + HexUtils.byteToString(batteryValue) + "uuid: " + uuid);
        // Only the first byte is used, read as unsigned, so 0x50 gives 80; an empty value would
        // throw here.
        int battery = batteryValue[0] & 0xff;
        BleLog.o(TAG, "===battery===battery volume in firmware service: " + battery);
        if (batteryCheckPending)
        {
          if (battery > MIN_BATTERY_LEVEL)
          {
            Log.i(TAG, "使能状态的notify的属性");
            // Enabling notifications leads to onDescriptorWrite, which sends the firmware header;
            // a low level stops the flow with error 1.
            setNotify(this.gatt, otaStatusCharacteristic);
          }
          else
          {
            Log.i(TAG, "inform user change battery!");
            if (callback != null)
            {
              callback.onFirmwareError(1); // 电量过低
            }
          }
          batteryCheckPending = false;
        }
      }
      else if (characteristic == otaStatusCharacteristic)
      {
        // A status read started by a timed-out wait ends up here and takes the same path as a
        // notification.
        Log.i(TAG, "处理状态是在 onCharacteristicRead 中进行的--------------");
        handleStatusNotify(otaStatusCharacteristic.getValue());
      }

    }
  }

  @Override
  public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
  {
    super.onCharacteristicWrite(gatt, characteristic, status);
    Log.i(TAG, "onCharacteristicWrite: " + status);
    // A successful write has no effect; the transfer advances only on status messages from the
    // device.
    if (status == BluetoothGatt.GATT_SUCCESS)
    {
      if (characteristic == firmwareInfoCharacteristic)
      {
      }
      else if (characteristic == firmwareDataCharacteristic)
      {
      }

    }
    else
    {
      if (characteristic == firmwareDataCharacteristic)
      {
        BleLog.e(TAG, "写数据属性出现异常情况");
      }
    }
  }

  @Override
  public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
  {
    super.onCharacteristicChanged(gatt, characteristic);
    Log.i(TAG, "characteristic: " + characteristic.getUuid());
    if (characteristic == otaStatusCharacteristic)
    {
      Log.i(TAG, "处理状态是在 onCharacteristicChanged 中进行的--------------");
      handleStatusNotify(otaStatusCharacteristic.getValue());
    }
  }

  @Override
  public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
  {
    super.onDescriptorWrite(gatt, descriptor, status);
    // status 为0,写成功，其他值写失败
    if (status == BluetoothGatt.GATT_SUCCESS)
    {
      if (descriptor.getCharacteristic() == otaStatusCharacteristic)
      {
        if (callback != null)
        {
          callback.onFirmwareDownLoadBegin();
        }
        Log.i(TAG, "写入固件的数据属性");
        sendFirmwareInfo();
        // Arms the header timeout so an unanswered header is resent up to three times.
        scheduleInfoTimeout();
      }

    }
  }

  private void handleStatusNotify(byte it[])
  {
    // Nine bytes is the smallest message that holds the status byte, the 4-byte offset and the
    // 4-byte mask; a shorter one is reported as error 3.
    if (it == null || it.length < 9)
    {
      BleLog.e(TAG, "状态响应的长度不足: " + (it == null ? 0 : it.length));
      if (callback != null)
      {
        callback.onFirmwareError(3);
      }
      return;
    }
    StatusInfo info = parseStatus(it);
    BleLog.e(TAG, "解析的状态响应的内容为: " + info);
    if (verifyCrc(it, info.crc))
    {
      // Any message that passes the CRC check releases the data and status waits, whatever its
      // code.
      waitingForData = false;
      timeoutCount = 0;
      waitingStatusResponse = false;
      switch (info.status)
      {
        case STATUS_PROGRESS:
          waitingInfoResponse = false;
          retryCount = 0;
          // receivedBytes can be negative after parsing a top byte of 0x80 or more, and an offset
          // at or past the end leaves no block to send; both give error 2.
          if (firmwareImage == null || info.receivedBytes < 0 || info.receivedBytes >= imageLength)
          {
            BleLog.e(TAG, "已经接收的长度无效,固件的长度为: " + imageLength + " ,已经接收的长度为: " + info.receivedBytes);
            if (callback != null)
            {
              callback.onFirmwareError(2);
            }
            break;
          }
          scheduleDataSend(info);
          if (callback != null)
          {
            // Percent of the image acknowledged, truncated: 2048 of 10240 bytes gives 20.
            callback.onFirmwareDownLoadProgress((int) (info.receivedBytes * 1.0 / imageLength * 100));
          }
          break;
        case STATUS_COMPLETE:
          // update complete
          firmwareImage = null;
          if (callback != null)
          {
            callback.onFirmwareDownloadCompleted();
          }
          break;
        case STATUS_CRC_ERROR:
          // Checksum error
          firmwareImage = null;
          if (callback != null)
          {
            callback.onFirmwareError(6);
          }
          break;
        case STATUS_ERROR:
          // other error
          firmwareImage = null;
          if (callback != null)
          {
            callback.onFirmwareError(2);
          }
          break;
        case STATUS_RETRY:
          // The device asked for a pause, so this waits up to the timeout and then polls the
          // status again unless another valid message arrives first.
          scheduleStatusTimeout();
          break;
        case STATUS_SUCCESS:
          // Status 0 counts as a failure here and is reported as error 2.
          if (callback != null)
          {
            callback.onFirmwareError(2);
          }
          break;
        default:
          Log.i(TAG, "received firmware info notify status:" + info.status);
          break;
      }
    }
    else
    {
      // A checksum mismatch in the status message is reported with the same code 3 as a too-short
      // message.
      if (callback != null)
      {
        callback.onFirmwareError(3);
      }
    }
  }

  private void sendMissingPackets(StatusInfo info)
  {
    // Rebuilds all 28 packets of the block that starts at the device's acknowledged offset, then
    // sends only the ones it lacks.
    SparseArray<byte[]> packetList = new SparseArray<byte[]>();
    buildPackets((int) info.receivedBytes, packetList);
    long mask = info.receivedPackageMask;
    for (int packetsSent = 0; packetsSent < PACKETS_PER_BLOCK; packetsSent++)
    {
      // Check if packet is received. If the bit in mask is 0.
      if (((mask >> packetsSent) & 1) == 0)
      {
        byte[] sendData = packetList.get(packetsSent);
        // Packets are written without response; the device confirms them by sending its next
        // status.
        writeCharacteristicNoResponse(gatt, firmwareDataCharacteristic, sendData);
      }
    }
  }

  private boolean verifyCrc(byte[] it, int crc)
  {
    // The last two bytes carry the CRC of all bytes before them, read by parseStatus with the low
    // byte first.
    return CrcUtils.getCrc(it, it.length - 2) == crc;
  }

  private void scheduleStatusTimeout()
  {
    runAsync(new Runnable()
    {
      @Override
      public void run()
      {
        // The flag is raised inside the task, so a valid status that arrives before the task runs
        // does not cut the wait short.
        waitingStatusResponse = true;
        if (!waitForStatusResponse(TIMEOUT_MS))
        {
          // On timeout the status is read, which routes through onCharacteristicRead back into
          // handleStatusNotify.
          readCharacteristic(gatt, otaStatusCharacteristic);
        }
      }
    });
  }

  private void scheduleInfoTimeout()
  {
    Log.i(TAG, "设置固件数据属性响应超时");
    waitingInfoResponse = true;
    runAsync(new Runnable()
    {
      @Override
      public void run()
      {
        if (!waitForInfoResponse(TIMEOUT_MS))
        {
          Log.i(TAG, "等待固件数据属性响应超时,超时次数为: " + timeoutCount);
          retryCount++;
          if (retryCount <= 3) // 重试
          {
            // The next wait is armed before the resend, so the flag is already true when the
            // device can answer.
            scheduleInfoTimeout();
            sendFirmwareInfo();
          }
          else
          {
            retryCount = 0;
            if (callback != null)
            {
              callback.onFirmwareError(4); // 无响应
            }
          }
        }
      }
    });

  }

  // 进行待传送数据的切割，以小包的形式进行发送
  private void scheduleDataSend(final StatusInfo info)
  {
    runAsync(new Runnable()
    {
      @Override
      public void run()
      {
        // Raised before sending so that a fast status reply can clear it during the wait.
        waitingForData = true;
        sendMissingPackets(info);
        if (!waitForDataResponse(TIMEOUT_MS))
        {
          // No status within the timeout means packets or replies were lost, so the status is read
          // to get a fresh offset and mask.
          readCharacteristic(gatt, otaStatusCharacteristic);
          BleLog.e(TAG, "等待固件数据内容的响应超时触发");
        }
      }
    });
  }

  private void runAsync(Runnable runnable)
  {
    // AsyncTask.execute queues on the default serial executor, so a task that is still polling
    // delays the tasks queued after it.
    AsyncTask.execute(runnable);
  }

  // -------------------Other--------------------------------------------
  private class StatusInfo
  {

    public int status;
    public long receivedBytes;
    public long receivedPackageMask;
    public int crc;

    @Override
    public String toString()
    {
      return "StatusInfo [status=" + status + ", hasReceivedByte=" + receivedBytes + ", hasReceivedPackageMask=" + receivedPackageMask + ", crc=" + crc + "]";
    }
  }

  private void sendFirmwareInfo()
  {
    byte[] firmwareInfo = new byte[12];
    // bytes [0..3]: firmware length
    firmwareInfo[3] = ByteUtils.breakUint32(imageLength, 3);
    firmwareInfo[2] = ByteUtils.breakUint32(imageLength, 2);
    firmwareInfo[1] = ByteUtils.breakUint32(imageLength, 1);
    firmwareInfo[0] = ByteUtils.breakUint32(imageLength, 0);
    // bytes [4..5] and [6..7]: firmware crc
    int firmwareCrc = CrcUtils.getCrc(firmwareImage, imageLength);
    Log.i(TAG, "firmware crc: " + firmwareCrc);
    firmwareInfo[5] = (byte) ((firmwareCrc >> 8) & 0xFF);
    firmwareInfo[4] = (byte) (firmwareCrc & 0xFF);
    firmwareInfo[6] = firmwareInfo[5];
    firmwareInfo[7] = firmwareInfo[4];
    // bytes [8..9]: fixed values 0x01, 0x02
    firmwareInfo[8] = 0x01;
    firmwareInfo[9] = 0x02;
    // bytes [10..11]: crc of bytes [0..9]
    firmwareCrc = CrcUtils.getCrc(firmwareInfo, firmwareInfo.length - 2);
    firmwareInfo[11] = ByteUtils.breakUint32(firmwareCrc, 1);
    firmwareInfo[10] = ByteUtils.breakUint32(firmwareCrc, 0);
    Log.i(TAG, " firmware info : " + HexUtils.byteToString(firmwareInfo));
    // Written with a response; a retry rewrites the same bytes.
    writeCharacteristic(gatt, firmwareInfoCharacteristic, firmwareInfo);
  }

  private boolean waitForDataResponse(int waitTime)
  {
    // Polls every 10 ms, up to 499 times for 5000 ms. It returns true once the flag is cleared,
    // including at once if it was already false, and false only after the count runs out.
    int iterations = waitTime / 10;
    while (--iterations > 0 && waitingForData)
    {
      try
      {
        Thread.sleep(10);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    return iterations > 0;
  }

  private boolean waitForInfoResponse(int waitTime)
  {
    int iterations = waitTime / 10;
    while (--iterations > 0 && waitingInfoResponse)
    {
      try
      {
        Thread.sleep(10);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    return iterations > 0;
  }

  private boolean waitForStatusResponse(int waitTime)
  {
    int iterations = waitTime / 10;
    while (--iterations > 0 && waitingStatusResponse)
    {
      try
      {
        Thread.sleep(10);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
    return iterations > 0;
  }


  // output参数是一个输出类型参数
  private void buildPackets(int offset, SparseArray<byte[]> output)
  {
    byte[] tempData = new byte[BLOCK_SIZE];
    // The range is also checked before this call in handleStatusNotify; an offset at or beyond the
    // image length throws here.
    if (offset >= imageLength)
    {
      BleLog.e(TAG, "已经接收的长度超过了固件的总长度,固件的长度为: " + imageLength + " ,已经接收的长度为: " + offset);
      throw new IllegalArgumentException("已经接收的长度超过了固件的总长度,固件的长度为: " + imageLength + " ,已经接收的长度为: " + offset);
    }
    // The last block is padded to full size with 0xFF: for a 1300-byte image at offset 1024, 276
    // bytes are copied and bytes 276 to 511 become 0xFF.
    if ((offset + BLOCK_SIZE) >= imageLength)
    {
      int len = imageLength - offset;
      System.arraycopy(firmwareImage, offset, tempData, 0, len); // copy last < BLOCK_SIZE bytes
      for (int i = imageLength - offset; i < BLOCK_SIZE; i++)
      { // fill with 0xFF
        tempData[i] = (byte) 0xFF;
      }
    }
    else
    {
      System.arraycopy(firmwareImage, offset, tempData, 0, BLOCK_SIZE);
    }
    // The block CRC covers the 4-byte offset, low byte first, followed by the 512 padded data
    // bytes, 516 bytes in total.
    byte[] buffer = new byte[BLOCK_SIZE + 4];
    buffer[3] = (byte) ((offset >> 24) & 0xFF);
    buffer[2] = (byte) ((offset >> 16) & 0xFF);
    buffer[1] = (byte) ((offset >> 8) & 0xFF);
    buffer[0] = (byte) (offset & 0xFF);
    System.arraycopy(tempData, 0, buffer, 4, tempData.length);
    for (int i = 0; i < PACKETS_PER_BLOCK; i++)
    {
      byte[] output0 = new byte[20];
      // The block number is offset/512; the high bit of byte 0 is set for odd block numbers, so
      // neighbouring blocks carry different flags, and the low bits hold the packet index 0 to 27.
      int offset0 = (offset / BLOCK_SIZE);
      if ((offset0 % 2) == 1)
      {
        output0[0] = (byte) (i | 0x80);
      }
      else
      {
        output0[0] = (byte) (i | 0x00);
      }
      if (i == 0)
      {
        // Packet 0 carries the block CRC in bytes 1 and 2, low byte first, the offset in bytes 3
        // to 6 and data bytes 0 to 12 in bytes 7 to 19.
        int crc = CrcUtils.getCrc(buffer, buffer.length);
        crc &= 0xFFFF;
        output0[2] = (byte) ((crc >> 8) & 0xFF);
        output0[1] = (byte) (crc & 0xFF);
        output0[6] = buffer[3];
        output0[5] = buffer[2];
        output0[4] = buffer[1];
        output0[3] = buffer[0];
        System.arraycopy(tempData, 0, output0, 7, 13);
      }
      else if ((i > 0) && (i < (PACKETS_PER_BLOCK - 1)))
      {
        // Packet i carries data starting at 19*(i-1)+13: packet 1 takes bytes 13 to 31 and packet
        // 26 takes 488 to 506.
        System.arraycopy(tempData, (19 * (i - 1) + 13), output0, 1, 19);
      }
      else
      {
        // Packet 27 takes the last 5 bytes, 507 to 511, and its bytes 6 to 19 stay zero.
        System.arraycopy(tempData, (19 * (i - 1) + 13), output0, 1, 5);
      }
      output.put(i, output0);
    }
  }


  public void benginDownloadFirmware(byte[] firmwareImage)
  {
    BleLog.o(TAG, "========firmware======benginDownloadFirmware======");
    // Entry point of a transfer; the image must be non-null, and the battery reply arrives later
    // through onCharacteristicRead.
    resetStatus();
    this.firmwareImage = firmwareImage;
    this.imageLength = this.firmwareImage.length;
    Log.i(TAG, "mImageLen" + imageLength);
    if (callback != null)
    {
      callback.onFirmwareDownLoadCheckBattery();
    }
    batteryCheckPending = true;
    readCharacteristic(gatt, batteryVolumeCharacteristic);
    Log.i(TAG, "读取电池电量");
  }

  private StatusInfo parseStatus(byte it[])
  {
    StatusInfo info = new StatusInfo();
    int len = it.length;

    info.status = it[0] & 0xFF;
    // Bytes 1 to 4 give the offset, low byte first: 00 08 00 00 gives 2048. The value is built as
    // an int and then widened, so a top byte of 0x80 or more gives a negative long.
    info.receivedBytes = (it[4] << 24) & 0xFF000000 | (it[3] << 16) & 0xFF0000 | (it[2] << 8) & 0xFF00 | it[1] & 0xFF;
    // Bytes 5 to 8 give the packet mask the same way; only its low 28 bits are used.
    info.receivedPackageMask = (it[8] << 24) & 0xFF000000 | (it[7] << 16) & 0xFF0000 | (it[6] << 8) & 0xFF00 | it[5] & 0xFF;
    // The CRC is always read from the last two bytes, whatever the message length.
    info.crc = (it[len - 1] << 8) & 0xFF00 | it[len - 2] & 0xFF;
    BleLog.e(TAG, "接收到的状态的原始数据:  " + HexUtils.byteToString(it));
    return info;
  }


}
