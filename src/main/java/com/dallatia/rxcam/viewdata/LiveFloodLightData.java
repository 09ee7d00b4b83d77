/*
 * Holds one set of light settings as plain mutable fields with matching getters and setters, plus
 * a clone and a text dump. Each scalar value goes in and out unchanged, and nothing here checks
 * ranges or keeps fields consistent with one another. The four array fields are kept by reference,
 * and clone copies the object field by field, so a clone shares those arrays with its source.
 * Serializable lets an instance be written out whole, including the nested schedule array.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 灯光信息
 */
public class LiveFloodLightData implements Serializable, Cloneable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to read
     * back with an InvalidClassException.
     */
    private static final long serialVersionUID = 1234567890L;

    private int Structsize;
    private int channelmask;
    private int FloodLightMode;                               /**灯模式*/
    private int BrightTime;                                   /**亮灯时间*/
    private int FloodLightValue;                              /**常亮亮度*/
    private int FloodLightSwitch;                             /**灯光感应是否开启*/
    private int StrobeFrequency;                              /**频闪频率*/
    /**
     * MbRow and MbCol are set separately, and nothing here ties them to the lengths of
     * RegionSetting3531 or MotionNum, so whoever fills the object must keep them in step.
     */
    private int MbRow;
    private int MbCol;
    /**
     * Only the reference is stored; the getter returns this same array, so writing into it changes
     * this object and any clone made from it.
     */
    private int[] RegionSetting3531;                          /**每个区域的敏感度*/
    private int[] MotionNum;
    private int Sensitivity;                                 /**总的敏感度*/
    /**
     * Both the outer array and its rows are shared by reference with callers and clones.
     */
    private byte[][]  timeSchedule;                          /**布防时间表*/
    private int AlarmOutTime;                                /**告警延时时间*/
    private int RecordDelayTime;
    private int EmailLink;
    private int RecordSwitch;                                /**录像开关*/
    private int AlarmOut;                                    /**IO输出*/
    private int SensitivityExNight;
    private int loudAlarmLink;
    private int[] reserved;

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

    public int getFloodLightMode() {
        return FloodLightMode;
    }

    public void setFloodLightMode(int floodLightMode) {
        FloodLightMode = floodLightMode;
    }

    public int getBrightTime() {
        return BrightTime;
    }

    public void setBrightTime(int brightTime) {
        BrightTime = brightTime;
    }

    public int getFloodLightValue() {
        return FloodLightValue;
    }

    public void setFloodLightValue(int floodLightValue) {
        FloodLightValue = floodLightValue;
    }

    public int getFloodLightSwitch() {
        return FloodLightSwitch;
    }

    public void setFloodLightSwitch(int floodLightSwitch) {
        FloodLightSwitch = floodLightSwitch;
    }

    public int getStrobeFrequency() {
        return StrobeFrequency;
    }

    public void setStrobeFrequency(int strobeFrequency) {
        StrobeFrequency = strobeFrequency;
    }

    public int getMbRow() {
        return MbRow;
    }

    public void setMbRow(int mbRow) {
        MbRow = mbRow;
    }

    public int getMbCol() {
        return MbCol;
    }

    public void setMbCol(int mbCol) {
        MbCol = mbCol;
    }

    public int getSensitivity() {
        return Sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        Sensitivity = sensitivity;
    }

    public int getAlarmOutTime() {
        return AlarmOutTime;
    }

    public void setAlarmOutTime(int alarmOutTime) {
        AlarmOutTime = alarmOutTime;
    }

    public int getRecordDelayTime() {
        return RecordDelayTime;
    }

    public void setRecordDelayTime(int recordDelayTime) {
        RecordDelayTime = recordDelayTime;
    }

    public int getEmailLink() {
        return EmailLink;
    }

    public void setEmailLink(int emailLink) {
        EmailLink = emailLink;
    }

    public int getRecordSwitch() {
        return RecordSwitch;
    }

    public void setRecordSwitch(int recordSwitch) {
        RecordSwitch = recordSwitch;
    }

    public int getAlarmOut() {
        return AlarmOut;
    }

    public void setAlarmOut(int alarmOut) {
        AlarmOut = alarmOut;
    }

    public int getSensitivityExNight() {
        return SensitivityExNight;
    }

    public void setSensitivityExNight(int sensitivityExNight) {
        SensitivityExNight = sensitivityExNight;
    }

    public int getLoudAlarmLink() {
        return loudAlarmLink;
    }

    public void setLoudAlarmLink(int loudAlarmLink) {
        this.loudAlarmLink = loudAlarmLink;
    }

    public int[] getReserved() {
        return reserved;
    }

    public void setReserved(int[] reserved) {
        this.reserved = reserved;
    }

    public int[] getRegionSetting3531() {
        return RegionSetting3531;
    }

    public void setRegionSetting3531(int[] regionSetting3531) {
        RegionSetting3531 = regionSetting3531;
    }

    public int[] getMotionNum() {
        return MotionNum;
    }

    public void setMotionNum(int[] motionNum) {
        MotionNum = motionNum;
    }

    public byte[][] getTimeSchedule() {
        return timeSchedule;
    }

    /**
     * Keeps the caller's array itself, so later changes the caller makes to it or to any row show
     * up here.
     */
    public void setTimeSchedule(byte[][] timeSchedule) {
        this.timeSchedule = timeSchedule;
    }


    /**
     * Object.clone copies every field, so the ints become independent but the four array fields
     * point at the same arrays as the original, and an element changed through either copy is seen
     * by both. The catch only prints a stack trace and leaves the result null.
     */
    @Override
    public Object clone() {
        LiveFloodLightData stu = null;
        try {
            stu = (LiveFloodLightData) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return stu;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each one-dimensional array element by element, for example [1, 2,
        // 3], and prints null for an unset array; for timeSchedule it prints each row as a default
        // object string starting with [B@ rather than its bytes.
        return "LiveFloodLightData{" +
                "FloodLightMode=" + FloodLightMode +
                ", BrightTime=" + BrightTime +
                ", FloodLightValue=" + FloodLightValue +
                ", FloodLightSwitch=" + FloodLightSwitch +
                ", StrobeFrequency=" + StrobeFrequency +
                ", MbRow=" + MbRow +
                ", MbCol=" + MbCol +
                ", RegionSetting3531=" + Arrays.toString(RegionSetting3531) +
                ", MotionNum=" + Arrays.toString(MotionNum) +
                ", Sensitivity=" + Sensitivity +
                ", timeSchedule=" + Arrays.toString(timeSchedule) +
                ", Structsize=" + Structsize +
                ", channelmask=" + channelmask +
                ", AlarmOutTime=" + AlarmOutTime +
                ", RecordDelayTime=" + RecordDelayTime +
                ", EmailLink=" + EmailLink +
                ", RecordSwitch=" + RecordSwitch +
                ", AlarmOut=" + AlarmOut +
                ", SensitivityExNight=" + SensitivityExNight +
                ", loudAlarmLink=" + loudAlarmLink +
                ", reserved=" + Arrays.toString(reserved) +
                '}';
    }
}
