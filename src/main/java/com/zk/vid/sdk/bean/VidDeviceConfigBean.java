/*
 * Carries the configuration values read from a device back to the caller. SDK code fills it
 * through the setters. sdkType, port and brand have setters but no getters, so nothing in this
 * class reads them back. The primitive fields default to 0 when a read leaves them unset.
 */
package com.zk.vid.sdk.bean;

/**
 * 从设备读取的配置信息
 */
public class VidDeviceConfigBean {
	private String sn;
	private String fwVersion;
	private String devType;
	private String subnetMask;
	private String gateway;
	private short channelCount;
	private short sdkType;
	private int port;
	private short webPort;
	/**
	 * A String here, while VidDevice.brand is a Short, so copying it over needs a conversion.
	 */
	private String brand;

	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getFwVersion() {
		return fwVersion;
	}
	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}
	public String getDevType() {
		return devType;
	}
	public void setDevType(String devType) {
		this.devType = devType;
	}
	public String getSubnetMask() {
		return subnetMask;
	}
	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}
	public String getGateway() {
		return gateway;
	}
	public void setGateway(String gateway) {
		this.gateway = gateway;
	}
	public short getChannelCount() {
		return channelCount;
	}
	public void setChannelCount(short channelCount) {
		this.channelCount = channelCount;
	}
	public void setSdkType(short sdkType) {
		this.sdkType = sdkType;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public short getWebPort() {
		return webPort;
	}
	public void setWebPort(short webPort) {
		this.webPort = webPort;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
}
