/*
 * Holds one device's connection settings (address, port, DDNS id, account, push and MAC values)
 * together with its session state: login flags, the login reply, channel names and status, and
 * connection counters. It is a plain bean with no logic; each getter returns the field as stored
 * and each setter overwrites it without checks. The recorder setting pages find a device by name,
 * refuse it unless isLogined is true, and pass getDvrId to their reads and writes.
 */
package com.dallatia.rxcam.db;

import com.dallatia.rxcam.network.UserRightParam;
import com.dallatia.rxcam.viewdata.DevAbility;
import com.dallatia.rxcam.viewdata.LoginRsp;
import com.dallatia.rxcam.viewdata.RemoteChnStatusRptData;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so every field not marked transient travels with an instance; on deserialization
 * the transient fields come back null, not with their initial values, because field initializers
 * are not run.
 */
public class EyeHomeDevice implements Serializable {
	/**
	 * Changing this makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String[] channelNameArr;
	/**
	 * The setting pages take their channel count from getLoginRsp instead of this field, counting
	 * zero channels when the login reply is null.
	 */
	private int channelNum;
	/**
	 * Transient, so a deserialized device holds null here instead of an empty list; callers of
	 * getChnStatusList must allow for that.
	 */
	private transient ArrayList<RemoteChnStatusRptData> chnStatusList = new ArrayList<RemoteChnStatusRptData>();
	private int connectCount;
	private int connectStatus;
	private String ddnsid;
	private transient DevAbility devAbility;
	private String deviceIP;
	private String deviceName;
	private int devicePort;
	private int deviceType;
	/**
	 * The id the SCDevice calls take to address this device; each load or save reads it once and
	 * hands it to its worker thread.
	 */
	private int dvrId;
	private long flag;
	private long indexid;
	private String loginLogName;
	/**
	 * Not transient, so serializing a device whose login reply is set requires LoginRsp to be
	 * Serializable, or writeObject throws NotSerializableException.
	 */
	private LoginRsp loginRsp;
	private int loginType;
	private String macAddr;
	private int p2pConnectStatus;
	private int p2pType;
	private String pushId;
	private int pushType;
	private String usrName;
	private String usrPassword;
	private transient UserRightParam usrRight;
	private boolean loginThreadRunning;
	private boolean loginThreadStop;
	/**
	 * Checked by each setting page before any read; false makes the page show a connection failure
	 * and stop.
	 */
	private boolean logined;
	private boolean resetPort;
	private boolean useDDNSid;
	private boolean usedPush;
	private String loginLogPath;
	private int p2pLocalPort;

	/**
	 * Returns the array itself, so a caller's change to it changes this device's names.
	 */
	public String[] getChannelNameArr() {
		return channelNameArr;
	}

	public int getChannelNum() {
		return channelNum;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<RemoteChnStatusRptData> getChnStatusList() {
		return chnStatusList;
	}

	public int getConnectCount() {
		return connectCount;
	}

	public int getConnectStatus() {
		return connectStatus;
	}

	public String getDdnsid() {
		return ddnsid;
	}

	public DevAbility getDevAbility() {
		return devAbility;
	}

	public String getDeviceIP() {
		return deviceIP;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getDevicePort() {
		return devicePort;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public int getDvrId() {
		return dvrId;
	}

	public long getFlag() {
		return flag;
	}

	public long getIndexid() {
		return indexid;
	}

	public String getLoginLogName() {
		return loginLogName;
	}

	public LoginRsp getLoginRsp() {
		return loginRsp;
	}

	public int getLoginType() {
		return loginType;
	}

	public String getMacAddr() {
		return macAddr;
	}

	public int getP2pConnectStatus() {
		return p2pConnectStatus;
	}

	public int getP2pType() {
		return p2pType;
	}

	public String getPushId() {
		return pushId;
	}

	public int getPushType() {
		return pushType;
	}

	public String getUsrName() {
		return usrName;
	}

	public String getUsrPassword() {
		return usrPassword;
	}

	public UserRightParam getUsrRight() {
		return usrRight;
	}

	public boolean isLoginThreadRunning() {
		return loginThreadRunning;
	}

	public boolean isLoginThreadStop() {
		return loginThreadStop;
	}

	public boolean isLogined() {
		return logined;
	}

	public boolean isResetPort() {
		return resetPort;
	}

	public boolean isUseDDNSid() {
		return useDDNSid;
	}

	public boolean isUsedPush() {
		return usedPush;
	}

	/**
	 * Keeps the caller's array, not a copy.
	 */
	public void setChannelNameArr(String[] channelNameArr) {
		this.channelNameArr = channelNameArr;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public void setConnectCount(int connectCount) {
		this.connectCount = connectCount;
	}

	public void setConnectStatus(int connectStatus) {
		this.connectStatus = connectStatus;
	}

	public void setDdnsid(String ddnsid) {
		this.ddnsid = ddnsid;
	}

	public void setDevAbility(DevAbility devAbility) {
		this.devAbility = devAbility;
	}

	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDevicePort(int devicePort) {
		this.devicePort = devicePort;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setDvrId(int dvrId) {
		this.dvrId = dvrId;
	}

	public void setFlag(long flag) {
		this.flag = flag;
	}

	public void setIndexid(long indexid) {
		this.indexid = indexid;
	}

	public void setLoginLogName(String loginLogName) {
		this.loginLogName = loginLogName;
	}

	public void setLoginLogPath(String loginLogPath) {
		this.loginLogPath = loginLogPath;
	}

	public void setLoginRsp(LoginRsp loginRsp) {
		this.loginRsp = loginRsp;
	}

	public void setLoginThreadRunning(boolean loginThreadRunning) {
		this.loginThreadRunning = loginThreadRunning;
	}

	public void setLoginThreadStop(boolean loginThreadStop) {
		this.loginThreadStop = loginThreadStop;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	public void setP2pLocalPort(int p2pLocalPort) {
		this.p2pLocalPort = p2pLocalPort;
	}

	public void setP2pType(int p2pType) {
		this.p2pType = p2pType;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public void setPushType(int pushType) {
		this.pushType = pushType;
	}

	public void setResetPort(boolean resetPort) {
		this.resetPort = resetPort;
	}

	public void setUseDDNSid(boolean useDDNSid) {
		this.useDDNSid = useDDNSid;
	}

	public void setUsedPush(boolean usedPush) {
		this.usedPush = usedPush;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}

	public void setUsrPassword(String usrPassword) {
		this.usrPassword = usrPassword;
	}

	public void setUsrRight(UserRightParam usrRight) {
		this.usrRight = usrRight;
	}

	public void setP2pConnectStatus(int p2pConnectStatus) {
		this.p2pConnectStatus = p2pConnectStatus;
	}
}
