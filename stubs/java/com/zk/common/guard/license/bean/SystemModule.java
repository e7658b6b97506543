/*
 * Stand-in for the host platform's list of licensed modules.
 */
package com.zk.common.guard.license.bean;

public enum SystemModule {
	VID
}
