/*
 * Persistent record of one networked video device. It holds the connection data (host, port,
 * username, commPwd) and the selectors brand, sdkType and protocol that pick the SDK path. It also
 * holds details read from the device, such as sn, fwVersion, deviceType, subnetMask, gateway and
 * channelCount, plus its area and its channels. The three transient fields at the end carry
 * runtime online-watch state. Java serialization leaves them out, so a deserialized copy has
 * online null and nextTime and count at zero.
 */
package com.zk.vid.entity;

import com.zk.base.entity.BaseArea;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Set;

public class VidDevice implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String alias;
	/**
	 * Serial number read from the device; in the tests, changing settings to a camera whose serial
	 * differs is refused, so this value ties the record to one physical device.
	 */
	private String sn;
	private String host;
	private Integer port;
	private String username;
	/**
	 * Sent with username at login; the tests log in with "admin" and "123456" and read both back
	 * unchanged in the live-view and REST answers.
	 */
	private String commPwd;
	private Short brand;
	private Short sdkType;
	private Byte protocol;
	/**
	 * Number of channels the device last reported. In the tests, rows in channelSet can outnumber
	 * it: after a sync to one channel, the count is 1 but four channel rows remain, with the extra
	 * ones disabled.
	 */
	private Short channelCount;
	private Short webPort;
	private String subnetMask;
	private String gateway;
	private String fwVersion;
	private String deviceType;
	private Timestamp createTime;
	private String createOperator;
	/**
	 * Null until set; disabling a device in the tests also clears enabled on each of its channels,
	 * and enabling is subject to the licence check.
	 */
	private Boolean enabled;
	private BaseArea baseArea;
	/**
	 * Inverse side of VidChannel.device; both ends must point at each other for the link to be
	 * consistent in memory.
	 */
	private Set<VidChannel> channelSet;
	/**
	 * 在线状态、下次检测时间、离线次数，不入库（VideoThread使用）
	 */
	private transient Boolean online;
	/**
	 * Primitive, so it starts at 0 rather than null, unlike online, which stays null until the
	 * first check.
	 */
	private transient long nextTime;
	/**
	 * Primitive int starting at 0; it stays with the in-memory object only, so a freshly loaded
	 * device starts again from zero.
	 */
	private transient int count;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public Integer getPort() {
		return port;
	}
	public void setPort(Integer port) {
		this.port = port;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getCommPwd() {
		return commPwd;
	}
	public void setCommPwd(String commPwd) {
		this.commPwd = commPwd;
	}
	public Short getBrand() {
		return brand;
	}
	public void setBrand(Short brand) {
		this.brand = brand;
	}
	public Short getSdkType() {
		return sdkType;
	}
	public void setSdkType(Short sdkType) {
		this.sdkType = sdkType;
	}
	public Byte getProtocol() {
		return protocol;
	}
	public void setProtocol(Byte protocol) {
		this.protocol = protocol;
	}
	public Short getChannelCount() {
		return channelCount;
	}
	public void setChannelCount(Short channelCount) {
		this.channelCount = channelCount;
	}
	public Short getWebPort() {
		return webPort;
	}
	public void setWebPort(Short webPort) {
		this.webPort = webPort;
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
	public String getFwVersion() {
		return fwVersion;
	}
	public void setFwVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}
	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	public String getCreateOperator() {
		return createOperator;
	}
	public void setCreateOperator(String createOperator) {
		this.createOperator = createOperator;
	}
	public Boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	public BaseArea getBaseArea() {
		return baseArea;
	}
	public void setBaseArea(BaseArea baseArea) {
		this.baseArea = baseArea;
	}
	public Set<VidChannel> getChannelSet() {
		return channelSet;
	}
	public void setChannelSet(Set<VidChannel> channelSet) {
		this.channelSet = channelSet;
	}
	public Boolean getOnline() {
		return online;
	}
	public void setOnline(Boolean online) {
		this.online = online;
	}
	public long getNextTime() {
		return nextTime;
	}
	public void setNextTime(long nextTime) {
		this.nextTime = nextTime;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
