/*
 * Binds to one GATT service with a fixed UUID, finds its command, data and DFU characteristics,
 * and relays their events to a DfuIndicateCallback. Commands and DFU payloads go through two
 * split-package writers that write with response. Raw data goes straight to the data
 * characteristic without response. Indicate setup is a chain: configIndicate configures the
 * command characteristic, a successful descriptor write there configures the DFU characteristic,
 * and a second success fires onDfuServiceConfigSucceed. Each config step is passed as a Runnable
 * to ServiceConfigSender, which decides when it runs. The gatt must already have discovered its
 * services when the object is built.
 */
package com.wellatec.blelib.dfu.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.wellatec.blelib.device.BaseService;
import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.serial.packet.PackageWriter;
import com.wellatec.blelib.serial.packet.SplitPackageWriter;
import com.wellatec.blelib.uniqueid.BleLog;

import java.util.List;
import java.util.UUID;

/**
 * 本类是对NordicDFU服务的处理
 *
 */
public class DfuGattController extends BaseService implements ServiceCallback, DfuCharacteristicWriter {
    private static final String LOG_TAG = "xin:DfuService";

    /**
     * Nordic dfu的ServiceUUID
     */
    public static final UUID SERVICE_UUID = UUID.fromString("5FC41000-24FA-4F89-920F-A45C638621A2");

    /**
     * 命令写入的Characteristic
     */
    private static final UUID COMMAND_CHARACTERISTIC_UUID = UUID.fromString("5FC41002-24FA-4F89-920F-A45C638621A2");

    /**
     * 数据写入的Characteristic
     */
    private static final UUID WRITE_DATA_CHARACTERISTIC_UUID = UUID.fromString("5FC41001-24FA-4F89-920F-A45C638621A2");

    /**
     * DFU写入和配置的Characteristic
     */
    private static final UUID GET_DFU_CHARACTERISTIC_UUID = UUID.fromString("5FC41003-24FA-4F89-920F-A45C638621A2");

    /**
     * Shared by every write and by configCharacteristic. The anonymous senders reach it as
     * DfuGattController.this.gatt because inside initGattService the plain name gatt means the
     * method parameter.
     */
    private BluetoothGatt gatt;

    /**
     * May be null. In that case sendIndicateConfig does nothing, so the indicate chain never
     * starts and onDfuServiceConfigSucceed never fires.
     */
    private ServiceConfigSender serviceConfigSender;

    /**
     * May be null. Every call on it below is guarded.
     */
    private DfuIndicateCallback dfuCallback;

    /**
     * command命令写入的Characteristic
     */
    private BluetoothGattCharacteristic commandCharacteristic;

    /**
     * data命令写入的Characteristic
     */
    private BluetoothGattCharacteristic writeDataCharacteristic;

    /**
     * DFU命令写入的Characteristic
     */
    private BluetoothGattCharacteristic getDfuCharacteristic;

    /**
     * Both writers stay null when the service is absent. Write calls still return early in that
     * case, because isMissing finds the characteristic null first.
     */
    private PackageWriter commandWriter;
    private SplitPackageWriter dfuWriter;

    /**
     * Reads gatt.getService right away, so build this only after service discovery has finished.
     */
    public DfuGattController(BluetoothGatt gatt, ServiceConfigSender serviceConfigSender, DfuIndicateCallback dfuCallback) {
        this.gatt = gatt;
        this.serviceConfigSender = serviceConfigSender;
        this.dfuCallback = dfuCallback;
        initGattService(gatt);
    }

    private void initGattService(BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        // Without the service, no characteristics or writers are assigned. Later writes report
        // error 0x01 through isMissing, and configIndicate quietly does nothing.
        if (service == null) {
            BleLog.error(LOG_TAG, "获取到service为null，直接返回");
            return;
        }
        assignCharacteristics(service);
        // Each sub-package goes to the command characteristic with WRITE_TYPE_DEFAULT, which asks
        // for a response. That response arrives in onCharacteristicWrite, which hands it back to
        // this writer through onSubPackageWrite.
        commandWriter = new SplitPackageWriter(null, new PackageWriter.SubPackageSender() {
            @Override
            public void writeSubPackage(byte[] notifyData) {
                // A null sub-package is skipped with no write and no response.
                if (notifyData != null) {
                    commandCharacteristic.setValue(notifyData);
                    commandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    // A false result here, meaning the stack refused the write, is only logged.
                    // Nothing is reported to dfuCallback.
                    boolean result = DfuGattController.this.gatt.writeCharacteristic(commandCharacteristic);
                    BleLog.debug(LOG_TAG, "SplitPackageWrite: writeSubPackage是否成功： " + result);
                }
            }
        });
        // Same as commandWriter, but targets the DFU characteristic and is acknowledged through
        // dfuWriter.onSubPackageWrite.
        dfuWriter = new SplitPackageWriter(null, new PackageWriter.SubPackageSender() {
            @Override
            public void writeSubPackage(byte[] notifyData) {
                if (notifyData != null) {
                    getDfuCharacteristic.setValue(notifyData);
                    getDfuCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                    boolean result = DfuGattController.this.gatt.writeCharacteristic(getDfuCharacteristic);
                    BleLog.debug(LOG_TAG, "SplitPackageWrite: writeSubPackage是否成功： " + result);
                }
            }
        });
    }


    private void assignCharacteristics(BluetoothGattService service) {
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        // Matches by UUID. If two characteristics share a UUID, the later one wins. A UUID not
        // listed is logged as an error, and a listed one that never appears leaves its field null.
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            UUID uuid = characteristic.getUuid();
            if (uuid.equals(COMMAND_CHARACTERISTIC_UUID)) {
                commandCharacteristic = characteristic;
                BleLog.debug(LOG_TAG, "initCharacteristic: mCommandCharacteristic: " + uuid.toString());
            } else if (uuid.equals(WRITE_DATA_CHARACTERISTIC_UUID)) {
                writeDataCharacteristic = characteristic;
                BleLog.debug(LOG_TAG, "initCharacteristic: mWriteDataCharacteristic: " + uuid.toString());
            } else if (uuid.equals(GET_DFU_CHARACTERISTIC_UUID)) {
                getDfuCharacteristic = characteristic;
                BleLog.debug(LOG_TAG, "initCharacteristic: mGetDFUCharacteristic: " + uuid.toString());
            } else {
                BleLog.error(LOG_TAG, "initCharacteristic: 没有定义此类型的characteristic: " + uuid.toString());
            }
        }
    }

    /**
     * 发送indicate配置的指令
     *
     * @param characteristic 将要配置的特征值
     * @param ackType        配置的回调类型
     */
    private void sendIndicateConfig(final BluetoothGattCharacteristic characteristic, final AckType ackType) {
        // Runs configCharacteristic from the base class later, through the sender, with the
        // requested ack type. Without a sender the request is dropped.
        if (serviceConfigSender != null) {
            serviceConfigSender.sendServiceConfigCommand(
                    new Runnable() {
                        @Override
                        public void run() {
                            configCharacteristic(gatt, characteristic, ackType);
                        }
                    }
            );
        }
    }


    @Override
    public void onServicesDiscovered(BluetoothGattService service) {

    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        UUID uuid = characteristic.getUuid();
        // Guards getUuid returning null before any of the equals checks below.
        if (uuid == null) {
            BleLog.debug(LOG_TAG, "onCharacteristicWrite: uuid为null");
            return;
        }

        // Only the three DFU characteristics are handled. Write callbacks for other
        // characteristics on the same connection are ignored.
        if (uuid.equals(COMMAND_CHARACTERISTIC_UUID) || uuid.equals(WRITE_DATA_CHARACTERISTIC_UUID) || uuid.equals(GET_DFU_CHARACTERISTIC_UUID)) {
            if (uuid.equals(COMMAND_CHARACTERISTIC_UUID)) {
                // The data characteristic has no writer, so a write callback for it only reaches
                // the response below.
                commandWriter.onSubPackageWrite();
            } else if (uuid.equals(GET_DFU_CHARACTERISTIC_UUID)) {
                dfuWriter.onSubPackageWrite();
            }
            if (dfuCallback != null) {
                Integer integer;
                // GATT_SUCCESS becomes null, meaning no error. Any other status, for example 133,
                // becomes 0x01.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    integer = null;
                } else {
                    integer = 0x01;
                }
                // Fires once per acknowledged write. If a command goes out as several
                // sub-packages, each one reports separately.
                dfuCallback.nordicDFUWriteOderResponse(integer);
            }
            BleLog.debug(LOG_TAG, "onCharacteristicWrite: 固件升级写命令是否成功: " + (status == BluetoothGatt.GATT_SUCCESS));
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Only values from the command and DFU characteristics are forwarded, as raw bytes.
        // Changes on the data characteristic are ignored.
        UUID uuid = characteristic.getUuid();
        if (uuid.equals(COMMAND_CHARACTERISTIC_UUID) || uuid.equals(GET_DFU_CHARACTERISTIC_UUID)) {
            byte[] data = characteristic.getValue();
            if (dfuCallback != null) {
                dfuCallback.didReceivedIndicateDataFromNordicDfu(data);
            }
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // A failed descriptor write stops the chain without any callback, so
        // onDfuServiceConfigSucceed never arrives.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
            UUID uuid = characteristic.getUuid();

            // The order is fixed: the command characteristic is configured first and the DFU
            // characteristic second. Success is announced only after the second one.
            if (uuid.equals(COMMAND_CHARACTERISTIC_UUID)) {
                BleLog.debug(LOG_TAG, "onDescriptorWrite: COMMAND_CHARACTERISTIC_UUID,配置成功");
                sendIndicateConfig(getDfuCharacteristic, AckType.Indicate);
            } else if (uuid.equals(GET_DFU_CHARACTERISTIC_UUID)) {
                BleLog.debug(LOG_TAG, "onDescriptorWrite: GET_DFU_CHARACTERISTIC_UUID,固件升级权限全部配置成功");
                if (dfuCallback != null) {
                    dfuCallback.onDfuServiceConfigSucceed();
                }
            }
        }
    }

    /*
            * -------------------------------------------------------------------------------------
            *     ↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑ 以上为内部方法 ↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑
            * -------------------------------------------------------------------------------------
            * -------------------------------------------------------------------------------------
            *     ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ 以下为外部代理 ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓
            * -------------------------------------------------------------------------------------
            */

    @Override
    public void configIndicate() {
        // Starts the indicate chain. If the command characteristic is missing, this does nothing
        // and reports no error, unlike the write methods.
        if (commandCharacteristic != null) {
            sendIndicateConfig(commandCharacteristic, AckType.Indicate);
        }
    }

    @Override
    public void writeCommandCharacteristic(byte[] data) {
        // Null data returns at once with no response. The && stops before isMissing, so no error
        // is reported either.
        if (data != null && !isMissing(commandCharacteristic)) {
            // Each new command first calls clearOldPackage on the writer, then passes the whole
            // array to writePackageData. Pieces reach the characteristic through writeSubPackage
            // above.
            commandWriter.clearOldPackage();
            commandWriter.writePackageData(data);
        }
    }

    @Override
    public void writeDataCharacteristic(byte[] data) {
        // Written without response, so success is not confirmed through dfuCallback here. A
        // refused write is only logged.
        if (data != null && !isMissing(writeDataCharacteristic)) {
            writeDataCharacteristic.setValue(data);
            writeDataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            boolean result = gatt.writeCharacteristic(writeDataCharacteristic);
            if (!result) {
                BleLog.debug(LOG_TAG, "writeDataCharacteristic操作不成功");
            }
        }
    }

    @Override
    public void writeDFUCharacteristic(byte[] data) {
        // Same flow as writeCommandCharacteristic, using the DFU characteristic and its writer.
        if (data != null && !isMissing(getDfuCharacteristic)) {
            dfuWriter.clearOldPackage();
            dfuWriter.writePackageData(data);
        }
    }

    /**
     * Reports a failed response when the characteristic was not found.
     */
    private boolean isMissing(BluetoothGattCharacteristic characteristic) {
        // Returns false when the characteristic is present. When it is null, logs the problem and
        // reports error 0x01 through nordicDFUWriteOderResponse, so the caller sees the same
        // failure as a failed GATT write.
        if (characteristic != null) {
            return false;
        }
        BleLog.error(LOG_TAG, "characteristic为null，无法写入");
        if (dfuCallback != null) {
            dfuCallback.nordicDFUWriteOderResponse(0x01);
        }
        return true;
    }
}
