/*
 * Joins the version name and code with a dot: "1.0" and 573 give "1.0.573".
 */
package com.wellatec.serial_lib.util;

import com.wellatec.serial_lib.BuildInfo;

public class VersionInfo {

  /**
   * 获取完整的版本号， 不区分大小版本号递增
   */
  public static String getVersion() {
    return BuildInfo.VERSION_NAME + "." + BuildInfo.VERSION_CODE;
  }
}
