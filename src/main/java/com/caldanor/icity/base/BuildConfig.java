package com.caldanor.icity.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.caldanor.icity.base";
  public static final String LIBRARY_PACKAGE_NAME = "com.caldanor.icity.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String VERSION_NAME = "1.0.0";
  public static final String PASSWORD_1 = "PASSWORD_1_PLACEHOLDER";
  public static final String IVPARA_1 = "IVPARA_1_PLACEHOLDER";
  public static final String I_PASSWORD_1 = "I_PASSWORD_1_PLACEHOLDER";
  public static final String WALLET_PASSWORD_1 = "WALLET_PASSWORD_1_PLACEHOLDER";
  public static final String ApplicationId = "com.caldanor.icity.shihezi";
  public static final int APP_TYPE = 3;
  public static final int VERSION_CODE = 1;
  public static final boolean IsLogDebug = false;
  public static final boolean IsDebug = false;
  public static final String ICITY_VERSION_NAME = "5.2.25";
  public static final String DEFAULT_CITY = "石时办";
  public static final String DEFAULT_CITY_CODE = "659001";
}
