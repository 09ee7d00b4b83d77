package com.dallatia.rxcam.network;

/** Device properties the SDK fills in getDeviceProperty. */
public class DeviceProperty {
}
