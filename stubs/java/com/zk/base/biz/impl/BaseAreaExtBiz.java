/*
 * Stand-in for the host platform's area extension biz.
 */
package com.zk.base.biz.impl;

import com.zk.base.biz.IBaseAreaExtBiz;

import org.springframework.stereotype.Service;

@Service
public class BaseAreaExtBiz implements IBaseAreaExtBiz {
}
