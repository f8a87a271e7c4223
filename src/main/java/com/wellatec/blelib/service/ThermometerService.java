/*
 * Receives real-time temperature frames from a thermometer. onServicesDiscovered keeps the
 * characteristic whose UUID is REALTIME_TEMPERATURE, and startService asks the peripheral to send
 * it as indications. Each incoming value is decoded, checked by CRC and forwarded to the
 * DeviceEventListener. The last reported battery level is kept so that a battery event is sent
 * only when the value changes.
 */
package com.wellatec.blelib.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.device2.DeviceEventListener;
import com.wellatec.blelib.protocol.GattUuids;
import com.wellatec.blelib.protocol.TemperatureDataUtils;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.CrcUtils;

import java.util.List;

public final class ThermometerService extends BaseGattService {
    private static final String TAG = "RVMBLEThermometerServic";
    private static final boolean DEBUG = false;

    private final BluetoothGatt gatt;
    private DeviceEventListener callback;

    /**
     * Null until onServicesDiscovered finds it, so startService must run after discovery.
     */
    private BluetoothGattCharacteristic temperatureCharacteristic;
    /**
     * Starts at 0, so the first valid frame reports the battery unless its level is also 0.
     */
    private int batteryVolume;

    public ThermometerService(BluetoothGatt gatt) {
        this.gatt = gatt;
        this.setup();
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {
        List<BluetoothGattCharacteristic> characteristics =
                service.getCharacteristics();
        for (final BluetoothGattCharacteristic characteristic : characteristics) {
            if (characteristic.getUuid().equals(GattUuids.REALTIME_TEMPERATURE)) {
                this.temperatureCharacteristic = characteristic;
            }
        }
    }

    public void setCallback(DeviceEventListener callback) {
        this.callback = callback;
    }

    @Override
    public void startService() {
        this.enableIndicate(this.gatt, this.temperatureCharacteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Compared by reference, so only the exact object stored by onServicesDiscovered is
        // decoded; other characteristics are ignored.
        if (characteristic == temperatureCharacteristic) {
            byte[] data = characteristic.getValue();

            // 温度整数部分
            int temperature_int = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0);
            // 电量
            int battery = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
            // 温度小数部分
            int temperature_down_one = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 5);

            // 温度小数部分
            int temperature_down_two = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 7);

            // 时间戳
            int crc8_three = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 9);
            // 校验位
            Integer crc8 = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 11);
            // 计算除校验位外数据的 CRC
            int crcresult = CrcUtils.getCrc(data, data.length - 2);
            // CRC 校验
            if (crc8 == crcresult) {
                // Only frames whose checksum matches are used. formatTemperatureData gets the
                // listener even when it is null, while the direct callbacks below are guarded.
                TemperatureDataUtils.formatTemperatureData(temperature_int, temperature_down_one, temperature_down_two, callback);
                if (callback != null) {
                    // Example: with a stored 0, a frame carrying 80 fires onBatteryVolume(3, 80);
                    // a later frame with 80 sends nothing. batteryVolume is only updated while a
                    // listener is set.
                    if (batteryVolume != battery) {
                        callback.onBatteryVolume(3, battery);
                    }
                    batteryVolume = battery;
                    callback.onRealtimeTemperature(temperature_int, temperature_down_one, temperature_down_two);
                }
            } else {
                BleLog.info(TAG, "====real temperature===received real temperature crc verify error");
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
    }

    private void setup() {

    }
}
