/*
 * Runs a connection-parameter update over one BluetoothGatt. After discovery it keeps three
 * characteristics and enables notifications. startService then reads the current parameters, and
 * if the interval is too long, it writes an update command and waits for a notification or a
 * 7-second timeout. The calls have to come in the order constructor, onServicesDiscovered,
 * startService. The volatile flags are shared by the GATT callbacks and a waiter thread; no path
 * reports failure, since even the timeout calls onUpdateParameterSuccess.
 */
package com.wellatec.blelib.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.wellatec.blelib.protocol.GattUuids;
import com.wellatec.blelib.userinfo.callback.UpdateParameterListener;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.ByteUtils;
import com.wellatec.blelib.uniqueid.HexUtils;

import java.util.List;
import java.util.UUID;

/**
 * 连接控制服务
 */
public final class ConnectControllerService extends BaseGattService {


    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic parameterCharacteristic;

    private static final byte COMMAND_UPDATE = 0x02;
    private static final byte COMMAND_ENABLE_STORAGE = 0x03;
    private static final String TAG = "ConnectControllerService";

    private UpdateParameterListener updateParameterCallback;

    /**
     * updatePending stays true while an update's notification is awaited, and the first
     * notification clears it. updateAcknowledged is set by whichever path reports first. The
     * waiter thread reads and writes these flags, so they are volatile.
     */
    private volatile boolean updatePending = true;
    private volatile boolean updateAcknowledged = false;

    /**
     * waitForUpdateAck turns this into 700 steps of 10 ms, of which at most 699 run.
     */
    private static final int connectTimeoutMs = 7000;

    private static final short MIN_CONN_INTERVAL = 8;
    private static final short MAX_CONN_INTERVAL = 24;
    private static final short SLAVE_LATENCY = 0;
    private static final short SUPERVISION_TIMEOUT = 600;

    private final BluetoothGatt gatt;

    /**
     * 连接控制服务，负责参数更新通知的监听和更新
     *
     * @param gatt   蓝牙GATT连接对象
     */
    public ConnectControllerService(BluetoothGatt gatt) {
        this.gatt = gatt;

        // No characteristic has been found yet, so this call only resets the flags. Notifications
        // are enabled when onServicesDiscovered calls it again.
        enableNotify();
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {
        // Keeps the three parameter characteristics by UUID and logs the rest; a later match
        // replaces an earlier one. enableNotify runs after the loop so that notifyCharacteristic
        // is already set when it checks.
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();

        for (BluetoothGattCharacteristic characteristic : characteristics) {
            UUID uuid = characteristic.getUuid();

            if (uuid.equals(GattUuids.parameterNotifyUuid)) {
                notifyCharacteristic = characteristic;
            } else if (uuid.equals(GattUuids.parameterCommandUuid)) {
                writeCharacteristic = characteristic;
            }else if(uuid.equals(GattUuids.parameterCharacteristicUuid)){
                parameterCharacteristic = characteristic;
            } else {
                Log.i(TAG, "没有定义此类型的characteristic: " + uuid.toString());
            }
        }

        enableNotify();
    }

    /**
     * 设置characteristic的notify特性
     */
    private void enableNotify() {
        // Resetting both flags starts a fresh cycle, so a success reported for an earlier
        // discovery does not block the next one.
        updatePending = true;
        updateAcknowledged = false;

        if (notifyCharacteristic != null) {
            // Without PROPERTY_NOTIFY no answer notification can arrive, so only the read path or
            // the timeout can report success.
            if ((notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                BleLog.error(TAG, "init: 开启属性notify配置: " + notifyCharacteristic.getUuid().toString());
                enableNotify(gatt, notifyCharacteristic);
            } else {
                BleLog.info(TAG, "CCSERVICE_CHAR1 不支持notify配置");
            }
        }
    }

    @Override
    public void startService() {
        // parameterCharacteristic is null until onServicesDiscovered runs. The value arrives in
        // onCharacteristicRead, which decides whether to send an update.
        readCharacteristic(gatt,parameterCharacteristic);
    	
    }

    public void setUpdateParameterCallback(UpdateParameterListener callback) {
        this.updateParameterCallback = callback;
    }

    public void enableStorageDuringConnection(){
    	BleLog.info(TAG, "ConnectControllerService===storage in connection===enable storage data during connecting");
	    // Byte 0 is COMMAND_ENABLE_STORAGE, byte 1 is 1 and bytes 2–19 are zero. A new Java array
	    // is already zeroed, so the loop changes nothing.
	    byte[] cmd = new byte[20];
	    cmd[0] = COMMAND_ENABLE_STORAGE;
	    cmd[1] = (byte)0x01;
	    for(int i=2;i<20;i++){
	        cmd[i] = (byte) 0x00;
	    }
	    writeCharacteristic(gatt, writeCharacteristic, cmd);
	
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        UUID uuid = characteristic.getUuid();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (uuid.equals(GattUuids.parameterCharacteristicUuid)) {
                byte[] data = characteristic.getValue();

                // Bytes 2–7 hold three little-endian 16-bit values, so the value must be at least
                // 8 bytes long. For example, 0x28, 0x00 gives an interval of 40, which is above 24
                // and sends an update; 0x18, 0x00 gives 24 and reports success.
                int interval = (((data[3] << 8) & 0x0000ff00) | (data[2] & 0x000000ff));
                int slaveLatency = (((data[5] << 8) & 0x0000ff00) | (data[4] & 0x000000ff));
                int supervisionTimeout = (((data[7] << 8) & 0x0000ff00) | (data[6] & 0x000000ff));

                BleLog.info(TAG, "ConnectControllerService===connect parameter==> " +
                        "current connection interval:" + interval + ", latency :" + slaveLatency + ", timeout :" + supervisionTimeout);

                // An interval longer than 24 units sends the update request. An interval of 24
                // units or less is reported as success once, without writing anything.
                if (interval > MAX_CONN_INTERVAL) {
                    sendUpdateParameters();
                } else {
                    if (!updateAcknowledged) {
                        updateAcknowledged = true;
                        if (updateParameterCallback != null) {
                            updateParameterCallback.onUpdateParameterSuccess();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        UUID uuid = characteristic.getUuid();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (uuid.equals(GattUuids.parameterCommandUuid)) {
                BleLog.info(TAG, "ConnectControllerService===connect parameter==> write parameter success!");
            }
        } else {
            BleLog.info(TAG, "ConnectControllerService===connect parameter==> onCharacteristicWrite status: " + status);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        if (characteristic.getUuid().equals(GattUuids.parameterNotifyUuid)) {
            // Only the first notification after a reset counts. updateAcknowledged is set before
            // updatePending is checked, so a notification with no update pending blocks later
            // reports without calling the listener. Clearing updatePending ends the waiter's loop
            // early.
            if (updateAcknowledged) {
                BleLog.error(TAG, "onCharacteristicChanged: 已经收到更新参数的响应了");
                return;
            }
            updateAcknowledged = true;
            if (updatePending) {

                updatePending = false;

                BleLog.info(TAG, "ConnectControllerService===connect parameter==> update parameter success! parameter:30.0,10.0,0,600");

                BleLog.info(TAG, "ConnectControllerService===connect parameter==> update parameter success! parameter: " + HexUtils.byteToString(characteristic.getValue()));

                if (updateParameterCallback != null) {
                    updateParameterCallback.onUpdateParameterSuccess();
                }
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();

        BleLog.error(TAG,"onDescriptorWrite: uuid: " + characteristic.getUuid().toString());
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (characteristic == notifyCharacteristic) {
                BleLog.info(TAG,"ConnectControllerService===connect parameter==> notify 配置成功");
            }
        } else {
            BleLog.info(TAG, "ConnectControllerService===connect parameter==> onDescriptorWrite status: " + status);
        }
    }

    /**
     * 发送参数更新到从机
     */
    private void sendUpdateParameters() {
        // Twenty bytes: COMMAND_UPDATE, then the minimum interval, maximum interval, latency and
        // supervision timeout, each low byte first, then eleven zeros. SUPERVISION_TIMEOUT 600 is
        // 0x0258, so bytes 7 and 8 are 0x58 and 0x02.
        byte[] value = new byte[]{
                COMMAND_UPDATE,
                ByteUtils.loUint16(MIN_CONN_INTERVAL),
                ByteUtils.hiUint16(MIN_CONN_INTERVAL),
                ByteUtils.loUint16(MAX_CONN_INTERVAL),
                ByteUtils.hiUint16(MAX_CONN_INTERVAL),
                ByteUtils.loUint16(SLAVE_LATENCY),
                ByteUtils.hiUint16(SLAVE_LATENCY),
                ByteUtils.loUint16(SUPERVISION_TIMEOUT),
                ByteUtils.hiUint16(SUPERVISION_TIMEOUT),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        };
      BleLog.info(TAG, "ConnectControllerService===connect parameter==> prepare write command and parameter: " + HexUtils.byteToString(value));

        // Set before the write, so the answering notification is counted and the waiter has a flag
        // to watch.
        updatePending = true;
        writeCharacteristic(gatt, writeCharacteristic, value);

        // The wait runs on its own thread so this GATT callback returns at once. On timeout the
        // thread marks the update acknowledged and still reports success from that thread, so
        // later notifications are ignored.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean flag = waitForUpdateAck(connectTimeoutMs);
                if (!flag) {
                    updateAcknowledged = true;
                    if (updateParameterCallback != null) {
                        updateParameterCallback.onUpdateParameterSuccess();
                    }
                }
            }
        }).start();
    }

    /**
     * 等待时间
     *
     * @param timeoutMs 超时时间
     * @return boolean
     */
    private boolean waitForUpdateAck(int timeoutMs) {
        // i is decremented before each test, so 7000 allows at most 699 sleeps of 10 ms. The
        // result is true only if updatePending was seen false while i was still positive. Running
        // out leaves i at 0 and returns false, and a timeoutMs below 20 never enters the loop. An
        // interrupt is printed and the loop goes on.
        int i = timeoutMs / 10;

        while (--i > 0) {
            if (updatePending == false) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        boolean result = true;
        if (i <= 0) {
            result = false;
        }
        return result;
    }
}
