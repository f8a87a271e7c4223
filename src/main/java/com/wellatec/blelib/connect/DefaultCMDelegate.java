package com.wellatec.blelib.connect;

import android.util.Log;

import com.wellatec.blelib.device4.WellatecConfig;

import java.io.File;

/**
 * Gives fixed defaults for the connection settings: seven devices, RSSI threshold -85, auto
 * reconnect on, app type 1.
 */
class DefaultCMDelegate implements CMDelegate {

  private static final String TAG = "DefaultCMDelegate:";
  private static final int MAX_CONNECT_COUNT = 7;
  private static final int DEFAULT_RSSI_LEVEL = -85;

  @Override
  public String fetchAlgCachePath() {
    File file = new File(WellatecConfig.storageDir);
    if (!file.exists()) {
      // The mkdirs result is only logged, and the path is returned even when creation fails.
      Log.e(TAG, "fetchAlgCachePath: " + file.mkdirs());
    }
    return WellatecConfig.storageDir;
  }

  @Override
  public boolean allowAutoReconnect() {
    return true;
  }

  @Override
  public int allowConnectDevice() {
    return MAX_CONNECT_COUNT;
  }

  @Override
  public int fetchAppType() {
    return 1;
  }

  @Override
  public int fetchRSSILevel() {
    return DEFAULT_RSSI_LEVEL;
  }
}
