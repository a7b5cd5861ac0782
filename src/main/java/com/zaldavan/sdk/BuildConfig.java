package com.zaldavan.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zaldavan.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.1.2.4";
  public static final String VERSION_CODE = "2124";
  public static final boolean LOG_DEBUG = false;
  public static final String CSERVICE_DNS_URL = "";
  public static final String CSERVICE_API = "https://cs-api.example/api/v1";
  public static final String CSERVICE_DOMAIN = "";
  public static final String SYSTEM_URL = "/system";
  public static final String QUESTION_URL = "/question";
  public static final String PRODUCT_URL = "/product";
}
