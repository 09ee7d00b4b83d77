package com.dallatia.rxcam;

public final class Manifest {
  /**
   * Permission names are built from the application id com.dallatia.luxproviewer.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dallatia.luxproviewer.permission.C2D_MESSAGE";
    public static final String luxproviewer = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.dallatia.luxproviewer";
  }
}
