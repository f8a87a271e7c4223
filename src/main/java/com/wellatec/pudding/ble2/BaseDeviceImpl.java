/*
 * Adapts one connected thermometer to the app: the constructor finds which device family the given
 * BaseDevice belongs to and registers this object as its temperature, DFU and DFU-delegate
 * callback. Device callbacks (device info, realtime temperature, stored-data upload, battery, user
 * UUID, firmware download and DFU progress) flow in here and go out to ConnectedInfo entries in
 * BleDeviceManager, to preferences, to the per-user RegisterSensorEntity, to binding and dialogs
 * in MainActivity, and to EventBus notifications. DeviceOperations calls flow the other way,
 * forwarding commands to whichever typed device reference is non-null. Shared state includes the
 * cached ConnectedInfo, the last battery level and the DFU info object. The listener from
 * setDFUDataService must be set before any Nordic DFU progress arrives.
 */
package com.wellatec.pudding.ble2;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.meldarix.utils.CollectionUtils;
import com.wellatec.blelib.device.BaseDevice;
import com.wellatec.blelib.device4.WellatecDevice;
import com.wellatec.blelib.device4.WellatecDeviceCallback;
import com.wellatec.blelib.device.storage.DeviceUserInfo;
import com.wellatec.blelib.device.storage.TemperatureEntity2;
import com.wellatec.blelib.device.wt701.Wt701Api;
import com.wellatec.blelib.device.wt701.Wt701Device;
import com.wellatec.blelib.service2.TiDfuCallback;
import com.wellatec.blelib.f.device.TemperatureDeviceListener;
import com.wellatec.blelib.f.device.WT705Device;
import com.wellatec.blelib.device5.DeviceLink;
import com.wellatec.blelib.device5.WT705CBDevice;
import com.wellatec.blelib.device.wt705t.DeviceCallback;
import com.wellatec.blelib.device.wt705t.WT705TDevice;
import com.wellatec.blelib.device.wt901.FrameCallback;
import com.wellatec.blelib.device.wt901.WT901Device;
import com.wellatec.blelib.dfu.DfuCallback;
import com.wellatec.blelib.dfu.DfuFirmwareFetcher;
import com.wellatec.blelib.dfu.info.DeviceInfoForDFU;
import com.wellatec.blelib.info.DeviceInfo;
import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.ble.BatteryHandler;
import com.wellatec.pudding.ble.BindHandler;
import com.wellatec.pudding.ble.DeviceOperations;
import com.wellatec.pudding.firmware.dfu.DfuListener;
import com.wellatec.pudding.firmware.dfu.NordicDfuManager;
import com.wellatec.pudding.notify.DeviceInfoUpdateNotify;
import com.wellatec.pudding.notify.OriginalTemperatureDataNotify;
import com.wellatec.pudding.notify.RealtimeTemperatureNotify;
import com.wellatec.pudding.notify.StorageTemperatureUpdateNotify;
import com.wellatec.pudding.notify.StorageTemperatureWearNotify;
import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.data.ConnectedInfo;
import com.wellatec.pudding.data.ConnectedInfoBattery;
import com.wellatec.pudding.data.ConnectedSensorUploadProgress;
import com.wellatec.pudding.data.RegisterSensorEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.firmware.FirmwareUpdater;
import com.wellatec.pudding.prefs.DeviceInfoPreferences;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.firmware.FirmwareUpgradeEvent;
import com.wellatec.pudding.ui.main.MainFragment;
import com.wellatec.pudding.ui.scan.ScanFragment;
import com.wellatec.pudding.user.MultiUserManager;
import com.wellatec.pudding.user.UserManager;
import com.wellatec.pudding.util.AppUtils;
import com.wellatec.thermometer.R;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 温度设备实现类.<br>
 * 主要是一个设备的回调类, 处理设备的回调并对用户数据和界面做notify工作.
 */
public class BaseDeviceImpl implements DfuCallback, DfuFirmwareFetcher,
        WellatecDeviceCallback, TiDfuCallback,DeviceOperations{

    /**
     * Prefix used by every log line in this class; RaiingLog calls concatenate it directly in
     * front of the message text.
     */
    private final static String TAG = "IBaseDeviceImpl:";

    /**
     * Manager asked to run checkDeviceInfoForDFU once a stored-data upload completes on a device
     * with Nordic DFU enabled.
     */
    private NordicDfuManager callback;

    /**
     * Non-null only when the wrapped device is a Wt701Device; it is the only reference through
     * which TI DFU can start.
     */
    private Wt701Api tiDevice;
    /**
     * True for the WT705, WT705CB, WT705T and WT901 families, false for Wt701.
     * onStorageUploadCompleted uses it to decide whether to check for a firmware upgrade. It also
     * stays false if none of the known families matched.
     */
    private boolean nordicDfuEnabled;

    /**
     * 设备的sn
     */
    private String sn;

    /**
     * Shared singleton that holds the per-sn ConnectedInfo map, bind list, scan state and
     * firmware-upgrade status read by the callbacks below.
     */
    private BleDeviceManager deviceManager;

    /**
     * Captured once, in the constructor, from the application's static field. Most callbacks
     * return early when it was null at that time.
     */
    private MainActivity mainActivity;
    /**
     * Each of the next four fields holds the device object under one of its callback-facing types.
     * At most one is expected to be set per instance, chosen by instanceof in the constructor.
     */
    private TemperatureDeviceListener nordicDeviceC;
    private DeviceLink nordicDeviceD;
    private DeviceCallback nordicDeviceE;
    private FrameCallback serialDevice;
    /**
     * Common view of whichever family matched, used for commands that all families share; it stays
     * null if the device is none of the five known types.
     */
    private WellatecDevice device;
    /**
     * Set when a WT705 upload is requested together with a UUID write. onWroteUserUUIDSuccess
     * clears it and only then starts the upload, so the upload follows the write.
     */
    private boolean uploadStorageEnabled;

    /**
     * Last ConnectedInfo found by onUpdateDeviceInfo; updateFirmwareInfo reads it, so it must only
     * run after that lookup has succeeded.
     */
    private ConnectedInfo connectedInfo;

    /**
     * Latest non-empty firmware version, keyed by this instance's sn. It lets a battery-only
     * notify still compare the known firmware version against the stored sensor entity.
     */
    private HashMap<String,String> firmwareVersions = new HashMap<>();



    /**********固件升级**********/

    /**
     * 固件信息
     */
    private DeviceInfoForDFU firmwareDeviceInfo;

    /**
     * Receiver for Nordic DFU fetch, progress, state and finish callbacks. The DFU callbacks
     * dereference it without a null check, so setDFUDataService has to run first.
     */
    private DfuListener dfuListener;
    /**
     * Last battery level from onUpdateBatteryVolume, copied into firmwareDeviceInfo by
     * updateFirmwareInfo; it is 0 until the first battery callback arrives.
     */
    private int battery;

    /**
     * Checks each supported device family by instanceof and keeps a typed reference to the match.
     * Wt701 registers the TI DFU callback and disables Nordic DFU. The other four families
     * register both the Nordic DFU callback and the delegate that supplies firmware. The generic
     * device reference is assigned only after a family matched, so commands on an unknown type
     * become no-ops.
     */
    BaseDeviceImpl(BaseDevice device, NordicDfuManager callback){
        this.uploadStorageEnabled = false;
        this.mainActivity = WellatecApplication.mainActivity;

        this.sn = device.getSN();
        this.callback = callback;
        this.deviceManager = BleDeviceManager.getInstance();
        this.tiDevice = (device instanceof Wt701Device) ? ((Wt701Device) device) : null;
        this.nordicDeviceC = (device instanceof WT705Device) ? ((WT705Device) device) : null;
        this.nordicDeviceD = (device instanceof WT705CBDevice) ? ((WT705CBDevice) device) : null;
        this.nordicDeviceE = (device instanceof WT705TDevice) ? ((WT705TDevice) device) : null;
        this.serialDevice = (device instanceof WT901Device) ? ((WT901Device) device) : null;



        // Uses android Log rather than RaiingLog, so this line goes only to logcat.
        Log.d(TAG,"IBaseDeviceImpl: 设备的类型："+device.getDeviceType());
        if(tiDevice!=null||nordicDeviceC !=null||nordicDeviceD!=null||nordicDeviceE!=null||serialDevice!=null){
            this.device = ((WellatecDevice) device);
        }

        if(tiDevice!=null){
            this.tiDevice.setTemperatureDeviceCallback(this);
            this.tiDevice.setTiDfuCallback(this);
            nordicDfuEnabled = false;
        }

        if(nordicDeviceC !=null){
            this.nordicDeviceC.setTemperatureDeviceCallback(this);
            this.nordicDeviceC.setNordicDfuCallback(this);
            this.nordicDeviceC.setNordicDfuDelegate(this);
            nordicDfuEnabled = true;
        }

        if(nordicDeviceD!=null){
            this.nordicDeviceD.setTemperatureDeviceCallback(this);
            this.nordicDeviceD.setNordicDfuCallback(this);
            this.nordicDeviceD.setNordicDfuDelegate(this);
            nordicDfuEnabled = true;
        }

        if(nordicDeviceE!=null){
            this.nordicDeviceE.setTemperatureDeviceCallback(this);
            this.nordicDeviceE.setNordicDfuCallback(this);
            this.nordicDeviceE.setNordicDfuDelegate(this);
            nordicDfuEnabled = true;
        }

        if(serialDevice!=null){
            this.serialDevice.setTemperatureDeviceCallback(this);
            this.serialDevice.setNordicDfuCallback(this);
            this.serialDevice.setNordicDfuDelegate(this);
            nordicDfuEnabled = true;
        }


    }

    /**
     * Must be called before a Nordic DFU starts; every DFU progress, state, finish and
     * firmware-fetch callback forwards to this listener.
     */
    public void setDFUDataService(DfuListener listener){
        this.dfuListener = listener;
    }

    /**
     * 设置用户的生日.
     * @param birthday 用户的生日.
     * */
    @Override
    public void setUserBirthday(long birthday) {
        RaiingLog.d(TAG+"setUserBirthday: 设置用户的生日" + birthday);
        if(device!=null)
            device.setUserBirthday(birthday);
    }

    /**
     * 写设备的用户uuid.
     * @param userUuid 用户的uuid.
     * */
    @Override
    public void writeUserUUID(String userUuid) {
        // Empty or null UUIDs are dropped here, so the device is never asked to store a blank
        // owner.
        if(TextUtils.isEmpty(userUuid)){
            RaiingLog.d(TAG+"writeUserUUID: uuid为空");
            return ;
        }

        RaiingLog.d(TAG+"writeUserUUID："+"写用户的uuid: " + userUuid);
        if(device!=null)
            device.writeUserUUID(userUuid);
    }

    /**
     * 开始固件升级
     * @param data*/
    @Override
    public void startTiDfu(byte[] data) {
        // A null image is rejected before the device check, so no TI DFU starts without firmware
        // bytes.
        if(data==null){
            RaiingLog.d(TAG+"startTiDfu: data为null");
            return ;
        }

        if(tiDevice!=null){
            tiDevice.startTiDFU(data);
            RaiingLog.d(TAG+"startTiDfu: 开始固件升级");
        } else {
            RaiingLog.d(TAG+"startTiDfu: mWT701Device为null!");
        }
    }

    /**
     * 开始固件升级
     * */
    @Override
    public void startNordicDfu() {
        RaiingLog.d(TAG+"startNordicDFU: 开始固件升级");
        // Tries the families in a fixed order (WT705, WT705CB, WT705T, WT901) and starts DFU on
        // the first non-null one. The WT705T branch issues no command.
        if(nordicDeviceC !=null)
            nordicDeviceC.startNordicDFU();
        else if(nordicDeviceD !=null)
            nordicDeviceD.startNordicDFU();
        else if(nordicDeviceE !=null){

        }else if(serialDevice !=null){
            serialDevice.startNordicDFU();
        }else
            RaiingLog.d(TAG+"startNordicDFU: SerialDevice居然为null");
    }

    /**
     * 删除存储数据
     * */
    @Override
    public void deleteStorageData() {
        RaiingLog.d(TAG+"deleteStorageData:删除测量存储数据");
        if(device!=null)
            device.deleteStorageData();
    }

    /**
     * 开始上传存储数据
     * @param isWriteUserUUID 是否写userUUID.*/
    @Override
    public void startUploadStorageData(boolean isWriteUserUUID) {

        // Every non-WT705 family starts uploading at once, whatever isWriteUserUUID says. Only
        // WT705 below makes the start wait for a preceding UUID write.
        if(tiDevice!=null){
            RaiingLog.d(TAG+"startUploadStorageData: 开始上传测量存储数据");
            tiDevice.startUploadStorageData();
        }

        if(nordicDeviceD!=null){
            RaiingLog.d(TAG+"startUploadStorageData: 开始上传测量存储数据");
            nordicDeviceD.startUploadStorageData();
        }
        if(nordicDeviceE!=null){
            RaiingLog.d(TAG+"startUploadStorageData: 开始上传测量存储数据");
            nordicDeviceE.startUploadStorageData();
        }
        if(serialDevice!=null){
            RaiingLog.d(TAG+"startUploadStorageData: 开始上传测量存储数据");
            serialDevice.startUploadStorageData();
        }

        // For WT705 with isWriteUserUUID true, only the flag is set and the upload starts later in
        // onWroteUserUUIDSuccess. If the write never succeeds, the upload never starts.
        if(nordicDeviceC !=null)
            if(isWriteUserUUID){
                uploadStorageEnabled = true;
                RaiingLog.d(TAG+"startUploadStorageData: 上一步蓝牙写了用户的uuid,开始上传测量存储数据");
            }else{
                nordicDeviceC.startUploadStorageData();
                RaiingLog.d(TAG+"startUploadStorageData: 上一步蓝牙没有写用户的uuid,开始上传测量存储数据");
            }

    }

    /**
     * 更新raiing的信息
     * @param sn 设备的Sn号.
     * @param type 类型.
     * @param data 返回的字节数据.*/
    @Override
    public void onUpdateWellatecInfo(String sn, int type, byte[] data) {
        // Raw frames are forwarded only for devices already in the connected map; otherwise they
        // are logged and dropped.
        ConnectedInfo info = deviceManager.getMapConnectedInfo().get(sn);
        if(info== null){
            RaiingLog.e(TAG+"onUpdateWellatecInfo,当前sn不在已连接集合, mSN-->>" + sn);
            return ;
        }
        // The posted sn comes from the stored ConnectedInfo, not the callback argument, and the
        // last argument is a fixed 0.
        OriginalTemperatureDataNotify originalTemperatureDataNotify = new OriginalTemperatureDataNotify(
                info.getSn(), type,data,0);
        EventBus.getDefault().post(originalTemperatureDataNotify);
    }



    /**
     * 获取更新后的体温计设备信息.*/
    @Override
    public void onUpdateDeviceInfo(String sn, DeviceInfo deviceInfo) {
        if(TextUtils.isEmpty(sn)){
            RaiingLog.d(TAG+"onUpdateDeviceInfo: sn为空");
            return;
        }
        if(deviceInfo ==null){
            RaiingLog.d(TAG+"onUpdateDeviceInfo: 获取的体温计设备信息为空");
            return;
        }

        RaiingLog.d(TAG+"onUpdateDeviceInfo: mSN: " + sn+",deviceInfo:"+deviceInfo);
        // The lookup result is stored in the connectedInfo field because updateFirmwareInfo,
        // called at the end of the Nordic branch, reads that field.
        connectedInfo = this.deviceManager.getMapConnectedInfo().get(sn);
        if(connectedInfo ==null){
            RaiingLog.d(TAG+"onUpdateDeviceInfo: 该设备不在连接成功列表");
            return;
        }

        /**
         * 生产厂商数据.
         * */
        String mManufacturerName;
        /**
         * 硬件版本号
         */
        String mHardwareRev;
        /**
         * 固件版本号
         */
        String mFirmwareRev;
        /**
         * 序列号
         */
        String mSN;
        /**
         * 设备模型
         */
        String mDeviceModelNum;
        /**
         * bootloader版本号
         */
        String mBootloaderVersion;

        /**
         * SoftwareVersion
         */
        String softwareVersion;
        /**
         * oemID
         */
        int  oemID;

        mManufacturerName = deviceInfo.getManufacturerName();
        mHardwareRev = deviceInfo.getHardwareVersion();
        mFirmwareRev =deviceInfo.getFirmwareVersion();
        mSN = deviceInfo.getSerialNumber();
        mDeviceModelNum =deviceInfo.getModelNumber();
        mBootloaderVersion = deviceInfo.getBootloaderVersion();
        softwareVersion = deviceInfo.getSoftwareVersion();
        oemID = deviceInfo.getOemID();


        // Nordic and WT901 devices copy every field into ConnectedInfo, empty ones included. The
        // Wt701 branch below copies only non-empty fields and posts one notify per field.
        if(nordicDeviceC!=null||nordicDeviceD!=null||nordicDeviceE!=null||serialDevice!=null){
            connectedInfo.setDeviceManufacturerName(mManufacturerName);
            connectedInfo.setDeviceHardwareRev(mHardwareRev);
            connectedInfo.setDeviceFirmwareRev(mFirmwareRev);
            connectedInfo.setSn(mSN);
            connectedInfo.setDeviceModelNum(mDeviceModelNum);
            connectedInfo.setOemid(oemID);

            connectedInfo.setBootloaderVersion(mBootloaderVersion);
            connectedInfo.setDeviceSoftWare(softwareVersion);

            if(!TextUtils.isEmpty(mSN)){
                DeviceInfoPreferences.saveDeviceSerialNumber(sn);
            }

            // Firmware and bootloader versions are saved together as "firmware,blt:bootloader",
            // e.g. "1.2.0,blt:0.9". They are saved only when both are present, and a firmware-only
            // notify runs so the sensor entity picks up the version.
            if(!TextUtils.isEmpty(mFirmwareRev)&&!TextUtils.isEmpty(mBootloaderVersion)){
                DeviceInfoPreferences.saveDeviceFirmwareVersion(mFirmwareRev+",blt:"+mBootloaderVersion);
                notifyDeviceInfoUpdate(sn, mFirmwareRev, "", "", -1);
            }

            if(!TextUtils.isEmpty(mDeviceModelNum)){
                DeviceInfoPreferences.saveDeviceModelNumber(""+mDeviceModelNum);
            }
            if(!TextUtils.isEmpty(mHardwareRev)){
                DeviceInfoPreferences.saveDeviceHardwareVersion(mHardwareRev);
            }
            // Posts a combined notify with firmware, hardware and model in one event. The earlier
            // notifyDeviceInfoUpdate call also updates the stored sensor entity; this post does
            // not.
            EventBus.getDefault().post(new DeviceInfoUpdateNotify(sn, mFirmwareRev, mHardwareRev, mDeviceModelNum, -1));


            // Runs after connectedInfo is filled so the DFU info object gets the values just
            // received, plus the last cached battery level.
            updateFirmwareInfo();

        }else if(tiDevice!=null){
            // Wt701 devices update only non-empty fields, so a partial info packet leaves earlier
            // values in place.
            if(!TextUtils.isEmpty(mManufacturerName)){
                connectedInfo.setDeviceManufacturerName(mManufacturerName);
            }
            if(!TextUtils.isEmpty(mHardwareRev)){
                connectedInfo.setDeviceHardwareRev(mHardwareRev);
                DeviceInfoPreferences.saveDeviceHardwareVersion(mHardwareRev);
                notifyDeviceInfoUpdate(sn, "", mHardwareRev, "", -1);
            }
            if(!TextUtils.isEmpty(mFirmwareRev)){
                connectedInfo.setDeviceFirmwareRev(mFirmwareRev);
                DeviceInfoPreferences.saveDeviceFirmwareVersion(mFirmwareRev);
                notifyDeviceInfoUpdate(sn, mFirmwareRev, "", "", -1);
            }
            if(!TextUtils.isEmpty(mSN)){
                DeviceInfoPreferences.saveDeviceSerialNumber(sn);
                connectedInfo.setSn(mSN);
                // Posts with all version fields empty and battery -1. The entity update inside can
                // still apply a firmware version already cached for this sn.
                notifyDeviceInfoUpdate(sn, "", "", "", -1);
            }
            if(!TextUtils.isEmpty(mDeviceModelNum)){
                DeviceInfoPreferences.saveDeviceModelNumber(""+mDeviceModelNum);
                connectedInfo.setDeviceModelNum(mDeviceModelNum);
                notifyDeviceInfoUpdate(sn, "", "", mDeviceModelNum, -1);
            }
        }
    }

    /**
     * Posts a DeviceInfoUpdateNotify and then syncs the bound user's RegisterSensorEntity. Empty
     * strings and battery -1 mean "no new value". The entity is saved only when the cached
     * firmware differs from the stored one or a non-negative battery differs. Example: cache
     * "2.1", entity "2.0", battery -1 gives a firmware-only update. The same call with entity
     * "2.1" and battery 80 versus 75 gives a battery-only update.
     */
    private void notifyDeviceInfoUpdate(String sn,String firmVersion,String hardVersion,String modelNum,int battery){
        if(TextUtils.isEmpty(sn)){
            RaiingLog.d(TAG+"notifyDeviceInfoUpdate,设备的序列号为空");
            return;
        }
        EventBus.getDefault().post(new DeviceInfoUpdateNotify(sn, firmVersion, hardVersion, modelNum, battery));
        Log.d(TAG, "notifyDeviceInfoUpdate: "+firmVersion);

        // The binding and cache key use this instance's sn field, not the sn argument. The two can
        // differ because the Nordic branch passes the callback sn while the battery path passes
        // the device-reported sn.
        String userUUID = DevicePrefs.getBindDeviceFromSn(BaseDeviceImpl.this.sn);
        // Empty versions are not cached, so battery-only calls keep the last known firmware rather
        // than clearing it.
        if(!TextUtils.isEmpty(firmVersion))
            firmwareVersions.put(BaseDeviceImpl.this.sn,firmVersion);

        if(mainActivity!=null&&mainActivity.userManager!=null&&!TextUtils.isEmpty(userUUID)){
            boolean firmwveUpdate = false;
            boolean batteryUpdate = false;

            RegisterSensorEntity entity =  mainActivity.userManager.fetchUserRegisterSensorInfoWithUserUUID(userUUID);
            if(entity==null) return;
            Log.d(TAG, "notifyDeviceInfoUpdate: 固件信息："+firmVersion+"，已有的："+entity.tempFirmwaveVer);

            String f1 = firmwareVersions.get(BaseDeviceImpl.this.sn);
            if(f1!=null&&!TextUtils.isEmpty(f1)) {
                if (!f1.equals(entity.tempFirmwaveVer)) {
                    entity.tempFirmwaveVer = f1;
                    firmwveUpdate = true;
                }
            }



            // A negative battery means this call carries no battery reading; 0 is still a valid
            // level and is applied.
            if(battery>=0&&battery!=entity.tempBattery){
                entity.tempBattery = battery;
                batteryUpdate = true;
            }


            if(batteryUpdate||firmwveUpdate) {
                mainActivity.userManager.updateUserRegisterSensorInfo(entity, entity.tempSN);
            }
        }else{
            Log.d(TAG, "notifyDeviceInfoUpdate: 缺少必要的类："+userUUID);
        }

    }




    /**
     * 获取更新后实时体温信息.
     * @param temperature*/
    @Override
    public void onUpdateRealtimeTemperature(String sn ,    TemperatureEntity2 temperature ) {
        // Checks run in order: temperature data, activity, sn, binding in preferences, user
        // manager, user info, then user state. Only a reading that passes all of them is posted
        // and stored.
        if(temperature==null){
            RaiingLog.d(TAG+"onUpdateRealtimeTemperature: temperature为null");
            return ;
        }

        if(mainActivity==null){
            RaiingLog.d(TAG+"onUpdateRealtimeTemperature: mMainActivity为空,return");
            return;
        }
        if(TextUtils.isEmpty(sn)){
            RaiingLog.d(TAG+"onUpdateRealtimeTemperature: sn号为空,return");
            return;
        }

        String userUUID = DevicePrefs.getBindDeviceFromSn(sn);
        // A sensor that sends readings without a bound user is disconnected with auto-reconnect
        // rather than having its readings shown.
        if(TextUtils.isEmpty(userUUID)){
            BLEServiceImpl.getInstance().disconnectDeviceAutoReconnect(sn);
            RaiingLog.e(TAG+"BLEServiceImpl-->DISCONNECT_A_8onRealTemperature异常-->>漏洞, 有sensor没有bind就接收实时温度了,请检查代码1"
                    + ", mSN-->>" + sn);
            return;
        }

        UserManager userManager = mainActivity.userManager.getUserManager(userUUID);
        if(userManager == null) {
            RaiingLog.d(TAG+"onRealTemperature异常-->>userManager为空,直接返回, mSN-->>" + sn);
            return;
        }

        UserInfoEntity currentUserInfoEntity = userManager.getUserInfo();
        if(currentUserInfoEntity == null){
            RaiingLog.d(TAG+"onRealTemperature异常-->>关联的用户为空,直接返回, mSN-->>" + sn);
            return;
        }

        int userState = currentUserInfoEntity.getUserState();
        // Only userState 1 accepts readings. Any other value disconnects the sensor with
        // auto-reconnect, and the reading is not posted or stored.
        if(userState != 1){
            RaiingLog.e(TAG+"onRealTemperature异常-->>漏洞, 有sensor没有bind就接收实时温度了,请检查代码2, mSN-->>" + sn);
            BLEServiceImpl.getInstance().disconnectDeviceAutoReconnect(sn);
            RaiingLog.d(TAG+"BLEServiceImpl-->DISCONNECT_A_2onUpdateRealtimeTemperature: 连接状态为闲置,主动断开 mSN: " + sn
                        + ",userState: " + userState+",userUUID: "+userUUID);
            return;
        }


        RealtimeTemperatureNotify realtimeTemperatureNotify = new RealtimeTemperatureNotify(sn,temperature);
        EventBus.getDefault().post(realtimeTemperatureNotify);

        int storageStatus = currentUserInfoEntity.getStorageStatus();
        // The user's storage status is compared with 5, and a status-5 event is posted until the
        // user shows that status. The logs call the first case the first reading after bind and
        // the other case later readings.
        if(storageStatus != 5){
            RaiingLog.e(TAG+"onUpdateRealtimeTemperature-->>某个用户bind后回调的第一个实时温度-->>"+userUUID + ", mSN-->>" + sn);
            postStatusEvent(sn,-1,-1, 5);
        }else{
            RaiingLog.e(TAG+"onUpdateRealtimeTemperature-->>某个用户bind后回调的第N个实时温度-->>"+userUUID + ", mSN-->>" + sn);
        }


        // Updates the bound user's sensor record with this reading, its time and wear grade, plus
        // current epoch seconds for update and last-connect time. The previous tempSN is passed
        // separately because tempSN is overwritten with the current sn first.
        RegisterSensorEntity registerSensorEntity =
                mainActivity.userManager.fetchUserRegisterSensorInfoWithUserUUID(userUUID);
        if(registerSensorEntity!=null){
            String localTempSN = registerSensorEntity.tempSN;
            registerSensorEntity.tempSN = sn;
            registerSensorEntity.lastTempValue = temperature.getTemperature();
            registerSensorEntity.lastTempTime = temperature.getTime();
            registerSensorEntity.wearGrade = temperature.getWearGrade();
            registerSensorEntity.tempUpdateTime = System.currentTimeMillis()/1000L;
            registerSensorEntity.tempLastConnectTime = System.currentTimeMillis()/1000L;
            Log.d(TAG, "onUpdateRealtimeTemperature: 佩戴等级："+temperature.getWearGrade()+"，分数："+temperature.getWearScore());
            mainActivity.userManager.updateUserRegisterSensorInfo(registerSensorEntity,localTempSN);
        }

        BLEServiceImpl iBleService = (BLEServiceImpl)BLEServiceImpl.getInstance();
        // Stops the per-sn timer started in onStorageUploadCompleted, so a realtime reading after
        // upload ends that countdown.
        iBleService.getTimerManager().stop3Timer(sn);
    }

    /**
     * 获取更新后的存储数据大小.
     * @param dataSize数据大小*/
    @Override
    public void onUpdateStorageDataSize(String sn,int dataSize) {
        if(TextUtils.isEmpty(sn)){
            RaiingLog.d(TAG+"onUpdateStorageDataSize: sn号为空,return");
            return;
        }

        RaiingLog.d(TAG+"onUpdateStorageDataSize: mSN: " + sn+",size: "+dataSize);
        // The size is stored only if the device is in the connected map, but the status-2 event
        // below is posted either way.
        ConnectedInfo connectedInfo = deviceManager.getMapConnectedInfo().get(sn);
        if (connectedInfo != null) connectedInfo.setStorageUploadDataSize(dataSize);

        printBindInfo(sn);
        // Status 2 with storageSize set and percent -1 reports the total size; the progress
        // callback reuses status 2 with the fields swapped.
        postStatusEvent(sn,dataSize, -1, 2);
    }

    /**
     * 获取存储数据,根据返回的数据大小遍历获取数据
     * @param temperatureDataList 体温数据集合*/
    @Override
    public void onUpdateStorageData(String sn,List<TemperatureEntity2> temperatureDataList) {
        if(TextUtils.isEmpty(sn)){
            RaiingLog.d(TAG+"onUpdateStorageData: sn号为空,return");
            return;
        }
        if(CollectionUtils.isEmpty(temperatureDataList)){
            RaiingLog.d(TAG+"onUpdateStorageData: 获取的体温数据集合为空,return");
            return ;
        }

        /*这里拿到数据 作界面刷新*/
        List<TemperatureEntity2> listData = new ArrayList<>();

        // Each stored record is rebuilt keeping only time, temperature and state. The other
        // constructor arguments are the fixed values 70 and 2, so any wear data in the device
        // records is not carried over.
        for(TemperatureEntity2 item :temperatureDataList){
            long time = item.getTime();
            int t = item.getTemperature();
            int state = item.getState();
            TemperatureEntity2 two = new TemperatureEntity2(time, t, 70, 2, state);
            listData.add(two);

        }

        StorageTemperatureWearNotify storageTemperatureWearNotify = new StorageTemperatureWearNotify(sn,listData);
        EventBus.getDefault().post(storageTemperatureWearNotify);

        // After posting, the bound user's sensor record gets a fresh update time in epoch seconds;
        // nothing else in the record changes here.
        String userUUID = DevicePrefs.getBindDeviceFromSn(sn);
        if(mainActivity!=null&&mainActivity.userManager!=null&&!TextUtils.isEmpty(userUUID)){
            RegisterSensorEntity entity =  mainActivity.userManager.fetchUserRegisterSensorInfoWithUserUUID(userUUID);
            entity.tempUpdateTime = System.currentTimeMillis()/1000L;
            mainActivity.userManager.updateUserRegisterSensorInfo(entity, entity.tempSN);
        }

    }

    /**
     * 外部传入sn 获取上传进度
     * */
    @Override
    public void onUpdateStorageUploadProgress(String sn,int num, int percentage) {
        if(TextUtils.isEmpty(sn)){
            RaiingLog.d(TAG+"onUpdateStorageUploadProgress: sn号为空,return");
            return;
        }
        // A missing ConnectedInfo skips storing the progress object, but the log and status event
        // below still run.
        ConnectedInfo connectedInfo = deviceManager.getMapConnectedInfo().get(sn);

        ConnectedSensorUploadProgress uploadProgress = new ConnectedSensorUploadProgress();
        uploadProgress.setNum(num);
        uploadProgress.setProgress(percentage);
        if(connectedInfo!=null)
            connectedInfo.setConnectedSensorUploadProgress(uploadProgress);

        printBindInfo(sn);
        // Status 2 with percent set and storageSize -1 is a progress update, e.g. 40 percent gives
        // (sn, -1, 40, 2).
        postStatusEvent(sn,-1,percentage,2);
    }

    /**
     * 存储上传完成，正在处理中*/
    @Override
    public void onStorageUploadCompleting(String sn) {
        RaiingLog.d(TAG+"onStorageUploadCompleting-1:测量存储正在完成");

        if(mainActivity==null){
            RaiingLog.d(TAG+"onStorageUploadCompleting-->>mMainActivity为空, mSN-->>" + sn);
            return;
        }
        ConnectedInfo connectedInfo =  deviceManager.getMapConnectedInfo().get(sn);
        if(connectedInfo==null){
            RaiingLog.e(TAG+"onStorageUploadCompleting回调时为空");
            return;
        }

        RaiingLog.e(TAG+"onStorageUploadCompleting-->>" + sn);
        // Chooses between prompting for firmware and clearing device storage. An open firmware
        // dialog or an upgrade already in progress (status not 0) clears storage at once.
        // Otherwise FirmwareUpdater compares the device versions against the app's versionCode and
        // returns a firmware image only when an upgrade applies.
        if(mainActivity.firmwareDialog!=null&&mainActivity.firmwareDialog.isShow()){
            RaiingLog.e(TAG+"onStorageUploadCompleting-->>当前已有固件升级的弹框了,这里不再弹出了");
            deleteStorageData();
        }else{
            int firmwareStatus = deviceManager.getFirmwareUpdate();
            if(firmwareStatus==0){
                int appVersion = 0;
                try {
                    appVersion = WellatecApplication.appContext.getPackageManager().getPackageInfo(WellatecApplication.appContext.getPackageName(),0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                byte[] firmData = null;
                // A failed package lookup leaves appVersion at 0, which skips the comparison;
                // storage is then cleared as if no upgrade were needed.
                if(appVersion>0){
                    firmData = FirmwareUpdater.isShowUpdateFirmwareDialog(connectedInfo.getDeviceFirmwareRev(),
                            connectedInfo.getDeviceHardwareRev(),connectedInfo.getDeviceModelNum(),connectedInfo.getSn(),
                            appVersion);
                }

                // When an image is returned, storage is not deleted here; the activity dialog
                // receives the sn and firmware bytes.
                if(firmData!=null){
                    mainActivity.isShowAlgWaitDialog7(sn,true, firmData);
                }else{
                    RaiingLog.e(TAG+"固件更新-->>onStorageUploadCompleting-->>对比过后不需要固件升级,删除测量存储数据.-->>");
                    deleteStorageData();
                }
            }else{
                RaiingLog.e(TAG+"固件更新-->>onStorageUploadCompleting-->>固件升级中...不再执行固件升级逻辑-->>" + deviceManager.getFirmwareUpdate() + ", mSN-->>" + sn);
                deleteStorageData();
            }

        }



        // The completing flag is set even if a firmware prompt was just shown, so later logic sees
        // that the upload reached this stage.
        connectedInfo.setStorageUploadCompleting(true);

        // Status 3 is posted under the device-reported sn stored in ConnectedInfo, which can
        // differ from the callback argument. If that stored sn is empty, no event is posted.
        String addr = connectedInfo.getSn();
        if(TextUtils.isEmpty(addr)){
            RaiingLog.d(TAG+"获取到的设备的序列号为空, mSN-->>" + sn);
            return ;
        }

        printBindInfo(addr);
        postStatusEvent(addr ,-1, -1, 3);

    }

    /**
     * 存储上传完成*/
    @Override
    public void onStorageUploadCompleted(String sn) {
        if(TextUtils.isEmpty(sn)){
            RaiingLog.d(TAG+"onStorageUploadCompleted: sn号为空,return");
            return;
        }

        // Only Nordic-DFU families check for a firmware upgrade after upload, and only while
        // BleDeviceManager reports no other device upgrading. This keeps a second DFU check from
        // starting during an active one.
        if(nordicDfuEnabled){
            RaiingLog.d(TAG + "onStorageUploadCompleting-2: 二代机检查固件升级");
            String fsn = BleDeviceManager.getInstance().getFirmwareSn();
            if(TextUtils.isEmpty(fsn)){
                if(callback!=null){
                    callback.checkDeviceInfoForDFU();
                }else{
                    Log.d(TAG, "onStorageUploadCompleted: 固件升级实例居然为null,检查代码,mSN="+sn);
                }

            }else{
                Log.d(TAG, "onStorageUploadCompleted: 当前正在固件升级,升级的sn: "+fsn+",当前checkDeviceInfoForDFU的sn号: "+sn);
            }
        }

        RaiingLog.d(TAG+"onStorageUploadCompleted: mSN: " + sn);
        ConnectedInfo connectedInfo = deviceManager.getMapConnectedInfo().get(sn);
        if (connectedInfo != null) connectedInfo.setStorageUploadCompleted(true);

        BLEServiceImpl iBleService = (BLEServiceImpl)BLEServiceImpl.getInstance();
        // Starts the per-sn timer that a later realtime reading or a user-UUID report from an
        // unbound device stops; then status 4 marks the upload finished.
        iBleService.getTimerManager().start3Timer(sn);
        postStatusEvent(sn ,-1, -1, 4);


    }

    /**
     * 设备返回其中记录的用户uuid.
     * @param sn 设备的序列号
     * @param userUuid 设备中记录的用户uuid.*/
    @Override
    public void onUpdateUserUUID(final String sn,final String userUuid) {
        if(mainActivity==null){
            RaiingLog.d(TAG+"onUpdateUserUUID: mMainActivity为空,return");
            return;
        }

        // All validation and binding runs on the UI thread, because the branches below touch
        // fragments, views and dialogs.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RaiingLog.d(TAG+"onUpdateUserUUID: mSN: " + sn+",userUuid: " + userUuid);
                if(TextUtils.isEmpty(sn)){
                    RaiingLog.d(TAG+"onUpdateUserUUID: sn号为空,return");
                    return;
                }
                if(TextUtils.isEmpty(userUuid)){
                    RaiingLog.d(TAG+"onUpdateUserUUID: userUuid为空,return");
                    return;
                }
                RaiingLog.d(TAG+"onUpdateUserUUID: mSN: " + sn + ",userUuid: " + userUuid);
                ConnectedInfo connectedInfo = deviceManager.getMapConnectedInfo().get(sn);
                if(connectedInfo==null){
                    RaiingLog.d(TAG+"手动断开-->>onUpdateUserUUID-->>ConnectedSensorInfo列表不存在该sensor, mSN-->>" + sn);
                    return;
                }
                List<BindInfo> bindInfoList = deviceManager.getListBindInfo();
                // 这里如果已经绑定了, 就直接返回, 不停止倒计时.
                for(BindInfo bindInfo : bindInfoList){
                    if(bindInfo.getSn().equals(sn)){
                        RaiingLog.d(TAG+"onUpdateUserUUID-->>已经bind过了,不再执行了,mSN-->>" + sn);
                        return;
                    }
                }

                BLEServiceImpl iBleService = (BLEServiceImpl)BLEServiceImpl.getInstance();
                iBleService.getTimerManager().stop3Timer(sn);


                // The UUID the device reports is stored on its ConnectedInfo before the bind or
                // prompt decision is made.
                connectedInfo.setRetrieveUserUUID(userUuid);
                MultiUserManager multiUserManager = mainActivity.userManager;
                UserInfoEntity currentUserInfo = multiUserManager.getCurrentUserInfoEntity();

                // A true entry in the sensor scan-mode map sends the UUID to the two helpers that
                // compare it with the current user; scan result 2 selects handleOnlyOneMode. A
                // missing or false entry uses autoScanUserUuid, which looks for a matching user
                // among all local users.
                Boolean isAutoMode = deviceManager.getMapSensorScanMode().get(sn);
                if(isAutoMode!=null&&isAutoMode){
                    String currentUserUUID = mainActivity.userManager.getCurrentUserInfoEntity().getUuid();
                    if(deviceManager.getScanResult()==2){
                        handleOnlyOneMode(currentUserUUID,multiUserManager,currentUserInfo,sn,userUuid);
                    }else{
                        notOnlyOneMode(currentUserUUID,multiUserManager,currentUserInfo,sn,userUuid);
                    }
                }else{
                    autoScanUserUuid(sn,userUuid);
                }
            }
        });
    }

    /**
     * 自动扫描模式
     * @param sn 扫描到的sn号.
     * @param userUuid*/
    private void autoScanUserUuid(String sn,String userUuid){
        // Searches every local user case-insensitively for the UUID stored in the sensor; if
        // several match, the last one wins. A match binds in the background. No match disconnects
        // without reconnect and clears the temperature callback so this object stops handling that
        // device's data.
        if(mainActivity==null){
            RaiingLog.d(TAG+"autoScanModeUserUUID-->>mMainActivity为空, mSN-->>" + sn);
            return;
        }

        List<UserInfoEntity> listUserInfo = mainActivity.userManager.getUserInfos();
        UserInfoEntity theUserInfo = null;
        for (int i = 0; i < listUserInfo.size(); i++) {
            String currentUserUUID = listUserInfo.get(i).getUuid();
            if (currentUserUUID.equalsIgnoreCase(userUuid)) {
                theUserInfo = listUserInfo.get(i);
            }
        }
        if(theUserInfo!=null){
            RaiingLog.d(TAG+"onUpdateUserUUID-->>自动扫描,用户列表中有某一个用户的userUUID 与该sensor的userUUID一致"
                    +"sn-->>" + sn + ",userUuid-->>" + userUuid + ", currentUserUUID-->>" + theUserInfo.getUuid());
            BindInfo bindInfo = new BindInfo(sn);
            bindInfo.setUserUUID(theUserInfo.getUuid());
            bindInfo.setIsBackgroundBind(true);
            BindHandler.bindSensor(mainActivity, bindInfo, userUuid);
        }else{
            RaiingLog.d(TAG+"onUpdateUserUUID-->>自动扫描,用户列表中的userUUID没有与该sensor相匹配的,断开所有的已连接的, mSN-->>"
                            + sn);
            BLEServiceImpl.getInstance().disconnectDeviceNoReconnect(sn);
            RaiingLog.d(TAG+"BLEServiceImpl-->DISCONNECT_N_1autoScanModeUserUUID: 主动断开 mSN: " + sn);
            if(device!=null)
                device.setTemperatureDeviceCallback(null);
        }

    }

    /**
     * 手动扫描模式
     * @param uuuid 当前用户的uuid
     * @param multiUserManager 多用户管理类
     * @param currentUserInfo 当前用户类
     * @param sn 扫描到的sn号
     * @param userUuid 设备中记录的用户uuid*/
    private void notOnlyOneMode(String uuuid ,MultiUserManager multiUserManager,
                                UserInfoEntity currentUserInfo, final String sn, String userUuid){
        if(mainActivity==null){
            RaiingLog.d(TAG+"notOnlyOneMode-->>mMainActivity为空, mSN-->>" + sn);
            return;
        }

        ScanFragment scanFragment = (ScanFragment) mainActivity.getFragmentManager().findFragmentByTag("ScanFragment");

        String currentUserUUID = uuuid;

        // The flag is true when the device UUID is anything other than the all-F value. The branch
        // below binds when the device UUID matches the current user or is the all-F value, which
        // the log calls a never-used sensor.
        boolean isUnusingSensor = !"FFFFFFFF-FFFF-FFFF-FFFF-FFFFFFFFFFFF".equalsIgnoreCase(userUuid);
        boolean uuidEquals = userUuid.equalsIgnoreCase(currentUserUUID);
        if(uuidEquals || !isUnusingSensor) {
            RaiingLog.d(TAG+"onUpdateUserUUID-->>notOnlyOneMode-->>uuid一致或从未使用过的sensor"
                    +",mSN-->>" + sn
                    + ",userUuid-->>" + userUuid
                    + ", currentUserUUID-->>" + currentUserUUID);
            // Binds to the current user in the foreground, not in the background, then leaves the
            // scan screen if it is showing.
            UserManager userManager = multiUserManager.getUserManager(currentUserUUID);
            UserInfoEntity userInfo = userManager.getUserInfo();
            BindInfo bindInfo = new BindInfo(sn);
            bindInfo.setUserUUID(userInfo.getUuid());
            bindInfo.setIsBackgroundBind(false);
            BindHandler.bindSensor(mainActivity, bindInfo, userUuid);
            if(scanFragment!=null)
                scanFragment.onBackPressed2();
        }else {
            RaiingLog.d(TAG+"onUpdateUserUUID-->>notOnlyOneMode-->>弹框"
                            + ",mSN-->>" + sn
                            + ",userUuid-->>" + userUuid
                            + ", currentUserUUID-->>" + currentUserUUID);
            if(scanFragment!=null)
                scanFragment.adapter.notifyDataSetChanged2();

            // The conflict dialog is shown only while scan results remain; with an empty scan map
            // the mismatch is left without a prompt.
            if(BleDeviceManager.getInstance().getMapScanInfo().size()>0){
                showBleConnectDialog(currentUserInfo, sn, userUuid);
            }
        }
    }

    /**
     * 自动扫描回来后的处理（只扫描到1个）
     * @param usingUserUUID 当前使用的用户的uuId
     * @param multiUserManager 多用户管理类
     * @param currentUserInfo 当前用户
     * @param sn 扫描到的设备的sn号
     * @param userUUID 设备中记录的用户uuid*/
    private void handleOnlyOneMode(String usingUserUUID, MultiUserManager multiUserManager,
                                   UserInfoEntity currentUserInfo, final String sn, final String userUUID){
        if(mainActivity==null){
            RaiingLog.d(TAG+"onlyOneMode-->>mMainActivity为空, mSN-->>" + sn);
            return;
        }
        // Acts only when this sn is the single device the scan found; any other sn is just logged.
        // The pull-to-refresh indicator is closed after a 2-second delay whichever path follows.
        String snOnly = deviceManager.getOnlyOneSn();
        if(snOnly!=null&&snOnly.equals(sn)){
            final MainFragment mainFragment = mainActivity.homeFragment;
            mainFragment.headerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RaiingLog.d(TAG+"onUpdateUserUUID-->>SCAN_FOUND_ONLY_ONE-->>onUpdateUserUUID,更新下拉刷新状态,2秒后消失"
                            + ", mSN-->>" + sn);
                    mainFragment.refreshLayout.refreshComplete();
                }
            },2000L);

            // Case-insensitive match with the current user binds at once in the foreground and
            // shows the success text with the sn. A mismatch opens the conflict dialog, but only
            // while scan results remain.
            if(userUUID.equalsIgnoreCase(usingUserUUID)){
                UserManager userManager = multiUserManager.getUserManager(usingUserUUID);
                UserInfoEntity userInfo = userManager.getUserInfo();
                BindInfo bindInfo = new BindInfo(sn);
                bindInfo.setUserUUID(userInfo.getUuid());
                RaiingLog.d(TAG+"onUpdateUserUUID-->>SCAN_FOUND_ONLY_ONE-->>onUpdateUserUUID,更新下拉刷新状态"
                        + ", mSN-->>" + sn);
                String txt = String.format(mainActivity.getString(R.string.monitor_hint_successConnect),sn);
                mainFragment.headerView.statusText.setText(txt);
                bindInfo.setIsBackgroundBind(false);
                BindHandler.bindSensor(mainActivity, bindInfo, userUUID);
            }else{
                RaiingLog.d(TAG+"onUpdateUserUUID-->>SCAN_FOUND_ONLY_ONE-->>onUpdateUserUUID,弹框提示"
                        + " snOnly-->>" + snOnly + ", mSN-->>" + sn);
                if(BleDeviceManager.getInstance().getMapScanInfo().size()>0){
                    showBleConnectDialog(currentUserInfo, sn, userUUID);
                }
            }
        }else{
            RaiingLog.d(TAG+"onUpdateUserUUID-->>SCAN_FOUND_ONLY_ONE-->>获取到的getOnlyOneMac居然为为null或者和当前sn不一致"
                            + ", mSN-->>" + sn + ",snOnly: " + snOnly);
        }
    }

    /**
     * 显示BLE连接的Dialog*/
    private void showBleConnectDialog(UserInfoEntity currentUserInfo,String sn,String userUUID){
        if(mainActivity==null){
            RaiingLog.d(TAG+"showBleConnectD-->>mMainActivity为空, mSN-->>" + sn);
            return;
        }

        String message3;
        // If the sensor's stored UUID belongs to a local user, the message names that user and the
        // current user. Otherwise a generic message without names is used.
        UserManager userManager = mainActivity.userManager.getUserManager(userUUID);
        if(userManager!=null){
            UserInfoEntity userInfo = userManager.getUserInfo();
            String msg2 = mainActivity.getString(R.string.select_error_body2);
            message3 = String.format(msg2,userInfo.getNickName(),currentUserInfo.getNickName());
        }else{
            message3 = mainActivity.getString(R.string.select_error_body1_noname);
        }
        mainActivity.showBleConnectDialog(message3,sn,userUUID);
    }

    /**
     * 用户信息更新回调, 这里不做处理.
     * @param sn 设备的Sn号.
     * @param userInfo 返回的用户信息.
     * */
    @Override
    public void onUpdateUserInfo(String sn, DeviceUserInfo userInfo) {

    }


    /**
     * 获取更新后的电池电量信息.
     * @param batteryPower 电池电量
     * @param isCharging  是否在充电
     * */
    @Override
    public void onUpdateBatteryVolume(String sn ,boolean isCharging, int batteryPower) {
        // Saves the latest level to preferences first, even if the device is not connected or
        // bound.
        if(mainActivity==null){
            RaiingLog.d(TAG+"onUpdateBatteryVolume: mMainActivity为空,return");
            return;
        }
        if(TextUtils.isEmpty(sn)){
            RaiingLog.d(TAG+"onUpdateBatteryVolume: sn为空,返回");
            return;
        }
        DeviceInfoPreferences.saveDeviceLastBattery(""+batteryPower);

        List<BindInfo> listBindInfo = deviceManager.getListBindInfo();
        // BatteryHandler runs once per BindInfo. The showBattery flag is set on the first reading
        // and later readings skip this block, so the battery display logic fires once per binding.
        for(int i=0; i<listBindInfo.size();i++){
            BindInfo bindInfo = listBindInfo.get(i);
            if(bindInfo.getSn().equals(sn)){
                if(!bindInfo.isShowBattery()){
                    RaiingLog.d(TAG+"测试注入sensor数据-->>onUpdateBatteryVolume-->>执行电量界面显示逻辑,mSN-->>" + sn);
                    bindInfo.setShowBattery(true);
                    // 这里必须要判断bind信息的sn号和该sensor的sn号相等.只有这样的bind sensor  电量显示才有意义.
                    String userUUID = DevicePrefs.getBindDeviceFromSn(bindInfo.getSn());
                    BatteryHandler.handleBattery(mainActivity ,userUUID,batteryPower);
                    break ;
                }
            }
        }
        RaiingLog.d(TAG+"onUpdateBatteryVolume: mSN:,"+sn+",battery: "
                +batteryPower+",是否在充电状态: "+isCharging);

        // Without a ConnectedInfo, the method returns before the stored battery, the entity update
        // and the cached battery field are changed.
        ConnectedInfo connectedInfo = deviceManager.getMapConnectedInfo().get(sn);
        if(connectedInfo==null){
            RaiingLog.e(TAG+"测试注入sensor数据-->>onUpdateBatteryVolume-->>回调时为空,mSN-->>"+sn);
            return;
        }

        ConnectedInfoBattery battery = new ConnectedInfoBattery();
        battery.setBattery(batteryPower);
        battery.setCharging(isCharging);
        connectedInfo.setConnectedSensorBattery(battery);
        // Uses the device-reported sn from ConnectedInfo and passes the level, so the sensor
        // entity's battery is updated when it differs.
        notifyDeviceInfoUpdate(connectedInfo.getSn(), "", "", "", batteryPower);
        // Cached so the next updateFirmwareInfo can put the battery in the DFU info.
        this.battery = batteryPower;
    }


    /**
     * Returns null until either device info has arrived for a Nordic family or the DFU callback
     * has supplied an info object.
     */
    public DeviceInfoForDFU getFirmwareDeviceInfo() {
        return this.firmwareDeviceInfo;
    }

    /**
     * Creates the DFU info object if needed and copies versions, model, OEM id, manufacturer, sn
     * and bootloader from the cached connectedInfo, plus the last battery field. It fills an
     * object already set by onUpdateDeviceInfo(DeviceInfoForDFU) in place, so fields from that
     * callback are overwritten.
     */
    private void updateFirmwareInfo() {

        if(firmwareDeviceInfo==null){
            firmwareDeviceInfo = new DeviceInfoForDFU();
        }

        firmwareDeviceInfo.sdRev = connectedInfo.getDeviceSoftWare();
        firmwareDeviceInfo.hardwareRev = connectedInfo.getDeviceHardwareRev();
        firmwareDeviceInfo.modelNumber = connectedInfo.getDeviceModelNum();
        firmwareDeviceInfo.oemID = connectedInfo.getOemid();
        firmwareDeviceInfo.manufacturerName = connectedInfo.getDeviceManufacturerName();
        firmwareDeviceInfo.sn = connectedInfo.getSn();
        firmwareDeviceInfo.battery = this.battery;
        firmwareDeviceInfo.bootloaderVersion = connectedInfo.getBootloaderVersion();
        firmwareDeviceInfo.firmwareRev = connectedInfo.getDeviceFirmwareRev();
    }

    /**
     * Only logs whether the current user is bound to this sensor according to AppUtils. Each
     * missing prerequisite (activity, sn, user manager, user, UUID) ends it quietly.
     */
    private void printBindInfo(String sensorSN) {

        if(mainActivity==null){
            RaiingLog.d(TAG+"printBindInfo-->>mMainActivity为空");
            return ;
        }

        if( TextUtils.isEmpty(sensorSN)){
            RaiingLog.d(TAG+"传入的参数SN号为空");
            return ;
        }

        MultiUserManager multiUserManager = mainActivity.userManager;
        if(multiUserManager==null){
            RaiingLog.d(TAG+"MultiUserManager用户管理对象为空,直接返回");
            return ;
        }
        UserInfoEntity  userInfoEntity = multiUserManager.getCurrentUserInfoEntity();
        if(userInfoEntity==null){
            RaiingLog.d(TAG+"UserInfoEntity用户对象为空,直接返回");
            return;
        }

        String userUUID = userInfoEntity.getUuid();
        if(TextUtils.isEmpty(userUUID)){
            RaiingLog.d(TAG+"用户的UUID为空,直接返回");
            return;
        }

        boolean isBinderSensor = AppUtils.isSensorBinder(userUUID, sensorSN);
        RaiingLog.d(TAG+"isSensorBinder-->>"+isBinderSensor+",mSN-->>"+sensorSN);
    }

    /**
     * Single sink for StorageTemperatureUpdateNotify. A -1 in storageSize or percent means that
     * value is not part of this event. Status values used in this class: 2 size or progress, 3
     * upload completing, 4 upload completed, 5 first realtime reading after bind.
     */
    private void postStatusEvent(String sn,int storageSize,int percent,int status){

        if(TextUtils.isEmpty(sn)){
            RaiingLog.d(TAG+"设备的序列号为空");
            return ;
        }

        StorageTemperatureUpdateNotify notify = new StorageTemperatureUpdateNotify(sn,storageSize,percent,status);
        EventBus.getDefault().post(notify);
    }

    /**
     * Intentionally empty: the battery check before a firmware download produces no event here.
     */
    @Override
    public void onFirmwareDownLoadCheckBattery(String sn) {
    }

    /**
     * 固件开始下载
     * @param sn 设置的序列号
     * */
    @Override
    public void onFirmwareDownLoadBegin(String sn) {

        // The four firmware callbacks share one event type distinguished by code: 1 begin, 2
        // downloaded, 3 progress (with percent), 4 error (with error code).
        if(TextUtils.isEmpty(sn)){
            RaiingLog.d(TAG+"onFirmwareDownLoadBegin: 设备的序列号为空");
            return;
        }
        RaiingLog.d(TAG+"onFirmwareDownLoadBegin-2:固件开始下载");
        FirmwareUpgradeEvent event = new FirmwareUpgradeEvent(1,sn);
        EventBus.getDefault().post(event);
    }

    /**
     * 固件下载完成
     * @param sn 设置的序列号
     * */
    @Override
    public void onFirmwareDownloadCompleted(String sn) {

        if(TextUtils.isEmpty(sn)){
            RaiingLog.d(TAG+"onFirmwareDownloadCompleted: 设备的序列号为空");
            return;
        }

        RaiingLog.d(TAG+"onFirmwareDownloadCompleted-2:固件下载完成");
        FirmwareUpgradeEvent event = new FirmwareUpgradeEvent(2,sn);
        EventBus.getDefault().post(event);
    }

    /**
     * 固件下载进度
     * @param sn 设置的序列号
     * @param progress 进度
     * */
    @Override
    public void onFirmwareDownLoadProgress(String sn,int progress) {

        if(TextUtils.isEmpty(sn)){
            RaiingLog.d(TAG+"onFirmwareDownLoadProgress: 设备的序列号为空");
            return;
        }
        FirmwareUpgradeEvent event = new FirmwareUpgradeEvent(3,sn,progress);
        EventBus.getDefault().post(event);
    }

    /**
     * 固件出错
     * @param sn 设置的序列号*/
    @Override
    public void onFirmwareError(String sn,int errorCode) {

        if(TextUtils.isEmpty(sn)){
            RaiingLog.d(TAG+"onFirmwareError: 设备的序列号为空");
            return;
        }
        RaiingLog.d(TAG + "onFirmwareError: 固件升级出错,mSN: " + sn+",errorCode: " + errorCode);
        FirmwareUpgradeEvent event = new FirmwareUpgradeEvent(4,sn,errorCode);
        EventBus.getDefault().post(event);
    }

    /***********************************************************************
     * 固件升级
     ***********************************************************************/

    /******************************nordic固件升级******************************/

    /**
     * 返回的固件的信息.
     * */
    @Override
    public void fetchFirmwareForNordicDFU(DeviceInfoForDFU deviceInfo, FirmwareFetchCallback firmwareCallback) {
        RaiingLog.d(TAG + "onDFUFetchFirmware: 下位机返回固件信息," +
                "deviceInfo: " + (deviceInfo == null ? "null" : deviceInfo.toString()));
        // Only passes the request through; dfuListener decides which firmware to return via
        // firmwareCallback.
        dfuListener.fetchFirmwareForNordicDFU(deviceInfo, firmwareCallback);
    }

    @Override
    public void onUpdateDeviceInfo(DeviceInfoForDFU deviceInfo) {
        RaiingLog.d(TAG + "onUpdateDeviceInfo,deviceInfo: " + ((deviceInfo == null)?"null":deviceInfo.toString()));
        // A null info is ignored so an earlier object is kept; a non-null one replaces the whole
        // object that updateFirmwareInfo later fills.
        if(deviceInfo!=null){
            this.firmwareDeviceInfo = deviceInfo;
        }
    }

    @Override
    public void onUpdateProgress(double percent) {
        RaiingLog.d(TAG + "onUpdateProgress,progress: " + percent);
        // The device reports a double and the listener takes a float, so the value is narrowed
        // here.
        dfuListener.updateDFUProgress((float) percent);
    }

    @Override
    public void onUpdateState(int state) {
        RaiingLog.d(TAG + "onUpdateState,state: " + state);
        dfuListener.updateDFUState(state);
    }

    @Override
    public void onFinishDFU(boolean status, Integer code) {
        RaiingLog.d(TAG + "onFinishDFU,success: " + status+",errorCode: "+code);
        dfuListener.finishedDFU(status, code);
    }

    /**
     * Reports DFU mode only for WT705 and WT705CB. Every other family, and an unmatched device,
     * returns false.
     */
    public boolean isDFUModel(){
        if(nordicDeviceC !=null)
            return ((WT705Device)nordicDeviceC).isDFU();
        else if(nordicDeviceD !=null)
            return ((WT705CBDevice)nordicDeviceD).isDFU();
        else if(nordicDeviceE !=null)
            return false;
        return false;
    }

    public String getSn( ) {
        return sn;
    }

    /**
     * Completes the deferred WT705 start set up in startUploadStorageData. The flag is cleared
     * before starting so that a repeated success callback does not start a second upload.
     */
    @Override
    public void onWroteUserUUIDSuccess(String sn, String userUUID) {
        Log.d(TAG, "onUserUUIDWrite: 写用户的uuid成功, 是否开启测量存储: "+uploadStorageEnabled);
        if(uploadStorageEnabled){
            uploadStorageEnabled = false;
            nordicDeviceC.startUploadStorageData();
        }
    }
}
