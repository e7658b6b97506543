/*
 * Stand-in for the host platform's map position entity: an entity placed on a map.
 */
package com.zk.base.entity;

import java.io.Serializable;

public class BaseMapPos implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer mapId;
	private Integer entityId;
	private String entityType;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getMapId() {
		return mapId;
	}

	public void setMapId(Integer mapId) {
		this.mapId = mapId;
	}

	public Integer getEntityId() {
		return entityId;
	}

	public void setEntityId(Integer entityId) {
		this.entityId = entityId;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}
}
