package com.wellatec.blelib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.wellatec.blelib";
  @Deprecated
  public static final String APPLICATION_ID = "com.wellatec.blelib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1218;
  public static final String VERSION_NAME = "2.0.1";
  public static final int BUILD_DATE = 20200331;
}
