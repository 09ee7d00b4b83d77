/*
 * Carries the values a login reply reports about a device, as mutable fields read and written
 * through getters and setters with no checks or conversions. Most fields are ints; devType is a
 * long, and macAddr and p2pId are byte arrays stored and returned by reference. PageControl,
 * PageControl2 and ControlBit2 start at -1 while every other int starts at 0, so a caller can tell
 * whether those three were ever set. toString builds a one-line dump of most, but not all, of the
 * fields.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;
import java.util.Arrays;

public class LoginRsp implements Serializable {
    /**
     * Fixed serialization version, the same number the sibling data classes use; it must stay
     * unchanged for stored instances to deserialize.
     */
    private static final long serialVersionUID = 1234567890L;
    /**
     * Stored as given, so the array handed to setMacAddr and the one returned by getMacAddr are
     * the same object.
     */
    private byte[] macAddr;
    private byte[] p2pId;
    private int isAdmin;
    private int channelNum;
    private int uiType;
    /**
     * The only long field; its getter and setter use long, so values above Integer.MAX_VALUE pass
     * through without truncation.
     */
    private long devType;
    private int pushType;
    private int resolutionMode;
    private int vbrFlag;
    private int videoFormat;
    private int subStreamRestrict;
    private int totalFPS;
    private int maxChFps;
    private int audioNum;
    private int bitrateMode;
    private int totalFPS960;
    private int maxTotalFPS;
    private int videoActivateSwitch;
    private int totalFrameRes;
    private int frameAutoFlag;
    private int subStreamMin;
    private int subStreamMax;

    /**
     * This flag and the ones below it through ControlBit2 are independent ints; no setter in the
     * class changes any field other than its own.
     */
    private int c32PasswordFlag;
    private int newAapterQTParamFlag;
    private int c3GFlagSwitch;
    private int c3GFlag;
    private int hybirdDVRFlag;
    private int AnalogChNum;
    private int DualtalkShowTag;
    /**
     * Starts at -1 rather than 0, so an instance whose setter was never called reports -1 from
     * getPageControl, distinct from an explicit 0.
     */
    private int PageControl = -1;
    /**
     * Same -1 starting value as PageControl, held and set separately.
     */
    private int PageControl2 = -1;
    private int DevPlayBackCap;
    private int isIPCFishEye;
    private int AlarmInNum;
    private int AlarmOutNum;
    private int fishEyeflag;
    /**
     * Also starts at -1; these three are the only fields with a non-default starting value.
     */
    private int ControlBit2 = -1;

    /**
     * Declared apart from the other flags and, like isIPCFishEye, fishEyeflag and ControlBit2, not
     * included in the toString output.
     */
    private int TalkMode;

    public int getTalkMode() {
        return TalkMode;
    }

    public void setTalkMode(int talkMode) {
        TalkMode = talkMode;
    }

    /**
     * Returns the stored array itself, not a copy; null until setMacAddr is called.
     */
    public byte[] getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(byte[] macAddr) {
        this.macAddr = macAddr;
    }

    public byte[] getP2pId() {
        return p2pId;
    }

    /**
     * Keeps the caller's array; later changes the caller makes to it show through getP2pId and
     * toString.
     */
    public void setP2pId(byte[] p2pId) {
        this.p2pId = p2pId;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    /**
     * Returns the full long; assigning it to an int needs a cast that drops the upper 32 bits.
     */
    public long getDevType() {
        return devType;
    }

    public void setDevType(long devType) {
        this.devType = devType;
    }

    public int getResolutionMode() {
        return resolutionMode;
    }

    public void setResolutionMode(int resolutionMode) {
        this.resolutionMode = resolutionMode;
    }

    public int getMaxTotalFPS() {
        return maxTotalFPS;
    }

    public void setMaxTotalFPS(int maxTotalFPS) {
        this.maxTotalFPS = maxTotalFPS;
    }

    public int getVbrFlag() {
        return vbrFlag;
    }

    public void setVbrFlag(int vbrFlag) {
        this.vbrFlag = vbrFlag;
    }

    public int getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(int videoFormat) {
        this.videoFormat = videoFormat;
    }

    public int getSubStreamRestrict() {
        return subStreamRestrict;
    }

    public void setSubStreamRestrict(int subStreamRestrict) {
        this.subStreamRestrict = subStreamRestrict;
    }

    public int getTotalFPS() {
        return totalFPS;
    }

    public void setTotalFPS(int totalFPS) {
        this.totalFPS = totalFPS;
    }

    public int getMaxChFps() {
        return maxChFps;
    }

    public void setMaxChFps(int maxChFps) {
        this.maxChFps = maxChFps;
    }

    public int getAudioNum() {
        return audioNum;
    }

    public void setAudioNum(int audioNum) {
        this.audioNum = audioNum;
    }

    public int getBitrateMode() {
        return bitrateMode;
    }

    public void setBitrateMode(int bitrateMode) {
        this.bitrateMode = bitrateMode;
    }

    public int getTotalFPS960() {
        return totalFPS960;
    }

    public void setTotalFPS960(int totalFPS960) {
        this.totalFPS960 = totalFPS960;
    }

    public int getVideoActivateSwitch() {
        return videoActivateSwitch;
    }

    public void setVideoActivateSwitch(int videoActivateSwitch) {
        this.videoActivateSwitch = videoActivateSwitch;
    }

    public int getTotalFrameRes() {
        return totalFrameRes;
    }

    public void setTotalFrameRes(int totalFrameRes) {
        this.totalFrameRes = totalFrameRes;
    }

    public int getFrameAutoFlag() {
        return frameAutoFlag;
    }

    public void setFrameAutoFlag(int frameAutoFlag) {
        this.frameAutoFlag = frameAutoFlag;
    }

    public int getSubStreamMin() {
        return subStreamMin;
    }

    public void setSubStreamMin(int subStreamMin) {
        this.subStreamMin = subStreamMin;
    }

    public int getSubStreamMax() {
        return subStreamMax;
    }

    public void setSubStreamMax(int subStreamMax) {
        this.subStreamMax = subStreamMax;
    }

    @Override
    public String toString() {
        // Arrays.toString prints macAddr and p2pId as signed decimal bytes, so a byte 0xFF appears
        // as -1, and prints null for an unset array. The dump ends at AlarmOutNum, so a change to
        // isIPCFishEye, fishEyeflag, ControlBit2 or TalkMode is not visible in text built from
        // this method.
        return "LoginRsp [macAddr=" + Arrays.toString(macAddr) + ", p2pId=" + Arrays.toString(p2pId) + ", isAdmin=" + isAdmin
                + ", channelNum=" + channelNum + ", uiType=" + uiType + ", devType=" + devType + ", pushType="
                + pushType + ", resolutionMode=" + resolutionMode + ", vbrFlag=" + vbrFlag + ", videoFormat="
                + videoFormat + ", subStreamRestrict=" + subStreamRestrict + ", totalFPS=" + totalFPS + ", maxChFps="
                + maxChFps + ", audioNum=" + audioNum + ", bitrateMode=" + bitrateMode + ", totalFPS960=" + totalFPS960
                + ", maxTotalFPS=" + maxTotalFPS + ", videoActivateSwitch=" + videoActivateSwitch + ", totalFrameRes="
                + totalFrameRes + ", frameAutoFlag=" + frameAutoFlag + ", subStreamMin=" + subStreamMin
                + ", subStreamMax=" + subStreamMax + ", c32PasswordFlag=" + c32PasswordFlag
                + ", newAapterQTParamFlag=" + newAapterQTParamFlag + ", c3GFlagSwitch=" + c3GFlagSwitch + ", c3GFlag=" + c3GFlag
                + ", hybirdDVRFlag=" + hybirdDVRFlag + ", AnalogChNum=" + AnalogChNum + ", DualtalkShowTag="+DualtalkShowTag
                        +", PageControl="+PageControl + ", PageControl2=" + PageControl2 + ", DevPlayBackCap="+DevPlayBackCap
                        +", AlarmInNum="+AlarmInNum+", AlarmOutNum="+AlarmOutNum+"]";
    }

    public int getC32PasswordFlag() {
        return c32PasswordFlag;
    }

    public void setC32PasswordFlag(int c32PasswordFlag) {
        this.c32PasswordFlag = c32PasswordFlag;
    }

    public int getNewAapterQTParamFlag() {
        return newAapterQTParamFlag;
    }

    public void setNewAapterQTParamFlag(int newAapterQTParamFlag) {
        this.newAapterQTParamFlag = newAapterQTParamFlag;
    }

    public int getC3GFlagSwitch() {
        return c3GFlagSwitch;
    }

    public int getC3GFlag() {
        return c3GFlag;
    }

    /**
     * The parameter is spelled with a lowercase g, so the bare name resolves to the field
     * c3GFlagSwitch without needing this; the same holds for setC3GFlag.
     */
    public void setC3GFlagSwitch(int c3gFlagSwitch) {
        c3GFlagSwitch = c3gFlagSwitch;
    }

    public void setC3GFlag(int c3gFlag) {
        c3GFlag = c3gFlag;
    }

    public int getHybirdDVRFlag() {
        return hybirdDVRFlag;
    }

    public void setHybirdDVRFlag(int hybirdDVRFlag) {
        this.hybirdDVRFlag = hybirdDVRFlag;
    }

    public int getAnalogChNum() {
        return AnalogChNum;
    }

    public void setAnalogChNum(int analogChNum) {
        AnalogChNum = analogChNum;
    }

    public int getDualtalkShowTag() {
        return DualtalkShowTag;
    }

    public void setDualtalkShowTag(int dualtalkShowTag) {
        DualtalkShowTag = dualtalkShowTag;
    }

    public int getPageControl() {
        return PageControl;
    }

    public void setPageControl(int pageControl) {
        PageControl = pageControl;
    }

    public int getPageControl2() {
        return PageControl2;
    }

    public void setPageControl2(int pageControl2) {
        PageControl2 = pageControl2;
    }

    public int getDevPlayBackCap() {
        return DevPlayBackCap;
    }

    public void setDevPlayBackCap(int devPlayBackCap) {
        DevPlayBackCap = devPlayBackCap;
    }

    public int getIsIPCFishEye() {
        return isIPCFishEye;
    }

    public void setIsIPCFishEye(int isIPCFishEye) {
        this.isIPCFishEye = isIPCFishEye;
    }

    public int getAlarmInNum() {
        return AlarmInNum;
    }

    public void setAlarmInNum(int alarmInNum) {
        AlarmInNum = alarmInNum;
    }

    public int getAlarmOutNum() {
        return AlarmOutNum;
    }

    public void setAlarmOutNum(int alarmOutNum) {
        AlarmOutNum = alarmOutNum;
    }

    /**
     * fishEyeflag and isIPCFishEye are separate fields with separate setters, and nothing here
     * keeps them in agreement.
     */
    public int getFishEyeflag() {
        return fishEyeflag;
    }

    public void setFishEyeflag(int fishEyeflag) {
        this.fishEyeflag = fishEyeflag;
    }

    /**
     * Returns -1 until setControlBit2 is called.
     */
    public int getControlBit2() {
        return ControlBit2;
    }

    public void setControlBit2(int controlBit2) {
        ControlBit2 = controlBit2;
    }
}
