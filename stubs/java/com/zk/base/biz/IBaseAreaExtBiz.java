/*
 * Stand-in for the host platform's area extension biz (injected into the vid module, nothing called).
 */
package com.zk.base.biz;

public interface IBaseAreaExtBiz {
}
