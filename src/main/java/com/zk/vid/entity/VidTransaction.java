/*
 * Persistent log record of a file produced from a video channel, a recording or a snapshot
 * according to fileType, with its creation, start and end times and the file path. The device and
 * channel details (areaName, sn, alias, channelName) are plain strings, not entity references, so
 * they keep whatever text they were given and do not follow later renames or deletions.
 * operateType and status record what was done and how it ended, and linkageEventSet ties the
 * record to VidLinkageEvent rows.
 */
package com.zk.vid.entity;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Set;

public class VidTransaction implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Timestamp createTime;
	private Timestamp startTime;
	private Timestamp endTime;
	private String filePath;
	/**
	 * 文件类型：1录像，2抓拍
	 */
	private Short fileType;
	private String areaName;
	private String sn;
	private String alias;
	private String channelName;
	private Short operateType;
	/**
	 * 状态：0成功，-1失败
	 */
	private Short status;
	private String description;
	private Set<VidLinkageEvent> linkageEventSet;

	/**
	 * No-argument form for frameworks that build the object by reflection and fill it through the
	 * setters.
	 */
	public VidTransaction() {

	}

	/**
	 * Sets every column except linkageEventSet, which stays null until setLinkageEventSet is
	 * called. Parameters follow the field order, so the adjacent Short pair operateType and
	 * status, and the long run of Strings, can be swapped without a compile error; check the order
	 * when calling.
	 */
	public VidTransaction(Integer id, Timestamp createTime, Timestamp startTime, Timestamp endTime, String filePath,
			Short fileType, String areaName, String sn, String alias, String channelName, Short operateType,
			Short status, String description) {
		this.id = id;
		this.createTime = createTime;
		this.startTime = startTime;
		this.endTime = endTime;
		this.filePath = filePath;
		this.fileType = fileType;
		this.areaName = areaName;
		this.sn = sn;
		this.alias = alias;
		this.channelName = channelName;
		this.operateType = operateType;
		this.status = status;
		this.description = description;
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	public Timestamp getStartTime() {
		return startTime;
	}
	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}
	public Timestamp getEndTime() {
		return endTime;
	}
	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public Short getFileType() {
		return fileType;
	}
	public void setFileType(Short fileType) {
		this.fileType = fileType;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public Short getOperateType() {
		return operateType;
	}
	public void setOperateType(Short operateType) {
		this.operateType = operateType;
	}
	public Short getStatus() {
		return status;
	}
	public void setStatus(Short status) {
		this.status = status;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public Set<VidLinkageEvent> getLinkageEventSet() {
		return linkageEventSet;
	}
	public void setLinkageEventSet(Set<VidLinkageEvent> linkageEventSet) {
		this.linkageEventSet = linkageEventSet;
	}
}
