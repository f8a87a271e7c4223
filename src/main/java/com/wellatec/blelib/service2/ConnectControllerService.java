package com.wellatec.blelib.service2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.f.b.a.update.ParameterUpdateListener;
import com.wellatec.blelib.userinfo.callback.UpdateParameterListener;

/**
 * 连接参数控制服务 of the WT701. The parameter update runs in com.wellatec.blelib.service's
 * ConnectControllerService on the same gatt; this service hands it the GATT events and reports
 * its success to the ParameterUpdateListener set here.
 */
public class ConnectControllerService extends Wt701BaseService {

    private final com.wellatec.blelib.service.ConnectControllerService controllerService;

    public ConnectControllerService(BluetoothGatt gatt) {
        controllerService = new com.wellatec.blelib.service.ConnectControllerService(gatt);
    }

    public void setCallback(final ParameterUpdateListener callback) {
        controllerService.setUpdateParameterCallback(callback == null ? null : new UpdateParameterListener() {
            @Override
            public void onUpdateParameterSuccess() {
                callback.onUpdateParameterSuccess();
            }
        });
    }

    @Override
    public void startService() {
        controllerService.startService();
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {
        controllerService.onServicesDiscovered(service);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        controllerService.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        controllerService.onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        controllerService.onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        controllerService.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        controllerService.onDescriptorWrite(gatt, descriptor, status);
    }
}
