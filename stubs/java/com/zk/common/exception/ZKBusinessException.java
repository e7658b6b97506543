/*
 * Stand-in for the host platform's business exception; its message may hold ${key} texts.
 */
package com.zk.common.exception;

public class ZKBusinessException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ZKBusinessException() {
		super();
	}

	public ZKBusinessException(String message) {
		super(message);
	}
}
