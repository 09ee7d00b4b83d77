/*
 * Describes one device found online: a port number and eight byte-array fields, all filled at once
 * by the constructor and each replaceable by its own setter. Every array is stored and returned by
 * reference, so neither the constructor nor the getters copy, and a caller that reuses a buffer
 * after passing it in changes this object. No checks are made, so any array may be null.
 */
package com.dallatia.rxcam.viewdata;

import java.io.Serializable;

public class OnlineDeviceInfo implements Serializable {
    private static final long serialVersionUID = 1234567890L;
    private byte[] MacAddr; /**< MAC地址 */
    private byte[] Id; /**< 设备ID */
    private byte[] DevType; /**< 设备类型 */
    private byte[] DevVersion; /**< 设备version */
    private byte[] Ip; /**< IP地址 */
    private byte[] NetMask; /**< 子网掩码 */
    private byte[] Gateway; /**< 网关 */
    private int port;
    private byte[] DeviceName;


    /**
     * Parameters come in a different order from the fields: port first, then MacAddr through
     * Gateway, and DeviceName last; swapping two byte[] arguments still compiles, so call sites
     * must follow this order.
     */
    public OnlineDeviceInfo(int port, byte[] MacAddr, byte[] Id, byte[] DevType, byte[] DevVersion,
                            byte[] Ip, byte[] NetMask, byte[] Gateway, byte[] DeviceName) {
        this.port = port;
        this.MacAddr = MacAddr;
        this.Id = Id;
        this.DevType = DevType;
        this.DevVersion = DevVersion;
        this.Ip = Ip;
        this.NetMask = NetMask;
        this.Gateway = Gateway;
        this.DeviceName = DeviceName;
    }

    public byte[] getMacAddr() {
        return MacAddr;
    }

    public void setMacAddr(byte[] macAddr) {
        MacAddr = macAddr;
    }

    public byte[] getId() {
        return Id;
    }

    public void setId(byte[] id) {
        Id = id;
    }

    public byte[] getDevType() {
        return DevType;
    }

    public void setDevType(byte[] devType) {
        DevType = devType;
    }

    public byte[] getDevVersion() {
        return DevVersion;
    }

    public void setDevVersion(byte[] devVersion) {
        DevVersion = devVersion;
    }

    public byte[] getIp() {
        return Ip;
    }

    public void setIp(byte[] ip) {
        Ip = ip;
    }

    public byte[] getNetMask() {
        return NetMask;
    }

    public void setNetMask(byte[] netMask) {
        NetMask = netMask;
    }

    public byte[] getGateway() {
        return Gateway;
    }

    public void setGateway(byte[] gateway) {
        Gateway = gateway;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Static accessor for the fixed serialization version; it reads the constant and needs no
     * instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public byte[] getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(byte[] deviceName) {
        DeviceName = deviceName;
    }
}
