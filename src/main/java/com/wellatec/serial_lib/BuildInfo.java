/*
 * Compile-time build constants: package name, debug flag, build type, an empty flavor and version
 * numbers. VersionInfo joins VERSION_NAME and VERSION_CODE into one string.
 */
package com.wellatec.serial_lib;

public final class BuildInfo {
  public static final String LIBRARY_PACKAGE_NAME = "com.wellatec.serial_lib";
  /**
   * @deprecated For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String PACKAGE_NAME_LEGACY = "com.wellatec.serial_lib";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 573;
  public static final String VERSION_NAME = "1.0";
  public static final int BUILD_DATE = 20200331;
}
