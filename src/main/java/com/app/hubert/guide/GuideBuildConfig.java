/*
 * Fixed build constants for this library: debugging off, release build type, no flavor, version
 * code -1 and an empty version name.
 */
package com.app.hubert.guide;

public final class GuideBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.app.hubert.guide";
  @Deprecated
  public static final String APPLICATION_ID = "com.app.hubert.guide";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
