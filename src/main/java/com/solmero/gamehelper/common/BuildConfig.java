package com.solmero.gamehelper.common;

public final class BuildConfig {
  public static final boolean DEBUG = "release" == null || !"release".equals(BuildConfig.BUILD_TYPE);

  // This field is deprecated.
  @Deprecated
  public static final String APPLICATION_ID = "com.solmero.gamehelper.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final boolean isDebug = false;

  public final static boolean isXOR = true;
  public final static String VERSION = "0.0.9";

  public final static String LIBRARY_PACKAGE_NAME = "com.solmero.gamehelper.common";
}
