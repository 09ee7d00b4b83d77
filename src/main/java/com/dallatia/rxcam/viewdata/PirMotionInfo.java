/*
 * Holds PIR sensor settings as six mutable ints with one getter and setter each, serializable with
 * a fixed version number. Values pass through unchanged; nothing here checks ranges or links the
 * sensitivity, mode and on/off flag to each other, and a new instance starts with all six at 0.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;

/**
 * PIR 结构体
 */
public class PirMotionInfo implements Serializable {
    private static final long serialVersionUID = 1234567890L;

    private int Structsize;
    private int channelmask;
    private int Sensitivity;                                 /**PIR 敏感度*/
    private int SensitivityMode;                               /**PIR 灵敏度模式*/
    private int PIRFlag;                                       /**PIR 是否开启标志位*/
    private int PIRTestEnable;

    public int getStructsize() {
        return Structsize;
    }

    public void setStructsize(int structsize) {
        Structsize = structsize;
    }

    public int getChannelmask() {
        return channelmask;
    }

    public void setChannelmask(int channelmask) {
        this.channelmask = channelmask;
    }

    public int getSensitivity() {
        return Sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        Sensitivity = sensitivity;
    }

    public int getSensitivityMode() {
        return SensitivityMode;
    }

    public void setSensitivityMode(int sensitivityMode) {
        SensitivityMode = sensitivityMode;
    }

    public int getPIRFlag() {
        return PIRFlag;
    }

    /**
     * The parameter shares the field's name, so this.PIRFlag is needed; without this the parameter
     * would be assigned to itself and the field left unchanged.
     */
    public void setPIRFlag(int PIRFlag) {
        this.PIRFlag = PIRFlag;
    }

    public int getPIRTestEnable() {
        return PIRTestEnable;
    }

    public void setPIRTestEnable(int PIRTestEnable) {
        this.PIRTestEnable = PIRTestEnable;
    }
}
