/*
 * Holds one permission entry with its name, linked page, exec type and exec name, and exposes ID
 * to the base Node through getId.
 */
package com.calderix.tribe.model;

import com.calderix.frame.model.Node;

/**
 * @文件名称：CtrlPower.java
 * @类描述：权限列表
 */
public class CtrlPower extends Node {
	
	private String ID;
	private String PowerName;
	private String connPage;
	private int execType;//0,在home加载页面，1.在dynaic加载页面
	private String execName;

	/**
	 * Node's id accessor; it returns the same ID field as getID.
	 */
	@Override
	public String getId() {
		return ID;
	}

	public String getID() {
		return ID;
	}

	public String getPowerName() {
		return PowerName;
	}

	public String getConnPage() {
		return connPage;
	}

	/**
	 * Returns the raw code described on the execType field; other values pass through unchanged.
	 */
	public int getExecType() {
		return execType;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setPowerName(String powerName) {
		PowerName = powerName;
	}

	public void setConnPage(String connPage) {
		this.connPage = connPage;
	}

	public void setExecType(int execType) {
		this.execType = execType;
	}

	public String getExecName() {
		return execName;
	}

	public void setExecName(String execName) {
		this.execName = execName;
	}
	
}
