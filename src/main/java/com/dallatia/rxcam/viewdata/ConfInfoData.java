package com.dallatia.rxcam.viewdata;

/** Remote setting block read and written through SCDevice. */
public class ConfInfoData {
}
