/*
 * Holds motion-detection settings as mutable fields behind getters and setters, with no validation
 * or cross-field checks. Most values are ints passed through unchanged; x, y, w and h are stored
 * as int but their setters accept only short, and the three arrays are kept and returned by
 * reference. The class is serializable with a fixed version number and defines no constructor, so
 * a new instance starts with every int at 0 and every array null.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;

/**
 * 移动侦测
 */
public class MotionInfo implements Serializable {
    private static final long serialVersionUID = 1234567890L;

    /**
     * 开启/关闭
     */
    private int ChnSwitch;
    /**
     * 敏感度
     */
    private int sensitivity;
    /**
     * 区域总行数
     */
    private int MbRow;
    /**
     * 区域总列数
     */
    private int MbCol;
    /**
     * 每个区域的敏感度
     */
    private int[] RegionSetting3531;

    /**
     * Unlike RegionSetting3531, MotionNum and Sensitivities hold bytes, so each entry is limited
     * to -128..127; nothing here ties any of the three lengths to MbRow and MbCol.
     */
    private byte[] MotionNum;

    private byte[] Sensitivities;

    /**
     * 布防区域x坐标
     */
    private int x;
    /**
     * 布防区域y坐标
     */
    private int y;
    /**
     * 布防区域w长度
     */
    private int w;
    /**
     * 布防区域h长度
     */
    private int h;

    private int ShowMessage;
    private int Record;
    private int RecordDelayTime;
    private int ChannelMask;
    private int FtpLink;
    /**
     * A separate int from sensitivity; the two are set and read independently and neither setter
     * touches the other.
     */
    private int ESensitivity;
    private int PushSwitch;
    private int RecordChannel;
    private int buzzer;
    private int sendemail;

    private int Distance;


    public int getBuzzer() {
        return buzzer;
    }

    public void setBuzzer(int buzzer) {
        this.buzzer = buzzer;
    }

    public int getSendemail() {
        return sendemail;
    }

    public void setSendemail(int sendemail) {
        this.sendemail = sendemail;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public int[] getRegionSetting3531() {
        return RegionSetting3531;
    }

    public void setRegionSetting3531(int[] regionSetting3531) {
        RegionSetting3531 = regionSetting3531;
    }

    /**
     * Returns the stored array, not a copy, so writes through it change this object.
     */
    public byte[] getMotionNum() {
        return MotionNum;
    }

    public void setMotionNum(byte[] motionNum) {
        MotionNum = motionNum;
    }

    public byte[] getSensitivities() {
        return Sensitivities;
    }

    public void setSensitivities(byte[] sensitivities) {
        Sensitivities = sensitivities;
    }

    public int getX() {
        return x;
    }

    /**
     * Takes a short and widens it into the int field, so only -32768..32767 can be stored even
     * though getX returns int; setY, setW and setH follow the same rule.
     */
    public void setX(short x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(short y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(short w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(short h) {
        this.h = h;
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

    public int getChannelMask() {
        return ChannelMask;
    }

    public void setChannelMask(int channelMask) {
        ChannelMask = channelMask;
    }

    public int getChnSwitch() {
        return ChnSwitch;
    }

    public void setChnSwitch(int chnSwitch) {
        ChnSwitch = chnSwitch;
    }

    public int getRecordChannel() {
        return RecordChannel;
    }

    public void setRecordChannel(int recordChannel) {
        RecordChannel = recordChannel;
    }

    public int getRecordDelayTime() {
        return RecordDelayTime;
    }

    public void setRecordDelayTime(int recordDelayTime) {
        RecordDelayTime = recordDelayTime;
    }

    public int getRecord() {
        return Record;
    }

    public void setRecord(int record) {
        Record = record;
    }

    public int getFtpLink() {
        return FtpLink;
    }

    public void setFtpLink(int ftpLink) {
        FtpLink = ftpLink;
    }

    public int getESensitivity() {
        return ESensitivity;
    }

    public void setESensitivity(int eSensitivity) {
        ESensitivity = eSensitivity;
    }

    public int getShowMessage() {
        return ShowMessage;
    }

    public void setShowMessage(int showMessage) {
        ShowMessage = showMessage;
    }

    public int getPushSwitch() {
        return PushSwitch;
    }

    public void setPushSwitch(int pushSwitch) {
        PushSwitch = pushSwitch;
    }

    public int getDistance() {
        return Distance;
    }

    public void setDistance(int distance) {
        Distance = distance;
    }
}
