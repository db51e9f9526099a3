/*
 * Holds one constellation row as a Node: an ID, a name and a memo, each read and written through
 * plain getters and setters.
 */
package com.calderix.tribe.model.systeminfo;

import com.calderix.frame.model.Node;

/**
 * 星座表
 */
public class Constellation extends Node{
	private String ID; //星座表ID
	private String ConstellationName; //星座名称
	private String ConstellationMemo; //备注
	
	/**
	 * Node's getId is answered with ID, the same value getID returns.
	 */
	@Override
	public String getId() {
		return ID;
	}

	public String getID() {
		return ID;
	}

	public String getConstellationName() {
		return ConstellationName;
	}

	public String getConstellationMemo() {
		return ConstellationMemo;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setConstellationName(String constellationName) {
		ConstellationName = constellationName;
	}

	public void setConstellationMemo(String constellationMemo) {
		ConstellationMemo = constellationMemo;
	}

}
