package com.milelia.murdermystery;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.milelia.murdermystery";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "3.1.1";
}
