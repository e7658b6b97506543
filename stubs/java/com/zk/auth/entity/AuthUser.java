/*
 * Stand-in for the host platform's user entity.
 */
package com.zk.auth.entity;

import com.zk.base.entity.BaseArea;

import java.io.Serializable;
import java.util.Set;

public class AuthUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer id;
	private String username;
	private Boolean isSuperuser;
	/** the areas whose data the user may see */
	private Set<BaseArea> areaSet;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Boolean getIsSuperuser() {
		return isSuperuser;
	}

	public void setIsSuperuser(Boolean isSuperuser) {
		this.isSuperuser = isSuperuser;
	}

	public Set<BaseArea> getAreaSet() {
		return areaSet;
	}

	public void setAreaSet(Set<BaseArea> areaSet) {
		this.areaSet = areaSet;
	}
}
