/*
 * Keeps one shared manager that scans for BLE adverts, decides which devices to offer to the app
 * and which to reconnect automatically, opens GATT connections, and forwards every GATT event to a
 * per-type BaseDevice. initialize must receive an Application context before getInstance, and the
 * constructor then loads the persisted reconnect list and the unique ID support. Scan results,
 * connect and disconnect requests and connection-state changes are queued on one single-thread
 * executor, so they run one at a time and in the order they were queued. An advert flows through
 * handleAdvForConnect, which records the device type and advert version, filters the device into
 * the scan maps and may call connectDevice. That request reaches onConnectionStateChange and then
 * handleDeviceConnected, which builds the device object that later GATT callbacks look up by
 * device ID.
 */
package com.wellatec.blelib.connect;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.wellatec.blelib.advert.AdvInfo;
import com.wellatec.blelib.advert.AdvProcessManager;
import com.wellatec.blelib.device.BaseDevice;
import com.wellatec.blelib.device2.FertilityTrackerDevice;
import com.wellatec.blelib.device3.ScanDevice;
import com.wellatec.blelib.device.wt701.Wt701Device;
import com.wellatec.blelib.f.device.WT705Device;
import com.wellatec.blelib.device5.WT705CBDevice;
import com.wellatec.blelib.device.wt705t.WT705TDevice;
import com.wellatec.blelib.device.wt901.WT901Device;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.BleUtils;
import com.wellatec.blelib.uniqueid.HexUtils;
import com.wellatec.blelib.uniqueid.SnMacRelation;
import com.wellatec.blelib.uniqueid.UniqueIdUtils;
import com.wellatec.serial_lib.serial.ComponentManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This manager is the BluetoothGattCallback passed to connectGatt in connectDevice, so each GATT
 * callback identifies its device by the ID that BleUtils.getDeviceID returns for the gatt, and
 * uses that ID to find the BaseDevice.
 */
public class ConnectManager extends BluetoothGattCallback implements
		BleManager {
	private static final String LOG_TAG = "ConnectManager";
	/**
	 * The reconnect list is stored in this preferences file as a count under PREF_KEY_SIZE plus
	 * one SN per index under PREF_KEY_PREFIX + index. For example, two SNs are stored as
	 * Status_size=2, Status_0 and Status_1.
	 */
	private static final String PREFS_NAME = "do_atomic_connection";
	private static final String PREF_KEY_SIZE = "Status_size";
	private static final String PREF_KEY_PREFIX = "Status_";

	/**
	 * Set from deviceConfig.fetchAppType() in the constructor. Values 1 and 2 choose which device
	 * types callScanCallback accepts, which class createDevice builds for type 119, and whether
	 * advert temperatures are processed.
	 */
	private static int appType;

	/**
	 * Created lazily in getInstance and set to null by clean, so the first getInstance after clean
	 * builds a new manager.
	 */
	private static BleManager instance;
	/**
	 * Set only by initialize, which accepts only an Application. The constructor reads it for
	 * UniqueIdUtils, the preferences and SnMacRelation.
	 */
	private static Context appContext;

	/**
	 * Supplies the app type, the maximum number of connected devices that connectDevice allows,
	 * and the RSSI threshold used by handleAutoConnect.
	 */
	private CMDelegate deviceConfig;

	private DeviceCallback callback;
	private AdvCallback advCallback;

	private AdvProcessManager advDataStore;

	/** 记录上次连接过的设备SN	 */
	private ArrayList<String> reconnectList;

	/** 在扫描的过程中，记录每台设备的DeviceType，key是DeviceId, value是DeviceType。*/
	private Map<String, Integer> deviceTypes;

	/**在扫描的过程中，记录对应关系，key是Mac地址的形式，value是系统的Device对象。*/
	private Map<String, BluetoothDevice> scanDevices;

	/**在扫描的过程中，记录对应关系，key是SN, value是自定义的Device对象。*/
	private Map<String, ScanDevice> scanDeviceInfos;

	/**连接成功的设备，key是DeviceId。*/
	private Map<String, BaseDevice> connectedDevices;

	/**正在尝试连接的BLE设备。key是Mac地址的形式，value是系统的Gatt对象。*/
	private Map<String, BluetoothGatt> connectingGatts;

	/**
	 * A single-thread executor, so queued tasks never overlap and the scan maps and flags see one
	 * writer at a time. clean sets it to null, after which every method that checks it returns
	 * without doing anything.
	 */
	private ExecutorService executor;
	/**
	 * Holds the IDs of connections in progress, alongside connectingGatts. If a DISCONNECTED state
	 * arrives for an ID still in this list, it is reported as a connection error.
	 */
	private List<String> connectingList;

	/** 记录每台设备的广播包版本，key是DeviceId。*/
	private Map<String, Integer> advVersions;

	private ScanResultCallback scanCallback;
	/**
	 * Only one of scanCallback and leScanCallback is created, depending on whether the SDK level
	 * is at least 21. startScanInternal and stopScan repeat the same check to choose which one to
	 * use.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback;
	private BluetoothAdapter bluetoothAdapter;

	/**
	 * Set and cleared only inside executor tasks. It stops startScanInternal from starting a
	 * second scan while one is running.
	 */
	private boolean scanning;
	/**
	 * Starts as true and afterwards changes only in the task that setAllowAutoReconnect queues.
	 * handleAutoConnect requires it to be true before it connects.
	 */
	private boolean allowAutoReconnect;

	/**
	 * Reached only through getInstance, which has already checked that appContext is an
	 * Application.
	 */
	private ConnectManager() {
		scanning = false;
		allowAutoReconnect = true;
		deviceConfig = new DefaultCMDelegate();
		appType = deviceConfig.fetchAppType();
		executor = Executors.newSingleThreadExecutor();

		// UniqueIdUtils is initialized here because createDevice and isEqualUniqueId later read
		// the local unique ID through it.
		UniqueIdUtils.initialize(appContext);
		advDataStore = new AdvProcessManager();

		// On API 21 and later, results come from BluetoothLeScanner through ScanResultCallback. On
		// older versions, the raw scan record is forwarded to onLeScanResult.
		if (Build.VERSION.SDK_INT >= 21) {
			scanCallback = new ScanResultCallback();
			BleLog.debug(LOG_TAG, "ConnectManager: 使用新的扫码接口");
		} else {
			leScanCallback = new BluetoothAdapter.LeScanCallback() {
				@Override
				public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
					ConnectManager.this.onLeScanResult(device, rssi, scanRecord);
				}
			};
			BleLog.debug(LOG_TAG, "ConnectManager: 使用旧的扫码接口");
		}

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A null adapter is only logged here. startScanInternal checks for it again before it
		// scans.
		if (bluetoothAdapter == null) {
			BleLog.error(LOG_TAG, "ConnectManager: 获取Adapter失败");
		}
		///sharePerference里面存储了重连的设备，sn的List集合
		reconnectList = loadReconnectList(appContext);
		initMaps();
	}

	/**
	 * Logs the serial library version from ComponentManager and returns a fixed library version
	 * string.
	 */
	public static String getLibVer() {
		BleLog.info(LOG_TAG, "getLibVer：串行库算法的版本号: "
				+ ComponentManager.getVersion());
		return "2.0.1.1218_20200331";
	}

	public static void initialize(Context context) {
		// A null context also fails the instanceof test, so it throws as well.
		if (context instanceof Application) {
			appContext = context;
		} else {
			throw new IllegalArgumentException("initialize: 传入的Context为空或者不是Application级别的");
		}
	}

	/**
	 * The context checks come first, so the constructor never runs with a missing context. The
	 * second null check inside the class lock ensures that only one manager is built.
	 */
	public static BleManager getInstance() {
		if (appContext == null) {
			throw new IllegalArgumentException("ConnectManagergetInstance:必须先调用initialize方法进行初始化");
		} else if (!(appContext instanceof Application)) {
			throw new IllegalArgumentException("ConnectManagergetInstance:必须先调用initialize方法进行初始化2");
		}

		if (instance == null) {
			synchronized (ConnectManager.class) {
				if (instance == null) {
					instance = new ConnectManager();
				}
			}
		}
		return instance;
	}

	/**
	 * scanDeviceInfos and connectedDevices are wrapped as synchronized maps because they are also
	 * read outside the executor, by getScanDevices, fetchAllConnectedDevices and the GATT
	 * callbacks that run directly on the callback thread.
	 */
	private void initMaps() {
		deviceTypes = new HashMap<String, Integer>();
		scanDevices = new HashMap<>();
		scanDeviceInfos = Collections.synchronizedMap(new HashMap<String, ScanDevice>());
		connectedDevices = Collections.synchronizedMap(new HashMap<String, BaseDevice>());
		connectingGatts = new HashMap<>();
		connectingList = new ArrayList<>();

		advVersions = new HashMap<>();
	}

	private ArrayList<String> loadReconnectList(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing count reads as 0 and gives an empty list. An index with no stored value adds a
		// null entry.
		int size = sharedPreferences.getInt(PREF_KEY_SIZE, 0);
		ArrayList<String> list = new ArrayList<String>();
		String str;
		for (int i = 0; i < size; i++) {
			str = sharedPreferences.getString(PREF_KEY_PREFIX + i, null);
			list.add(str);
		}
		return list;
	}

	@Override
	public void setCallback(DeviceCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setAdvCallback(AdvCallback advCallback) {
		this.advCallback = advCallback;
	}

	@Override
	public int getBluetoothState() {
		// Returns the adapter's BluetoothAdapter.STATE_* value.
		return bluetoothAdapter.getState();
	}

	@Override
	public void startScan() {
		startScanInternal(true);
	}

	@Override
	public void startScanWithoutAutoConnect() {
		startScanInternal(false);
	}

	private void startScanInternal(final boolean allowReconnect) {
		// The flag update is queued before the scan task. Because the executor runs tasks in
		// order, every scan result queued afterwards sees the new value.
		setAllowAutoReconnect(allowReconnect);
		if (executor == null || executor.isShutdown()) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (bluetoothAdapter == null) {
					BleLog.error(LOG_TAG, "startScanInterior: Adapter为空");
					return;
				}
				if (!bluetoothAdapter.isEnabled()) {
					BleLog.error(LOG_TAG, "startScanInterior: 尝试启动扫描，但是蓝牙没有打开....");
					return;
				}

				if (scanning) {
					BleLog.error(LOG_TAG, "startScanInterior: 尝试启动扫描，但是扫描正在进行中....");
					return;
				}

				scanning = true;
				BleLog.debug(LOG_TAG,
						"startScanInterior: 开始扫描，"
								+ (allowReconnect ? "允许自动重连" : "禁止自动重连"));
				// Only the maps of accepted devices are reset for each scan. deviceTypes and
				// advVersions keep entries from earlier scans until a new advert overwrites them.
				scanDevices.clear();
				scanDeviceInfos.clear();

				if (Build.VERSION.SDK_INT >= 21) {
					ConnectManager.this.startBleScan();
				} else {
					if (!bluetoothAdapter.startLeScan(leScanCallback)) {
						BleLog.error(LOG_TAG, "startScanInterior: 启动操作失败");
					}
				}
			}
		});
	}

	private void startBleScan() {
		// When no scanner is available, nothing starts, and the request is dropped without a log.
		BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
		if (scanner != null) {
			scanner.startScan(scanCallback);
		}
	}

	@Override
	public void stopScan() {
		if (executor == null || executor.isShutdown()) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// scanning is cleared even when Bluetooth is off, so a later startScan is not
				// blocked by a scan the system has already stopped.
				if (!bluetoothAdapter.isEnabled()) {
					BleLog.error(LOG_TAG, "stopScan:停止扫描，但是蓝牙没有打开....");
					scanning = false;
					return;
				}

				if (Build.VERSION.SDK_INT >= 21) {
					ConnectManager.this.stopBleScan();
				} else {
					bluetoothAdapter.stopLeScan(leScanCallback);
				}

				BleLog.debug(LOG_TAG, "stopScan:已停止扫描");
				scanning = false;
			}
		});
	}

	private void stopBleScan() {
		BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
		if (scanner != null) {
			scanner.stopScan(scanCallback);
		}
	}

	@Override
	public synchronized boolean connectDevice(final String sn) {
		if (TextUtils.isEmpty(sn)) {
			BleLog.error(LOG_TAG, "connectDevice: 失败，SN为空");
			return false;
		}
		if (executor != null && !executor.isShutdown()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					// The SN is mapped to a MAC through SnMacRelation, which handleAutoConnect
					// fills from adverts. A device never seen in an advert therefore has no MAC
					// here.
					String mac = SnMacRelation.getMacBySn(appContext, sn);
					BleLog.debug(LOG_TAG, "connectDevice: 尝试建立连接，SN：" + sn
							+ "，Mac：" + mac);

					if (!bluetoothAdapter.isEnabled()) {
						BleLog.error(LOG_TAG, "connectDevice：失败，蓝牙未打开");
						return;
					}

					// Capacity check. For example, if allowConnectDevice() returns 1 and one
					// device is already connected, every further request is rejected here.
					if (connectedDevices.size() >= deviceConfig.allowConnectDevice()) {
						BleLog.error(LOG_TAG, "connectDevice："
								+ "失败，该手机只允许连接的设备数量为："
								+ deviceConfig.allowConnectDevice());
						return;
					}

					if (connectedDevices.containsKey(mac)) {
						BleLog.error(LOG_TAG, "connectDevice："
								+ "失败，该设备已经建立了连接，无需在去连接");
						return;
					}

					if (connectingGatts.containsKey(mac)) {
						BleLog.error(LOG_TAG, "connectDevice："
								+ "失败，该设备已经在尝试连接中了");
						return;
					}

					// scanDevices holds only devices that callScanCallback accepted during the
					// current scan, and handleDeviceConnected removes them on connection. A new
					// connection therefore needs a fresh advert.
					if (!scanDevices.containsKey(mac)) {
						BleLog.error(LOG_TAG, "connectDevice："
								+ "失败，已经扫描到的设备列表中没有找到该设备");
						return;
					}

					BluetoothDevice device = scanDevices.get(mac);
					// autoConnect is false, so Android makes a direct connection attempt, and the
					// result arrives in onConnectionStateChange on this manager.
					BluetoothGatt gatt = device.connectGatt(appContext, false,
							ConnectManager.this);
					if (gatt == null) {
						BleLog.error(LOG_TAG, "connectDevice: 尝试启动连接失败，未能获取到Gatt");
						return;
					}

					// The gatt is stored so that disconnectDeviceInternal can cancel the attempt
					// and onConnectionStateChange can clear it.
					connectingGatts.put(mac, gatt);

					if (!connectingList.contains(mac)) {
						connectingList.add(mac);
					}

					BleLog.debug(LOG_TAG, "connectDevice: 成功启动连接……");
					if (callback != null) {
						callback.onStartConnecting(sn);
					}
				}
			});
		}
		return true;
	}

	@Override
	public synchronized Map<String, BaseDevice> fetchAllConnectedDevices() {
		// The copy is made while holding the map's lock, so callers can iterate it without racing
		// the callback threads. Its keys are device IDs, not SNs.
		synchronized (connectedDevices) {
			return new HashMap<String, BaseDevice>(connectedDevices);
		}
	}

	@Override
	public synchronized boolean disconnectDeviceAutoReconnect(final String sn) {
		if (TextUtils.isEmpty(sn)) {
			BleLog.error(LOG_TAG, "disconnectDeviceAutoReconnect: 失败，sn为空");
			return false;
		}
		if (executor != null && !executor.isShutdown()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					boolean re = disconnectDeviceInternal(sn, true);
					Log.d(LOG_TAG, "run: re:" + re);
				}
			});
		}
		return true;
	}

	@Override
	public synchronized boolean disconnectDeviceNoReconnect(final String sn) {
		if (TextUtils.isEmpty(sn)) {
			BleLog.error(LOG_TAG, "disconnectDeviceNoReconnect: 失败，sn为空");
			return false;
		}
		if (executor != null && !executor.isShutdown()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					boolean re = disconnectDeviceInternal(sn, false);
					Log.d(LOG_TAG, "run: re:" + re);
				}
			});
		}
		return true;
	}

	/**
	 * 主动断开蓝牙连接
	 *
	 * @param sn
	 *            SN
	 * @param isAllowReconnect
	 *            是否允许自动重连，传false，只断开，并从重连列表中删除；true的话，保留在重连列表中。
	 */
	private boolean disconnectDeviceInternal(String sn, boolean isAllowReconnect) {
		if (TextUtils.isEmpty(sn)) {
			BleLog.error(LOG_TAG, "disconnectDevice: 失败，SN为空");
			return false;
		}

		// An SN that has never appeared in an advert has no MAC, and the method stops here, before
		// the reconnect list is touched.
		String mac = SnMacRelation.getMacBySn(appContext, sn);
		if (TextUtils.isEmpty(mac)) {
			BleLog.error(LOG_TAG, "disconnectDevice: 失败，该SN没有对应的Mac地址");
			return false;
		}

		BleLog.debug(LOG_TAG, "disconnectDevice: 尝试断开连接，SN：" + sn
				+ "，isAllowReconnect： " + isAllowReconnect);

		// The SN is removed and the list saved before the connection checks, so it drops out of
		// auto reconnect even if it is neither connected nor connecting.
		if (!isAllowReconnect) {
			if (reconnectList.contains(sn)) {
				reconnectList.remove(sn);
				saveReconnectList(appContext, reconnectList);
				BleLog.debug(LOG_TAG, "disconnectDevice: 从需要重连的设备列表删除该设备："
						+ sn);
			}
		}

		// For a connected device, this returns false even though disconnect was issued. true is
		// returned only when a pending connection is cancelled.
		if (connectedDevices.containsKey(mac)) {
			BaseDevice bleDevice = connectedDevices.get(mac);
			BluetoothGatt gatt = bleDevice.getGatt();
			gatt.disconnect();
			BleLog.debug(LOG_TAG, "disconnectDevice: 已执行-断开已连接的设备: " + sn);
			// 在处理连接状态变更之后，会把相应的Device从已连接队列中删除。
			return false;
		}

		// A pending attempt is removed from both tracking structures immediately. A later
		// DISCONNECTED callback for it then finds nothing in connectingList and reports no
		// connection error.
		if (connectingGatts.containsKey(mac)) {
			BluetoothGatt gatt = connectingGatts.get(mac);
			gatt.disconnect();

			connectingGatts.remove(mac);
			connectingList.remove(mac);

			BleLog.debug(LOG_TAG, "disconnectDevice: 已执行-取消正在建立连接中的设备: " + sn);
			return true;
		}

		BleLog.error(LOG_TAG, "disconnectDevice: 即非已连接，也非正在建立连接中的设备: "
				+ sn);
		return false;
	}

	private void saveReconnectList(Context context, ArrayList<String> list) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only indices below the new size are rewritten. If the list shrinks from 3 to 2, Status_2
		// stays in the file, but loadReconnectList never reads it because it stops at the stored
		// count.
		editor.putInt(PREF_KEY_SIZE, list.size());

		for (int i = 0; i < list.size(); i++) {
			editor.remove(PREF_KEY_PREFIX + i);
			editor.putString(PREF_KEY_PREFIX + i, list.get(i));
		}
		// apply writes the change to disk in the background, while the in-memory reconnectList is
		// already updated.
		editor.apply();
	}

	@Override
	public synchronized void setAllowAutoReconnect(final boolean allowAutoReconnect) {
		BleLog.debug(LOG_TAG,
				"setAllowAutoReconnect: 设置是否允许自动重连: "
						+ (allowAutoReconnect ? "允许" : "禁止"));
		if (executor == null || executor.isShutdown()) {
			return;
		}
		// The log line appears at once, but the field changes only when this task runs. Scan
		// results queued before it still see the old value.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ConnectManager.this.allowAutoReconnect = allowAutoReconnect;
			}
		});
	}

	/**
	 * 获取扫描到的所有设备
	 *
	 * @return Map<String sn, ScanDevice>
	 */
	@Override
	public Map<String, ScanDevice> getScanDevices() {
		// Returns a snapshot keyed by SN, copied while holding the synchronized map's lock.
		synchronized (scanDeviceInfos) {
			return new HashMap<String, ScanDevice>(scanDeviceInfos);
		}
	}

	/**
	 * 根据设备的SN获取已连接的设备
	 *
	 * @param sn
	 *            设备的SN
	 * @return 指定SN的已连接的设备
	 */
	@Override
	public BaseDevice getConnectedDevice(String sn) {
		if (TextUtils.isEmpty(sn)) {
			BleLog.debug(LOG_TAG, "getConnectedDevice: SN为空");
			return null;
		}

		if (connectedDevices == null) {
			BleLog.debug(LOG_TAG, "getConnectedDevice: mConnectedDevices为空");
			return null;
		}

		// Returns null when the SN has no known MAC or that device is not connected.
		return connectedDevices.get(SnMacRelation.getMacBySn(appContext, sn));
	}

	/**
	 * 当APP可完全退出时，可以调用这个方法。
	 * 尽可能降低对手机内存和CPU的影响。
	 */
	@Override
	public void clean() {
		// shutdownNow runs first so that queued tasks are dropped and no new task is accepted
		// while the maps are cleared. The persisted reconnect list is not touched, only its
		// in-memory copy.
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		if (reconnectList != null) {
			reconnectList.clear();
		}
		if (deviceTypes != null) {
			deviceTypes.clear();
		}
		if (scanDevices != null) {
			scanDevices.clear();
		}
		if (scanDeviceInfos != null) {
			scanDeviceInfos.clear();
		}
		if (connectingGatts != null) {
			// Every pending and connected gatt is closed before its map is cleared, so no
			// BluetoothGatt is left open.
			for (BluetoothGatt connectingGatt : connectingGatts.values()) {
				connectingGatt.close();
			}
			connectingGatts.clear();
		}
		if (connectingList != null) {
			connectingList.clear();
		}
		if (connectedDevices != null) {
			Collection<BaseDevice> devices = connectedDevices.values();
			for (BaseDevice device : devices) {
				device.getGatt().close();
			}
			connectedDevices.clear();
		}

		if (advVersions != null) {
			advVersions.clear();
		}

		// With instance set to null, the next getInstance builds a new manager with a new
		// executor.
		if (instance != null) {
			instance = null;
		}
	}

	@Override
	public void onConnectionStateChange(final BluetoothGatt gatt,
										final int status, final int newState) {
		// The system delivers this callback on its own thread. The work is moved to the executor
		// so it is ordered with connect and disconnect requests.
		if (executor == null || executor.isShutdown()) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String deviceId = BleUtils.getDeviceID(gatt);
				String sn = SnMacRelation.getSnByMac(appContext, deviceId);

				if (TextUtils.isEmpty(deviceId)) {
					BleLog.error(LOG_TAG,
							"onConnectionStateChange: deviceID居然为空!");
					return;
				}

				BleLog.info(LOG_TAG,
						"onConnectionStateChange: 设备状态发生了变化，SN："
								+ sn + "，新State："
								+ newState + "，旧State：" + status);

				// Only CONNECTED and DISCONNECTED are handled. Other states fall through the
				// switch with no effect.
				switch (newState) {
					case BluetoothProfile.STATE_CONNECTED:
						///刷新connectingList(正在连接的设备列表)
						if (connectingGatts.containsKey(deviceId)) {
							connectingGatts.remove(deviceId);
							BleLog.debug(LOG_TAG,
									"onConnectionStateChange: 已连接状态，从mConnectingGattMap正在连接列表中移除："
											+ sn);
						}

						if (connectingList.contains(deviceId)) {
							connectingList.remove(deviceId);
							BleLog.debug(LOG_TAG,
									"onConnectionStateChange: 已连接状态，从mConnectingList正在连接列表中移除："
											+ sn);
						}
						///处理连接的设备状态,把设备添加到mConnectedDevices，刷新连接后重连的设备列表
						if (status == BluetoothGatt.GATT_SUCCESS) {
							BleLog.debug(LOG_TAG,
									"onConnectionStateChange: 连接成功："
											+ sn);
							handleDeviceConnected(gatt, deviceId);
						} else {
							BleLog.debug(LOG_TAG,
									"onConnectionStateChange: 连接失败，SN：" + sn
											+ "，Status：" + status);
							gatt.close();
							notifyConnectError(status, sn);
						}
						break;
					///刷新connectingList(正在连接的设备列表)
					case BluetoothProfile.STATE_DISCONNECTED:
						clearGattCache(gatt);// 一定要清理缓存
						// An ID still in connectingList means the attempt never succeeded, so it
						// is reported as a connection error rather than as a disconnect.
						if (connectingList.contains(deviceId)) {
							BleLog.debug(LOG_TAG,
									"onConnectionStateChange: 连接失败（Disconnected），从mConnectingList正在连接列表中移除："
											+ sn);
							connectingList.remove(deviceId);
							notifyConnectError(status, sn);
						}

						if (connectingGatts.containsKey(deviceId)) {
							connectingGatts.remove(deviceId);
							BleLog.debug(LOG_TAG,
									"onConnectionStateChange: 断开连接状态，从mConnectingGattMap正在连接列表中移除："
											+ sn);
						}
						// Runs for every DISCONNECTED. It does something only if the device had
						// reached connectedDevices.
						handleDeviceDisconnected(status, deviceId, sn);
						break;
				}
			}
		});
	}

	/**
	 * 清理系统缓存
	 */
	private void clearGattCache(BluetoothGatt gatt) {
		// Disconnects, calls the gatt's refresh method through reflection to drop cached services,
		// and then closes the gatt.
		if (gatt == null) {
			return;
		}

		gatt.disconnect();

		// 手动清除 BluetoothGatt 缓存
		try {
			// getMethod throws NoSuchMethodException instead of returning null. A missing method
			// therefore lands in the catch block, and close still runs.
			Method m = gatt.getClass().getMethod("refresh");
			if (m != null) {
				m.invoke(gatt);
			}
		} catch (Exception e) {
			e.printStackTrace();
			BleLog.error(LOG_TAG, "clearBluetoothGatt: 尝试清理蓝牙缓存出错："
					+ e.getMessage());
		}

		gatt.close();
	}

	/**
	 * 设备连接成功，保存设备实例，并把对应的SN存入重连列表。
	 */
	private void handleDeviceConnected(BluetoothGatt gatt, String deviceId) {
		// Removing the device from scanDevices means a new advert is needed before connectDevice
		// can reach it again.
		scanDevices.remove(deviceId);
		BaseDevice bleDevice = createDevice(deviceId, gatt);
		if (bleDevice == null) {
			BleLog.error(LOG_TAG,
					"handleDeviceConnected: 没有创建指定类型设备");
			// If no device object could be built, the link is torn down at once, and the later
			// DISCONNECTED state finds nothing to remove.
			clearGattCache(gatt);
			return;
		}
		// The device is stored before discovery starts, so onServicesDiscovered can find it by
		// device ID.
		connectedDevices.put(deviceId, bleDevice);

		// 连接成功，不管是否设置自动重连，都尝试去发现Service
		if (!bleDevice.startDiscoveryServices()) {
			BleLog.error(LOG_TAG,
					"handleDeviceConnected: 尝试启动发现Service失败，主动断开连接");
			// After a failed discovery start, the device stays in connectedDevices until the
			// DISCONNECTED callback removes it. The reconnect list and the app callback below
			// still run.
			gatt.disconnect();
		}
		// 建立连接的时候，就保存该连接的设备SN到重连列表中
		String sn = SnMacRelation.getSnByMac(appContext, deviceId);
		if (!reconnectList.contains(sn)) {
			reconnectList.add(sn);
			saveReconnectList(appContext, reconnectList);
		}
		// 通知应用层，有新的Device建立了连接。
		if (callback != null) {
			callback.onConnectedDevice(bleDevice);
		}
	}

	/**
	 * 根据扫描时记录的设备类型创建特定的设备实例，
	 * 该连接的设备会保存在connectedDevices，连接断开的时候会从中删除。
	 */
	private BaseDevice createDevice(String deviceId, BluetoothGatt gatt) {
		// deviceTypes is filled by handleAdvForConnect, so a device that has not advertised since
		// the manager was created cannot be built.
		if (!deviceTypes.containsKey(deviceId)) {
			BleLog.error(LOG_TAG,
					"createDevice: 出错，设备类型集合scanDevicesType中不包含该deviceID。");
			return null;
		}

		int deviceType = deviceTypes.get(deviceId);
		BleLog.debug(LOG_TAG,
				"createDevice: 尝试创建设备实体，DeviceType："
						+ deviceType
						+ "，SN："
						+ SnMacRelation.getSnByMac(appContext, deviceId)
						+ "，appType：" + appType);
		String sn = SnMacRelation.getSnByMac(appContext, deviceId);
		BaseDevice device = null;

		byte[] b = UniqueIdUtils.readUniqueCodeID();
		// For type 119, appType decides the class: appType 2 builds FertilityTrackerDevice,
		// appType 1 builds Wt701Device, and any other appType returns null.
		switch (deviceType) {
			case 2:
				BleLog.debug(LOG_TAG, "createDevice: WT703，SN：" + sn);
				device = new FertilityTrackerDevice(gatt, sn, b, 2);
				break;

			case 1:
				device = new Wt701Device(gatt, sn, b, 1);
				break;

			case 119:
				BleLog.debug(LOG_TAG, "createDevice: ADV2，AppType：" + appType);
				if (appType == 2) {
					device = new FertilityTrackerDevice(gatt, sn, b, 2);
				} else if (appType == 1) {
					device = new Wt701Device(gatt, sn, b, 1);
				}
				break;

			case 18:
				BleLog.debug(LOG_TAG, "createDevice: WT901，SN：" + sn);
				device = new WT901Device(gatt, sn, deviceType);
				break;

			case 22:
				BleLog.debug(LOG_TAG, "createDevice: WT705T，SN：" + sn);
				device = new WT705TDevice(gatt, sn, deviceType);
				break;

			// Types 4 and 7 share WT705Device. isDfu is true only when the last recorded advert
			// version is 9, so type 7 with version 9 builds a DFU-mode WT705Device.
			case 4:
			case 7:
				boolean isDfu = false;
				Integer advVer = advVersions.get(deviceId);
				if (advVer != null && advVer == 9) {
					isDfu = true;
				}

				BleLog.debug(LOG_TAG, "createDevice: NordicV2，SN：" + sn
						+ "，isDFU：" + isDfu);
				device = new WT705Device(gatt, sn, isDfu, deviceType);
				break;

			// Uses the same version 9 rule as types 4 and 7, but builds WT705CBDevice.
			case 11:
				boolean isDfuCB = false;
				Integer advVerFrom705CB = advVersions.get(deviceId);
				if (advVerFrom705CB != null && advVerFrom705CB == 9) {
					isDfuCB = true;
				}

				BleLog.debug(LOG_TAG, "createDevice: WT705CB，SN：" + sn
						+ "，isDFU：" + isDfuCB);
				device = new WT705CBDevice(gatt, sn, isDfuCB, deviceType);
				break;

			// An uncovered type returns null, and handleDeviceConnected then disconnects.
			default:
				BleLog.error(LOG_TAG,
						"createDevice: 出错，没有覆盖的deviceType: "+deviceType);
				break;
		}
		return device;
	}

	/**
	 * 通知应用层连接失败。
	 */
	private void notifyConnectError(int status, String sn) {
		// Passes the SN and the raw GATT status code to the app.
		if (callback != null) {
			callback.onConnectErrorDevice(sn, status);
		}
	}

	private void handleDeviceDisconnected(int status, String deviceId,
										  String sn) {
		BaseDevice device = connectedDevices.get(deviceId);
		// Pending connections never enter connectedDevices, so their failures reach the app only
		// through notifyConnectError.
		if (device != null) {
			// onDisconnect runs before the device is removed, while the device is still findable
			// by other callbacks.
			device.onDisconnect();

			connectedDevices.remove(deviceId);
			// 为了保证动作的执行顺序，无论是否回调，都把本机连接的Device删除
			if (callback != null) {
				callback.onDisconnectedDevice(sn, status);
			}
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		// Unlike onConnectionStateChange, this runs directly on the GATT callback thread, so it
		// relies on connectedDevices being a synchronized map.
		String deviceId = BleUtils.getDeviceID(gatt);

		if (TextUtils.isEmpty(deviceId)) {
			BleLog.error(LOG_TAG, "onServicesDiscovered: 出错，DeviceId为空");
			return;
		}

		if (status != BluetoothGatt.GATT_SUCCESS) {
			BleLog.error(LOG_TAG,
					"onServicesDiscovered: 发现Service失败，断开连接：" + status);
			// Only disconnects. Cleanup follows through the DISCONNECTED state in
			// onConnectionStateChange.
			gatt.disconnect();
			return;
		}
		BleLog.debug(LOG_TAG, "onServicesDiscovered: 发现Service成功");

		BaseDevice bleDevice = connectedDevices.get(deviceId);
		if (bleDevice != null) {
			bleDevice.onServicesDiscovered(gatt, status);
		}
	}

	@Override
	public void onCharacteristicRead(BluetoothGatt gatt,
									 BluetoothGattCharacteristic characteristic, int status) {
		// Like every forwarding callback here, it drops events with no device ID and ignores gatts
		// that have no entry in connectedDevices.
		String deviceId = BleUtils.getDeviceID(gatt);

		if (TextUtils.isEmpty(deviceId)) {
			BleLog.error(LOG_TAG, "onCharacteristicRead: 出错，DeviceId为空");
			return;
		}

		BaseDevice bleDevice = connectedDevices.get(deviceId);
		if (bleDevice != null) {
			bleDevice.onCharacteristicRead(gatt, characteristic, status);
		}
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt,
									  BluetoothGattCharacteristic characteristic, int status) {
		String deviceId = BleUtils.getDeviceID(gatt);

		if (TextUtils.isEmpty(deviceId)) {
			BleLog.error(LOG_TAG, "onCharacteristicWrite: 出错，DeviceId为空");
			return;
		}

		BaseDevice bleDevice = connectedDevices.get(deviceId);
		if (bleDevice != null) {
			bleDevice.onCharacteristicWrite(gatt, characteristic, status);
		}
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt,
										BluetoothGattCharacteristic characteristic) {
		// Notifications are handed to the device on the callback thread without going through the
		// executor.
		String deviceId = BleUtils.getDeviceID(gatt);

		if (TextUtils.isEmpty(deviceId)) {
			BleLog.error(LOG_TAG, "onCharacteristicChanged: 出错，DeviceId为空");
			return;
		}

		BaseDevice bleDevice = connectedDevices.get(deviceId);
		if (bleDevice != null) {
			bleDevice.onCharacteristicChanged(gatt, characteristic);
		}
	}

	@Override
	public void onDescriptorRead(BluetoothGatt gatt,
								 BluetoothGattDescriptor descriptor, int status) {
		String deviceId = BleUtils.getDeviceID(gatt);

		if (TextUtils.isEmpty(deviceId)) {
			BleLog.error(LOG_TAG, "onDescriptorRead: 出错，DeviceId为空");
			return;
		}

		BaseDevice bleDevice = connectedDevices.get(deviceId);
		if (bleDevice != null) {
			bleDevice.onDescriptorRead(gatt, descriptor, status);
		}
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt,
								  BluetoothGattDescriptor descriptor, int status) {
		String deviceId = BleUtils.getDeviceID(gatt);
		if (TextUtils.isEmpty(deviceId)) {
			BleLog.error(LOG_TAG, "onDescriptorWrite: 出错，DeviceId为空");
			return;
		}

		BaseDevice bleDevice = connectedDevices.get(deviceId);
		if (bleDevice != null) {
			bleDevice.onDescriptorWrite(gatt, descriptor, status);
		}
	}

	@Override
	public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		String deviceId = BleUtils.getDeviceID(gatt);
		if (TextUtils.isEmpty(deviceId)) {
			BleLog.error(LOG_TAG, "onReliableWriteCompleted: 出错，DeviceId为空");
			return;
		}

		BaseDevice bleDevice = connectedDevices.get(deviceId);
		if (bleDevice != null) {
			bleDevice.onReliableWriteCompleted(gatt, status);
		}
	}

	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		String deviceId = BleUtils.getDeviceID(gatt);
		if (TextUtils.isEmpty(deviceId)) {
			BleLog.error(LOG_TAG, "onReadRemoteRssi: 出错，DeviceId为空");
			return;
		}

		BaseDevice bleDevice = connectedDevices.get(deviceId);
		if (bleDevice != null) {
			bleDevice.onReadRemoteRssi(gatt, rssi, status);
		}
	}

	@Override
	public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
		// MTU results follow the same lookup-and-forward path as the other GATT events.
		String deviceId = BleUtils.getDeviceID(gatt);
		if (TextUtils.isEmpty(deviceId)) {
			BleLog.error(LOG_TAG, "onMtuChanged: 出错，DeviceId为空");
			return;
		}

		BaseDevice bleDevice = connectedDevices.get(deviceId);
		if (bleDevice != null) {
			bleDevice.onMtuChanged(gatt, mtu, status);
		}
	}

	private void onLeScanResult(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
		// A null scan record is dropped before anything is queued. Parsing into AdvInfo happens on
		// the executor.
		if (scanRecord == null) {
			return;
		}
		if (executor == null || executor.isShutdown()) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				AdvInfo advInfo = new AdvInfo(device, scanRecord, rssi);
				// Connect handling runs before temperature handling, so the SN-to-MAC mapping is
				// already saved when the temperature path runs.
				handleAdvForConnect(advInfo);

				// 只有AppType为1时才处理广播中的温度数据
				if (appType == 1) {
					handleAdvTemperature(advInfo);
				}
			}
		});
	}

	/**
	 * 做体温的逻辑处理
	 *
	 * @param advInfo
	 */
	private void handleAdvTemperature(AdvInfo advInfo) {
		String sn = advInfo.getSerialNum();
		// Adverts without a serial number are ignored.
		if (TextUtils.isEmpty(sn)) {
			return;
		}

		int advVer = advInfo.getAdvVersion();
		// Only advert versions 7, 8, 18 and 20 are passed on. All other versions are dropped.
		if (advVer == 7
				|| advVer == 8
				|| advVer == 18
				|| advVer == 20) {

			// Temperatures are processed only for SNs in the reconnect list whose advert unique ID
			// matches the local one. The result goes to advCallback through advDataStore.
			if (reconnectList.contains(sn) == false) {
				Log.d(LOG_TAG,sn+ "handleAdvTemperature: 如果没有连接过，不对广播温度数据进行处理。");
				return;
			}

			if (isEqualUniqueId(advVer, advInfo.getUniqueCodeID())) {
				advDataStore.algProcessAdvData(sn, advInfo.getTemperatures(), advCallback);
			}
		}
	}

	/**
	 * 处理扫描到的设备：记录设备类型和广播包版本，回调扫描结果，并判断是否需要自动重连
	 * @param advInfo
	 */
	private void handleAdvForConnect(AdvInfo advInfo) {
		if (advInfo == null) {
			BleLog.error(LOG_TAG, "handleAdvForConnect: advInfo为null");
			return;
		}

		String serialNum = advInfo.getSerialNum();
		// An advert without an SN is not recorded at all: no type, no version and no callback.
		if (TextUtils.isEmpty(serialNum)) {
			return;
		}

		BluetoothDevice device = advInfo.getDevice();
		String deviceID = BleUtils.getDeviceID(device);

		int deviceType = advInfo.getDeviceType();
		int advVersion = advInfo.getAdvVersion();

		// 记录设备的广播包版本，创建设备的时候会用到
		advVersions.put(deviceID, advVersion);

		// 把扫描回来的设备和DeviceType做个对应关系，后续连接的时候使用。
		deviceTypes.put(deviceID, deviceType);

		// 在调用回掉之前就建立ScanDeviceInfo
		ScanDevice scanDevice = buildScanDeviceInfo(advInfo);

		// callScanCallback runs first, so an accepted device is already in scanDevices before
		// handleAutoConnect queues connectDevice, whose task looks it up there. The app receives
		// the ScanDevice before handleAutoConnect sets its auto-connect flag on that same object.
		callScanCallback(device, serialNum, deviceID, deviceType, advVersion, scanDevice);
		handleAutoConnect(advInfo, scanDevice);
	}

	/**
	 * 处理把扫描到的设备的信息，转换为上抛给上层的信息
	 */
	private ScanDevice buildScanDeviceInfo(AdvInfo advInfo) {
		ScanDevice scanDevice = new ScanDevice();
		// The ID and the MAC field both take the value from BleUtils.getDeviceID.
		scanDevice.setDeviceID(BleUtils.getDeviceID(advInfo.getDevice()));
		scanDevice.setDeviceMAC(BleUtils.getDeviceID(advInfo.getDevice()));
		scanDevice.setDeviceSN(advInfo.getSerialNum());
		scanDevice.setDeviceType(advInfo.getDeviceType());
		scanDevice.setOEMID(advInfo.getOemId());

		scanDevice.setRSSI(advInfo.getRssi());
		return scanDevice;
	}

	/**
	 * 符合当前App类型的设备才会被记录并回调给业务层
	 * @param device
	 * @param serialNum
	 * @param deviceID
	 * @param deviceType
	 * @param advVersion
	 * @param scanDevice
	 */
	private void callScanCallback(BluetoothDevice device, String serialNum,
								  String deviceID, int deviceType, int advVersion, ScanDevice scanDevice) {
		boolean goScan = false;
		// appType 1 accepts types 1, 4, 7, 11, 18 and 22. appType 2 accepts type 2. Both accept
		// advert version 2, and any other appType accepts nothing. For example, with appType 2, a
		// type 7 advert with version 5 is dropped, so connectDevice later rejects it.
		if (appType == 1) {
			if (deviceType == 1 || deviceType == 4
					|| deviceType == 7
					|| deviceType == 11
					|| deviceType == 22
					|| deviceType == 18
					|| advVersion == 2) {
				goScan = true;
			}
		} else if (appType == 2) {
			if (deviceType == 2
					|| advVersion == 2) {
				goScan = true;
			}
		}
		if (goScan) {
			scanDevices.put(deviceID, device);
			// scanDeviceInfos is keyed by SN, so repeated adverts replace the entry with the
			// latest RSSI. The callback fires for each accepted advert, not only for the first
			// one.
			scanDeviceInfos.put(serialNum, scanDevice);
			Log.d(LOG_TAG, "callScanCallback：扫描到的新设备: "+ scanDevice.getDeviceSN());
			if (callback != null) {
				callback.onScanDevice(scanDevice);
			}
		}
	}

	/**
	 * 如果满足自动连接的条件，则会尝试发起连接。
	 * @param advInfo
	 * @param scanDevice
	 */
	private void handleAutoConnect(AdvInfo advInfo, ScanDevice scanDevice) {
		String mac = advInfo.getMacNum();
		String sn = advInfo.getSerialNum();
		// The SN-to-MAC mapping is saved for every advert with an SN, including devices that
		// callScanCallback rejected. connectDevice and disconnectDeviceInternal rely on this
		// mapping.
		SnMacRelation.saveRelationSnAndMac(appContext, sn, mac);

		int advVer = advInfo.getAdvVersion();
		int rssi =  advInfo.getRssi();
		Log.d(LOG_TAG,"handleAutoConnect: 处理扫描到的设备信息，设备类型："+advInfo.getDeviceType()+ "，SN：" + sn +"，广播包版本：" + advVer + "，App类型：" + appType);
		boolean isEqualUniqueID = isEqualUniqueId(advVer, advInfo.getUniqueCodeID());
		boolean isInReconnectList = reconnectList.contains(sn);
		// For example, with a threshold of -80, an advert at -85 fails this test and one at -75
		// passes.
		boolean isRssiEnough = rssi >= deviceConfig.fetchRSSILevel();

		// Advert version 9 skips the signal-strength test, so a weak version 9 advert still
		// qualifies.
		if (advVer == 9) {
			BleLog.debug(LOG_TAG, "handleAutoConnect: 当前处于固件升级duf模式，不判断信号强度，直接连接。");
			isRssiEnough = true;
		}
		Log.d(LOG_TAG, "handleAutoConnect: 判断自动重连的条件，SN："+
				sn + "，isAllowAutoReconnect："+ allowAutoReconnect+ "，isEqualUniqueID：" + isEqualUniqueID+"，isInReconnectList："+
				isInReconnectList+ "，isRssiEnough："+  isRssiEnough);
		// All four conditions must hold. A device that qualifies is queued through connectDevice
		// on every qualifying advert, and the checks inside that task reject repeats while the
		// device is connecting or connected.
		if (allowAutoReconnect && isEqualUniqueID && isInReconnectList && isRssiEnough) {
			scanDevice.setNeedAutoConnect(true);
			boolean re = connectDevice(sn);
			BleLog.debug(LOG_TAG, "handleAutoConnect：自动重连状态该设备，SN："+ sn+"，启动连接结果："+ re);
		} else {
			scanDevice.setNeedAutoConnect(false);
		}
	}

	/**
	 * 判断当前的UniqueID是否和广播包中的UniqueId是否一致
	 * @param AdvVersion 广播包版本号
	 * @param advUniqueId 广播包中的UniqueId
	 * @return
	 */
	private boolean isEqualUniqueId(int AdvVersion, byte[] advUniqueId) {
		// A missing unique ID in the advert never matches, which blocks both auto reconnect and
		// temperature processing.
		if (advUniqueId == null) {
			BleLog.error(LOG_TAG,
					"isEqualUniqueID: 广播包中获取到的防重连ID为null, 直接返回");
			return false;
		}

		// The local ID is read for the advert version, and only its last bytes are compared.
		byte[] local = UniqueIdUtils.readUniqueCodeID(AdvVersion);
		// 从末尾开始逐字节比较
		boolean re = isSameBytes(advUniqueId, local);

		Log.d(LOG_TAG, "isEqualUniqueID: 本机的UniqueID："
				+ HexUtils.byteToString(local) + "，广播包里的UniqueID："
				+ HexUtils.byteToString(advUniqueId) + "，AdvVer：" + AdvVersion + "，是否相同："
				+ re);

		return re;
	}

	/**
	 * 从末尾开始，判断source的每个字节是否和target末尾对应位置的字节相同。
	 * @return
	 */
	private boolean isSameBytes(byte[] source, byte[] target) {
		// The bytes of source are compared with the last source.length bytes of target. For
		// example, {01,02} against {09,01,02} is true, and against {01,02,09} is false.
		if (source == null || target == null) {
			return false;
		}
		int sLength = source.length;
		int tLength = target.length;
		// A source longer than target cannot be aligned and returns false. An empty source returns
		// true.
		if (sLength > tLength) {
			return false;
		}

		boolean isEqual = true;
		// The loop always visits every byte and does not stop at the first mismatch.
		for (int i=0; i<sLength; i++) {
			if (source[sLength - 1 - i] != target[tLength - 1 - i]) {
				isEqual = false;
			}
		}
		return isEqual;
	}

	/**
	 * BLE新扫码接口
	 */
	private class ScanResultCallback extends ScanCallback {
		@Override
		public void onScanResult(int callbackType, final ScanResult result) {
			// The API 21 path. It builds AdvInfo from the ScanResult and then follows the same
			// steps as onLeScanResult.
			if (executor == null || executor.isShutdown()) {
				return;
			}
			executor.execute(new Runnable() {
				@Override
				public void run() {
					AdvInfo advInfo = new AdvInfo(result.getDevice(), result);
					handleAdvForConnect(advInfo);

					// 只有AppType为1时才处理广播中的温度数据
					if (appType == 1) {
						handleAdvTemperature(advInfo);
					}
				}
			});
		}

		/**
		 * Batch results are ignored. All processing comes through onScanResult.
		 */
		@Override
		public void onBatchScanResults(List<ScanResult> results) {
		}

		@Override
		public void onScanFailed(final int errorCode) {
			// Only logs the error code, on the executor. No flag or map is changed.
			if (executor == null || executor.isShutdown()) {
				return;
			}
			executor.execute(new Runnable() {
				@Override
				public void run() {
					if (errorCode == SCAN_FAILED_ALREADY_STARTED) {
						BleLog.error(LOG_TAG,
								"onScanFailed: 扫描失败，已经在扫描中了："
										+ errorCode);

					} else if (errorCode == SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
						BleLog.error(LOG_TAG,
								"onScanFailed: 扫描失败，无权限："
										+ errorCode);

					} else if (errorCode == SCAN_FAILED_FEATURE_UNSUPPORTED) {
						BleLog.error(LOG_TAG,
								"onScanFailed: 扫描失败，不支持BLE："
										+ errorCode);

					} else if (errorCode == SCAN_FAILED_INTERNAL_ERROR) {
						BleLog.error(LOG_TAG,
								"onScanFailed: 扫描失败，系统内部错误："
										+ errorCode);
					} else {
						BleLog.error(LOG_TAG,
								"onScanFailed: 扫描失败，未知的错误码："
										+ errorCode);
					}
				}
			});
		}
	}
}
