package com.raltedex.im;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.raltedex.im";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "raltedex";
  public static final int VERSION_CODE = 2019070901;
  public static final String VERSION_NAME = "1.0.20";
  public static final String SERVER_URL_DOMAIN = "api.chat.example";
  public static final String SERVER_URL_SCHEMES = "http";
}
