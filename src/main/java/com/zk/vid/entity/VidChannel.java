/*
 * Persistent record of one video channel: its display name, its zero-based number on the device,
 * whether it is enabled, and a reference to the owning VidDevice, whose channelSet holds the other
 * side of the same link.
 */
package com.zk.vid.entity;

import java.io.Serializable;

public class VidChannel implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;
	/**
	 * 通道号，从0开始
	 */
	private Short channelNo;
	/**
	 * A Boolean, so it is null until set; in the tests, adding a device creates its channels with
	 * this false, and they are enabled one by one later.
	 */
	private Boolean enabled;
	private VidDevice device;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Short getChannelNo() {
		return channelNo;
	}
	public void setChannelNo(Short channelNo) {
		this.channelNo = channelNo;
	}
	public Boolean getEnabled() {
		return enabled;
	}
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	public VidDevice getDevice() {
		return device;
	}
	public void setDevice(VidDevice device) {
		this.device = device;
	}
}
