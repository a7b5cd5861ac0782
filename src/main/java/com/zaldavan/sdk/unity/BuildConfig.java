package com.zaldavan.sdk.unity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEV_UNITY_LOG = true;

  @Deprecated
  public static final String APPLICATION_ID = "com.zaldavan.sdk.unity";

  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.zaldavan.sdk.unity";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2106;
  public static final String VERSION_NAME = "2.1.0.6";
}
