/*
 * Stand-in for the host platform's licence guard interface, which reads a module's licensed count.
 */
package com.zk.common.guard.auth;

import com.zk.common.guard.license.bean.SystemModule;

public interface IModuleAuthDefault {

	boolean enable();

	SystemModule module();

	int controlCount();
}
