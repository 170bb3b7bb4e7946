package com.caldanor.icity.shihezi;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.caldanor.icity.shihezi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "icity";
  public static final int VERSION_CODE = 403;
  public static final String VERSION_NAME = "5.2.25";
}
