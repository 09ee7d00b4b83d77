package com.dallatia.rxcam.viewdata;

/** Remote setting block read and written through SCDevice. */
public class ConfNetworkData {
	/** IPv4 address text. */
	private byte[] ip;
	/** Subnet mask text. */
	private byte[] netMask;
	/** Gateway text. */
	private byte[] gateway;
	/** DNS server text. */
	private byte[] dns;
	/** Media port. */
	private int port;
	/** Web port. */
	private int webPort;
	/** 1 takes the address from DHCP. */
	private int dhcp;

	public byte[] getIp() {
		return ip;
	}

	public void setIp(byte[] ip) {
		this.ip = ip;
	}

	public byte[] getNetMask() {
		return netMask;
	}

	public void setNetMask(byte[] netMask) {
		this.netMask = netMask;
	}

	public byte[] getGateway() {
		return gateway;
	}

	public void setGateway(byte[] gateway) {
		this.gateway = gateway;
	}

	public byte[] getDns() {
		return dns;
	}

	public void setDns(byte[] dns) {
		this.dns = dns;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getWebPort() {
		return webPort;
	}

	public void setWebPort(int webPort) {
		this.webPort = webPort;
	}

	public int getDhcp() {
		return dhcp;
	}

	public void setDhcp(int dhcp) {
		this.dhcp = dhcp;
	}
}
