/*
 * Runs each GATT request as a background task on TaskExecutor.executor. The task issues the
 * request through BluetoothGatt, sets a busy flag, and polls until a matching callback clears that
 * flag or about four seconds pass. onCharacteristicRead, onCharacteristicWrite and
 * onDescriptorWrite clear busy and pass any non-success status to the inherited reporting methods.
 * A refused request or a timeout is reported from the task itself. busy is static, so one flag is
 * shared by every instance of every subclass, and any of those callbacks ends whichever wait is
 * running.
 */
package com.wellatec.blelib.service2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.AsyncTask;

import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.TaskExecutor;

/**
 * WT701 基础服务：实现 ServiceCallback，在后台线程中执行 GATT 请求并等待对应回调.
 * 1) readCharacteristic ： 读特征值
 * 2) writeCharacteristic ： 以 WRITE_TYPE_DEFAULT 模式写特征值
 * 3) writeCharacteristicNoResponse ： 以 WRITE_TYPE_NO_RESPONSE 模式写特征值
 * 4) setNotify ： 设置通知
 * 5) setIndicate ： 设置指示
 */
public abstract class Wt701BaseService
    extends ServiceErrorReporter
    implements ServiceCallback {

    /**
     * Prefix for every BleLog call here, including those in the static nested BackgroundTask,
     * which can reach it only because this field is static too.
     */
    private static final String logTag = "WT701BaseService:";

    // 超时时间 单位:ms
    private static final int timeoutMs = 4000;

    // 是否忙碌状态,初始为不忙碌
    private static volatile boolean busy = false;

    /**
     * 启动服务
     */
    public abstract void startService();

    /**
     * 读取特征值
     *
     * @param gatt           gatt 服务
     * @param characteristic 特征值
     */
    void readCharacteristic(final BluetoothGatt gatt,
                                    final BluetoothGattCharacteristic characteristic) {

        // Returns at once; the read runs on the executor, and its value arrives only through
        // onCharacteristicRead, never through this method.
        BackgroundTask backgroundBleRequestTask = new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                // The check runs on the background thread, so a null gatt is only logged and the
                // caller is not told. A null characteristic instead throws on the getUuid call
                // below and is caught by BackgroundTask.runTask.
                if (gatt == null) {
                    BleLog.error(logTag, "readCharacteristic GATT is NULL");
                    return;
                }

                // busy is raised before the request is sent so that a callback arriving before the
                // wait starts still clears it. Raising it afterwards could overwrite that false
                // and turn a finished read into a timeout.
                busy = true;
                BleLog.debug(logTag, "=====read characteristic uuid: " + characteristic.getUuid());
                if (!gatt.readCharacteristic(characteristic)) {
                    // A refused request produces no callback, so busy is lowered here rather than
                    // left for a callback that will not come.
                    busy = false;
                    reportReadFailure("readCharacteristic", characteristic.getUuid());
                } else if (!waitForCallback("readCharacteristic", timeoutMs)) {
                    // The timeout is reported, but busy stays true until some later callback
                    // clears it.
                    reportTimeout("readCharacteristic", characteristic.getUuid());
                }
            }
        });

        backgroundBleRequestTask.executeOnExecutor(TaskExecutor.executor);
    }

    /**
     * 写入特征值，一般双向蓝牙通信会采用类型WRITE_TYPE_DEFAULT ,表示：Gatt服务器收到数据后需要回复。
     *
     * @param gatt           gatt 服务
     * @param characteristic 特征值
     * @param value          写入的值
     */
    void writeCharacteristic(final BluetoothGatt gatt,
                                     final BluetoothGattCharacteristic characteristic, final byte[] value) {
        // Same flow as readCharacteristic, except that the value is staged on the characteristic
        // first. WRITE_TYPE_DEFAULT asks the peripheral to acknowledge the write, and the wait
        // ends in onCharacteristicWrite.
        BackgroundTask backgroundBleRequestTask = new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                if (gatt == null) {
                    BleLog.error(logTag, "writeCharacteristic GATT is NULL");
                    return;
                }

                busy = true;
                // setValue and setWriteType change the characteristic object itself, so both stay
                // on it for later uses of the same object. If setValue returns false, nothing is
                // sent and the failure is only logged, not passed to the reporter.
                if (characteristic.setValue(value)) {
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    if (!gatt.writeCharacteristic(characteristic)) {
                        busy = false;
                        reportWriteFailure("writeCharacteristic", characteristic.getUuid());
                    } else if (!waitForCallback("writeCharacteristic", timeoutMs)) {
                        reportTimeout("writeCharacteristic", characteristic.getUuid());
                    }
                } else {
                    busy = false;
                    BleLog.error(logTag, "===writeCharacteristic set characteristic failed!");
                }
            }
        });

        backgroundBleRequestTask.executeOnExecutor(TaskExecutor.executor);
    }

    /**
     * 写入特征值，一般双向蓝牙通信会采用类型WRITE_TYPE_NO_RESPONSE ,表示：Gatt服务器收到数据后不需要回复。
     *
     * @param gatt           gatt 服务
     * @param characteristic 特征值
     * @param value          写入的值
     */
    void writeCharacteristicNoResponse(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final byte[] value) {

        // Differs from writeCharacteristic only in the write type and the log text. It still waits
        // for onCharacteristicWrite to clear busy, and it reports under the name
        // writeCharacteristic, so reports do not tell the two apart.
        BackgroundTask backgroundBleRequestTask = new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                if (gatt == null) {
                    BleLog.error(logTag, "writeCharacteristic GATT is NULL");
                    return;
                }

                busy = true;
                if (characteristic.setValue(value)) {
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    if (!gatt.writeCharacteristic(characteristic)) {
                        busy = false;
                        reportWriteFailure("writeCharacteristic", characteristic.getUuid());
                    } else if (!waitForCallback("writeCharacteristic", timeoutMs)) {
                        reportTimeout("writeCharacteristic", characteristic.getUuid());
                    }
                } else {
                    busy = false;
                    BleLog.error(logTag, "===writeCharacteristicNoResponse set characteristic failed!");
                }
            }
        });

        backgroundBleRequestTask.executeOnExecutor(TaskExecutor.executor);
    }

    /**
     * 当服务被发现 回调，打印服务及其特征值的 uuid
     *
     * @param service 发现的服务
     */
    @Override
    public void onServicesDiscovered(BluetoothGattService service) {

        BleLog.debug(logTag, "发现服务了: uuid: " + service.getUuid().toString());
        // Logs the service UUID and then each characteristic UUID under the same message text;
        // busy is left untouched.
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            BleLog.debug(logTag, "发现服务了: uuid: " + characteristic.getUuid().toString());
        }
    }

    /**
     * 当特征值被读取 回调
     *
     * @param status @BluetoothGatt.GATT_SUCCESS
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // busy is cleared before the status is checked, so the waiting task sees success even for
        // a failed read, and the error reaches the reporter from here instead.
        busy = false;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // 读取特征值回应错误
            reportReadResponseFailure(characteristic.getUuid(), status);
        }
    }

    /**
     * 当特征值数据改变 回调
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

    }

    /**
     * 当特征值数据被写入 回调
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Ends the wait for both write methods, whatever the write type; a failed status is
        // reported here, not as a timeout.
        busy = false;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // 写特征值回应错误
            reportWriteResponseFailure("onCharacteristicWrite", characteristic.getUuid(), status);
        }
    }

    /**
     * 描述数据读取时候回调
     *
     * @param gatt       gatt
     * @param descriptor 描述
     * @param status     @BluetoothGatt.GATT_SUCCESS
     */
    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

    }

    /**
     * 描述数据写入时回调
     *
     * @param gatt       gatt
     * @param descriptor 描述
     * @param status     @BluetoothGatt.GATT_SUCCESS
     */
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Serves both setNotify and setIndicate, so a failed descriptor write from either one goes
        // through reportNotifyResponseFailure.
        busy = false;
        if (status != BluetoothGatt.GATT_SUCCESS) {
            // 描述符写响应错误状态码
            reportNotifyResponseFailure("onDescriptorWrite", descriptor.getUuid(), status);
        }
    }

    /**
     * 设置特征值通知
     *
     * @param gatt           gatt
     * @param characteristic 特征值
     */
    void setNotify(final BluetoothGatt gatt,
                           final BluetoothGattCharacteristic characteristic) {

        BackgroundTask backgoundTask = new BackgroundTask(new Runnable() {

            @Override
            public void run() {
                if (gatt == null) {
                    BleLog.error(logTag, "setNotify GATT is NULL");
                    return;
                }

                // Enables delivery on the local side first; the descriptor write below is what
                // asks the peripheral to send.
                if (gatt.setCharacteristicNotification(characteristic, true)) {
                    // Looks up the 0x2902 client configuration descriptor; a characteristic
                    // without one ends at the report below, before busy is raised.
                    BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR);
                    if (clientConfig != null) {
                        if (clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                            // busy is raised only here, just before the write, so each earlier
                            // failure leaves it as it was; onDescriptorWrite lowers it.
                            busy = true;
                            if (gatt.writeDescriptor(clientConfig)) {
                                if (!waitForCallback("setNotify", timeoutMs)) {
                                    reportTimeout("setNotify", characteristic.getUuid());
                                }
                            } else {
                                busy = false;
                                reportNotifyFailure("setNotify", characteristic.getUuid(), "notify writeDescriptor return false");
                            }
                        } else {
                            reportNotifyFailure("setNotify", characteristic.getUuid(), "notify set value return false");
                        }
                    } else {
                        reportNotifyFailure("setNotify", characteristic.getUuid(), "notify clientConfig is null");
                    }
                } else {
                    reportNotifyFailure("setNotify", characteristic.getUuid(), "notify setCharacteristicNotification return false");
                }
            }
        });

        // 执行任务
        backgoundTask.executeOnExecutor(TaskExecutor.executor);
    }

    /**
     * 设置特征值指示
     *
     * @param gatt           gatt
     * @param characteristic 特征值
     */
    void setIndicate(final BluetoothGatt gatt,
                             final BluetoothGattCharacteristic characteristic) {

        // Same steps as setNotify, except that ENABLE_INDICATION_VALUE is written, and the wait
        // ends in the same onDescriptorWrite.
        BackgroundTask backgoundTask = new BackgroundTask(new Runnable() {

            @Override
            public void run() {
                if (gatt == null) {
                    BleLog.error(logTag, "setIndicate GATT is NULL");
                    return;
                }

                if (gatt.setCharacteristicNotification(characteristic, true)) {
                    BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR);
                    if (clientConfig != null) {
                        if (clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
                            busy = true;
                            if (gatt.writeDescriptor(clientConfig)) {
                                if (!waitForCallback("setIndicate", timeoutMs)) {
                                    reportTimeout("setIndicate", characteristic.getUuid());
                                }
                            } else {
                                busy = false;
                                reportNotifyFailure("setIndicate", characteristic.getUuid(), "indicate writeDescriptor return false");
                            }
                        } else {
                            reportNotifyFailure("setIndicate", characteristic.getUuid(), "indicate set value return false");
                        }
                    } else {
                        reportNotifyFailure("setIndicate", characteristic.getUuid(), "indicate clientConfig is null");
                    }
                } else {
                    reportNotifyFailure("setIndicate", characteristic.getUuid(), "indicate setCharacteristicNotification return false");
                }
            }
        });

        // 执行任务
        backgoundTask.executeOnExecutor(TaskExecutor.executor);
    }

    /**
     * 子线程中等待回调数据，超时时间由 timeout ms给定
     *
     * @param operation 操作名称
     * @param timeout   超时时间 单位:ms
     * @return 超时前回调到达返回 true
     */
    private boolean waitForCallback(String operation, int timeout) {

        // slice the timeout into smaller pieces
        int sliceSize = 10;
        // With timeoutMs of 4000 and 10 ms slices this gives 400. The pre-decrement makes the
        // first test see 399, so at most 399 sleeps, about 3990 ms, occur. A timeout under 20 ms
        // gives 1 or less, so the loop never runs and false is returned.
        int slices = (timeout / sliceSize);

        // wait until busy turns false or the timeout elapses
        while (--slices > 0 && busy) {
            // An interrupt is printed and the loop keeps waiting, since catching
            // InterruptedException leaves the thread's interrupt status cleared.
            try {
                Thread.sleep(sliceSize);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A count still above zero means the loop left because busy was false; zero means every
        // slice was used.
        return (slices > 0);
    }

    // 定义后台运行任务
    private static class BackgroundTask extends AsyncTask<Void, Void, Void> {
        private Runnable task;

        @Override
        protected Void doInBackground(Void... params) {
            return runTask(params);
        }

        BackgroundTask(Runnable runnable) {
            this.task = runnable;
        }

        protected Void runTask(Void... params) {
            try {
                // Any Exception from a request body is printed and logged here instead of reaching
                // AsyncTask, and busy keeps whatever value the body last set.
                this.task.run();
            } catch (Exception localException) {
                localException.printStackTrace();
                BleLog.info(logTag, "===ble request exception====");
            }

            return null;
        }
    }

}
