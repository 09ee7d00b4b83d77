package com.dallatia.rxcam;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dallatia.luxproviewer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "luxproviewer";
  public static final int VERSION_CODE = 310;
  public static final String VERSION_NAME = "1.0.2";
}
