package com.calderix.tribe.service;

import com.calderix.tribe.TribeApplication;

/**
 * 由 SynchronizeService 按类名创建并执行的后台任务, 实现类需要公开的无参构造器
 */
public interface UpdateTask {

	/**
	 * 是否需要执行, 在 doWork 之前调用
	 */
	boolean isDoWork(TribeApplication context);

	/**
	 * 在同步服务的工作线程上执行
	 */
	void doWork();
}
