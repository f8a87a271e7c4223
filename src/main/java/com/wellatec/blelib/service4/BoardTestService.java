/*
 * Wraps the board-test GATT service. The constructor looks up the service by UUID on an already
 * discovered BluetoothGatt and keeps its write and ack characteristics. Packets go out through
 * writePackageData, and indications on the ack characteristic are forwarded to the
 * BoardTestChannel. Indications only arrive after configIndicate has queued their setup through
 * the ServiceCallback sender, and onDescriptorWrite reports that setup to the BoardTestCallback.
 */
package com.wellatec.blelib.service4;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.wellatec.blelib.device.BaseService;
import com.wellatec.blelib.f.device.boardtest.BoardTestChannel;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.List;
import java.util.UUID;

public class BoardTestService extends BaseService implements com.wellatec.blelib.device.ServiceCallback {

    private static final String TAG = "jdoe:BoardTestService";

    /**
     * 主板测试的service的UUID
     */
    public static final UUID SERVICE_UUID =
            UUID.fromString("5FC45000-24FA-4F89-920F-A45C638621A2");

    /**
     * 主板测试服务的write属性的UUID
     */
    private static final UUID WRITE_CHARACTERISTIC_UUID =
            UUID.fromString("5FC45001-24FA-4F89-920F-A45C638621A2");

    /**
     * 主板测试服务的indicate属性的UUID
     * 属性: indicate
     */
    private static final UUID ACK_CHARACTERISTIC_UUID =
            UUID.fromString("5FC45002-24FA-4F89-920F-A45C638621A2");

    private BluetoothGatt gatt;
    private BoardTestCallback testServiceListener;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic ackCharacteristic;
    private BoardTestChannel dataReceiver;
    /**
     * The unqualified ServiceCallback resolves to the same-package type, whose
     * sendServiceConfigCommand runs the queued setup step. When it is null, configIndicate does
     * nothing.
     */
    private ServiceCallback configSender;

    public BoardTestService(BluetoothGatt gatt, BoardTestChannel channel, BoardTestCallback listener,
                            ServiceCallback sender) {
        this.gatt = gatt;
        this.dataReceiver = channel;
        this.testServiceListener = listener;
        this.configSender = sender;
        // The lookup runs only once, here, so service discovery must already be complete on the
        // gatt.
        discoverCharacteristics(gatt);
    }

    private void discoverCharacteristics(BluetoothGatt gatt) {
        BluetoothGattService mService = gatt.getService(SERVICE_UUID);
        // When the service is missing, both characteristic fields stay null.
        if (mService == null) {
            BleLog.error(TAG, "获取到service为null，直接返回");
            return;
        }
        //获取特征值并发现设备所有的特征值
        List<BluetoothGattCharacteristic> characteristicList = mService.getCharacteristics();
        for (BluetoothGattCharacteristic temp : characteristicList) {
            UUID uuid = temp.getUuid();
            if (uuid.equals(WRITE_CHARACTERISTIC_UUID)) {
                this.writeCharacteristic = temp;
                BleLog.debug(TAG, "initData: mWriteCommandCharacteristic: " + uuid.toString());
            } else if (uuid.equals(ACK_CHARACTERISTIC_UUID)) {
                this.ackCharacteristic = temp;
                BleLog.debug(TAG, "initData: mAckCharacteristic: " + uuid.toString());
            } else {
                // Characteristics with any other UUID are only logged.
                BleLog.error(TAG, "initData: 没有定义此类型的characteristic: " + uuid.toString());
            }
        }
    }

    /**
     * 通过write属性发送数据包
     * @param packageData 数据包
     * @param responseExpected 值为true，表示要响应；否则不用
     * @return 是否发送成功
     */
    public boolean writePackageData(byte[] packageData, boolean responseExpected) {
        // A true result only means the write was started, and its completion is logged later in
        // onCharacteristicWrite. A setValue failure returns false before the write type is set.
        if (!writeCharacteristic.setValue(packageData)) {
            BleLog.error(TAG, "setValue return false");
            return false;
        }
        // responseExpected selects acknowledged writes; otherwise the write is sent without a
        // response.
        writeCharacteristic.
                setWriteType(responseExpected ?
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT:
                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // Android returns false when the write cannot be started, for example while another GATT
        // operation is still pending.
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            BleLog.error(TAG, "the write operation was initiated failed");
            return false;
        }
        return true;
    }

    /**
     * 配置ack属性的Indicate权限
     */
    public void configIndicate() {
        BleLog.debug(TAG, "onDescriptorWrite: 尝试配置BoardTestService的Indicate权限");
        if (null != this.configSender) {
            // The descriptor write is not issued here but when the sender runs this Runnable. With
            // no sender, onTestServiceConfigSucceed is never called.
            configSender.sendServiceConfigCommand(new Runnable() {
                @Override
                public void run() {
                    configCharacteristic(gatt, ackCharacteristic, AckType.Indicate);
                }
            });
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                      int status) {
        UUID characterUUID = characteristic.getUuid();
        if (characterUUID == null) {
            BleLog.debug(TAG, "onCharacteristicWrite: uuid为null");
            return;
        }
        // Write completion is only logged, and the status argument is not examined.
        BleLog.debug(TAG, "onCharacteristicWrite: characteristic.getValue(): " + HexUtils.byteToString(characteristic
                .getValue()) + " ,uuid:　" + characterUUID.toString());
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        UUID characterUUID = characteristic.getUuid();
        if (characterUUID == null) {
            BleLog.debug(TAG, "onCharacteristicChanged: uuid为null");
            return;
        }
        BleLog.debug(TAG, "onCharacteristicChanged: characteristic.getValue(): " + HexUtils.byteToString(characteristic
                .getValue()) + " ,uuid:　" + characterUUID.toString());
        // Only ack-characteristic indications with a non-null value reach the channel; all others
        // are just logged.
        if (characterUUID.equals(ACK_CHARACTERISTIC_UUID)) {
            byte[] value = characteristic.getValue();
            if (value != null) {
                dataReceiver.onReceivedIndicateData(value);
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        UUID characterUUID = descriptor.getCharacteristic().getUuid();
        Log.d(TAG, "onDescriptorWrite: characterUUID: " + characterUUID.toString());
        // Descriptor writes for other characteristics are ignored. For the ack characteristic,
        // success is reported without looking at status.
        if (!characterUUID.equals(ACK_CHARACTERISTIC_UUID)) {
            return;
        }
        BleLog.debug(TAG, "onDescriptorWrite: BoardTestService的Indicate权限配置成功!");
        if (null != testServiceListener) {
            testServiceListener.onTestServiceConfigSucceed();
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    /**
     * Only the data channel is cleaned; the gatt and characteristic references are kept.
     */
    public void clean() {
        if (null != dataReceiver) {
            dataReceiver.clean();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {
        // 不实现
    }
}
