/*
 * Wraps the device's board-test GATT service. The constructor looks the service up on an
 * already-connected BluetoothGatt by its fixed UUID and keeps its write and ack characteristics.
 * writePackageData sends command bytes through the write characteristic. configIndicate hands a
 * task to commandSender that enables indications on the ack characteristic. The GATT callbacks
 * forwarded to this object then pass ack-characteristic changes to the BoardTestChannel, and a
 * completed ack descriptor write is reported to the listener. Services must already be discovered
 * before construction, and configIndicate must finish before indicate data arrives.
 */
package com.wellatec.blelib.service3;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.wellatec.blelib.device.BaseService;
import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.f.device.boardtest.BoardTestChannel;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.List;
import java.util.UUID;

public class BoardTestService extends BaseService implements ServiceCallback {

    private static final String logTag = "xin:" + BoardTestService.class.getSimpleName();

    /**
     * Public so other code can match this service UUID; the two characteristic UUIDs below differ
     * from it in only one hex digit.
     */
    public static final UUID serviceUuid = UUID.fromString("5FC45000-24FA-4F89-920F-A45C638621A2");

    private static final UUID writeCharacteristicUuid = UUID.fromString("5FC45001-24FA-4F89-920F-A45C638621A2");
    private static final UUID ackCharacteristicUuid = UUID.fromString("5FC45002-24FA-4F89-920F-A45C638621A2");

    /**
     * Receives the indicate-configuration task as a Runnable; when null, configIndicate does
     * nothing at all.
     */
    private ServiceConfigListener commandSender;

    /**
     * Told once the ack characteristic's descriptor write completes; may be null.
     */
    private BoardTestServiceCallback listener;

    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic ackCharacteristic;

    /**
     * Kept so writes and configuration use the same connection the characteristics were found on.
     */
    private BluetoothGatt gatt;

    /**
     * Gets every non-null value indicated on the ack characteristic, and is cleared by clean().
     */
    private BoardTestChannel dataHandler;

    /**
     * Characteristics are resolved right away, so the service must already be discovered on gatt;
     * if it is not found, both characteristic fields stay null.
     */
    public BoardTestService(BluetoothGatt gatt, BoardTestChannel dataHandler, BoardTestServiceCallback listener, ServiceConfigListener commandSender){
        this.gatt = gatt;
        this.dataHandler = dataHandler;
        this.listener = listener;
        this.commandSender = commandSender;
        discoverCharacteristics(gatt);
    }

    /**
     * Matches each characteristic of the service by UUID; if a UUID appears twice, the later one
     * overwrites the earlier, and unknown UUIDs are only logged.
     */
    private void discoverCharacteristics(BluetoothGatt gatt){

        BluetoothGattService mBoardTestService = gatt.getService(serviceUuid);
        if (mBoardTestService == null) {
            BleLog.error(logTag, "获取到service为null，直接返回");
            return;
        }
        List<BluetoothGattCharacteristic> gattCharacteristics = mBoardTestService.getCharacteristics();
        for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
            UUID characteristicUuid = gattCharacteristic.getUuid();

            //写入characteristic
            if(characteristicUuid.equals(writeCharacteristicUuid)){
                writeCharacteristic = gattCharacteristic;
                BleLog.debug(logTag, "initData: mWriteCommandCharacteristic: " + characteristicUuid.toString());
                continue;
            }
            //ack确认characteristic
            if(characteristicUuid.equals(ackCharacteristicUuid)){
                ackCharacteristic = gattCharacteristic;
                BleLog.debug(logTag, "initData: mAckCharacteristic: " +  characteristicUuid.toString());
                continue;
            }

            BleLog.error(logTag, "initData: 没有定义此类型的characteristic: " +  characteristicUuid.toString());
        }
    }

    /**
     * 写入指令
     * @param data 指令数据
     * @param writeResponse 是否需要写响应
     * @return 已经发送指令后返回true
     */
    public boolean writePackageData(byte[] data, boolean writeResponse) {
        // If the value cannot be stored on the characteristic, no write is attempted and false is
        // returned.
        if (!writeCharacteristic.setValue(data)) {
            BleLog.error(logTag, "setValue return false");
            return false;
        }
        // true selects WRITE_TYPE_DEFAULT, so the peripheral acknowledges the write; false sends
        // it without a response.
        writeCharacteristic.setWriteType(writeResponse ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // Returns false when Android cannot start the write, for example while another GATT
        // operation is still pending.
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            BleLog.error(logTag, "the write operation was initiated failed");
            return false;
        }
        // true only means the write was started; its completion comes later through
        // onCharacteristicWrite.
        return true;
    }

    /**
     * 配置Indicate
     */
    public void configIndicate(){
        // The configuration itself is not run here; commandSender decides when to run the task,
        // and success shows up later in onDescriptorWrite.
        BleLog.debug(logTag, "onDescriptorWrite: 尝试配置BoardTestService的Indicate权限");
        if (commandSender != null) {
            commandSender.sendServiceConfigCommand(new Runnable() {
                @Override
                public void run() {
                    // Uses the inherited configCharacteristic with AckType.Indicate on the ack
                    // characteristic found at construction.
                    configCharacteristic(gatt, ackCharacteristic, AckType.Indicate);
                }
            });
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Write completions are only logged, and the status argument is not examined.
        UUID cUuid = characteristic.getUuid();
        if (null == cUuid) {
            BleLog.debug(logTag, "onCharacteristicWrite: uuid为null");
            return;
        }
        BleLog.debug(logTag, "onCharacteristicWrite: characteristic.getValue(): " + HexUtils.byteToString(characteristic.getValue()) + " ,uuid:　" + cUuid.toString());
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        UUID cUuid = characteristic.getUuid();
        if (null == cUuid) {
            BleLog.debug(logTag, "onCharacteristicChanged: uuid为null");
            return;
        }
        BleLog.debug(logTag, "onCharacteristicChanged: characteristic.getValue(): " + HexUtils.byteToString(characteristic.getValue()) + " ,uuid:　" + cUuid.toString());
        // Only changes on the ack characteristic reach dataHandler; a null value is dropped.
        if (cUuid.equals(ackCharacteristicUuid)) {

            byte[] value = characteristic.getValue();
            if (value != null) {
                dataHandler.onReceivedIndicateData(value);
            }
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Any completed descriptor write on the ack characteristic counts as the indicate
        // configuration finishing.
        UUID characterUUID = descriptor.getCharacteristic().getUuid();
        Log.d(logTag, "onDescriptorWrite: characterUUID: " + characterUUID.toString());
        if (characterUUID.equals(ackCharacteristicUuid)) {
            BleLog.debug(logTag, "onDescriptorWrite: BoardTestService的Indicate权限配置成功!");
            if (listener != null) {
                listener.onTestServiceConfigSucceed();
            }
        }
    }

    /**
     * Only dataHandler is cleared; the GATT references and characteristics are kept.
     */
    public void clean(){
        if(dataHandler != null){
            dataHandler.clean();
        }
    }

}
