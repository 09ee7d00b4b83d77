package com.dallatia.rxcam.network;

/** Parameter block of SCDevice.getParam/setParam; the SDK fills and reads it. */
public class ChannelParam {
}
