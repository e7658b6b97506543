/*
 * Stand-in for the host platform's area entity.
 */
package com.zk.base.entity;

import java.io.Serializable;

public class BaseArea implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String name;
	private BaseArea parentArea;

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

	public BaseArea getParentArea() {
		return parentArea;
	}

	public void setParentArea(BaseArea parentArea) {
		this.parentArea = parentArea;
	}
}
