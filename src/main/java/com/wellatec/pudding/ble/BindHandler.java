/*
 * Keeps the shared bind list, the saved bindings and the device in step when a user is bound to a
 * device, switched to another one, or unbound. bindSensor first lets canBind reject a user who
 * already has an entry, or else add the new entry. It then saves the pair, refreshes user info and
 * the scan list, writes the birthday and user UUID to the device, starts the stored-data upload,
 * updates the register record and posts notifications. changeBind swaps one entry for another, and
 * unbindSensor drops entries by sn.
 */
package com.wellatec.pudding.ble;

import android.text.TextUtils;
import android.util.Log;

import com.wellatec.pudding.app.WellatecApplication;
import com.wellatec.pudding.notify.StorageTemperatureUpdateNotify;
import com.wellatec.pudding.ble2.BLEServiceImpl;
import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.data.ConnectedInfo;
import com.wellatec.pudding.data.ConnectedInfoBattery;
import com.wellatec.pudding.data.RegisterSensorEntity;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.notify2.BluetoothConnectStateNotify;
import com.wellatec.pudding.prefs.DevicePrefs;
import com.wellatec.pudding.ui.MainActivity;
import com.wellatec.pudding.ui.scan.ScanFragment;

import darks.log.raiing.RaiingLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定逻辑处理类
 */
public class BindHandler {

    private static final String LOG_TAG ="BindHandle";

    /*
    * 绑定
    * 逻辑:往集合中添加要绑定的信息,并从扫描结果中删除该设备
    * 参数:传入绑定信息
    * */
    public static void bindSensor(final MainActivity activity, final BindInfo mBindInfo, String uuid) {
        if (activity == null) {
            RaiingLog.e("ble-->>传入的参数MainActicity为null,直接返回");
            return;
        }

        if (mBindInfo == null) {
            RaiingLog.e("ble-->>传入的参数BindInfo为null,直接返回");
            return;
        }

        if (!canBind(activity, mBindInfo)) {
            return;
        }

        // canBind has already added mBindInfo to the shared list.
        // UserInfoUpdater.onBinderUpdateUserInfo finds the sn by searching that list for the user
        // UUID, so it would find nothing without that step.
        RaiingLog.d("ble-->>BindHandle--> 传入的绑定信息为: "+mBindInfo);
        //保存用户绑定的设备
        DevicePrefs.setBindDevice(mBindInfo.getUserUUID(), mBindInfo.getSn());

        //更新用户信息中绑定设备的信息
        UserInfoUpdater.onBinderUpdateUserInfo(activity, mBindInfo.getUserUUID());

        //把以前扫描到的当前设备去掉这样子用户刷新设备后,就不会出现已经绑定过的设备了.
        BleDeviceManager.getInstance().getMapScanInfo().remove(mBindInfo.getSn());
        // The device was removed from the scan map on this thread. The adapter refresh is posted
        // to the UI thread and is skipped when no fragment is found under the tag ScanFragment.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScanFragment scanFragment = (ScanFragment) activity.getFragmentManager().findFragmentByTag("ScanFragment");
                if (scanFragment != null) {
                    scanFragment.adapter.notifyDataSetChanged();
                }
            }
        });

        DeviceOperations deviceOperations = BLEServiceImpl.getInstance().getDevice(mBindInfo.getSn());
        UserInfoEntity userInfoEntity = activity.userManager.getUserManager(mBindInfo.getUserUUID()).getUserInfo();
        // Returning here leaves the list entry, the saved binding and the user info already
        // updated. Only the device writes, the register record and the notifications are skipped.
        if (deviceOperations == null) {
            Log.d(LOG_TAG,"bindSensor: 弹出绑定的对话框后,点击确认时刚好设备断开了,这里要判空,否者会崩溃");
            return;
        }

        //写入用户的出生年月日
        deviceOperations.setUserBirthday(userInfoEntity.getBirthday());

        //写入用户的uuid到体温计内部
        if (!TextUtils.isEmpty(mBindInfo.getUserUUID())) {
            // uuid is the UUID the caller reports for the device. A different one is written to
            // the device, and the upload starts with the check flag true. A match, or an empty
            // bound UUID, starts the upload with false and writes nothing.
            if (!mBindInfo.getUserUUID().equals(uuid)) {
                deviceOperations.writeUserUUID(mBindInfo.getUserUUID());
                RaiingLog.d("BindHandlebindSensor: 要绑定的用户的uuid: "+mBindInfo.getUserUUID()+"当前设备uuid: "+uuid);
                deviceOperations.startUploadStorageData(true);  //通知下位机上传存储数据
            } else {
                deviceOperations.startUploadStorageData(false);  //通知下位机上传存储数据
                RaiingLog.d("BindHandlebindSensor: 要绑定的用户的uuid和当前设备的uuid一致,不执行绑定逻辑");
            }
        } else {
            RaiingLog.d("BindHandlebindSensor: 要绑定的的用户uuid为空");
            deviceOperations.startUploadStorageData(false);  //通知下位机上传存储数据
        }

        Log.d(LOG_TAG,"bindSensor: 启动上传测量存储");
        /**
         * 更新用户注册的设备信息
         */
        if (!TextUtils.isEmpty(mBindInfo.getUserUUID()) && !TextUtils.isEmpty(mBindInfo.getSn())) {
            // The register record comes from the app-wide main activity's user manager, not from
            // the activity argument. When no record exists, this update is skipped.
            RegisterSensorEntity mRegisterSensorEntity =
                    WellatecApplication.mainActivity.userManager.fetchUserRegisterSensorInfoWithUserUUID(mBindInfo.getUserUUID());
            if (mRegisterSensorEntity != null) {
                //先把以前最近连接的设备sn取出来
                String lastTempSn = mRegisterSensorEntity.tempSN;
                //把最后连接时间重置为当前
                mRegisterSensorEntity.tempLastConnectTime = System.currentTimeMillis() / 1000;
                //把最近连接的sn设置为当前sn
                mRegisterSensorEntity.tempSN = mBindInfo.getSn();

                mRegisterSensorEntity.userUUID = mBindInfo.getUserUUID();

                // lastTempSn was read before tempSN was overwritten, so the update receives both
                // the new record and the previous sn. tempLastConnectTime is stored in whole
                // seconds.
                WellatecApplication.mainActivity.userManager.updateUserRegisterSensorInfo(mRegisterSensorEntity,lastTempSn);
            }

        }

        //发出蓝牙连接状态变化的通知
        BluetoothConnectStateNotify mBluetoothConnectStateNotify = new BluetoothConnectStateNotify(mBindInfo.getSn(), 2);

        // 发出通知
        EventBus.getDefault().post(mBluetoothConnectStateNotify);

        // 存储温度
        StorageTemperatureUpdateNotify mTemperatureNotify = new StorageTemperatureUpdateNotify(mBindInfo.getSn(), -1, -1, 1);
        EventBus.getDefault().post(mTemperatureNotify);
    }

    /**
     * 移除绑定集合的信息
     *
     * @param sn 下位机sn
     */
    public static void unbindSensor(String sn) {
        if (TextUtils.isEmpty(sn)) {
            RaiingLog.d("传入的参数mac地址为空");
            return;
        }
        List<BindInfo> listBindInfo = BleDeviceManager.getInstance().getListBindInfo();

        for (int i = 0; i < listBindInfo.size(); i++) {
            BindInfo bindCacheInfo = listBindInfo.get(i);
            if (bindCacheInfo == null) {
                continue;
            }

            if (TextUtils.equals(bindCacheInfo.getSn(), sn)) {
                // Removing shifts the next entry into index i, so i is stepped back to check that
                // entry too. For example, with [A, A, B] and sn A, the first A is removed at i 0,
                // i becomes -1 and then 0, and the second A is removed as well.
                listBindInfo.remove(bindCacheInfo);
                i--;
                RaiingLog.d("ble-->>unbindSensor--sn->>" + sn);
            }

        }

    }

    /**
     * Besides checking, canBind changes state. It may disconnect the new device, saves the binding
     * and shows battery status when a reading is already known, and adds mBindInfo to the shared
     * list. A false result makes bindSensor stop.
     */
    private static boolean canBind(MainActivity activity, BindInfo mBindInfo){

        if (activity == null) {
            RaiingLog.e("ble-->>传入的参数MainActicity为null,直接返回");
            return false;
        }

        if (mBindInfo == null) {
            RaiingLog.e("ble-->>传入的参数BindInfo为null,直接返回");
            return false;
        }

        //绑定之前,先检测该用户是否已绑定设备,如果存在就直接断开,不允许一个用户绑定多个设备
        String currentUserUUID = mBindInfo.getUserUUID();
        List<BindInfo> listBindInfo = BleDeviceManager.getInstance().getListBindInfo();
        for (int i = 0; i < listBindInfo.size(); i++) {
            BindInfo bindInfo = listBindInfo.get(i);
            // Any entry for the same user blocks the bind, whatever its sn, and the new device is
            // disconnected instead. Each entry must have a non-null user UUID, since equals is
            // called on it.
            if (bindInfo.getUserUUID().equals(currentUserUUID)) {
                BLEServiceImpl.getInstance().disconnectDeviceAutoReconnect(mBindInfo.getSn());
                RaiingLog.e("BindHandleBLEServiceImpl-->DISCONNECT_A_1addBindInfo: 该用户已经bind了一个用户了,直接断开sn: "+mBindInfo.getSn()+",useruuid: "+mBindInfo.getUserUUID());
                return false;
            }
        }

        ConnectedInfo connectedSensorInfo =
                BleDeviceManager.getInstance().getMapConnectedInfo().get(mBindInfo.getSn());
        if (connectedSensorInfo != null) {
            ConnectedInfoBattery connectedSensorBattery =
                    connectedSensorInfo.getConnectedSensorBattery();
            // The binding is saved before handleBattery runs, because that method looks up the
            // user's sn through DevicePrefs.getBindDeviceFromUserUUID.
            if (connectedSensorBattery != null) {
                //处理刚绑定上时,首页的电量变化
                DevicePrefs.setBindDevice(mBindInfo.getUserUUID(), mBindInfo.getSn());
                BatteryHandler.handleBattery(activity, mBindInfo.getUserUUID(),
                        connectedSensorBattery.getBattery());
                //已获取到电量,显示电量
                mBindInfo.setShowBattery(true);
            } else {
                mBindInfo.setShowBattery(false);
                RaiingLog.d("ble-->>bind成功,但是此时还未获取到电量");
            }
        } else {
            //理论上connectedSensorInfo不会为null
            RaiingLog.e("ble-->>connectedSensorInfo==null,理论上是不会为null的");
        }


        // contains uses BindInfo.equals, so an equal entry already in the list is not added twice.
        if (!listBindInfo.contains(mBindInfo)) {
            listBindInfo.add(mBindInfo);
        }

        return true;
    }


    /**
     * 切换bind
     * 参数:mainActivity
     * 参数:新设备的BindInfo
     * 参数:要写入用户uuid的设备sn
     * 参数:旧的BindInfo
     * */
    public static void changeBind(final MainActivity activity, BindInfo bindInfo, String oldSn, BindInfo oldBindInfo){
        if (activity == null) {
            RaiingLog.d("传入的参数MainActicity为null,直接返回");
            return;
        }

        if (bindInfo == null) {
            RaiingLog.d("传入的参数BindInfo为null,直接返回");
            return;
        }
        // The old entry is removed by equals. oldBindInfo must be non-null, because its sn is read
        // in the loop below.
        List<BindInfo> listBindInfo = BleDeviceManager.getInstance().getListBindInfo();

        //旧设备要解绑定
        listBindInfo.remove(oldBindInfo);

        //异常情况检测,如果list中再次检测到sn相同,或者useruuid相同的bindInfo,就移除
        List<BindInfo> tempList = new ArrayList<>(listBindInfo);
        // The loop walks a copy, so removals from the live list do not shift its indexes. Entries
        // holding the old sn or the new user's UUID are dropped, so after bindInfo is added the
        // new user has just that one entry. The add comes before onBinderUpdateUserInfo, which
        // finds the sn by searching this list.
        for (int i = 0; i < tempList.size(); i++){

            if(tempList.get(i).getSn().equals(oldBindInfo.getSn())){
                RaiingLog.d("ble-->>切换bind异常-->>已bind列表中已存在该sensor了");
                listBindInfo.remove(tempList.get(i));
            }

            if(tempList.get(i).getUserUUID().equals(bindInfo.getUserUUID())){
                RaiingLog.d("ble-->>切换bind异常-->>已bind列表中已存在该用户了");
                listBindInfo.remove(tempList.get(i));
            }

        }

        //新设备要绑定上
        BleDeviceManager.getInstance().getListBindInfo().add(bindInfo);

        //保存用户绑定的设备
        DevicePrefs.setBindDevice(bindInfo.getUserUUID(), bindInfo.getSn());

        //更新用户信息中绑定设备的信息
        UserInfoUpdater.onBinderUpdateUserInfo(activity, bindInfo.getUserUUID());

        //获取设备
        DeviceOperations newDeviceOperations = BLEServiceImpl.getInstance().getDevice(oldSn);

        // 设备可能已经断开
        if (newDeviceOperations != null) {
            // The UUID goes to the device with sn oldSn, not to bindInfo's sn. If getDevice
            // returns null the write is skipped, but the list, the saved binding and the user info
            // keep the change.
            newDeviceOperations.writeUserUUID(bindInfo.getUserUUID());
        }

        //发出蓝牙连接状态变化的通知
        BluetoothConnectStateNotify mBluetoothConnectStateNotify = new BluetoothConnectStateNotify(bindInfo.getSn(), 2);

        // 发出通知
        EventBus.getDefault().post(mBluetoothConnectStateNotify);

    }
}
