/*
 * Serializes Android GATT reads, writes and notification or indication setup by running each
 * request on a background AsyncTask. Each task issues the call and then polls a static busy flag
 * until the matching onCharacteristicRead, onCharacteristicWrite or onDescriptorWrite callback
 * clears it, or about four seconds pass. Subclasses receive the GATT callbacks through
 * ServiceCallback. They must call these super methods so the flag is released, and they implement
 * startService to issue their first request. Because busy is static, every instance in the process
 * shares one flag. Failures, timeouts and error statuses are only logged through the inherited
 * ServiceErrorReporter methods and are never returned to the caller.
 */
package com.wellatec.blelib.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.AsyncTask;

import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.protocol.GattUuids;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.TaskExecutor;

import java.util.UUID;

/**
 * BLE 基础通讯类型
 */

public abstract class BaseGattService extends ServiceErrorReporter implements ServiceCallback {
    private static final String TAG = "WT701BaseService";
    private static final boolean DEBUG = false;
    /**
     * Upper bound for waitForCallback: 4000 ms gives 400 polls of 10 ms, so a request whose
     * callback never arrives holds its worker thread for about four seconds.
     */
    private static final int TIMEOUT_MS = 4000; // 消息通讯超时 4 秒timeout interval for communicatoin message
    /**
     * Set true just before a request that expects a callback. It is set false by that callback, or
     * by the branch where the request could not be started. It is volatile so the callback
     * thread's write is seen by the polling worker thread. Being static, an outstanding request on
     * any instance keeps every waiting task polling.
     */
    private static volatile boolean busy = false;

    /**
     * 读取特征值
     *
     * @param gatt           gatt
     * @param characteristic 要读取的特征值 The characteristic that needs to be read
     */
    void readCharacteristic(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // The request is wrapped in a Runnable and handed to the executor, so this method returns
        // at once and results appear only through callbacks and log lines.
        new GattRequestTask(new Runnable() {
            @Override
            public void run() {
                // A null gatt ends the task before busy is touched, so no wait starts.
                if (gatt == null) {
                    BleLog.error(TAG, "readCharacteristic GATT is NULL");
                    return;
                }
                // busy is raised before the read is issued; if it were set afterwards, a callback
                // arriving first would clear it and the later set would leave the wait running
                // until timeout.
                busy = true;
                BleLog.debug(TAG, "=====read characteristic uuid: " + characteristic.getUuid());
                // A false return means the stack did not queue the read and no
                // onCharacteristicRead will come, so the else branch clears busy itself instead of
                // waiting.
                boolean result = gatt.readCharacteristic(characteristic);
                if (result) {
                    // 等待读取回调
                    boolean free = waitForCallback("readCharacteristic", TIMEOUT_MS);
                    // A timeout is only logged; the read is not retried.
                    if (!free) {
                        reportTimeout("readCharacteristic", characteristic.getUuid());
                    }
                } else {
                    busy = false;
                    reportReadFailed("readCharacteristic", characteristic.getUuid());
                }
            }
        }
        ).executeOnExecutor(TaskExecutor.EXECUTOR);
    }

    /**
     * 写特征值。该方式写入，设备会进行特征值改变时响应（Write Response）
     */
    void writeCharacteristic(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                             final byte[] value) {
        new GattRequestTask(new Runnable() {
            @Override
            public void run() {
                if (gatt == null) {
                    BleLog.error(TAG, "writeCharacteristic GATT is NULL");
                    return;
                }
                busy = true;
                // setValue only stores the bytes on the local characteristic object; if it fails,
                // no write is sent and busy is cleared right away.
                boolean result = characteristic.setValue(value);
                if (result) {
                    // 写入特征值有响应
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    result = gatt.writeCharacteristic(characteristic);
                    if (result) {
                        boolean free = waitForCallback("writeCharacteristic", TIMEOUT_MS);
                        if (!free) {
                            reportTimeout("writeCharacteristic", characteristic.getUuid());
                        }
                    } else {
                        busy = false;
                        reportWriteFailed("writeCharacteristic", characteristic.getUuid());
                    }
                } else {
                    busy = false;
                    BleLog.error(TAG, "===writeCharacteristic set characteristic failed!");
                }
            }
        }
        ).executeOnExecutor(TaskExecutor.EXECUTOR);
    }

    /**
     * 写特征值，不需要响应
     */
    void writeCharacteristicNoResponse(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
                                       final byte[] value) {
        new GattRequestTask(new Runnable() {
            @Override
            public void run() {
                if (gatt == null) {
                    BleLog.error(TAG, "writeCharacteristic GATT is NULL");
                    return;
                }
                busy = true;
                boolean result = characteristic.setValue(value);
                if (result) {
                    // 写入特征值无响应
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    result = gatt.writeCharacteristic(characteristic);
                    if (result) {
                        boolean free = waitForCallback("writeCharacteristic", TIMEOUT_MS);
                        if (!free) {
                            reportTimeout("writeCharacteristic", characteristic.getUuid());
                        }
                    } else {
                        busy = false;
                        reportWriteFailed("writeCharacteristic", characteristic.getUuid());
                    }
                } else {
                    busy = false;
                    BleLog.error(TAG, "===writeCharacteristicNoResponse set characteristic failed!");
                }
            }
        }
        ).executeOnExecutor(TaskExecutor.EXECUTOR);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Clearing busy releases the waiting request task. This happens for any status, so an
        // error reply ends the wait instead of running into the timeout.
        busy = false;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            reportReadResponseFailed(characteristic.getUuid(), status);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Same release as for reads; the status only decides whether a failure is logged.
        busy = false;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            reportWriteResponseFailed("onCharacteristicWrite", characteristic.getUuid(), status);
        }
    }

    /**
     * Left empty because no request waits on notifications, so busy is not touched here.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // The descriptor writes issued in this class come from enableNotify and enableIndicate, so
        // the result is logged against the UUID of the characteristic that owns the descriptor.
        busy = false;
        UUID uuid = descriptor.getCharacteristic().getUuid();
        if (status != BluetoothGatt.GATT_SUCCESS) {
            reportNotifyResponseFailed("onDescriptorWrite", uuid, status);
        } else {
            reportNotifySuccess("onDescriptorWrite", uuid);
        }
    }

    /**
     * Enable Value 的 Notification, 方式通过写入 Client Characteristic Configuration
     * 描述符来实现
     *
     * @param bluetoothGatt gatt
     */

    void enableNotify(final BluetoothGatt bluetoothGatt, final BluetoothGattCharacteristic characteristic) {
        new GattRequestTask(new Runnable() {
            @Override
            public void run() {
                if (bluetoothGatt == null) {
                    BleLog.error(TAG, "setNotify GATT is NULL");
                    return;
                }
                // setCharacteristicNotification only turns on local delivery to the callback; the
                // peripheral starts sending only after its Client Characteristic Configuration
                // descriptor is written below, so both steps are needed.
                boolean result = bluetoothGatt.setCharacteristicNotification(characteristic, true);
                if (result) {
                    // 使能通知
                    BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(GattUuids.CLIENT_CHARACTERISTIC_CONFIG);
                    if (clientConfig != null) {
                        result = clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        if (result) {
                            // busy is raised only here, just before writeDescriptor, so the
                            // earlier failure branches have no flag to clear.
                            busy = true;
                            result = bluetoothGatt.writeDescriptor(clientConfig);
                            if (result) {
                                boolean free = waitForCallback("setNotify", TIMEOUT_MS);
                                if (!free) {
                                    reportTimeout("setNotify", characteristic.getUuid());
                                }
                            } else {
                                busy = false;
                                reportNotifyFailed("setNotify", characteristic.getUuid(), "notify writeDescriptor return false");
                            }
                        } else {
                            reportNotifyFailed("setNotify", characteristic.getUuid(), "notify set value return false");
                        }
                    } else {
                        reportNotifyFailed("setNotify", characteristic.getUuid(), "notify clientConfig is null");
                    }
                } else {
                    reportNotifyFailed("setNotify", characteristic.getUuid(), "notify setCharacteristicNotification return false");
                }
            }
        }
        ).executeOnExecutor(TaskExecutor.EXECUTOR);
    }

    /**
     * Enable value 的 indicate, 方式通过写入 Client Characteristic Configuration
     * 描述符来实现
     *
     * @param bluetoothGatt gatt
     */

    void enableIndicate(final BluetoothGatt bluetoothGatt, final BluetoothGattCharacteristic characteristic) {
        new GattRequestTask(new Runnable() {
            @Override
            public void run() {
                if (bluetoothGatt == null) {
                    BleLog.error(TAG, "setIndicate GATT is NULL");
                    return;
                }
                boolean result = bluetoothGatt.setCharacteristicNotification(characteristic, true);
                if (result) {
                    // 使能指示
                    BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(GattUuids.CLIENT_CHARACTERISTIC_CONFIG);
                    if (clientConfig != null) {
                        // Same sequence as enableNotify, but it writes ENABLE_INDICATION_VALUE, so
                        // the peripheral sends indications that the client stack acknowledges.
                        result = clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        if (result) {
                            busy = true;
                            result = bluetoothGatt.writeDescriptor(clientConfig);
                            if (result) {
                                boolean free = waitForCallback("setIndicate", TIMEOUT_MS);
                                if (!free) {
                                    reportTimeout("setIndicate", characteristic.getUuid());
                                }
                            } else {
                                busy = false;
                                reportNotifyFailed("setIndicate", characteristic.getUuid(), "indicate writeDescriptor return false");
                            }
                        } else {
                            reportNotifyFailed("setIndicate", characteristic.getUuid(), "indicate set value return false");
                        }
                    } else {
                        reportNotifyFailed("setIndicate", characteristic.getUuid(), "indicate clientConfig is null");
                    }
                } else {
                    reportNotifyFailed("setIndicate", characteristic.getUuid(), "indicate setCharacteristicNotification return false");
                }
            }
        }
        ).executeOnExecutor(TaskExecutor.EXECUTOR);
    }

    /**
     * Wraps one request Runnable so that the blocking poll in waitForCallback runs on an executor
     * thread, not on the caller's thread.
     */
    private class GattRequestTask extends AsyncTask<Void, Void, Void> {
        private Runnable request;

        GattRequestTask(Runnable request) {
            this.request = request;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Any exception from the request is caught and logged here, so it does not
                // propagate out of doInBackground.
                request.run();
            } catch (Exception e) {
                e.printStackTrace();
                BleLog.info(TAG, "===ble request exception====");
            }
            return null;
        }
    }

    /**
     * 等待回调释放占用，最长 timeoutMS 毫秒
     *
     * @return true 表示在超时前收到回调
     */
    private boolean waitForCallback(String line, int timeoutMS) {
        // Polls busy every 10 ms. With timeoutMS 4000, loop starts at 400 and the pre-decrement
        // allows at most 399 sleeps. If busy clears at an earlier check, loop is still positive
        // and true is returned; running out leaves loop at 0 and returns false. An interrupt is
        // logged and polling continues.
        int loop = timeoutMS / 10;
        while (--loop > 0 && busy) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return loop > 0;
    }

    @Override
    public void onServicesDiscovered(BluetoothGattService bluetoothGattService) {
        // The default handler only logs the service and characteristic UUIDs; subclasses override
        // it to keep the characteristics they use.
        BleLog.debug(TAG, "发现服务了: uuid: " + bluetoothGattService.getUuid().toString());
        for (BluetoothGattCharacteristic characteristic : bluetoothGattService.getCharacteristics()) {
            BleLog.debug(TAG, "发现服务了: uuid: " + characteristic.getUuid().toString());
        }
    }

    /**
     * Each subclass issues its first GATT request here, after onServicesDiscovered has stored the
     * characteristic it needs.
     */
    public abstract void startService();
}
