/*
 * Routes Android GATT events for one connected device to per-service handlers. Discovery is
 * started with startDiscoveryServices, and the result is passed to onServicesDiscovered. There
 * each newly seen service is offered to the subclass's createBLEServiceObject, and any non-null
 * handler is stored in serviceMap under the service UUID and told it was discovered. Later read,
 * write, change and descriptor events arrive with the same signatures as BluetoothGattCallback.
 * Each is resolved to its owning service's UUID and forwarded to that handler. Failed events are
 * logged and dropped, and events for services without a handler are dropped silently, so nothing
 * is forwarded before discovery has run.
 */
package com.wellatec.blelib.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.wellatec.blelib.uniqueid.BleLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 设备的基类，主要是做一些公共业务的封装
 */

public abstract class BaseDevice implements DeviceInfo {
    private final static String TAG = "BaseDevice";
    /**
     * Serial number returned by getSN; nothing in this class assigns it, so it stays null until a
     * subclass sets it.
     */
    protected String sn;
    /**
     * One of the ConfigFlags values, fixed at construction and exposed through getDeviceType.
     */
    private int deviceType;
    /**
     * Connection used only to start discovery; the event methods pass their own gatt argument to
     * handlers instead of this field.
     */
    private BluetoothGatt gatt;
    //业务模块的分发
    private Map<UUID, ServiceCallback> serviceMap;

    /**
     * BaseDevice的构造函数
     *
     * @param deviceType 设备类型
     */
    public BaseDevice(BluetoothGatt gatt, @ConfigFlags int deviceType) {
        this.gatt = gatt;
        this.deviceType = deviceType;
        // Starts empty; handlers are only added in onServicesDiscovered.
        serviceMap = new HashMap<>();
    }

    @Override
    public String getSN() {
        return sn;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    public boolean startDiscoveryServices() {
        // Asynchronous: true only means the request was issued; the services arrive later and must
        // be fed to onServicesDiscovered.
        return gatt.discoverServices();
    }

    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // On a failed discovery nothing is registered and onFoundAllService is not called.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            BleLog.debug(TAG, "onServicesDiscovered: status不是成功，return，status：" + status);
            return;
        }

        List<BluetoothGattService> services = gatt.getServices();
        for (BluetoothGattService service : services) {
            final UUID uuid = service.getUuid();
            // Skips UUIDs that already hold a handler, so a repeated discovery neither replaces
            // handlers nor repeats their onServicesDiscovered. A service whose
            // createBLEServiceObject returned null is not stored and is offered again on the next
            // discovery.
            if (!serviceMap.containsKey(uuid)) {
                BleLog.debug(TAG, "onServicesDiscovered: 发现了Server" + uuid);
                ServiceCallback callback = createBLEServiceObject(service);
                if (callback != null) {
                    serviceMap.put(uuid, callback);
                    callback.onServicesDiscovered(service);
                } else {
                    BleLog.error(TAG, "onServicesDiscovered: 发现了非我们预期的Service");
                }
            }
        }
        // Passes the total number of services reported, not the number handled: for example, 4
        // services of which 2 are recognised gives onFoundAllService(4).
        onFoundAllService(services.size());
    }

    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Failed reads never reach the handler, so ServiceCallback.onCharacteristicRead only sees
        // GATT_SUCCESS from this path.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            BleLog.debug(TAG, "onCharacteristicRead: status不是成功，return，status：" + status);
            return;
        }
        if (characteristic == null) {
            BleLog.error(TAG, "onCharacteristicRead: characteristic为null");
            return;
        }
        final BluetoothGattService service = characteristic.getService();
        if (service == null) {
            BleLog.error(TAG, "onCharacteristicRead: BluetoothGattService为null");
            return;
        }
        // The routing key is the UUID of the characteristic's owning service; when no handler is
        // registered for it, the event is dropped without a log.
        UUID uuid = service.getUuid();
        ServiceCallback callback = serviceMap.get(uuid);
        if (callback != null) {
            callback.onCharacteristicRead(gatt, characteristic, status);
        }
    }

    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Uses the same routing as onCharacteristicRead: failures and unhandled services are
        // dropped.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            BleLog.debug(TAG, "onCharacteristicWrite: status不是成功，return，status：" + status);
            return;
        }
        if (characteristic == null) {
            BleLog.error(TAG, "onCharacteristicWrite: characteristic为null");
            return;
        }
        final BluetoothGattService service = characteristic.getService();
        if (service == null) {
            BleLog.error(TAG, "onCharacteristicWrite: BluetoothGattService为null");
            return;
        }
        final UUID uuid = service.getUuid();
        ServiceCallback callback = serviceMap.get(uuid);
        if (callback != null) {
            callback.onCharacteristicWrite(gatt, characteristic, status);
        }
    }

    /**
     * Notifications and indications carry no status, so only the null checks guard the forwarding.
     */
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (characteristic == null) {
            BleLog.error(TAG, "onCharacteristicChanged: characteristic为null");
            return;
        }
        final BluetoothGattService service = characteristic.getService();
        if (service == null) {
            BleLog.error(TAG, "onCharacteristicChanged: BluetoothGattService为null");
            return;
        }
        final UUID uuid = service.getUuid();
        ServiceCallback callback = serviceMap.get(uuid);
        if (callback != null) {
            callback.onCharacteristicChanged(gatt, characteristic);
        }
    }

    public final void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            BleLog.debug(TAG, "onDescriptorRead: status不是成功，return，status：" + status);
            return;
        }
        // Descriptors are routed two levels up, from descriptor to characteristic to service, to
        // find the handler's UUID.
        BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        if (characteristic == null) {
            BleLog.error(TAG, "onDescriptorRead: BluetoothGattCharacteristic为null");
            return;
        }
        final BluetoothGattService service = characteristic.getService();
        if (service == null) {
            BleLog.error(TAG, "onDescriptorRead: BluetoothGattService为null");
            return;
        }
        UUID uuid = service.getUuid();
        ServiceCallback callback = serviceMap.get(uuid);
        if (callback != null) {
            callback.onDescriptorRead(gatt, descriptor, status);
        }
    }

    public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Logs every descriptor write, including failures, before the status check.
        Log.d(TAG, "onDescriptorWrite() called with: gatt = [" + gatt + "], descriptor = [" + descriptor + "], status = [" + status + "]");
        if (status != BluetoothGatt.GATT_SUCCESS) {
            BleLog.debug(TAG, "onDescriptorWrite: status不是成功，return，status：" + status);
            return;
        }
        final BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        if (characteristic == null) {
            BleLog.error(TAG, "onDescriptorWrite: BluetoothGattCharacteristic为null");
            return;
        }
        final BluetoothGattService service = characteristic.getService();
        if (service == null) {
            BleLog.error(TAG, "onDescriptorWrite: BluetoothGattService为null");
            return;
        }
        final UUID uuid = service.getUuid();
        ServiceCallback callback = serviceMap.get(uuid);
        if (callback != null) {
            callback.onDescriptorWrite(gatt, descriptor, status);
        }
    }

    /**
     * These three events are accepted and discarded; because they are final, subclasses cannot
     * receive them through this class.
     */
    @SuppressWarnings("unused")
    public final void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
    }

    @SuppressWarnings("unused")
    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
    }

    @SuppressWarnings("unused")
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
    }

    /**
     * 发现Services之后的回调，一般用于Server上实例
     *
     * @param count 找到的Services数量
     */
    public abstract void onFoundAllService(int count);

    /**
     * 外部调用我们断开连接接口之后的回调
     */
    public abstract void onDisconnect();

    /**
     * 为每一个Service创建对应的BLEServiceObject对象
     *
     * @param service 当前Service
     * @return 对应的回调对象，不是预期的Service时为null
     */
    public abstract ServiceCallback createBLEServiceObject(BluetoothGattService service);

    /**
     * 配置flag的校验范围
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigFlags {
        /**
         * Constants listed inside the ConfigFlags annotation, which has source retention and so is
         * absent at run time; it tags the deviceType constructor parameter and
         * DeviceInfo.getDeviceType.
         */
        public static final int VALUE_1 = 0X1;
        public static final int VALUE_2 = 0X2;
        public static final int VALUE_4 = 0X4;
        public static final int VALUE_7 = 0X7;
        public static final int VALUE_11 = 0Xb;
        public static final int VALUE_18 = 0X12;
        public static final int VALUE_22 = 0X16;
        public static final int VALUE_119 = 0X77;
    }
}
