/*
 * Copies the firmware revision and sn of a user's connected, bound device into that user's info
 * entity. The sn comes from the shared bind list, and the device data comes from the
 * connected-info map keyed by sn. A missing UUID, activity, sn, user manager or connected entry
 * ends the call early, leaving only a log line.
 */
package com.wellatec.pudding.ble;

import com.meldarix.utils.StringUtils;
import com.wellatec.pudding.data.BindInfo;
import com.wellatec.pudding.data.BleDeviceManager;
import com.wellatec.pudding.data.ConnectedInfo;
import com.wellatec.pudding.data.UserInfoEntity;
import com.wellatec.pudding.ui.MainActivity;

import darks.log.raiing.RaiingLog;

import java.util.List;

public class UserInfoUpdater {
  /*
* 参数:传入的参数是要刷新数据的UserInfo的uuid
* */
  public static void onBinderUpdateUserInfo(MainActivity activity, String userInfoUUId) {
    if (StringUtils.isEmpty(userInfoUUId)) {
      RaiingLog.d("onBinderUpdateUserInfo-->>userUUID为空");
      return;
    }
    if (activity == null) {
      RaiingLog.d("onBinderUpdateUserInfo-->>mainActivity为空");
      return;
    }
    //获取sn
    String sn = null;
    List<BindInfo> listBindInfo = BleDeviceManager.getInstance().getListBindInfo();
    // If several entries carry this user UUID, the last one wins. Each entry needs a non-null user
    // UUID, since equals is called on it.
    for (BindInfo bindInfo : listBindInfo) {
      if (bindInfo.getUserUUID().equals(userInfoUUId)) {
        sn = bindInfo.getSn();
      }
    }
    if (sn == null) {
      RaiingLog.d("onBinderUpdateUserInfo-->>sn为空");
      return;
    }

    if (activity.userManager.getUserManager(userInfoUUId) == null) {
      RaiingLog.d("onBinderUpdateUserInfo-->>UserManager为空");
      return;
    }

    UserInfoEntity userInfoEntity = activity.userManager.getUserManager(userInfoUUId).getUserInfo();
    ConnectedInfo connectedSensorInfo = BleDeviceManager.getInstance().getMapConnectedInfo().get(sn);

    if (connectedSensorInfo == null) {
      RaiingLog.d("onBinderUpdateUserInfo-->>connectedSensorInfo为空");
      return;
    }

    //修改用户信息中绑定设备的固件版本,deviceSN等
    userInfoEntity.setRelatedDeviceFirmwareVersion(connectedSensorInfo.getDeviceFirmwareRev());
    userInfoEntity.setRelatedDeviceDeviceSerial(connectedSensorInfo.getSn());
  }
}
