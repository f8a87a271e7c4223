/*
 * Drives one connected temperature sensor over Bluetooth LE: it builds wrappers for the serial,
 * board-test and firmware-update GATT services as they are discovered, configures them in a fixed
 * chain, and then runs a step-by-step initialisation state machine over a command protocol. The
 * chain runs serial notify, then board-test indicate, then firmware-update indicate. When all
 * three report success, the machine checks the board, reads versions and device and user info, and
 * writes settings. It can then page stored temperature blocks off the device, clear them and
 * switch to realtime readings. State changes and GATT writes are funnelled through a
 * single-threaded work executor, while listener calls and temperature-algorithm work go through a
 * second single-threaded notify executor. In DFU mode the config chain is not started here and the
 * firmware-update service only drives an upgrade, and a disconnect queues a cleanup that cancels
 * timers, releases helpers and shuts both executors down.
 */
package com.wellatec.blelib.device5;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.device.ServiceCallback;
import com.wellatec.blelib.info.DeviceInfo;
import com.wellatec.blelib.device4.WellatecDeviceCallback;
import com.wellatec.blelib.device4.TemperatureDevice;
import com.wellatec.blelib.device.command.DeviceCommands;
import com.wellatec.blelib.device.command.ProtocolServiceImpl;
import com.wellatec.blelib.device.command.TemperatureCallback;
import com.wellatec.blelib.device.protocol.command.response.BlockDataResponse;
import com.wellatec.blelib.device.protocol.command.response.ConnectParamResponse;
import com.wellatec.blelib.device.protocol.command.response.DeviceInfoResponse;
import com.wellatec.blelib.device.protocol.command.response.ProtocolVersionResponse;
import com.wellatec.blelib.device.protocol.command.response.RuntimeParamResponse;
import com.wellatec.blelib.device.protocol.command.response.StorageDataInfoResponse;
import com.wellatec.blelib.device.protocol.command.response.SyncTimeResponse;
import com.wellatec.blelib.device.protocol.command.response.UserInfo1Response;
import com.wellatec.blelib.device.protocol.command.response.UserInfo2Response;
import com.wellatec.blelib.service3.BoardTestService;
import com.wellatec.blelib.service3.BoardTestServiceCallback;
import com.wellatec.blelib.service3.SerialService;
import com.wellatec.blelib.service3.SerialServiceCallback;
import com.wellatec.blelib.service3.ServiceConfigListener;
import com.wellatec.blelib.f.device.boardtest.BoardTestCallback;
import com.wellatec.blelib.f.device.boardtest.BoardTestChannel;
import com.wellatec.blelib.f.device.boardtest.BoardTestController;
import com.wellatec.blelib.f.device.boardtest.BoardTestDataSender;
import com.wellatec.blelib.f.device.manager.SerialCtmProcessManager;
import com.wellatec.blelib.device.storage.DeviceUserInfo;
import com.wellatec.blelib.device.storage.StorageBlock;
import com.wellatec.blelib.service2.TiDfuCallback;
import com.wellatec.blelib.dfu.DfuCallback;
import com.wellatec.blelib.dfu.DfuFirmwareFetcher;
import com.wellatec.blelib.dfu.DfuManager;
import com.wellatec.blelib.dfu.DfuSensorWriter;
import com.wellatec.blelib.dfu.NordicDFUManager;
import com.wellatec.blelib.dfu.gatt.DfuGattController;
import com.wellatec.blelib.dfu.gatt.DfuIndicateCallback;
import com.wellatec.blelib.dfu.gatt.ServiceConfigSender;
import com.wellatec.blelib.protocol2.SensorWriter;
import com.wellatec.blelib.serial.order.Order;
import com.wellatec.blelib.serial.order.OrderResponse;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.CrcUtils;
import com.wellatec.blelib.uniqueid.HexUtils;
import com.wellatec.blelib.uniqueid.UniqueIdUtils;
import com.wellatec.serial_lib.temperature.TSensorRealTimeTemperature;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each service wrapper it creates gets this object as its listener, so service-config, notify and
 * indicate events all come back here.
 */
@SuppressWarnings("deprecation") public class WT705CBDevice extends TemperatureDevice implements DfuIndicateCallback, ServiceConfigSender, DeviceLink, TemperatureCallback, BoardTestServiceCallback, SerialServiceCallback, ServiceConfigListener {

	private static final String TAG = "dev:WT705CBDevice";
	/**
	 * Reported as the model number in the DeviceInfo built from the device-info reply.
	 */
	private static final String MODEL_NUMBER = "WT705CB";
	/**
	 * Sent unchanged to the device in the SET_MEASURE_INTERVAL step.
	 */
	private static final int MEASURE_INTERVAL = 4;
	/**
	 * Milliseconds (60 s) the discovery timer waits before checking that the serial and board-test
	 * services were configured.
	 */
	private static final int SERVICE_DISCOVERY_TIMEOUT = 60 * 1000;
	/**
	 * Milliseconds (30 s) without a matching reply before a storage block request is resent with
	 * the same index and offset.
	 */
	private static final int BLOCK_TIMEOUT = 30 * 1000;

	/**
	 * GATT connection handed to every service wrapper and helper; the discovery timeout
	 * disconnects through it.
	 */
	private BluetoothGatt gatt5;
	/**
	 * Service wrappers are created lazily in createBLEServiceObject, one per UUID, and stay null
	 * until the device exposes that service, so each use checks for null first.
	 */
	private SerialService serialService;
	private DfuGattController firmwareService;
	private BoardTestService boardTestService;

	/**
	 * Armed from the constructor; cancelled when the init flow starts or during cleanup.
	 */
	private Timer serviceDiscoveryTimer;
	/**
	 * Resend timer for the current block fragment request; replaced on each requestBlockData call
	 * and cancelled when a reply arrives in the upload state.
	 */
	private Timer blockTimer;

	/**
	 * Read in the GET_PROTOCOL_VER step and 0 until then; values of 2 or more add the UserInfo-2,
	 * hospital, department and reserve-data steps.
	 */
	private int protocolVersion;
	private long userBirthday;
	private DeviceMarker deviceMarker;
	/**
	 * Becomes true when the SET_USER_UUID_RESP step runs; before that writeUserUUID only stores
	 * the value for the init flow to write.
	 */
	private boolean userUuidWritten;
	/**
	 * Upper-cased user UUID requested by the app; while null, the init flow skips the UUID write.
	 */
	private String userUuid;
	/**
	 * Sends board-test packets through the work executor and reports test completion to
	 * requestBoardTest.
	 */
	private BoardTestChannel boardTestManager;
	/**
	 * Receives device info, user info, storage progress and algorithm results; direct calls go
	 * through the notify executor and check it for null first.
	 */
	private WellatecDeviceCallback temperatureCallback;
	/**
	 * Cached copy of the user fields read from and written to the device; later steps compare
	 * against it to skip writing unchanged values.
	 */
	private DeviceUserInfo userInfo;
	/**
	 * Kept so the setters can forward them; the DFU manager is built in the constructor, before
	 * either setter can run, so it first receives null for both.
	 */
	private DfuCallback nordicDfuCallback;
	private DfuFirmwareFetcher nordicDfuDelegate;
	/**
	 * Reassembly buffer and counters for the block being paged in; created on the first non-empty
	 * storage read and reused for later uploads.
	 */
	private StorageBlock storageBlock;
	/**
	 * Temperature algorithm; stored and realtime readings are both fed to it on the notify
	 * executor, so the two feeds never run at the same time.
	 */
	private SerialCtmProcessManager ctmAlgorithm;
	/**
	 * Command/response layer over the serial service; its writes go straight to the TX
	 * characteristic and replies come back through onReceivedNotifyData.
	 */
	private DeviceCommands protocolService;

	/**
	 * Single worker thread that owns state and the flags below; the response, timer and
	 * service-config callbacks in this class re-post their work here so the state machine never
	 * runs on two threads at once.
	 */
	private ExecutorService workExecutor;
	/**
	 * Second single thread for outward listener calls and algorithm work, so slow listeners do not
	 * hold up the protocol flow on the worker.
	 */
	private ExecutorService notifyExecutor;
	/**
	 * Firmware-update manager; its writes reach the firmware service through the DfuSensorWriter
	 * built in initServices.
	 */
	private DfuManager nordicDfu;

	/**
	 * Fixed at construction; decides whether discovery leads to the config chain and init flow or
	 * only to a firmware upgrade.
	 */
	private boolean dfuMode;
	/**
	 * Lets a DFU start that arrives before the firmware service is discovered be replayed when
	 * createBLEServiceObject builds that service.
	 */
	private boolean dfuStarted; // DFU模式下是否开始了固件升级
	/**
	 * Current step of runInitStep; each reply handler accepts its reply only while this still
	 * equals the state of the request it answers.
	 */
	private DeviceState state;
	/**
	 * Set at FINISH_INIT; lets startUploadStorageData jump straight into the storage upload.
	 */
	private boolean initFinished;
	/**
	 * Remembers an upload request made before init finished, so FINISH_INIT can start it.
	 */
	private boolean uploadRequested;
	private boolean reserved;
	/**
	 * Readiness flags set by the config-success callbacks; checkServicesReady needs all three,
	 * while the discovery timeout looks only at the test and serial flags.
	 */
	private boolean testServiceConfigured;
	private boolean dfuServiceConfigured;
	private boolean serialServiceConfigured;
	
	/**
	 * Copies the connection, serial number and DFU flag, creates both executors and resets the
	 * flags, then builds the helpers; the 60 s discovery timeout starts counting from here, not
	 * from service discovery.
	 */
	public WT705CBDevice(BluetoothGatt gatt, String sn, boolean isDfu, int updateServiceId) {
		super(gatt, updateServiceId);
		// 初始化
		gatt5 = gatt;
		// sn is passed to every listener callback to identify which device the event is for.
		this.sn = sn;
		dfuMode = isDfu;
		workExecutor = Executors.newSingleThreadExecutor();
		notifyExecutor = Executors.newSingleThreadExecutor();
		userInfo = new DeviceUserInfo();
		dfuStarted = false;
		state = DeviceState.IDLE;
		initFinished = false;
		uploadRequested = false;
		reserved = false;
		testServiceConfigured = false;
		dfuServiceConfigured = false;
		serialServiceConfigured = false;
		// Builds the algorithm, board-test controller, protocol layer and DFU manager on the same
		// connection and arms the discovery timeout; dfuMode must already be set because the DFU
		// manager receives it here.
		initServices();
	}
	
	/**
	 * 初始化服务
	 */
	private void initServices() {
		// 初始化CTM算法
		ctmAlgorithm = new SerialCtmProcessManager(gatt5, sn);
		// 初始化工装测试
		boardTestManager = new BoardTestController(new BoardTestDataSender() {
			// Board-test packets are queued on the work executor so they are written in order with
			// the other GATT operations; they are dropped if the executor is gone or the
			// board-test service was never discovered.
			@Override
			public void needWriteBoardTestDataToDevice(final byte[] data) {
				if (null != workExecutor && !workExecutor.isShutdown()) {
					workExecutor.execute(new Runnable() {
						@Override
						public void run() {
							if (null != boardTestService) {
								boardTestService.writePackageData(data, true);
							}
						}
					});
				}
			}
		});
		// 初始化协议处理服务
		protocolService = new ProtocolServiceImpl(new SensorWriter() {
			// Protocol writes go to the serial TX characteristic on the caller's thread, not
			// through the executor; nothing is sent while the serial service is undiscovered.
			@Override
			public void sendDataToSensor(byte[] data) {
				if (null != serialService) {
					serialService.writeTxCharacteristic(data);
				}
			}
		}, this);
		// The three writer methods share one pattern: skip with a log when the firmware service is
		// missing or the data is null, otherwise queue the write on the work executor. Version
		// orders go to the DFU characteristic, orders to the command characteristic and image
		// chunks to the data characteristic.
		nordicDfu = new NordicDFUManager(dfuMode, nordicDfuDelegate, new DfuSensorWriter() {

			@Override
			public void writeVersionOrderToSensor(final byte[] data) {
				if (firmwareService == null) {
					BleLog.info(TAG,"固件升级服务还没有初始化,不执行写命令");
				}else{
					BleLog.debug(TAG, "writeVersionOrderToSensor: 发送命令1");
					if (null != data) {
						if (null != firmwareService && null != workExecutor && !workExecutor.isShutdown()) {
							workExecutor.execute(new Runnable() {
								@Override
								public void run() {
									firmwareService.writeDFUCharacteristic(data);
								}
							});
						}
					} else {
						BleLog.info(TAG, "传入的命令的数据为null");
					}
					
				}
			}

			@Override
			public void writeOrderToSensor(final byte[] data) {
				if (firmwareService == null) {
					BleLog.info(TAG,"固件升级服务还没有初始化,不执行写命令");
				}else {
					BleLog.debug(TAG, "writeOrderToSensor: 发送命令2");
					if (null != data) {
						if (null != firmwareService && null != workExecutor && !workExecutor.isShutdown()) {
							workExecutor.execute(new Runnable() {
								@Override
								public void run() {
									firmwareService.writeCommandCharacteristic(data);
								}
							});
						}
					} else {
						BleLog.info(TAG, "传入的命令的数据为null");
					}
				}
			}

			@Override
			public void writeImageToSensor(final byte[] data) {
				if (firmwareService == null){
					BleLog.info(TAG,"固件升级服务还没有初始化,不执行写命令");
				}else {
					BleLog.debug(TAG, "writeImageToSensor: 发送数据");
					if (null != data) {
						if (null != workExecutor && !workExecutor.isShutdown()) {
							workExecutor.execute(new Runnable() {
								@Override
								public void run() {
									// firmwareService is read when the task runs, after the null
									// check made when it was queued.
									firmwareService.writeDataCharacteristic(data);
								}
							});
						}
					} else {
						BleLog.info(TAG,"传入的命令的数据为null");
					}
				}
			}
		},nordicDfuCallback);
		// 启动发现服务定时器
		serviceDiscoveryTimer = new Timer();
		// Fires once, 60 s after construction, unless startInitFlow or cleanup cancels it first.
		serviceDiscoveryTimer.schedule(new TimerTask() {
			/**
			 * 超时后若非DFU模式且仍有服务未配置完成，主动断开连接
			 */
			@Override
			public void run() {
				// The timer thread does not read the flags itself; it hops onto the work executor
				// so it sees the flags in the order the worker wrote them.
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// Only the serial and board-test flags are checked, and in DFU mode this
						// timer never disconnects.
						if (!dfuMode && (!testServiceConfigured || !serialServiceConfigured)) {
							BleLog.error(TAG, "mServiceDiscoveryTimer: 有服务未能发现或配置完成，主动断开设备！");
							gatt5.disconnect();
						}
					}
				});
			}
		}, SERVICE_DISCOVERY_TIMEOUT);
	}

	/**
	 * 判断设备是否处于DFU模式
	 */
	public boolean isDFU() {
		return dfuMode;
	}
	
	/**
	 * Called per discovered GATT service; unknown UUIDs return null, and repeat calls for a known
	 * UUID return the existing wrapper rather than creating a second one.
	 */
	@Override
	public ServiceCallback createBLEServiceObject(BluetoothGattService gattService) {
		UUID serviceUuid = gattService.getUuid();
		BleLog.info(TAG, "createBLEServiceObject: 发现了Service，uuid：" + serviceUuid.toString());
		if (serviceUuid.equals(SerialService.serviceUuid)) {
			BleLog.info(TAG, "createBLEServiceObject: SerialService uuid： " + serviceUuid.toString());
			if (null == serialService) {
				serialService = new SerialService(gatt5, this, this);
			}
			return serialService;
		} else if (serviceUuid.equals(DfuGattController.SERVICE_UUID)) {
			BleLog.info(TAG, "createBLEServiceObject: FirmwareService uuid： " + serviceUuid.toString());
			if (null == firmwareService) {
				firmwareService = new DfuGattController(gatt5, this, this);
				// Replays a DFU start that came before this service existed: the start call only
				// set dfuStarted, so indication setup begins here and its success leads to
				// onDfuServiceConfigSucceed.
				if (dfuMode && dfuStarted) {
					firmwareService.configIndicate(); // 启动
					Log.d(TAG,"createBLEServiceObject: duf模式下已经开始了固件升级,这里直接进行升级");
				}else {
					Log.d(TAG,"createBLEServiceObject: isDFU="+dfuMode+",isDfuStart="+dfuStarted);
				}
			}
			return firmwareService;
		} else if (serviceUuid.equals(BoardTestService.serviceUuid)) {
			BleLog.info(TAG, "BoardTestService uuid： " + serviceUuid.toString());
			if (null == boardTestService) {
				boardTestService = new BoardTestService(gatt5, boardTestManager, this, this);
			}
			return boardTestService;
		}
		return null;
	}
	
	/**
	 * cleanup queues its task first; shutdown then refuses new tasks but still runs the queued
	 * cleanup, and nulling the field makes later callbacks in this class return early.
	 */
	@Override
	public void onDisconnect() {
		cleanup();
		if (null != workExecutor) {
			workExecutor.shutdown();
			workExecutor = null;
		}
	}

	/**
	 * Starts the config chain with serial notifications; that success configures board-test, whose
	 * success configures the firmware service. In DFU mode nothing is configured here.
	 */
	@Override
	public void onFoundAllService(int count) {
		BleLog.info(TAG, "onFoundAllService:发现了所有的Service：" + count);
		if (null != workExecutor && !workExecutor.isShutdown()) {
			workExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (!dfuMode && null != serialService) {
						serialService.configNotify();
					}
				}
			});
		}
	}

	/**
	 * 清理所有
	 */
	private void cleanup() {
		// If the executor is already shut down, the cleanup task cannot be queued and nothing is
		// released.
		if (null == workExecutor || workExecutor.isShutdown()) {
			return;
		}
		workExecutor.execute(new Runnable() {
			@Override
			public void run() {
				BleLog.error(TAG, "clean: 清理，断开后对象释放前调用");
				deviceMarker = null;
				if (null != serviceDiscoveryTimer) {
					serviceDiscoveryTimer.cancel();
					serviceDiscoveryTimer = null;
				}
				if (null != blockTimer) {
					blockTimer.cancel();
					blockTimer = null;
				}
				// The protocol layer and board-test controller are nulled so late replies and
				// board-test writes find null and stop.
				if (null != protocolService) {
					protocolService.clean();
					protocolService = null;
				}
				if (null != boardTestManager) {
					boardTestManager.clean();
					boardTestManager = null;
				}
				// shutdownNow drops any listener calls and algorithm work still queued.
				if (null != notifyExecutor && !notifyExecutor.isShutdown()) {
					notifyExecutor.shutdownNow();
				}
				notifyExecutor = null;
				// This task runs on the work executor itself, so shutdownNow here also discards
				// any tasks queued behind the cleanup.
				if (null != workExecutor && !workExecutor.isShutdown()) {
					workExecutor.shutdownNow();
				}
				workExecutor = null;
			}
		});
	}
	
	@Override
	public void setTemperatureDeviceCallback(WellatecDeviceCallback DeviceCallback) {
		temperatureCallback = DeviceCallback;
	}

	/**
	 * Validates on the caller's thread, then applies the value on the worker. Before the init flow
	 * reaches SET_USER_UUID_RESP the value is only stored for requestSetUserUuid to write. After
	 * that it is written at once, unless it matches the UUID already cached from the device.
	 */
	@Override
	public void writeUserUUID(final String userUUID) {
		// 判断传入的uuid是否正确
		if (null == userUUID) {
			BleLog.info(TAG, "writeUserUUID: UUID为空");
			return;
		}
		UUID parsedUuid;
		// UUID.fromString throws IllegalArgumentException for malformed text; the catch turns that
		// into null so the check below rejects it.
		try {
			parsedUuid = UUID.fromString(userUUID);
		} catch (IllegalArgumentException e) {
			parsedUuid = null;
		}
		// A final copy is needed because the anonymous classes below capture it.
		final UUID uuid = parsedUuid;
		if (null == uuid) {
			BleLog.info(TAG, "writeUserUUID: uuid不标准");
			return;
		}
		if (null == workExecutor || workExecutor.isShutdown()) {
			return;
		}
		workExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Stored even when the early return below is taken, so the init flow picks up the
				// latest value.
				userUuid = userUUID.toUpperCase();
				if (!userUuidWritten) { // 初始化流程还未到写入UUID的步骤,忽略
					return;
				}
				// 判断和之前的是否一样
				if (userUuid.equals(userInfo.name)) {
					BleLog.info(TAG, "writeUserUUID：UUID没变，不需要重新写入");
					return;
				}
				// 发送uuid到设备
				BleLog.info(TAG, "writeUserUUID:请求设置UserUUID：" + userUuid);
				if (null == protocolService) {
					return;
				}
				// Both sides of the comparison above are upper-cased because String.equals is
				// case-sensitive. This write runs outside the init state machine: it does not
				// change state and its reply is not state-checked.
				protocolService.setUserUUID(uuid, new Order.OrderCallback() {
					@Override
					public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
						BleLog.info(TAG, "writeUserUUID:请求设置UserUUID" + (isSuccess ? "成功" : "失败"));
						if (isSuccess) {
							// Caching the written UUID lets a repeat writeUserUUID with the same
							// value be skipped.
							userInfo.name = uuid.toString().toUpperCase();
							if (null != notifyExecutor && !notifyExecutor.isShutdown()) {
								notifyExecutor.execute(new Runnable() {
									@Override
									public void run() {
										if (null != temperatureCallback) {
											temperatureCallback.onWroteUserUUIDSuccess(sn, userUuid);
										}
									}
								});
							}
						}
					}});
			}
		});
	}

	/**
	 * Runs on the caller's thread and passes the birthday straight to the algorithm, not through
	 * either executor.
	 */
	@Override
	public void setUserBirthday(long birthday) {
		userBirthday = birthday;
		if (null != ctmAlgorithm) {
			BleLog.info(TAG, "setUserBirthday: 向CTM算法设置生日：" + birthday);
			ctmAlgorithm.setAge(birthday);
		}
	}

	/**
	 * Sets the request flag on the worker; if init already finished it moves the state machine
	 * straight to GET_STORAGE_DATA_INFO, otherwise FINISH_INIT starts the upload later.
	 */
	@Override
	public void startUploadStorageData() {
		if (null == workExecutor || workExecutor.isShutdown()) {
			return;
		}
		workExecutor.execute(new Runnable() {
			@Override
			public void run() {
				uploadRequested = true;
				if (initFinished) {
					state = DeviceState.GET_STORAGE_DATA_INFO;
					runInitStep();
					BleLog.info(TAG, "startUploadStorageData: 开启存储数据上传");
				}
				else {
					BleLog.info(TAG, "startUploadStorageData: 初始化流程未完成，等待完成后，将自行开启测量存储数据上传");
				}
			}
		});
	}
	
	/**
	 * Has no body; in this class stored data is cleared only by the CLEAR_ALL_STORAGE_DATA step of
	 * the upload flow.
	 */
	@Override
	public void deleteStorageData() {
	}

	/**
	 * Forwarded to the existing DFU manager, which was constructed before any callback could be
	 * set.
	 */
	@Override
	public void setNordicDfuCallback(DfuCallback callback) {
		nordicDfuCallback = callback;
		if (null != nordicDfu) {
			nordicDfu.setCallback(nordicDfuCallback);
		}
	}

	/**
	 * Forwarded for the same reason as the callback: the manager was built while this field was
	 * still null.
	 */
	@Override
	public void setNordicDfuDelegate(DfuFirmwareFetcher dfuDelegate) {
		nordicDfuDelegate = dfuDelegate;
		if (null != nordicDfu) {
			nordicDfu.setDelegate(nordicDfuDelegate);
		}
	}

	/**
	 * In DFU mode the upgrade begins only after the firmware service's indications are configured,
	 * in onDfuServiceConfigSucceed. If that service is not discovered yet, the request is parked
	 * in dfuStarted. Outside DFU mode the manager starts at once.
	 */
	@Override
	public void startNordicDFU() {
		if (dfuMode) { // DUF模式下
			if (firmwareService != null) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {	
					@Override
					public void run() {
						firmwareService.configIndicate(); // 启动
						BleLog.info(TAG,"startNordicDFU: dfu模式下且已经发现服务,开始固件升级");
					}
				});
			}else {
				dfuStarted = true;
				BleLog.info(TAG,"startNordicDFU: dfu模式下还没有发现服务,先标记开始固件升级");
			}
		}else {
			// 非DUF模式下,startUpgradeFirmware直接开始固件升级
			nordicDfu.startUpgradingFirmware();
			BleLog.info(TAG,"非DUF模式下,startUpgradeFirmware直接开始固件升级");
		}
	}

	/**
	 * Progress and state are read from the DFU manager as it reports them.
	 */
	@Override
	public float getNordicDfuProgress() {
		return nordicDfu.fetchFirmwareDownloadProgress();
	}

	@Override
	public int getNordicDfuState() {
		return nordicDfu.fetchFirmwareState();
	}
	
	/**
	 * In DFU mode this is the last link before the upgrade begins; otherwise it is the end of the
	 * config chain and marks the firmware service ready for checkServicesReady.
	 */
	@Override
	public void onDfuServiceConfigSucceed() {
		// 开始当前的固件升级设备
		if (dfuMode) {
			nordicDfu.startUpgradingFirmware();
			BleLog.info(TAG, "onDfuServiceConfigSucceed: DUF模式下固件升级服务配置完成,说明之前已经开始了固件升级,这里直接调用");
		}else {
			BleLog.info(TAG, "onDfuServiceConfigSucceed: 非DFU模式下,固件升级服务配置完成");
			if (null == workExecutor || workExecutor.isShutdown()) {
				return;
			}
			workExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// Set on the worker so it is ordered with the other two readiness flags read
					// in checkServicesReady.
					dfuServiceConfigured = true;
					checkServicesReady();
				}
			});
		}
	}
	
	/**
	 * Write results and indications from the firmware service are relayed to the DFU manager; they
	 * are ignored if the manager is gone.
	 */
	@Override
		public void nordicDFUWriteOderResponse(Integer response) {
			if (null != nordicDfu) {
				nordicDfu.nordicDFUWriteOderResponse(response);
			}
		}

	@Override
	public void didReceivedIndicateDataFromNordicDfu(byte[] data) {
		if (null != nordicDfu) {
			nordicDfu.didReceivedIndicateData(data);
		}
	}

	/**
	 * Second link of the config chain: with board-test indications on, the firmware service's
	 * indications are configured next, and their success lands in onDfuServiceConfigSucceed.
	 */
	@Override
	public void onTestServiceConfigSucceed() {
		BleLog.info(TAG, "onTestServiceConfigSucceed: 工装测试服务配置完成");
		if (null == workExecutor || workExecutor.isShutdown()) {
			return;
		}
		workExecutor.execute(new Runnable() {
			@Override
			public void run() {
				testServiceConfigured = true;
				// 开始当前的固件升级设备
				if (null != firmwareService) {
					firmwareService.configIndicate();
				}
			}
		});
	}

	/**
	 * First link after onFoundAllService. With serial notifications on, board-test indications are
	 * configured next. A missing board-test service stops the chain here, and the discovery
	 * timeout later disconnects.
	 */
	@Override
	public void onSerialServiceConfigSucceed() {
		BleLog.info(TAG, "onSerialServiceConfigSucceed: 串行服务配置完成");
		if (null == workExecutor || workExecutor.isShutdown()) {
			return;
		}
		workExecutor.execute(new Runnable() {
			@Override
			public void run() {
				serialServiceConfigured = true;
				// 开始当前的工装测试设备
				if (null != boardTestService) {
					boardTestService.configIndicate();
				}
			}
		});
	}

	@Override
	public void onReceivedNotifyData(byte[] data) {
		// Runs on the caller's thread; reading the field once into a local keeps a concurrent
		// cleanup from nulling it between the check and the call.
		DeviceCommands service = protocolService;
		if (null != service) {
			service.onReceivedData(data);
		}
	}

	/**
	 * Service wrappers hand their configuration steps here so the steps run on the same single
	 * thread as the other GATT writes; they are dropped once the executor is shut down.
	 */
	@Override
	public void sendServiceConfigCommand(final Runnable command) {
		if (null == workExecutor || workExecutor.isShutdown()) {
			return;
		}
		workExecutor.execute(new Runnable() {
			@Override
			public void run() {
				command.run();
			}
		});
	}
	
	/**
	 * 设备状态
	 */
	enum DeviceState {
		/**
		 * Most request states are followed by a matching response state: runInitStep sends the
		 * command in the first and advances from the second. IDLE, FAILED and
		 * UPLOADING_REALTIME_TEMP leave the machine where it is, and UPLOADING_STORAGE_DATA waits
		 * for block replies.
		 */
		IDLE, INIT, BOARD_TEST, BOARD_TEST_RESP, GET_PROTOCOL_VER, GET_PROTOCOL_VER_RESP, SYNC_TIME, SYNC_TIME_RESP,
		GET_DEVICE_INFO, GET_DEVICE_INFO_RESP, GET_USER_INFO_1, GET_USER_INFO_1_RESP, GET_USER_INFO_2,
		GET_USER_INFO_2_RESP, GET_RAM_DATA_1, GET_RAM_DATA_RESP_1, GET_RAM_DATA_2, GET_RAM_DATA_RESP_2,
		SET_USER_UUID, SET_USER_UUID_RESP, SET_PATIENT_ID, SET_PATIENT_ID_RESP, SET_SCENARIO_ID, SET_SCENARIO_ID_RESP,
		SET_ALG_SCENE, SET_ALG_SCENE_RESP, SET_HOSPITAL, SET_HOSPITAL_RESP, SET_DEPARTMENT, SET_DEPARTMENT_RESP,
		SET_USER_INFO_RESERVE_DATA, SET_USER_INFO_RESERVE_DATA_RESP, GET_RUNTIME_PARAM, GET_RUNTIME_PARAM_RESP,
		SET_ALLOW_STORE_DURING_CONNECT, SET_ALLOW_STORE_DURING_CONNECT_RESP, SET_MEASURE_INTERVAL,
		SET_MEASURE_INTERVAL_RESP, SET_PEER_DEVICE_UUID, SET_PEER_DEVICE_UUID_RESP, SET_RUNTIME_ORDER,
		SET_RUNTIME_ORDER_RESP, GET_CONNECT_PARAM, GET_CONNECT_PARAM_RESP, SET_CONNECT, SET_CONNECT_RESP,
		FINISH_INIT, GET_STORAGE_DATA_INFO, UPLOADING_STORAGE_DATA, UPLOAD_STORAGE_DATA_END, CLEAR_ALL_STORAGE_DATA,
		CLEAR_ALL_STORAGE_DATA_RESP, START_UPLOAD_REALTIME_DATA, START_UPLOAD_REALTIME_DATA_RESP, UPLOADING_REALTIME_TEMP,
		FAILED
	}
	
	/**
	 * 检查设备的服务是否全部启动完成
	 */
	private void checkServicesReady() {
		// Reached only outside DFU mode, because dfuServiceConfigured is set only on that path.
		if (testServiceConfigured && serialServiceConfigured && dfuServiceConfigured) {
			BleLog.debug(TAG, "checkDeviceServiceState: 开始初始化流程");
			startInitFlow();
		}
	}

	/**
	 * 启动初始化流程
	 */
	private void startInitFlow() {
		// Cancelled so an init flow still running past the 60 s mark is not disconnected.
		if (null != serviceDiscoveryTimer) {
			serviceDiscoveryTimer.cancel();
			serviceDiscoveryTimer = null;
		}
		state = DeviceState.INIT;
		runInitStep();
	}

	/**
	 * 执行连接之后流程，按步骤进行
	 */
	private void runInitStep() {
		// Each request step sends one command and returns. The reply callback, back on the worker,
		// moves state to the matching response value and re-enters here, which advances to the
		// next request. Local-only steps recurse directly, so a run of skipped steps finishes
		// within one call.
		switch (state) {
		// 初始化
		case IDLE:
			// IDLE is the state before the services are ready; nothing to do.
			break;
		case INIT:
			state = DeviceState.BOARD_TEST;
			runInitStep();
			break;

		// 工装测试
		case BOARD_TEST:
			// The board test runs first, and the flow continues whether it passes or fails.
			requestBoardTest();
			break;
		case BOARD_TEST_RESP:
			// 查询协议版本
			state = DeviceState.GET_PROTOCOL_VER;
			runInitStep();
			break;

		// 查询协议版本
		case GET_PROTOCOL_VER:
			requestProtocolVersion();
			break;
		case GET_PROTOCOL_VER_RESP:
			// 同步时间
			state = DeviceState.SYNC_TIME;
			runInitStep();
			break;

		// 同步时间
		case SYNC_TIME:
			requestSyncTime();
			break;
		case SYNC_TIME_RESP:
			// 获取设备信息
			state = DeviceState.GET_DEVICE_INFO;
			runInitStep();
			break;

		// 获取设备信息
		case GET_DEVICE_INFO:
			requestDeviceInfo();
			break;
		case GET_DEVICE_INFO_RESP:
			// 获取User Info - 1
			state = DeviceState.GET_USER_INFO_1;
			runInitStep();
			break;

		// 获取User Info - 1
		case GET_USER_INFO_1:
			requestUserInfo1();
			break;
		case GET_USER_INFO_1_RESP:
			// Protocol versions below 2 skip UserInfo-2; the UserInfo-1 handler then reports the
			// user info itself.
			if (protocolVersion >= 2) {
				// 获取User Info - 2
				state = DeviceState.GET_USER_INFO_2;
			} else {
				state = DeviceState.GET_RAM_DATA_1;
			}
			runInitStep();
			break;

		// 获取User Info - 2
		case GET_USER_INFO_2:
			requestUserInfo2();
			break;
		case GET_USER_INFO_2_RESP:
			// 获取RAM数据 - 1
			state = DeviceState.GET_RAM_DATA_1;
			runInitStep();
			break;
			
		// 获取RAM数据 - 1
		case GET_RAM_DATA_1:
			requestRamData1();
			break;
		case GET_RAM_DATA_RESP_1:
			// 获取RAM数据 - 2
			state = DeviceState.GET_RAM_DATA_2;
			runInitStep();
			break;
			
		// 获取RAM数据 - 2
		case GET_RAM_DATA_2:
			requestRamData2();
			break;
		case GET_RAM_DATA_RESP_2:
			// 设置用户UUID
			state = DeviceState.SET_USER_UUID;
			runInitStep();
			break;
		
		// 设置用户UUID
		case SET_USER_UUID:
			requestSetUserUuid();
			break;
		case SET_USER_UUID_RESP:
			// From here on writeUserUUID writes to the device directly instead of leaving the
			// value for this step.
			userUuidWritten = true;
			// 设置病例号
			state = DeviceState.SET_PATIENT_ID;
			runInitStep();
			break;
			
		// 设置病例号
		case SET_PATIENT_ID:
			requestSetPatientId();
			break;
		case SET_PATIENT_ID_RESP:
			// 设置场景ID
			state = DeviceState.SET_SCENARIO_ID;
			runInitStep();
			break;

		// 设置场景ID
		case SET_SCENARIO_ID:
			requestSetScenarioId();
			break;
		case SET_SCENARIO_ID_RESP:
			// 设置算法场景
			state = DeviceState.SET_ALG_SCENE;
			runInitStep();
			break;

		// 设置算法场景
		case SET_ALG_SCENE:
			requestSetAlgScene();
			break;
		case SET_ALG_SCENE_RESP:
			// Versions below 2 skip the hospital, department and reserve-data steps and go
			// straight to the runtime parameters.
			if (protocolVersion >= 2) {
				// 设置医院
				state = DeviceState.SET_HOSPITAL;
			} else {
				state = DeviceState.GET_RUNTIME_PARAM;
			}
			runInitStep();
			break;

		// 设置医院
		case SET_HOSPITAL:
			requestSetHospital();
			break;
		case SET_HOSPITAL_RESP:
			// 设置科室
			state = DeviceState.SET_DEPARTMENT;
			runInitStep();
			break;

		// 设置科室
		case SET_DEPARTMENT:
			requestSetDepartment();
			break;
		case SET_DEPARTMENT_RESP:
			// 设置用户信息保留位
			state = DeviceState.SET_USER_INFO_RESERVE_DATA;
			runInitStep();
			break;

		// 设置用户信息保留位
		case SET_USER_INFO_RESERVE_DATA:
			requestSetReserveData();
			break;
		case SET_USER_INFO_RESERVE_DATA_RESP:
			state = DeviceState.GET_RUNTIME_PARAM;
			runInitStep();
			break;

		// 获取运行时参数
		case GET_RUNTIME_PARAM:
			requestRuntimeParams();
			break;
		case GET_RUNTIME_PARAM_RESP:
			// 设置连接后测量存储使能
			state = DeviceState.SET_ALLOW_STORE_DURING_CONNECT;
			runInitStep();
			break;

		// 设置连接后测量存储使能
		case SET_ALLOW_STORE_DURING_CONNECT:
			requestSetAllowStoreDuringConnect();
			break;
		case SET_ALLOW_STORE_DURING_CONNECT_RESP:
			// 设置测温间隔
			state = DeviceState.SET_MEASURE_INTERVAL;
			runInitStep();
			break;

		// 设置测温间隔
		case SET_MEASURE_INTERVAL:
			requestSetMeasureInterval();
			break;
		case SET_MEASURE_INTERVAL_RESP:
			// 设置防重连UUID
			state = DeviceState.SET_PEER_DEVICE_UUID;
			runInitStep();
			break;

		// 设置防重连UUID
		case SET_PEER_DEVICE_UUID:
			requestSetPeerDeviceUuid();
			break;
		case SET_PEER_DEVICE_UUID_RESP:
			// 获取连接参数
			state = DeviceState.GET_CONNECT_PARAM;
			runInitStep();
			break;
			
		// 获取连接参数
		case GET_CONNECT_PARAM:
			requestConnectParams();
			break;
		case GET_CONNECT_PARAM_RESP:
			state = DeviceState.FINISH_INIT;
			runInitStep();
			break;

		// 标识初始化过程结束
		case FINISH_INIT:
			BleLog.debug(TAG, "execute: 初始化过程结束");
			// initFinished stays true for the rest of the connection, so later
			// startUploadStorageData calls start the upload at once.
			initFinished = true;
			// 判断是否请求了数据上传
			if (uploadRequested) {
				BleLog.debug(TAG, "execute: 初始化过程结束，开启测量存储上传");
				state = DeviceState.GET_STORAGE_DATA_INFO;
				runInitStep();
			}
			else {
				BleLog.debug(TAG, "execute: 初始化过程结束，等待外部开启测量存储上传");
			}
			break;
			
		// 读取测量存储数据的概要信息（开始测量存储上传）
		case GET_STORAGE_DATA_INFO:
			// From here the block upload drives itself through requestBlockData and
			// checkStorageFinished, which end in UPLOAD_STORAGE_DATA_END.
			requestReadBlockInfo();
			break;
		case UPLOAD_STORAGE_DATA_END:
			/*
			 * 数据接收完毕，跳转清除已有数据流程，
			 * 所有算法处理都在循环中已进行，此处可不再处理算法输出
			 */
			if (null != notifyExecutor && !notifyExecutor.isShutdown()) {
				notifyExecutor.execute(new Runnable() {
					@Override
					public void run() {
						if (null != temperatureCallback) {
							temperatureCallback.onStorageUploadCompleted(sn);
						}
					}
				});
			}
			// 清除已有数据
			state = DeviceState.CLEAR_ALL_STORAGE_DATA;
			// After the completion notice, the device's stored data is cleared and then realtime
			// upload is enabled.
			runInitStep();
			break;
		
		// 清除已有数据
		case CLEAR_ALL_STORAGE_DATA:
			requestClearStorageData();
			break;
		case CLEAR_ALL_STORAGE_DATA_RESP:
			// 请求开始上传实时温度
			state = DeviceState.START_UPLOAD_REALTIME_DATA;
			runInitStep();
			break;
			
		// 请求开始上传实时温度
		case START_UPLOAD_REALTIME_DATA:
			requestStartRealtimeUpload();
			break;
		case START_UPLOAD_REALTIME_DATA_RESP:
			// UPLOADING_REALTIME_TEMP has no case, so the machine stops here; realtime readings
			// then arrive through onUpdatedRealtimeTemperature.
			state = DeviceState.UPLOADING_REALTIME_TEMP;
			runInitStep();
			break;
			
		// FAILED and the waiting states do nothing here, so the flow stays at that state.
		default:
			break;
		}
	}
	
	/**
	 * 请求执行工装测试流程
	 */
	private void requestBoardTest() {
		BleLog.debug(TAG, "reqBoardTest: 开始工装测试流程");
		if (null == boardTestManager) {
			return;
		}
		// The completion callback comes from the board-test controller and is re-posted to the
		// worker before state is touched.
		boardTestManager.start(new BoardTestCallback() {

			@Override
			public void onUpdateSensorLog(int testIndex, byte[] data) {
				BleLog.error(TAG, "reqBoardTest: 工装测试Service中的Log:" + HexUtils.byteToAsciiString(data));
			}

			@Override
			public void onBoardTestCompletion(boolean isSuccess) {
				BleLog.debug(TAG, "reqBoardTest: 工装测试完成：" + (isSuccess ? "成功" : "失败"));
				if (null != workExecutor && !workExecutor.isShutdown()) {
					workExecutor.execute(new Runnable() {
						@Override
						public void run() {
							// Drops a completion that arrives after state has moved on; every
							// reply handler below has the same state check.
							if (state != DeviceState.BOARD_TEST) {
								BleLog.error(TAG, "reqBoardTest:收到了与当前状态不符的回应: Current：" + state);
								return;
							}
							state = DeviceState.BOARD_TEST_RESP;
							runInitStep();
						}
					});
				}
			}
		});
	}

	/**
	 * 请求获取协议版本
	 */
	private void requestProtocolVersion() {
		BleLog.debug(TAG, "reqGetProtocolVer: 查询协议版本");
		// After cleanup nulls the protocol layer, the step returns without changing state and the
		// machine stays in its request state; the later request methods follow the same pattern.
		if (null == protocolService) {
			return;
		}
		protocolService.getProtocolVer(new Order.OrderCallback() {
			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				// Every reply handler starts with this guard, so replies arriving after disconnect
				// are dropped.
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.GET_PROTOCOL_VER) {
							BleLog.error(TAG, "reqGetProtocolVer:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							// The cast relies on the protocol layer handing back the response type
							// for this command on success.
							ProtocolVersionResponse pvr = (ProtocolVersionResponse) response;
							protocolVersion = pvr.protocolVersion;
							BleLog.debug(TAG, "reqGetProtocolVer: 查询到协议版本为：" + protocolVersion);
							state = DeviceState.GET_PROTOCOL_VER_RESP;
						} else {
							BleLog.error(TAG, "reqGetProtocolVer: 查询到协议版本失败，Err：" + errCode);
							// Failure parks the machine in FAILED; runInitStep is still called but
							// does nothing for that state.
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}

	/**
	 * 请求设置同步时间，同步当前的时间
	 */
	private void requestSyncTime() {
		BleLog.debug(TAG, "reqSyncTime: 请求同步时间");
		if (null == protocolService) {
			return;
		}
		// The device time is set in whole seconds since the Unix epoch, e.g. 12 345 ms becomes 12.
		final long now = System.currentTimeMillis() / 1000;
		protocolService.syncTime(now, new Order.OrderCallback() {

			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.SYNC_TIME) {
							BleLog.error(TAG, "reqSyncTime:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							SyncTimeResponse str = (SyncTimeResponse) response;
							BleLog.debug(TAG, "reqSyncTime: 同步前下位机时间为：" + str.deviceTime + "，新同步的时间为：" + now);
							state = DeviceState.SYNC_TIME_RESP;
						} else {
							BleLog.error(TAG, "reqSyncTime: 请求同步时间失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}

	/**
	 * 请求获取设备信息
	 */
	private void requestDeviceInfo() {
		BleLog.debug(TAG, "reqGetDeviceInfo: 请求获取设备信息");
		if (null == protocolService) {
			return;
		}
		protocolService.getDeviceInfo(new Order.OrderCallback() {

			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.GET_DEVICE_INFO) {
							BleLog.error(TAG, "reqGetDeviceInfo:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							DeviceInfoResponse dir = (DeviceInfoResponse) response;
							// Built on the worker and handed to the listener through the notify
							// executor; it is final so the runnable can capture it.
							final DeviceInfo info = new DeviceInfo();
							info.setFirmwareVersion(dir.firmwareVersion);
							info.setHardwareVersion(dir.hardwareVersion);
							// The manufacturer name is a fixed string, not read from the device.
							info.setManufacturerName("Acme Medical");
							info.setModelNumber(MODEL_NUMBER);
							info.setOemID(dir.oemId);
							info.setSerialNumber(dir.serialNumber);
							info.setBootloaderVersion(dir.bootloaderVersion);
							info.setSoftwareVersion(dir.softwareVersion);
							if (null != notifyExecutor && !notifyExecutor.isShutdown()) {
								notifyExecutor.execute(new Runnable() {
									@Override
									public void run() {
										if (null != temperatureCallback) {
											temperatureCallback.onUpdateDeviceInfo(sn, info);
										}
									}
								});
							}
							BleLog.debug(TAG, "reqGetDeviceInfo: 获取到的设备信息为：" + info);
							state = DeviceState.GET_DEVICE_INFO_RESP;
						} else {
							BleLog.error(TAG, "reqGetDeviceInfo: 请求获取设备信息失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}

	/**
	 * 请求获取UserInfo - 1
	 */
	private void requestUserInfo1() {
		BleLog.debug(TAG, "reqGetUserInfo1: 请求获取UserInfo-1");
		if (null == protocolService) {
			return;
		}
		protocolService.getUserInfo1(new Order.OrderCallback() {
			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.GET_USER_INFO_1) {
							BleLog.error(TAG, "reqGetUserInfo1:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							UserInfo1Response ufr = (UserInfo1Response) response;
							BleLog.debug(TAG,
									"reqGetUserInfo1: 获取到的UserInfo, User UUID："
											+ ufr.userUuid + " , Patient ID：" + ufr.patientId
											+ " , Patient ID Hash："
											+ Integer.toHexString(ufr.patientIdHash)
											+ " , Scenario ID：" + ufr.scenarioId
											+ " , Alg Scenario ID：" + ufr.algScenarioId);
							// DeviceUserInfo fields are reused: name holds the user UUID, uuid the
							// patient ID, gender its hash, height the scenario ID and weight the
							// algorithm scenario ID. Later steps compare height and weight against
							// the values they would write.
							userInfo.name = ufr.userUuid.toUpperCase();
							userInfo.uuid = ufr.patientId;
							userInfo.gender = ufr.patientIdHash;
							userInfo.height = ufr.scenarioId;
							userInfo.weight = ufr.algScenarioId;
							if (null != notifyExecutor && !notifyExecutor.isShutdown()) {
								notifyExecutor.execute(new Runnable() {
									@Override
									public void run() {
										if (null != temperatureCallback) {
											temperatureCallback.onUpdateUserUUID(sn, userInfo.name);
											// 协议版本小于2时不读取UserInfo-2，在此回调用户信息
											if (protocolVersion < 2) {
												// With no UserInfo-2 step to come, older protocols
												// get their user info reported here.
												temperatureCallback.onUpdateUserInfo(sn, userInfo);
											}
										}
									}
								});
							}
							state = DeviceState.GET_USER_INFO_1_RESP;
						} else {
							BleLog.error(TAG, "reqGetUserInfo1: 请求获取UserInfo失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}

	/**
	 * 请求获取UserInfo - 2
	 */
	private void requestUserInfo2() {
		BleLog.debug(TAG, "reqGetUserInfo2: 请求获取UserInfo - 2");
		if (null == protocolService) {
			return;
		}
		protocolService.getUserInfo2(new Order.OrderCallback() {
			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.GET_USER_INFO_2) {
							BleLog.error(TAG, "reqGetUserInfo2:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							UserInfo2Response ufr = (UserInfo2Response) response;
							BleLog.debug(TAG,
									"reqGetUserInfo2: 获取到的UserInfo-2, Hospital："
											+ ufr.hospital + " , Department："
											+ ufr.department + " , Reserve Bytes："
											+ HexUtils.byteToString(ufr.reserveBytes));
							// The reuse continues: phone holds the hospital, email the department
							// and avatar the reserve bytes.
							userInfo.phone = ufr.hospital;
							userInfo.email = ufr.department;
							userInfo.avatar = ufr.reserveBytes;
							if (null != notifyExecutor && !notifyExecutor.isShutdown()) {
								notifyExecutor.execute(new Runnable() {
									@Override
									public void run() {
										if (null != temperatureCallback) {
											temperatureCallback.onUpdateUserInfo(sn, userInfo);
										}
									}
								});
							}
							state = DeviceState.GET_USER_INFO_2_RESP;
						} else {
							BleLog.error(TAG, "reqGetUserInfo2: 请求获取UserInfo-2失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}

	/**
	 * 请求获取Ram数据 - 1
	 */
	private void requestRamData1() {
		BleLog.debug(TAG, "reqGetRamData1: 请求获取Ram数据1");
		if (null == protocolService) {
			return;
		}
		protocolService.getRamData1(new Order.OrderCallback() {
			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.GET_RAM_DATA_1) {
							BleLog.error(TAG, "reqGetRamData1:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						// RAM data is only logged; a failed read is tolerated and the flow moves
						// on either way.
						if (isSuccess) {
							BleLog.info(TAG, "reqGetRamData1:" +"getRamData1收到的响应为：" + HexUtils.byteToString(response.data));
						} else {
							BleLog.error(TAG, "reqGetRamData1: 请求获取Ram数据1失败，Err：" + errCode);
						}
						state = DeviceState.GET_RAM_DATA_RESP_1;
						runInitStep();
					}
				});
			}
		});
	}
	
	/**
	 * 请求获取Ram数据 - 2
	 */
	private void requestRamData2() {
		BleLog.debug(TAG, "reqGetRamData2: 请求获取Ram数据2");
		if (null == protocolService) {
			return;
		}
		protocolService.getRamData2(new Order.OrderCallback() {
			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.GET_RAM_DATA_2) {
							BleLog.error(TAG, "reqGetRamData2:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							BleLog.info(TAG, "reqGetRamData2:" +"getRamData2收到的响应为：" + HexUtils.byteToString(response.data));
						} else {
							BleLog.error(TAG, "reqGetRamData2: 请求获取Ram数据2失败，Err：" + errCode);
						}
						state = DeviceState.GET_RAM_DATA_RESP_2;
						runInitStep();
					}
				});
			}
		});
	}
	
	/**
	 * 判断字符串是否相等
	 */
	private boolean isSameString(String str1, String str2) {
		// Two nulls compare equal and one null compares unequal; otherwise String.equals decides.
		if (null == str1 || null == str2) {
			return (null == str1 && null == str2);
		}
		return str1.equals(str2);
	}
	
	/**
	 * 请求设置用户UUID
	 */
	private void requestSetUserUuid() {
		// 外部没有设置UserUUID时跳过写入
		if (null == userUuid) {
			// Without an app-supplied UUID this step is skipped; writeUserUUID writes it later,
			// since userUuidWritten becomes true at SET_USER_UUID_RESP.
			BleLog.debug(TAG, "reqSetUserUUID: 没有需要写入的UserUUID，等待外部设置之后再写");
			state = DeviceState.SET_USER_UUID_RESP;
			runInitStep();
			return;
		}
		// userUuid was validated in writeUserUUID before it was stored, so parsing is expected to
		// succeed here.
		final UUID uuid = UUID.fromString(userUuid);
		if (null == uuid) {
			BleLog.error(TAG, "reqSetUserUUID: uuid不标准，放弃写入（但是理论上不该，前面已经检查过）");
			state = DeviceState.SET_USER_UUID_RESP;
			runInitStep();
			return;
		}
		BleLog.debug(TAG, "reqSetUserUUID:请求设置UserUUID：" + userUuid);
		if (null == protocolService) {
			return;
		}
		protocolService.setUserUUID(uuid, new Order.OrderCallback() {
			
			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.SET_USER_UUID) {
							BleLog.error(TAG, "reqSetUserUUID:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							BleLog.debug(TAG, "reqSetUserUUID: 请求设置UserUUID成功");
							// Updating the cache lets writeUserUUID skip a later request for the
							// same UUID.
							userInfo.name = uuid.toString().toUpperCase();
							state = DeviceState.SET_USER_UUID_RESP;
						} else {
							BleLog.error(TAG, "reqSetUserUUID: 请求获取UserInfo失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						// 回调UserUUID设置成功
						if (isSuccess && null != notifyExecutor && !notifyExecutor.isShutdown()) {
							// The listener is notified only on success, after state has been
							// advanced.
							notifyExecutor.execute(new Runnable() {
								@Override
								public void run() {
									if (null != temperatureCallback) {
										temperatureCallback.onWroteUserUUIDSuccess(sn, userUuid);
									}
								}
							});
						}
						runInitStep();
					}
				});
			}
		});
	}

	/**
	 * 请求设置病例号
	 */
	private void requestSetPatientId() {
		// Local-only step: no command is sent, so state advances by direct recursion; the
		// hospital, department and reserve-data steps work the same way.
		BleLog.debug(TAG, "reqSetPatientID: 暂不设置病例号");
		state = DeviceState.SET_PATIENT_ID_RESP;
		runInitStep();
	}

	/**
	 * 请求设置场景ID的信息
	 */
	private void requestSetScenarioId() {
		// Fixed scenario ID, compared with userInfo.height, which holds the scenario ID read in
		// UserInfo-1. For example, a device that reported 4 skips the write, while one that
		// reported 0 gets setActualScene(4).
		final int scenarioID = 4;
		BleLog.debug(TAG, "reqSetScenarioID: 设置BTW场景ID: " + scenarioID);
		if (scenarioID == userInfo.height) {
			BleLog.debug(TAG, "reqSetScenarioID: 和Sensor中读出的一致，无需写入");
			state = DeviceState.SET_SCENARIO_ID_RESP;
			runInitStep();
			return;
		}
		if (null == protocolService) {
			return;
		}
		protocolService.setActualScene(scenarioID, new Order.OrderCallback() {
			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.SET_SCENARIO_ID) {
							BleLog.error(TAG, "reqSetScenarioID:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							BleLog.debug(TAG, "reqSetScenarioID: 请求设置BTW场景ID成功");
							// Updated so the cache matches the device after a successful write.
							userInfo.height = scenarioID;
							state = DeviceState.SET_SCENARIO_ID_RESP;
						} else {
							BleLog.error(TAG, "reqSetScenarioID: 请求设置BTW场景ID失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}

	/**
	 * 请求设置算法场景
	 */
	private void requestSetAlgScene() {
		// Fixed algorithm scene, compared with userInfo.weight, which holds the algorithm scenario
		// ID from UserInfo-1; equal values skip the command.
		final int algSceneID = 1;
		BleLog.debug(TAG, "reqSetAlgScene: 设置CTM场景ID: " + algSceneID);
		if (algSceneID == userInfo.weight) {
			BleLog.debug(TAG, "reqSetAlgScene: 和Sensor中读出的一致，无需写入");
			state = DeviceState.SET_ALG_SCENE_RESP;
			runInitStep();
			return;
		}
		if (null == protocolService) {
			return;
		}
		protocolService.setAlgScene(algSceneID, new Order.OrderCallback() {
			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.SET_ALG_SCENE) {
							BleLog.error(TAG, "reqSetAlgScene:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							BleLog.debug(TAG, "reqSetAlgScene: 请求设置CTM场景成功");
							userInfo.weight = algSceneID;
							state = DeviceState.SET_ALG_SCENE_RESP;
						} else {
							BleLog.error(TAG, "reqSetAlgScene: 请求设置CTM场景失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}

	/**
	 * 请求设置医院
	 */
	private void requestSetHospital() {
		BleLog.debug(TAG, "reqSetHospital: 暂不设置医院");
		state = DeviceState.SET_HOSPITAL_RESP;
		runInitStep();
	}

	/**
	 * 请求设置科室
	 */
	private void requestSetDepartment() {
		BleLog.debug(TAG, "reqSetDepartment: 暂不设置科室名称");
		state = DeviceState.SET_DEPARTMENT_RESP;
		runInitStep();
	}

	/**
	 * 判断是否是一样的byte[]内容
	 */
	private boolean isSameBytes(byte[] bytes1, byte[] bytes2) {
		// Same null rule as isSameString, then a length check and a byte-by-byte comparison, as
		// Arrays.equals does.
		if (null == bytes1 || null == bytes2) {
			return (null == bytes1 && null == bytes2);
		}
		if (bytes1.length != bytes2.length) {
			return false;
		}
		for (int i = 0; i < bytes1.length; i++) {
			if (bytes1[i] != bytes2[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 请求设置用户信息保留位
	 */
	private void requestSetReserveData() {
		BleLog.debug(TAG, "reqSetUserInfoReserveData: 暂不设置用户信息保留位");
		state = DeviceState.SET_USER_INFO_RESERVE_DATA_RESP;
		runInitStep();
	}

	/**
	 * 请求获取运行时参数
	 */
	private void requestRuntimeParams() {
		BleLog.debug(TAG, "reqGetRuntimeParams: 请求获取运行时参数");
		if (null == protocolService) {
			return;
		}
		protocolService.getRuntimeParam(new Order.OrderCallback() {

			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.GET_RUNTIME_PARAM) {
							BleLog.error(TAG, "reqGetRuntimeParams:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							// The runtime parameters are only logged; nothing later in this class
							// reads them.
							RuntimeParamResponse rpr = (RuntimeParamResponse) response;
							BleLog.debug(TAG,
									"reqGetRuntimeParams: 获取到的运行时参数，是否在连接后继续测量存储："
											+ (rpr.storeDuringConnect ? "是" : "否")
											+ "，是否允许更新实时温度："
											+ (rpr.allowRealtimeTemp ? "是" : "否")
											+ "，当前的测温间隔："
											+ rpr.measureInterval
											+ "，测温间隔的影子值："
											+ rpr.measureIntervalShadow
											+ "，防重连UUID："
											+ rpr.peerDeviceUuid);
							state = DeviceState.GET_RUNTIME_PARAM_RESP;
						} else {
							BleLog.error(TAG, "reqGetRuntimeParams: 请求获取运行时参数失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}
	
	/**
	 * 请求设置连接后存储使能
	 */
	private void requestSetAllowStoreDuringConnect() {
		// Sent as false on every init, with no compare-and-skip against the device's current
		// value; the measure interval step below works the same way.
		final boolean allowStoreDuringConnect = false;
		BleLog.debug(TAG, "reqSetAllowStoreDuringConnect: 设置连接后测量存储使能(是否保存连接期间的实时温度数据到Flash): "
						+ (allowStoreDuringConnect ? "是" : "否"));
		if (null == protocolService) {
			return;
		}
		protocolService.setAllowStoreDuringConnect(allowStoreDuringConnect, new Order.OrderCallback() {
			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.SET_ALLOW_STORE_DURING_CONNECT) {
							BleLog.error(TAG, "reqSetAllowStoreDuringConnect:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							BleLog.debug(TAG, "reqSetAllowStoreDuringConnect: 请求连接后测量存储使能成功");
							state = DeviceState.SET_ALLOW_STORE_DURING_CONNECT_RESP;
						} else {
							BleLog.error(TAG, "reqSetAllowStoreDuringConnect: 请求连接后测量存储使能失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}
	
	/**
	 * 请求设置测温间隔
	 */
	private void requestSetMeasureInterval() {
		BleLog.debug(TAG, "reqSetMeasureInterval: 设置测温间隔: " + MEASURE_INTERVAL);
		if (null == protocolService) {
			return;
		}
		protocolService.setMeasureInterval(MEASURE_INTERVAL, new Order.OrderCallback() {
			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.SET_MEASURE_INTERVAL) {
							BleLog.error(TAG, "reqSetMeasureInterval:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							BleLog.debug(TAG, "reqSetMeasureInterval: 请求设置测温间隔成功");
							state = DeviceState.SET_MEASURE_INTERVAL_RESP;
						} else {
							BleLog.error(TAG, "reqSetMeasureInterval: 请求设置测温间隔失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}
	
	/**
	 * 请求设置防重连UUID
	 */
	private void requestSetPeerDeviceUuid() {
		// The bytes come from UniqueIdUtils and are sent unchanged; they are only rendered as hex
		// for the log.
		final byte[] uuid = UniqueIdUtils.readUniqueCodeID();
		BleLog.debug(TAG, "reqSetPeerDeviceUUID: 设置防重连UUID：" + HexUtils.byteToString(uuid));
		if (null == protocolService) {
			return;
		}
		protocolService.setPeerDeviceUUID(uuid, new Order.OrderCallback() {
			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.SET_PEER_DEVICE_UUID) {
							BleLog.error(TAG, "reqSetPeerDeviceUUID:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							BleLog.debug(TAG, "reqSetPeerDeviceUUID: 设置防重连UUID成功");
							state = DeviceState.SET_PEER_DEVICE_UUID_RESP;
						} else {
							BleLog.error(TAG, "reqSetPeerDeviceUUID: 设置防重连UUID失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}
	
	/**
	 * 请求获取连接参数
	 */
	private void requestConnectParams() {
		BleLog.debug(TAG, "reqGetConnectParams: 请求获取连接参数");
		if (null == protocolService) {
			return;
		}
		protocolService.getConnectParam(new Order.OrderCallback() {

			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.GET_CONNECT_PARAM) {
							BleLog.error(TAG, "reqGetConnectParams:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							// The connection parameters are only logged before init is marked
							// finished.
							ConnectParamResponse cpr = (ConnectParamResponse) response;
							BleLog.debug(TAG,
									"reqGetConnectParams: 获取到的连接参数，最大间隔："
											+ cpr.maxInterval + "，最小间隔：" + cpr.minInterval
											+ "，静默次数：" + cpr.latency
											+ "，最大超时时间：" + cpr.timeout);
							state = DeviceState.GET_CONNECT_PARAM_RESP;
						} else {
							BleLog.error(TAG, "reqGetConnectParams: 请求获取连接参数失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}

	/**
	 * 请求读取测量存储数据需要的概要信息（开始测量存储上传），开始读取后，将Block存储上传流程
	 */
	private void requestReadBlockInfo() {
		// The filter arguments for the storage size query are fixed and passed unchanged to
		// getStorageDataSize.
		final int hashId = -1;
		final long beginTime = 0L;
		final long endtime = -1L;
		final int sceanceId = -1;
		BleLog.debug(TAG,
				"reqReadBlockInfo:读取测量存储数据的概要信息（开始测量存储上传）"
						+ "，startTime: " + beginTime
						+ " ,endTime: " + endtime
						+ " ,scene: " + sceanceId
						+ " ,patientIDHash: "
						+ Integer.toHexString(hashId));
		if (null == protocolService) {
			return;
		}
		protocolService.getStorageDataSize(hashId, sceanceId, beginTime, endtime, new Order.OrderCallback() {

			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.GET_STORAGE_DATA_INFO) {
							BleLog.error(TAG, "reqReadBlockInfo:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							StorageDataInfoResponse sdir = (StorageDataInfoResponse) response;
							// blockCount is final because the listener runnable captures it.
							final int blockCount = sdir.blockCount;
							int startIndex = sdir.startIndex;
							int blockSize = sdir.blockSize;
							BleLog.debug(TAG, "reqReadBlockInfo: 读取到的测量存储数据的概要信息，块数："
									+ blockCount + "，块起点相0偏移索引：" + startIndex
									+ "，每块的字节数：" + blockSize);
							// The block count goes to the listener before the empty and invalid
							// checks, so a count of zero is reported too.
							if (null != notifyExecutor && !notifyExecutor.isShutdown()) {
								notifyExecutor.execute(new Runnable() {
									@Override
									public void run() {
										if (null != temperatureCallback) {
											temperatureCallback.onUpdateStorageDataSize(sn, blockCount);
										}
									}
								});
							}
							// With no stored blocks the flow skips to the end step, which still
							// reports completion, clears storage and enables realtime upload.
							if (blockCount == 0) {
								BleLog.debug(TAG, "reqReadBlockInfo: 没有存储数据需要上传");
								state = DeviceState.UPLOAD_STORAGE_DATA_END;
								runInitStep();
							} else if (blockSize <= 0) {
								BleLog.error(TAG, "reqReadBlockInfo: 每块的字节数无效：" + blockSize);
								state = DeviceState.FAILED;
								runInitStep();
							} else {
								// State must be UPLOADING_STORAGE_DATA before the first block
								// request, because block replies are discarded in any other state;
								// the runInitStep call itself does nothing for this state.
								state = DeviceState.UPLOADING_STORAGE_DATA;
								runInitStep();
								if (null == storageBlock) {
									storageBlock = new StorageBlock();
								}
								// startIndex is the device's index of the first block; blocks are
								// then requested as startIndex, startIndex+1 and so on, each from
								// offset 0.
								storageBlock.setAllBlocks(blockCount);
								storageBlock.setBlockSize(blockSize);
								storageBlock.setStartIndex(startIndex);
								storageBlock.setCurrentBlockData(new byte[blockSize]);
								// Only a non-negative start index starts the paging; otherwise the
								// value is just logged.
								if (startIndex >= 0) {
									requestBlockData(startIndex, 0);
								} else {
									BleLog.debug(TAG, " ,reqReadBlockInfo: 获取到的startIndex为: " + startIndex);
								}
							}
						} else {
							BleLog.error(TAG, "reqReadBlockInfo: 请求读取测量存储数据的概要信息失败，Err：" + errCode);
							state = DeviceState.FAILED;
							runInitStep();
						}
					}
				});
			}
		});
	}
	
	/**
	 * 请求读取测量存储的某块数据
	 */
	private void requestBlockData(final int index, final int offset) {
		// Arms a fresh 30 s resend timer, then asks for the fragment of block index starting at
		// byte offset. A reply in the upload state cancels the timer and either appends the
		// fragment or re-requests it. A failed reply or a timeout resends the same index and
		// offset with no retry limit.
		BleLog.debug(TAG,
				"reqGetBlockData: 请求读取测量存储的某块数据, 请求的索引: "
						+ index + " ,已经接收的大小: " + offset);
		// 启动/重启计时器
		if (null != blockTimer) {
			blockTimer.cancel();
			blockTimer = null;
		}
		// A new Timer is needed for each request because a cancelled java.util.Timer cannot
		// schedule further tasks.
		blockTimer = new Timer();
		blockTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// The resend runs on the worker and arms its own new timer.
						requestBlockData(index, offset);
						BleLog.error(TAG, "reqGetBlockData: 超时重发");
					}
				});
			}
		}, BLOCK_TIMEOUT);
		if (null == protocolService) {
			return;
		}
		protocolService.getStorageData(index, offset, new Order.OrderCallback() {

			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.UPLOADING_STORAGE_DATA) {
							BleLog.error(TAG, "reqGetBlockData:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (null != blockTimer) {
							blockTimer.cancel();
							blockTimer = null;
						}
						if (isSuccess) {
							BlockDataResponse bdr = (BlockDataResponse) response;
							BleLog.debug(TAG, "reqGetBlockData: 请求读取测量存储的某块数据成功，数据长度: " + bdr.dataLength);
							// Checked before the fragment reaches handleReceivedStorageData, whose
							// arraycopy would throw if offset plus length went past the buffer.
							if (!isBlockDataInBounds(bdr.offset, bdr.blockData)) {
								BleLog.error(TAG, "reqGetBlockData: 分片数据的偏移或长度超出块大小，重新请求");
								requestBlockData(index, offset);
								return;
							}
							// The index and offset echoed by the device are used, not the ones
							// requested.
							handleReceivedStorageData(bdr.index, bdr.offset, bdr.blockData);
						} else {
							BleLog.error(TAG, "reqGetBlockData: 出错重发（未限制次数），ErrCode：" + errCode);
							requestBlockData(index, offset);
						}
					}
				});
			}
		});
	}
	
	/**
	 * 判断分片数据是否落在当前块的范围内
	 */
	private boolean isBlockDataInBounds(int offset, byte[] data) {
		// Returns false when there is no buffer or no data, so such replies are requested again.
		if (null == storageBlock || null == data) {
			return false;
		}
		byte[] blockData = storageBlock.getCurrentBlockData();
		if (null == blockData) {
			return false;
		}
		// This form cannot overflow the way offset + data.length could; e.g. a 256-byte block
		// accepts a 20-byte fragment at offset 236 but not at 237.
		return offset >= 0 && offset <= blockData.length - data.length;
	}

	/**
	 * 请求清除已有的测量存储数据
	 */
	private void requestClearStorageData() {
		BleLog.debug(TAG, "reqCleanAllStorageData: 尝试清除测量存储数据");
		if (null == protocolService) {
			return;
		}
		protocolService.clearAllStorageData(new Order.OrderCallback() {
			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.CLEAR_ALL_STORAGE_DATA) {
							BleLog.error(TAG, "reqCleanAllStorageData:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							BleLog.debug(TAG, "reqCleanAllStorageData: 尝试清除测量存储数据成功");
							state = DeviceState.CLEAR_ALL_STORAGE_DATA_RESP;
						} else {
							BleLog.error(TAG, "reqCleanAllStorageData: 尝试清除测量存储数据失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}
	
	/**
	 * 请求开始上传实时温度
	 */
	private void requestStartRealtimeUpload() {
		// Turns on realtime temperature upload; once acknowledged, the machine stops in
		// UPLOADING_REALTIME_TEMP.
		BleLog.debug(TAG, "reqStartUploadRealtimeData: 请求开始上传实时温度");
		if (null == protocolService) {
			return;
		}
		protocolService.setAllowRealtimeTempUpload(true, new Order.OrderCallback() {
			@Override
			public void onFinished(int orderId, boolean isSuccess, OrderResponse response, int errCode) {
				if (null == workExecutor || workExecutor.isShutdown()) {
					return;
				}
				workExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// 状态检查
						if (state != DeviceState.START_UPLOAD_REALTIME_DATA) {
							BleLog.error(TAG, "reqStartUploadRealtimeData:收到了与当前状态不符的回应: Current：" + state);
							return;
						}
						if (isSuccess) {
							BleLog.debug(TAG, "reqStartUploadRealtimeData: 请求开始上传实时温度成功");
							state = DeviceState.START_UPLOAD_REALTIME_DATA_RESP;
						} else {
							BleLog.error(TAG, "reqStartUploadRealtimeData: 请求开始上传实时温度失败，Err：" + errCode);
							state = DeviceState.FAILED;
						}
						runInitStep();
					}
				});
			}
		});
	}
	
	/**
	 * 处理接收到的存储数据
	 */
	private void handleReceivedStorageData(final int receivedIndex, int receivedSize, byte[] data) {
		// Copies one fragment into the block buffer at its offset. When the received size reaches
		// blockSize, the block is parsed, progress is reported, the CRC is checked, matching
		// readings go to the algorithm, and the next block is requested. E.g. with 256-byte
		// blocks, a 200-byte fragment at offset 0 leads to a request at offset 200, and a 56-byte
		// fragment there completes the block.
		BleLog.debug(TAG, "handleReceivedStorageData: receivedIndex: " + receivedIndex
				+ " ,receivedOffsetInBlock: " + receivedSize);
		// The received size is the end of this fragment, not a running sum, so a resent fragment
		// does not count twice.
		int currentOffset = receivedSize + data.length;
		storageBlock.setCurrentBlockReceivedSize(currentOffset);
		byte[] currentStorageData = storageBlock.getCurrentBlockData();
		System.arraycopy(data, 0, currentStorageData, receivedSize, data.length);

		if (!isBlockFinished(storageBlock)) {
			requestBlockData(receivedIndex, currentOffset);
			BleLog.debug(TAG, "handleReceivedStorageData: 请求下一分片数据,"
					+ " receivedIndex: " + receivedIndex
					+ " ,receivedSize: " + currentOffset);
			return;
		} else {
			// Recorded before parsing so checkStorageFinished counts this block even when its
			// contents are dropped.
			storageBlock.setFinishedIndex(receivedIndex);
			BleLog.debug(TAG, "handleReceivedStorageData: 接收到一包完整的数据");
			// 解析数据
			com.wellatec.blelib.storage.model.StorageBlock storageEntity = com.wellatec.blelib.storage.model.StorageBlock
					.parseOriginalStorageData(currentStorageData);
			// An unparseable block is skipped rather than re-requested; paging continues with the
			// next block.
			if (null == storageEntity) {
				BleLog.error(TAG, "handleReceivedStorageData:检查数据的完整性获得的实体entity为null");
				checkStorageFinished(receivedIndex);
				return;
			}
			BleLog.debug(TAG, "handleReceivedStorageData: entity: " + storageEntity);
			if (null != notifyExecutor && !notifyExecutor.isShutdown()) {
				notifyExecutor.execute(new Runnable() {
					@Override
					public void run() {
						if (null != temperatureCallback) {
							// Relative block number starting at 1: e.g. start 10, received 12 and
							// 5 blocks give 3 and a progress of 3 / 5 * 100 = 60.
							int currentBlockIndex = receivedIndex - storageBlock.getStartIndex() + 1;
							BleLog.debug(TAG, "handleReceivedStorageData:" +
									"当前块的相对索引是: "
											+ currentBlockIndex + ","
											+ "要传输的总size: "
											+ storageBlock.getAllBlocks());
							temperatureCallback.onUpdateStorageUploadProgress(sn, receivedIndex,
									(int) (currentBlockIndex * 1.0 / storageBlock.getAllBlocks() * 100));
						}
					}
				});
			}
			// The CRC covers every byte but the last and is masked to 0..255 before it is compared
			// with the CRC the parser extracted.
			int crc = CrcUtils.getCrc(currentStorageData, currentStorageData.length - 1) & 0xff;
			int correctCrc = storageEntity.getCrc();
			if (crc == correctCrc) {
				final ArrayList<TemperatureEntity2> temperatures = storageEntity.getTemperatures();
				if (null == temperatures || temperatures.isEmpty()) {
					BleLog.error(TAG, "handleReceivedStorageData: 存储温度集合为空");
					checkStorageFinished(receivedIndex);
					return;
				}
				if (null != notifyExecutor && !notifyExecutor.isShutdown()) {
					notifyExecutor.execute(new Runnable() {
						@Override
						public void run() {
							// The algorithm runs on the notify executor, the same thread that
							// handles realtime readings.
							ctmAlgorithm.handleStorageData(temperatures, temperatureCallback);
						}
					});
				}
			} else {
				BleLog.error(TAG,
						"handleReceivedStorageData：CRC错误，丢弃本包。接收数据的crc为: "
								+ Integer.toHexString(correctCrc) + " ,计算出的crc为: "
								+ Integer.toHexString(crc));
			}
			// A CRC mismatch drops the block's readings but still moves on, as do the empty cases
			// above.
			checkStorageFinished(receivedIndex);
		}
	}
	
	/**
	 * 检查数据是否接收完毕
	 */
	private void checkStorageFinished(int currentIndex) {
		if (null == storageBlock) {
			BleLog.error(TAG, "checkStorageDataIsFinished:检查是否完成测量存储上传时，mStorageEntity为空。");
			return;
		}
		// Finished when the number of blocks from startIndex up to the last finished index equals
		// the total; e.g. start 10, total 5 and finished index 14 give 14 - 10 + 1 = 5.
		boolean isFinished = (storageBlock.getAllBlocks() == (storageBlock.getFinishedIndex()
				- storageBlock.getStartIndex() + 1));
		// A fresh zeroed buffer for the next block, so bytes from this block cannot carry over
		// into it.
		storageBlock.setCurrentBlockData(new byte[storageBlock.getBlockSize()]);
		if (isFinished) {
			BleLog.debug(TAG, "checkForNextBlock:数据全部接收完成");
			state = DeviceState.UPLOAD_STORAGE_DATA_END;
			runInitStep();
		} else {
			// 请求下一块数据
			BleLog.debug(TAG, "checkStorageDataIsFinished:测量存储上传尚未完成，请求下一包的数据");
			// The next block is the device index after the current one, read from offset 0.
			requestBlockData(currentIndex + 1, 0);
		}
	}
	
	/**
	 * 检查当前包是否结束
	 */
	private boolean isBlockFinished(StorageBlock entity) {
		if (null == entity) {
			BleLog.error(TAG, "checkBlockIsFinished: entity is null");
			return false;
		}
		// Exact equality: a block is done only when a fragment ends precisely at blockSize, and
		// the bounds check keeps fragments from running past it.
		if (entity.getBlockSize() == entity.getCurrentBlockReceivedSize()) {
			return true;
		}
		return false;
	}

	/**
	 * Stamps the reading with the phone's clock rather than a device time, rounded down to a 4 s
	 * boundary, then passes both temperatures and the battery level to the algorithm on the notify
	 * executor.
	 */
	@Override
	public void onUpdatedRealtimeTemperature(final TemperatureEntity2 tempEntity,
			final com.wellatec.blelib.device.storage.TemperatureEntity2 storageEntity, final int batteryLevel) {
		// 实时温度的时间向下取整到4秒
		long timeMilli = System.currentTimeMillis();
		long timeSec = (timeMilli / 1000);
		// Integer division drops the remainder: 1003 s becomes 1000 and 1007 s becomes 1004.
		int updateTimeSec = (int) ((timeSec / 4) * 4);
		// Set before posting, so the runnable reads the rounded time.
		tempEntity.setTime(updateTimeSec);
		if (null != notifyExecutor && !notifyExecutor.isShutdown()) {
			notifyExecutor.execute(new Runnable() {
				@Override
				public void run() {
					TSensorRealTimeTemperature temp = new TSensorRealTimeTemperature();
					temp.timeStamp = tempEntity.getTime();
					temp.t1 = tempEntity.getMainTemperature();
					temp.t2 = tempEntity.getAuxTemperature();
					temp.batteryLevel = batteryLevel;
					ctmAlgorithm.handleRealTimeTemperature(temp, temperatureCallback);
				}
			});
		}
	}

	@Override
	public void setTiDfuCallback(TiDfuCallback callback) {
		// WT705CB 不支持TI芯片固件升级
	}
	
	@Override
	public void startTiDFU(byte[] data) {
		// WT705CB 不支持TI芯片固件升级
	}
}
