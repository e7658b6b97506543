/*
 * Links one VidChannel to a record of another kind, named by the pair entityId and entityClassName
 * (the tests use 7 and "Door"). A record can have several such rows, one per bound channel, and
 * lookups must match both fields because the same id can belong to different record kinds.
 */
package com.zk.vid.entity;

import java.io.Serializable;

public class VidChannel2Entity implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private VidChannel channel;
	/**
	 * 绑定实体的id及类名
	 */
	private Integer entityId;
	private String entityClassName;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public VidChannel getChannel() {
		return channel;
	}
	public void setChannel(VidChannel channel) {
		this.channel = channel;
	}
	public Integer getEntityId() {
		return entityId;
	}
	public void setEntityId(Integer entityId) {
		this.entityId = entityId;
	}
	public String getEntityClassName() {
		return entityClassName;
	}
	public void setEntityClassName(String entityClassName) {
		this.entityClassName = entityClassName;
	}
}
