/*
 * Drives one connected WT901 temperature sensor from GATT service setup, through an initialization
 * handshake, to streaming realtime readings. Discovered services are wrapped as a serial service,
 * which carries protocol commands and replies through commandSender, and a board-test service fed
 * by boardTestController. A single-thread notifyExecutor runs service configuration, command
 * replies and state changes one at a time, so the state field and setup flags are written on that
 * thread. A second single-thread callbackExecutor delivers results to the external
 * WellatecDeviceCallback in submission order. After both config flags are set, the state machine
 * reads the protocol version and then the device info, and it enables realtime upload once storage
 * upload has been requested.
 */
package com.wellatec.blelib.device.wt901;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import com.wellatec.blelib.advert.TemperatureEntity2;
import com.wellatec.blelib.device4.WellatecDeviceCallback;
import com.wellatec.blelib.device4.TemperatureDevice;
import com.wellatec.blelib.f.device.boardtest.BoardTestChannel;
import com.wellatec.blelib.f.device.boardtest.BoardTestController;
import com.wellatec.blelib.f.device.boardtest.BoardTestDataSender;
import com.wellatec.blelib.service2.TiDfuCallback;
import com.wellatec.blelib.protocol.wt901.WT901Protocol;
import com.wellatec.blelib.protocol.wt901.DeviceCommander;
import com.wellatec.blelib.protocol.wt901.RealtimeTemperatureListener;
import com.wellatec.blelib.protocol.wt901.response.DeviceInfoResponse;
import com.wellatec.blelib.protocol.wt901.response.ProtocolVerResponse;
import com.wellatec.blelib.service4.BoardTestCallback;
import com.wellatec.blelib.service4.BoardTestLogListener;
import com.wellatec.blelib.service4.BoardTestService;
import com.wellatec.blelib.service4.SerialService;
import com.wellatec.blelib.service4.ServiceCallback;
import com.wellatec.blelib.dfu.DfuCallback;
import com.wellatec.blelib.dfu.DfuFirmwareFetcher;
import com.wellatec.blelib.info.DeviceInfo;
import com.wellatec.blelib.protocol2.SensorWriter;
import com.wellatec.blelib.serial.order.Order;
import com.wellatec.blelib.serial.order.OrderResponse;
import com.wellatec.blelib.uniqueid.BleLog;
import com.wellatec.blelib.uniqueid.HexUtils;
import com.wellatec.blelib.uniqueid.TemperatureFormatter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WT901Device extends TemperatureDevice implements FrameCallback,
		RealtimeTemperatureListener, BoardTestCallback, BoardTestLogListener, ServiceCallback {

	private static final String LOG_TAG = "xin:WT901Device";

	//执行发现服务任务的最大时间，超出时间没发现就主动断开
	private static final int SERVICE_DISCOVERY_TIMEOUT_MS = 1000 * 60;

	/**
	 * Static, so it is shared by every device instance and keyed by serial number. It is written
	 * on one instance's callbackExecutor and read on another's notifyExecutor, which is why it is
	 * a synchronized map.
	 */
	private static Map<String, String> uuidCache = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Sends protocol orders through the serial service's TX characteristic and parses the replies
	 * fed into it by onReceivedNotifyData. release sets it to null, after which every request
	 * method returns without sending.
	 */
	private DeviceCommander commandSender;
	private BoardTestChannel boardTestController;

	private SerialService serialService;
	private BoardTestService boardTestService;

	private BluetoothGatt gatt;
	/**
	 * All setup steps and state transitions are queued here so they run strictly one after
	 * another. Each poster checks for null and shutdown first, so work offered after teardown is
	 * silently dropped.
	 */
	private ExecutorService notifyExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Keeps external callbacks off the notify thread and in submission order. shutdownNow in
	 * release discards any callbacks still queued.
	 */
	private ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();

	private WellatecDeviceCallback temperatureCallback;
	private FrameMarker serviceDiscoveryListener;

	private TemperatureFormatter dataFormatter;

	/**
	 * 发现服务超时应对任务定时器
	 */
	private Timer serviceDiscoveryTimer;

	/**
	 * The normal path is INIT, GET_PROTOCOL_VER, GET_PROTOCOL_VER_RESP, GET_DEVICE_INFO,
	 * GET_DEVICE_INFO_RESP, FINISH_INIT, UPLOAD_STORAGE_DATA_END, START_UPLOAD_REALTIME_DATA,
	 * START_UPLOAD_REALTIME_DATA_RESP, UPLOADING_REALTIME_TEMP. FAILED, IDLE and
	 * UPLOADING_REALTIME_TEMP have no case in runStateMachine, so the machine stops there.
	 */
	enum State {
		IDLE,
		INIT,
		BOARD_TEST,
		BOARD_TEST_RESP,
		GET_PROTOCOL_VER,
		GET_PROTOCOL_VER_RESP,
		GET_DEVICE_INFO,
		GET_DEVICE_INFO_RESP,
		FINISH_INIT,
		UPLOAD_STORAGE_DATA_END,
		START_UPLOAD_REALTIME_DATA,
		START_UPLOAD_REALTIME_DATA_RESP,
		UPLOADING_REALTIME_TEMP,
		FAILED
	}


	/**
	 * Each reply handler compares this with the state that issued the request and drops the reply
	 * if they differ, so late or duplicate replies cannot advance the machine twice.
	 */
	private State state = State.IDLE;

	private Timer secondaryTimer;


	/**
	 * initFinished and uploadStoragePending together let startUploadStorageData be called either
	 * before or after initialization. Whichever of the two happens later triggers
	 * UPLOAD_STORAGE_DATA_END.
	 */
	private boolean initFinished = false;
	private boolean uploadStoragePending = false;

	/**
	 * Set only when the board-test service reports its configuration succeeded, not when services
	 * are discovered. Initialization needs both this and serialConfigDone.
	 */
	private boolean serviceDiscoveryDone = false;
	private boolean serialConfigDone = false;


	/**
	 * The GATT handle is kept here as well as passed to the superclass, because the service
	 * wrappers and the timeout disconnect use it directly.
	 */
	public WT901Device(BluetoothGatt gatt, String sn, int deviceType) {
		super(gatt, deviceType);
		this.gatt = gatt;
		super.sn = sn;
		initComponents();
	}

	/**
	 * Builds the two protocol channels and arms the setup timeout. Both channels only write
	 * through services that createBLEServiceObject creates later, so anything sent before
	 * discovery is dropped by their null checks.
	 */
	private void initComponents() {
		dataFormatter = new TemperatureFormatter();

		boardTestController = new BoardTestController(new BoardTestDataSender() {
			@Override
			public void needWriteBoardTestDataToDevice(final byte[] data) {
				// Board-test writes go through notifyExecutor so they are serialized with the rest
				// of the GATT configuration and command traffic.
				if (notifyExecutor != null && !notifyExecutor.isShutdown()) {
					notifyExecutor.execute(new Runnable() {
						@Override
						public void run() {
							if (boardTestService != null) {
								boardTestService.writePackageData(data, true);
							}
						}
					});
				}
			}
		});

		// Passing this registers the device as the protocol's listener, so parsed realtime
		// readings arrive at onUpdatedRealtimeTemperature.
		commandSender = new WT901Protocol(new SensorWriter() {
			@Override
			public void sendDataToSensor(byte[] data) {
				if (serialService != null) {
					serialService.writeTxCharacteristic(data);
				}
			}
		}, this);


		// Fires once after 60000 ms. startInit and release cancel it, so it only acts when setup
		// has stalled. The check itself runs on notifyExecutor so it sees the flags as written
		// there.
		serviceDiscoveryTimer = new Timer();
		serviceDiscoveryTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (notifyExecutor != null && !notifyExecutor.isShutdown()) {
					notifyExecutor.execute(new Runnable() {
						@Override
						public void run() {
							if (!serviceDiscoveryDone || !serialConfigDone) {
								BleLog.error(LOG_TAG, "mServiceDiscoveryTimer: 有服务未能发现或配置完成，主动断开设备！");
								gatt.disconnect();
							}
						}
					});
				}
			}
		}, SERVICE_DISCOVERY_TIMEOUT_MS);

	}

	/**
	 * Called per discovered service. A repeated UUID returns the existing wrapper rather than a
	 * new one, and unknown UUIDs get null.
	 */
	@Override
	public com.wellatec.blelib.device.ServiceCallback createBLEServiceObject(BluetoothGattService service) {
		UUID uuid = service.getUuid();
		BleLog.info(LOG_TAG, "createBLEServiceObject: 发现了Service，uuid：" + uuid.toString());

		if (uuid.equals(SerialService.SERVICE_UUID)) {
			BleLog.info(LOG_TAG, "createBLEServiceObject: SerialService uuid： " + uuid.toString());
			if (serialService == null) {
				serialService = new SerialService(gatt, this, this);
			}
			return serialService;
		}

		if (uuid.equals(BoardTestService.SERVICE_UUID)) {
			BleLog.info(LOG_TAG, "BoardTestService uuid： " + uuid.toString());
			if (boardTestService == null) {
				boardTestService = new BoardTestService(gatt, boardTestController, this, this);
			}
			return boardTestService;
		}

		return null;
	}

	/**
	 * release queues its cleanup on notifyExecutor first. shutdown, unlike shutdownNow, still runs
	 * tasks already queued, so that cleanup executes. After the field is set to null, every later
	 * poster's guard skips its work.
	 */
	@Override
	public void onDisconnect() {
		release();
		if (notifyExecutor != null) {
			notifyExecutor.shutdown();
			notifyExecutor = null;
		}
	}

	/**
	 * Starts the configuration chain. Serial notify is configured first, and its success handler
	 * then configures the board-test indication.
	 */
	@Override
	public void onFoundAllService(int number) {
		BleLog.info(LOG_TAG, "onFoundAllService:发现了所有的Service：" + number);
		if (notifyExecutor != null && !notifyExecutor.isShutdown()) {
			notifyExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (serialService != null) {
						serialService.configNotify();
					}
				}
			});
		}

	}

	/**
	 * 所有清理操作入口。可在此回收资源。
	 */
	private void release() {
		// Runs on notifyExecutor after any steps already queued, so in-flight transitions finish
		// before the timers, channels and executors are torn down.
		if (notifyExecutor != null && !notifyExecutor.isShutdown()) {
			notifyExecutor.execute(new Runnable() {
				@Override
				public void run() {
					BleLog.error(LOG_TAG, "clean: 清理，断开后对象释放前调用");
					serviceDiscoveryListener = null;

					if (serviceDiscoveryTimer != null) {
						serviceDiscoveryTimer.cancel();
						serviceDiscoveryTimer = null;
					}

					if (secondaryTimer != null) {
						secondaryTimer.cancel();
						secondaryTimer = null;
					}

					if (commandSender != null) {
						commandSender.clean();
						commandSender = null;
					}
					if (boardTestController != null) {
						boardTestController.clean();
						boardTestController = null;
					}

					if (callbackExecutor != null && !callbackExecutor.isShutdown()) {
						// Pending callbacks are discarded here, so the application may miss
						// results that were queued just before the disconnect.
						callbackExecutor.shutdownNow();
					}
					callbackExecutor = null;

					if (notifyExecutor != null && !notifyExecutor.isShutdown()) {
						notifyExecutor.shutdownNow();
					}
					notifyExecutor = null;

				}
			});
		}

	}


	@Override
	public void setTemperatureDeviceCallback(WellatecDeviceCallback callback) {
		temperatureCallback = callback;
	}

	/**
	 * Only records the UUID in the shared cache and reports success; nothing is written to the
	 * sensor here. A later FINISH_INIT for the same serial number reports this UUID instead of a
	 * random one.
	 */
	@Override
	public void writeUserUUID(final String uuid) {
		if (callbackExecutor != null && !callbackExecutor.isShutdown()) {
			callbackExecutor.execute(new Runnable() {
				@Override
				public void run() {
					uuidCache.put(sn, uuid);
					if (temperatureCallback != null) {
						temperatureCallback.onWroteUserUUIDSuccess(sn, uuid);
					}

				}
			});
		}

	}

	/**
	 * Marks storage upload as wanted. If initialization has already finished, it jumps straight to
	 * UPLOAD_STORAGE_DATA_END. Otherwise the FINISH_INIT case sees the flag and continues from
	 * there.
	 */
	@Override
	public void startUploadStorageData() {
		if (notifyExecutor != null && !notifyExecutor.isShutdown()) {
			notifyExecutor.execute(new Runnable() {
				@Override
				public void run() {
					uploadStoragePending = true;
					if (initFinished) {
						state = State.UPLOAD_STORAGE_DATA_END;
						runStateMachine();
						BleLog.info(LOG_TAG, "startUploadStorageData: 开启存储数据上传（模拟）");
					} else {
						BleLog.info(LOG_TAG, "startUploadStorageData: 初始化流程未完成，等待完成后，将自行开启测量存储数据上传（模拟）");
					}
				}
			});

		}
	}

	@Override
	public void deleteStorageData() {

	}

	/**
	 * The last step of service setup in the configuration chain. Initialization can start only
	 * from here, and only if serialConfigDone was already set.
	 */
	@Override
	public void onTestServiceConfigSucceed() {
		BleLog.info(LOG_TAG, "onTestServiceConfigSucceed: 工装测试服务配置完成");
		if (notifyExecutor != null && !notifyExecutor.isShutdown()) {
			notifyExecutor.execute(new Runnable() {
				@Override
				public void run() {
					serviceDiscoveryDone = true;
					checkDeviceServiceState();
				}
			});
		}
	}

	/**
	 * This does not call checkDeviceServiceState itself; it hands over to the board-test
	 * indication setup, whose success callback does.
	 */
	@Override
	public void onSerialServiceConfigSucceed() {
		BleLog.info(LOG_TAG, "onSerialServiceConfigSucceed: 串行服务配置完成");
		if (notifyExecutor != null && !notifyExecutor.isShutdown()) {
			notifyExecutor.execute(new Runnable() {
				@Override
				public void run() {
					serialConfigDone = true;
				    //配置好服务后，配置工装测试的特征通知
					if (boardTestService != null) {
						boardTestService.configIndicate();
					} 

				}
			});

		}
	}

	@Override
	public void onReceivedNotifyData(byte[] value) {
		// Copies the field to a local so that release setting it to null between the check and the
		// call cannot cause a NullPointerException. The data is parsed on the calling thread, not
		// on notifyExecutor.
		DeviceCommander sender = commandSender;
		if (sender != null) {
			sender.onReceivedData(value);
		}
	}

	/**
	 * Service wrappers route their configuration steps through here so GATT operations stay
	 * serialized. After teardown the runnable is dropped without running.
	 */
	@Override
	public void sendServiceConfigCommand(final Runnable runnable) {
		if (notifyExecutor != null && !notifyExecutor.isShutdown()) {
			notifyExecutor.execute(new Runnable() {
				@Override
				public void run() {
					runnable.run();

				}
			});
		}
	}


	// /////////////////////////////// 设备初始化流程相关 ////////////////////////////////////////

	private void checkDeviceServiceState() {
		// Both flags are needed, so the handshake cannot start before the serial channel that
		// carries its commands is configured.
		if (serviceDiscoveryDone && serialConfigDone) {
			BleLog.debug(LOG_TAG, "checkDeviceServiceState: 开始初始化流程");
			startInit();
		}
	}

	private void startInit() {
		// Setup is complete at this point, so the timeout is cancelled to stop it from
		// disconnecting a working device.
		if (serviceDiscoveryTimer != null) {
			serviceDiscoveryTimer.cancel();
			serviceDiscoveryTimer = null;
		}
		state = State.INIT;
		runStateMachine();

	}

	/**
	 * Recursive dispatcher. The *_RESP and INIT cases pick the next state and recurse immediately,
	 * while the request cases send an order and return, and their reply handler sets the next
	 * state and calls back in. For example, INIT becomes GET_PROTOCOL_VER, the order goes out, and
	 * a successful reply sets GET_PROTOCOL_VER_RESP, which recurses into GET_DEVICE_INFO.
	 */
	private void runStateMachine() {
		switch (state) {
			case BOARD_TEST:
				requestBoardTest();
				break;
			case INIT:
				state = State.GET_PROTOCOL_VER;
				runStateMachine();
				break;
			case GET_PROTOCOL_VER:
				BleLog.debug(LOG_TAG, "execute: 读取协议版本");
				requestProtocolVersion();
				break;
			case GET_PROTOCOL_VER_RESP:
				state = State.GET_DEVICE_INFO;
				runStateMachine();
				break;
			//读取设备信息
			case GET_DEVICE_INFO:
				BleLog.debug(LOG_TAG, "execute: 读取设备信息");
				requestDeviceInfo();
				break;
			//读取设备信息回复后，进行一个用户UUID的操作
			case GET_DEVICE_INFO_RESP:
				state = State.FINISH_INIT;
				runStateMachine();
				break;
			// If the application has not requested storage upload yet, it reports a user UUID and
			// waits. The UUID comes from the shared cache when one exists, otherwise a fresh
			// random UUID, which is not stored in the cache.
			case FINISH_INIT:
				BleLog.debug(LOG_TAG, "execute: 初始化过程结束");
				initFinished = true;
				if (uploadStoragePending) {
					BleLog.debug(LOG_TAG, "execute: 初始化过程结束，开启测量存储上传（模拟）");
					state = State.UPLOAD_STORAGE_DATA_END;
					runStateMachine();
				} else {
					if (temperatureCallback != null) {
						String uuid = uuidCache.get(sn);
						if (TextUtils.isEmpty(uuid)) {
							uuid = UUID.randomUUID().toString();
						}
						final String userUuid = uuid;
						if (callbackExecutor != null && !callbackExecutor.isShutdown()) {
							callbackExecutor.execute(new Runnable() {
								@Override
								public void run() {
									if (temperatureCallback != null) {
										temperatureCallback.onUpdateUserUUID(sn, userUuid);
									}
								}
							});
						}
					}
					BleLog.debug(LOG_TAG, "execute: 初始化过程结束，等待外部开启测量存储上传（模拟）");
				}
				break;
			//结束测量存储数据上传，直接转到实时数据传输状态
			case UPLOAD_STORAGE_DATA_END:
				BleLog.debug(LOG_TAG, "execute: 测量存储完成（模拟）");
				if (callbackExecutor != null && !callbackExecutor.isShutdown()) {
					callbackExecutor.execute(new Runnable() {
						@Override
						public void run() {
							if (temperatureCallback != null) {
								temperatureCallback.onStorageUploadCompleted(sn);
							}
						}
					});

				}
				// Storage upload is not performed here; completion is reported at once and the
				// machine moves straight on to enabling realtime data.
				state = State.START_UPLOAD_REALTIME_DATA;
				runStateMachine();
				break;
			//向设备请求上传实时温度数据
			case START_UPLOAD_REALTIME_DATA:
				BleLog.debug(LOG_TAG, "execute: 开始上传实时温度数据");
				requestRealtimeUpload();
				break;
			//如果实时温度数据上传命令有回复，就能进入读实时温度阶段
			case START_UPLOAD_REALTIME_DATA_RESP:
				BleLog.debug(LOG_TAG, "execute: 进入实时温度数据阶段");
				// UPLOADING_REALTIME_TEMP has no case, so the recursion ends and readings then
				// arrive only through onUpdatedRealtimeTemperature.
				state = State.UPLOADING_REALTIME_TEMP;
				runStateMachine();
				break;
			// Both a successful and a failed board test continue to the protocol-version query,
			// because the completion handler does not look at isSuccess.
			case BOARD_TEST_RESP:
				state = State.GET_PROTOCOL_VER;
				runStateMachine();
				break;
		}
	}

	/**
	 * Returns without starting anything once release has cleared the controller, leaving the state
	 * at BOARD_TEST.
	 */
	private void requestBoardTest() {
		//此处启动板子测试
		BleLog.debug(LOG_TAG, "reqBoardTest: 开始工装测试流程");

		if (boardTestController == null) {
			return;
		}
		boardTestController.start(new com.wellatec.blelib.f.device.boardtest.BoardTestCallback() {
			@Override
			public void onUpdateSensorLog(int seq, byte[] log) {
				BleLog.error(LOG_TAG, "reqBoardTest: 工装测试Service中的Log:" + HexUtils.byteToAsciiString(log));
			}

			@Override
			public void onBoardTestCompletion(boolean isSuccess) {
				BleLog.debug(LOG_TAG, "reqBoardTest: 工装测试完成：" + (isSuccess ? "成功" : "失败"));
				if (notifyExecutor != null && !notifyExecutor.isShutdown()) {
					notifyExecutor.execute(new Runnable() {
						@Override
						public void run() {
							// Accepts completion only while in BOARD_TEST, so a completion
							// arriving after the machine has moved on is logged and ignored.
							if (state != State.BOARD_TEST) {
								BleLog.error(LOG_TAG, "reqBoardTest:收到了与当前状态不符的回应: Current：" + state);
								return;
							}

							state = State.BOARD_TEST_RESP;
							runStateMachine();
						}
					});
				}
			}
		});
	}


	private void requestProtocolVersion() {
		BleLog.debug(LOG_TAG, "reqGetProtocolVer: 查询协议版本");

		// After release this returns without sending, and the state stays at GET_PROTOCOL_VER.
		if (commandSender == null) {
			return;
		}

		commandSender.getProtocolVer(new Order.OrderCallback() {

			@Override
			public void onFinished(int sequence, final boolean isSuccess,
								   final OrderResponse response, final int errorcode) {

				if (notifyExecutor != null && !notifyExecutor.isShutdown()) {
					notifyExecutor.execute(new Runnable() {
						@Override
						public void run() {
							// The reply is handled on notifyExecutor and must match the state that
							// sent it. A failure sets FAILED, which has no case, so initialization
							// stops without retrying.
							if (state != State.GET_PROTOCOL_VER) {
								BleLog.error(LOG_TAG, "reqGetProtocolVer:收到了与当前状态不符的回应: Current：" + state);
								return;
							}

							if (isSuccess) {
								ProtocolVerResponse r = (ProtocolVerResponse) response;
								BleLog.debug(LOG_TAG, "reqGetProtocolVer: 查询到协议版本为："
										+ r.protocolVersion);
								state = State.GET_PROTOCOL_VER_RESP;
							} else {
								BleLog.error(LOG_TAG, "reqGetProtocolVer: 查询到协议版本失败，Err："
										+ errorcode);
								state = State.FAILED;
							}

							runStateMachine();
						}
					});
				}
			}
		});
	}

	private void requestDeviceInfo() {
		BleLog.debug(LOG_TAG, "reqGetDeviceInfo: 请求获取设备信息");

		if (commandSender == null) {
			return;
		}

		commandSender.getDeviceInfo(new Order.OrderCallback() {

			@Override
			public void onFinished(int sequence, final boolean isSuccess,
								   final OrderResponse response, final int errorcode) {

				if (notifyExecutor != null && !notifyExecutor.isShutdown()) {
					notifyExecutor.execute(new Runnable() {
						@Override
						public void run() {
							if (state != State.GET_DEVICE_INFO) {
								BleLog.error(LOG_TAG, "reqGetDeviceInfo:收到了与当前状态不符的回应: Current：" + state);
								return;
							}

							if (isSuccess) {
								DeviceInfoResponse r = (DeviceInfoResponse) response;
								final DeviceInfo info = new DeviceInfo();
								info.setFirmwareVersion(r.firmwareVersion);
								info.setHardwareVersion(r.hardwareVersion);
								info.setManufacturerName("Wellatec");
								// The numeric device type is turned into text for the model
								// number, and the manufacturer name is a fixed value rather than
								// one read from the device.
								info.setModelNumber(String.valueOf(r.deviceType).trim());
								info.setOemID(r.oemID);
								info.setSerialNumber(r.serialNumber);
								info.setBootloaderVersion(r.bootloaderVersion);
								info.setSoftwareVersion(r.softwareVersion);
								// The device info is handed to callbackExecutor before the state
								// advances, so the application receives it before any later
								// initialization callbacks.
								if (callbackExecutor != null && !callbackExecutor.isShutdown()) {
									callbackExecutor.execute(new Runnable() {
										@Override
										public void run() {
											if (temperatureCallback != null) {
												temperatureCallback.onUpdateDeviceInfo(sn, info);
											}

										}
									});

								}

								//输出一下初始化过程中的数据
								BleLog.debug(LOG_TAG, "reqGetDeviceInfo: 获取到的设备信息为："
										+ info);

								state = State.GET_DEVICE_INFO_RESP;
							} else {
								BleLog.error(LOG_TAG, "reqGetDeviceInfo: 请求获取设备信息失败，Err："
										+ errorcode);
								state = State.FAILED;
							}

							runStateMachine();
						}
					});
				}
			}
		});

	}

	private void requestRealtimeUpload() {
		BleLog.debug(LOG_TAG, "reqStartUploadRealtimeData: 请求开始上传实时温度");

		if (commandSender == null) {
			return;
		}

		// Passing true asks the sensor to start pushing realtime temperatures, which then arrive
		// as notifications on the serial service.
		commandSender.setAllowRealtimeTempUpload(true,
				new Order.OrderCallback() {

					@Override
					public void onFinished(int sequence, final boolean isSuccess,
										   OrderResponse response, final int errorcode) {

						if (notifyExecutor != null && !notifyExecutor.isShutdown()) {
							notifyExecutor.execute(new Runnable() {
								@Override
								public void run() {
									// As with the other requests, a mismatched state drops the
									// reply, and a failure sets FAILED and stops the machine.
									if (state != State.START_UPLOAD_REALTIME_DATA) {
										BleLog.error(LOG_TAG, "reqStartUploadRealtimeData:收到了与当前状态不符的回应: Current：" + state);
										return;
									}

									if (isSuccess) {
										BleLog.debug(LOG_TAG, "reqStartUploadRealtimeData: 请求开始上传实时温度成功");
										state = State.START_UPLOAD_REALTIME_DATA_RESP;
									} else {
										BleLog.error(LOG_TAG, "reqStartUploadRealtimeData: 请求开始上传实时温度失败，Err："
												+ errorcode);
										state = State.FAILED;
									}

									runStateMachine();
								}
							});
						}
					}
				});


	}


	// ////////////////////////////// 温度通知响应 ////////////////////////////////////

	@Override
	public void onUpdatedRealtimeTemperature(TemperatureEntity2 ae,
											 final com.wellatec.blelib.device.storage.TemperatureEntity2 entity, int battery) {
		//时间以秒为单位，按4秒对齐
		long time = System.currentTimeMillis() / 1000 / 4 * 4;
		// The timestamp is in seconds, rounded down to a multiple of 4 by integer division. For
		// example 4007 s becomes 4007/4 = 1001, and 1001*4 = 4004. Both entities get the same
		// value, and the first one is narrowed to int.
		ae.setTime((int) time);
		entity.setTime(time);

		// Three separate tasks go onto the single callback thread, so the application always
		// receives the formatted reading, then the raw reading, then the battery level, in that
		// order.
		if (dataFormatter != null && temperatureCallback != null) {
			if (callbackExecutor != null && !callbackExecutor.isShutdown()) {
				callbackExecutor.execute(new Runnable() {
					@Override
					public void run() {
						dataFormatter.formatTemperatureData(sn, (int) entity.getTime(), entity.getTemperature(),
								entity.getTemperature(), temperatureCallback);
					}
				});
			}

		}

		if (temperatureCallback != null) {
			if (callbackExecutor != null && !callbackExecutor.isShutdown()) {
				callbackExecutor.execute(new Runnable() {
					@Override
					public void run() {
						temperatureCallback.onUpdateRealtimeTemperature(sn, entity);
					}
				});
			}
		}

		// The low 7 bits are the battery level and bit 7 is the charging flag, which is only
		// logged. For example battery 0x85 (133) gives level 5 and flag 1.
		int level = battery & 0x7f;
		BleLog.debug(LOG_TAG, "handleRealTimeTemperature: 当前的充电状态: " + (battery >> 7));

		if (temperatureCallback != null) {
			if (callbackExecutor != null && !callbackExecutor.isShutdown()) {
				final int finalLevel = level;
				callbackExecutor.execute(new Runnable() {
					@Override
					public void run() {
						// The level is read into a final copy before queuing, because the
						// anonymous runnable can only capture final locals.
						temperatureCallback.onUpdateBatteryVolume(sn, false, finalLevel);
					}
				});
			}
		}
	}

	@Override
	public void setTiDfuCallback(TiDfuCallback callback) {

	}

	@Override
	public void startTiDFU(byte[] data) {

	}

	@Override
	public void setNordicDfuDelegate(DfuFirmwareFetcher delegate) {
	}

	@Override
	public void setNordicDfuCallback(DfuCallback callback) {
	}

	@Override
	public int getNordicDfuState() {
		return 0;
	}

	@Override
	public void startNordicDFU() {
	}

	@Override
	public float getNordicDfuProgress() {
		return 0f;
	}

	@Override
	public void setUserBirthday(long milliTime) {
	}
}
