/*
 * A BaseDevice that implements WellatecDevice, plus a static test of whether a service version
 * number marks a temperature device. Every overridden method here has an empty body, so connection
 * events and device commands do nothing, and createBLEServiceObject returns null for every
 * service.
 */
package com.wellatec.blelib.device4;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.device.BaseDevice;
import com.wellatec.blelib.device.ServiceCallback;

public class TemperatureDevice extends BaseDevice implements WellatecDevice {

    public TemperatureDevice(BluetoothGatt bluetoothGatt, int serviceVersion) {
        super(bluetoothGatt, serviceVersion);
    }

    /**
     * 判断该设备是否是温度设备
     */
    public static boolean isTemperatureDevice(int version){
        // Only versions 1, 7, 11, 18 and 22 return true; any other value, including 0, returns
        // false.
        if((version == 1)
                ||(version == 7)
                ||(version == 11)
                ||(version == 22)
                ||(version == 18)){
            return true;
        }else{
            return false;
        }
    }


    @Override
    public void onDisconnect() {

    }

    @Override
    public void onFoundAllService(int millis) {

    }

    @Override
    public ServiceCallback createBLEServiceObject(BluetoothGattService service) {
        return null;
    }

    @Override
    public void setTemperatureDeviceCallback(WellatecDeviceCallback callback) {

    }

    @Override
    public void writeUserUUID(String uuid) {

    }

    @Override
    public void setUserBirthday(long birthday) {

    }

    @Override
    public void deleteStorageData() {

    }

    @Override
    public void startUploadStorageData() {

    }
}
