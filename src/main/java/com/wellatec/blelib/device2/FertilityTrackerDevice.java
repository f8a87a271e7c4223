/*
 * Turns the discovered BLE GATT services of one device into service objects and starts them in
 * order. Discovery calls createBLEServiceObject once per service and then onFoundAllService. The
 * connection-parameter service starts first, its success starts the user-info service, and that
 * service's success starts the rest. DeviceController commands go straight to the matching service
 * object, and results come back through the three listener interfaces this class implements.
 */
package com.wellatec.blelib.device2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Environment;
import android.util.Log;

import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.device.BaseDevice;
import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.service.BaseGattService;
import com.wellatec.blelib.service.ChronicleDataService;
import com.wellatec.blelib.service.ConnectControllerService;
import com.wellatec.blelib.service.DebugService;
import com.wellatec.blelib.service.DeviceInfoService;
import com.wellatec.blelib.service.FirmwareDownloadService;
import com.wellatec.blelib.service.ThermometerService;
import com.wellatec.blelib.service.UserInfoService;
import com.wellatec.blelib.userinfo.callback.UpdateParameterListener;
import com.wellatec.blelib.userinfo.callback.UpdateUserInfoListener;
import com.wellatec.blelib.device3.DeviceInfo;
import com.wellatec.blelib.service2.GattUuids;
import com.wellatec.blelib.uniqueid.BleLog;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Wraps one connected device. It builds one GATT service object per discovered service, starts
 * them in a fixed chain, and forwards every event to the DeviceDataListener with sn attached.
 * Events that arrive while no listener is set are dropped, not queued.
 */
public class FertilityTrackerDevice extends BaseDevice implements DeviceController,DeviceEventListener,FirmwareEventListener
{

	private static final String TAG = "IfertrackerDevice";
	private static final boolean DEBUG = true;

	/**
	 * Built once at class load from the external storage root plus a wellatec folder, ending in a
	 * separator; the constructor makes sure it exists.
	 */
	private static String dataDirectory = Environment.getExternalStorageDirectory() + File.separator + "wellatec" + File.separator;

	/**
	 * Kept alongside the copy given to BaseDevice so every new service object is built on the same
	 * connection; closeGatt sets it to null.
	 */
	private BluetoothGatt gatt;

	/**
	 * Only handed to DebugService when that service is created.
	 */
	private byte[] debugData;

	// service
	private BaseGattService thermometerService;

	private BaseGattService debugService;

	private BaseGattService deviceInfoService;

	private BaseGattService storageDataService;

	private BaseGattService userInfoService;

	private BaseGattService firmwareService;

	private BaseGattService ccService;

	/**
	 * Never assigned in this class, so it stays null.
	 */
	private BaseGattService reserveService;

	/**
	 * Single receiver for every relayed event; null until setDataService is called.
	 */
	private DeviceDataListener dataListener;

	/**
	 * The data directory is checked before initialize runs; if it neither exists nor can be made,
	 * an IllegalArgumentException aborts construction.
	 */
	public FertilityTrackerDevice(BluetoothGatt gatt, String sn,byte[] debugData,int type) {
		super(gatt,type);
		this.sn = sn;
		this.gatt = gatt;
		boolean isExist = ensureDirectory(dataDirectory);
		if (!isExist) {
			throw new IllegalArgumentException("文件父路径创建失败");
		}
		this.debugData = debugData;

		initialize();
	}

	private void initialize() {


	}

	/**
	 * Maps a discovered service UUID to its service object. Each object is created on first sight
	 * and reused if the same UUID is reported again, so its callbacks are registered only once. An
	 * unrecognized UUID is logged and null is returned, leaving that service without an object.
	 */
	@Override
	public ServiceCallback createBLEServiceObject(BluetoothGattService service) {
		BaseGattService gattService = null;

		UUID serviceUUID = service.getUuid();
		if (serviceUUID.equals(GattUuids.WT701_UUID_B)) {
			// 自定义服务
			if (thermometerService == null) {
				thermometerService = new ThermometerService(gatt);
				((ThermometerService) thermometerService).setCallback(this);
				Log.i(TAG, "mThermometerService");
			}
			gattService = thermometerService;
		} else if (serviceUUID.equals(GattUuids.GATT_SHORT_UUID_O)) {
			// 设备信息服务
			if (deviceInfoService == null) {
				deviceInfoService = new DeviceInfoService(gatt);
				((DeviceInfoService) deviceInfoService).setCallback(this);
				Log.i(TAG, "mDeviceInfoService");
			}
			gattService = deviceInfoService;
		} else if (serviceUUID.equals(GattUuids.WT701_UUID_Z)) {
			// 调试服务
			if (debugService == null) {
				// Gets no event callback, only the debugData passed to the constructor.
				debugService = new DebugService(gatt, debugData);
				Log.i(TAG, "mDebugService");
			}
			gattService = debugService;

		} else if (serviceUUID.equals(GattUuids.WT701_UUID_G)) {
			// 断点续传服务
			if (storageDataService == null) {
				storageDataService = new ChronicleDataService(gatt);
				((ChronicleDataService) storageDataService).setCallback(this);
				Log.i(TAG, "mStorageDataService");
			}
			gattService = storageDataService;
		} else if (serviceUUID.equals(GattUuids.WT701_UUID_Q)) {
			// 固件升级服务
			if (firmwareService == null) {
				firmwareService = new FirmwareDownloadService(gatt);
				((FirmwareDownloadService) firmwareService).setCallback(this,this);
				Log.i(TAG, "mFirmwareDownloadService");
			}
			gattService = firmwareService;
		} else if (serviceUUID.equals(GattUuids.WT701_UUID_K)) {
			// 用户信息服务
			if (userInfoService == null) {
				userInfoService = new UserInfoService(gatt);
				((UserInfoService) userInfoService).setCallback(this);
				((UserInfoService) userInfoService).setUpdateUserInfoCallback(mUpdateUserInfoCallback);
				Log.i(TAG, "mUserInfoService");
			}
			gattService = userInfoService;
		} else if (serviceUUID.equals(GattUuids.WT701_UUID_I2)) {
			// 连接参数服务
			if (ccService == null) {
				ccService = new ConnectControllerService(gatt);
				((ConnectControllerService) ccService).setUpdateParameterCallback(mUpdateParameterCallback);
				Log.i(TAG, "mCCService");
			}
			gattService = ccService;
		}  else {
			if (DEBUG)
				BleLog.info(TAG, "onServicesDiscovered-->>other service-->>" + serviceUUID.toString() + ", sn-->>" + sn);
		}
		return  gattService;
	}

	/**
	 * Second link of the start chain. It is called by the connection-parameter service, or
	 * directly by startPendingServices when that service was not discovered.
	 */
	private UpdateParameterListener mUpdateParameterCallback = new UpdateParameterListener() {

		@Override
		public void onUpdateParameterSuccess() {
			BleLog.error(TAG, "=========更新参数成功=========");
			// 启动 UserInfoService
			if (userInfoService != null) {
				userInfoService.startService();
			}
		}
	};

	/**
	 * Last link of the start chain. Once user info succeeds, it enables storage during connection,
	 * then starts the remaining services in the order debug, device info, storage, firmware,
	 * thermometer. Any service that was not discovered is skipped.
	 */
	private UpdateUserInfoListener mUpdateUserInfoCallback = new UpdateUserInfoListener() {

		@Override
		public void onUpdateUserInfoSuccess() {
			BleLog.error(TAG, "=========更新用户信息成功=========");
			if (ccService != null) {
				((ConnectControllerService) ccService).enableStorageDuringConnection();
			}

			// 启动 DebugService
			if (debugService != null) {
				debugService.startService();
			}

			// 启动 DeviceInfoService
			if (deviceInfoService != null) {
				deviceInfoService.startService();
			}

			// 启动 StorageDataService
			if (DEBUG)
				BleLog.debug(TAG, "===========启动存储数据上传 Service=========");

			if (storageDataService != null) {
				storageDataService.startService();
			}

			// 启动 FirmwareDownloadService
			if (DEBUG)
				BleLog.debug(TAG, "===========启动固件升级 Service=========");

			if (firmwareService != null) {
				firmwareService.startService();
			}

			// 启动 ThermometerService
			if (thermometerService != null) {
				thermometerService.startService();
			}
			if (reserveService != null) {}
		}
	};

	/**
	 * size is the count of discovered services; with zero nothing is started, so no service ever
	 * runs.
	 */
	@Override
	public void onFoundAllService(int size) {
		if (size > 0) {
			BleLog.error(TAG, "onServicesDiscovered: 启动服务传输数据");
			startPendingServices();
		} else {
			BleLog.debug(TAG, "onFoundAllService: size==0");
		}
	}

	@Override
	public void onDisconnect() {

	}

	/**
	 * True when the directory already exists or mkdirs creates it together with any missing
	 * parents; false only if creation fails.
	 */
	private boolean ensureDirectory(String directory) {
		File file = new File(directory);
		return (file.exists() || file.mkdirs());
	}

	/**
	 * Replaces any earlier listener; passing null stops all forwarding.
	 */
	@Override
	public void setDataService(DeviceDataListener dataService) {
		dataListener = dataService;
	}

	/**
	 * Starts only the first link of the chain; the other services start from the two callbacks
	 * above.
	 */
	private void startPendingServices() {
		// CC Service; without it the parameter step is treated as done
		if (ccService != null) {
			ccService.startService();
		} else {
			if (mUpdateParameterCallback != null) {
				mUpdateParameterCallback.onUpdateParameterSuccess();
			}
		}
	}

	/**
	 * Repeat calls do nothing because gatt is cleared; services created afterwards would receive
	 * a null gatt.
	 */
	private void closeGatt() {
		if (gatt != null) {
			Log.i(TAG, "close");

			gatt.close();
			gatt = null;
		}
	}
	
	/**
	 * Does nothing when the user-info service was not discovered. The cast holds because this
	 * field is only ever set to a UserInfoService.
	 */
	@Override
	public void writeUserUUID(String userUUID) {
		if (userInfoService != null) {
			((UserInfoService) userInfoService).writeUserUUID(userUUID);
		}
	}

	@Override
	public void deleteStorageData() {
		if (storageDataService != null) {
			((ChronicleDataService) storageDataService).deleteStorageData();
		}
	}

	@Override
	public void startUploadStorageData() {
		if (storageDataService != null) {
			((ChronicleDataService) storageDataService).startStorageDataUpload();
		}
	}

	/**
	 * Hands the whole firmware image to the firmware service. Progress, completion and errors come
	 * back through the FirmwareEventListener methods below.
	 */
	@Override
	public void updateFirmware(byte[] firmwareData) {
		if (firmwareService != null) {
			((FirmwareDownloadService) firmwareService).beginDownloadFirmware(firmwareData);
		}
	}

	@Override
	public void onRealtimeTemperature(int uCode, int lambtCode, int skeletonCode) {
		if (dataListener != null){
			dataListener.onRealtimeTemperature(sn, uCode, lambtCode, skeletonCode);
		}
	}

	@Override
	public void onWellatecInfo(int type, byte[] info) {
		if (dataListener != null){
			dataListener.onWellatecInfo(sn, type, info);
		}
	}

	/**
	 * Each device-info callback builds a new DeviceInfo with only its one field set, so the
	 * listener gets six partial objects rather than one complete record. The object is built even
	 * when no listener is set.
	 */
	@Override
	public void onDeviceManufacturerName(String name) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setManufacturerName(name);
		if (dataListener != null){
			dataListener.onDeviceInfo(sn, deviceInfo);
		}
	}

	@Override
	public void onDeviceHardwareRev(String hardwareRev) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setHardwareVersion(hardwareRev);
		if (dataListener != null){
			dataListener.onDeviceInfo(sn, deviceInfo);
		}
	}

	@Override
	public void onDeviceModelNum(String modelNum) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setModelNumber(modelNum);
		if (dataListener != null){
			dataListener.onDeviceInfo(sn, deviceInfo);
		}
	}

	@Override
	public void onDeviceSerialNumber(String serialNN) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setSerialNumber(serialNN);
		if (dataListener != null){
			dataListener.onDeviceInfo(sn, deviceInfo);
		}
	}

	@Override
	public void onDeviceFirmwareRev(String firmwareRev) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setFirmwareVersion(firmwareRev);
		if (dataListener != null){
			dataListener.onDeviceInfo(sn, deviceInfo);
		}
	}

	@Override
	public void onDeviceSoftwareRev(String softwareRev) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setSoftwareVersion(softwareRev);
		if (dataListener != null){
			dataListener.onDeviceInfo(sn, deviceInfo);
		}
	}

	/**
	 * The list reference is passed on as received.
	 */
	@Override
	public void onStorageUploadData(
			List<TemperatureEntity2> temperatureEntitys) {
		if (dataListener != null) {
			dataListener.onStorageUploadData(sn, temperatureEntitys);
		}
	}

	@Override
	public void onStorageUploadProgress(int progress, int total) {
		if (dataListener != null) {
			dataListener.onStorageUploadProgress(sn, progress, total);
		}
	}

	@Override
	public void onStorageUploadCompleting() {
		if (dataListener != null) {
			dataListener.onStorageUploadCompleting(sn);
		}
	}

	@Override
	public void onStorageUploadCompleted() {
		if (dataListener != null) {
			dataListener.onStorageUploadCompleted(sn);
		}
	}

	/**
	 * Logs both branches, so a UUID read while no listener is set shows up in the log.
	 */
	@Override
	public void onRetrieveUserUUID(String userUUID) {
		if (DEBUG)
			BleLog.debug(TAG, "onUpdateUserUUID: uuid--> " + userUUID);

		if (dataListener != null) {
			dataListener.onRetrieveUserUUID(sn, userUUID);

			if (DEBUG)
				BleLog.debug(TAG, "onUpdateUserUUID: mDataService is not null");
		} else {
			if (DEBUG)
				BleLog.debug(TAG, "onUpdateUserUUID: mDataService is null");
		}
	}

	@Override
	public void onBatteryVolume(int batteryVolume, int cycleNumber) {
		if (dataListener != null) {
			dataListener.onBatteryVolume(sn, batteryVolume, cycleNumber);
		}
	}

	/**
	 * Firmware callbacks are relayed the same way, adding sn before reaching the listener.
	 */
	@Override
	public void onFirmwareDownLoadCheckBattery() {
		if (dataListener != null) {
			dataListener.onFirmwareDownLoadCheckBattery(sn);
		}
	}

	@Override
	public void onFirmwareDownLoadBegin() {
		if (dataListener != null) {
			dataListener.onFirmwareDownLoadBegin(sn);
		}
	}

	@Override
	public void onFirmwareDownLoadCompleted() {
		if (dataListener != null) {
			dataListener.onFirmwareDownLoadCompleted(sn);
		}
	}

	@Override
	public void onFirmwareDownLoadProgress(int progress) {
		if (dataListener != null) {
			dataListener.onFirmwareDownLoadProgress(sn, progress);
		}
	}

	@Override
	public void onFirmwareError(int code) {
		if (dataListener != null) {
			dataListener.onFirmwareError(sn, code);
		}
	}

}
