/*
 * One mother-tongue entry as a Node, with an ID, a name and a memo behind plain getters and
 * setters.
 */
package com.calderix.tribe.model.systeminfo;

import com.calderix.frame.model.Node;

/**
 * 母语表
 */
public class MotherTongue extends Node {
	private String ID; //母语表ID
	private String TongueName; //母语名称
	private String Memo; //备注

	public MotherTongue() {
		
	}
	
	/**
	 * Sets only ID; TongueName and Memo stay null until set.
	 */
	public MotherTongue(String id) {
		this.ID = id;
	}
	
	/**
	 * Node's getId gets ID.
	 */
	@Override
	public String getId() {
		return ID;
	}

	public String getID() {
		return ID;
	}

	public String getTongueName() {
		return TongueName;
	}

	public String getMemo() {
		return Memo;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setTongueName(String tongueName) {
		TongueName = tongueName;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

}
