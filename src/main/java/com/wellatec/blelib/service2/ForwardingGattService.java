/*
 * Base for WT701 services that do their work in a service class of com.wellatec.blelib.service:
 * every start and GATT callback received here is passed unchanged to one delegate, fixed at
 * construction. Subclasses build the delegate, pass it to this constructor and keep their own
 * typed reference to it for commands and callbacks.
 */
package com.wellatec.blelib.service2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.service.BaseGattService;

/**
 * A WT701 service whose work runs in a com.wellatec.blelib.service class on the same gatt: it
 * starts that service and hands it the GATT events.
 */
abstract class ForwardingGattService extends Wt701BaseService {

    /**
     * The only receiver of the forwarded calls; nothing is filtered or handled in this class.
     */
    private final BaseGattService delegate;

    ForwardingGattService(BaseGattService delegate) {
        this.delegate = delegate;
    }

    /**
     * Starting this service starts only the delegate; no work of its own runs here.
     */
    @Override
    public void startService() {
        delegate.startService();
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService service) {
        delegate.onServicesDiscovered(service);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Status codes reach the delegate unchecked, so the delegate decides what a failed read or
        // write means.
        delegate.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        delegate.onCharacteristicChanged(gatt, characteristic);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        delegate.onCharacteristicWrite(gatt, characteristic, status);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        delegate.onDescriptorRead(gatt, descriptor, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        delegate.onDescriptorWrite(gatt, descriptor, status);
    }
}
