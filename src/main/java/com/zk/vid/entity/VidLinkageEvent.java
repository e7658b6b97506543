/*
 * Serializable record tying a linkage handle to the transaction it belongs to.
 */
package com.zk.vid.entity;

import java.io.Serializable;

public class VidLinkageEvent implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so it can be null, as it is after either constructor until setId is called.
	 */
	private Integer id;
	/**
	 * 联动处理句柄
	 */
	private String vidLinkageHandle;
	/**
	 * 所属事务
	 */
	private VidTransaction transaction;
	
	public VidLinkageEvent() {
		
	}
	
	/**
	 * Fills only the handle and transaction, leaving id null.
	 */
	public VidLinkageEvent(String vidLinkageHandle,VidTransaction transaction) {
		super();
		this.vidLinkageHandle = vidLinkageHandle;
		this.transaction = transaction;
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getVidLinkageHandle() {
		return vidLinkageHandle;
	}
	public void setVidLinkageHandle(String vidLinkageHandle) {
		this.vidLinkageHandle = vidLinkageHandle;
	}
	public VidTransaction getTransaction() {
		return transaction;
	}
	public void setTransaction(VidTransaction transaction) {
		this.transaction = transaction;
	}
	
	
}
