package com.calderix.tribe.model.systeminfo;

import com.calderix.frame.model.Node;

/**
 * 部落发言等级表
 */
public class TribeSaylevel extends Node {
	private String ID; //部落发言等级表ID
	private String SaylevelName; //部落发言等级名称
	private String SaylevelMemo; //备注

	public TribeSaylevel() {
		
	}
	
	/**
	 * The id argument becomes ID. SaylevelName and SaylevelMemo stay null until set.
	 */
	public TribeSaylevel(String id) {
		this.ID = id;
	}
	
	@Override
	public String getId() {
		return ID;
	}

	public String getID() {
		return ID;
	}

	public String getSaylevelName() {
		return SaylevelName;
	}

	public String getSaylevelMemo() {
		return SaylevelMemo;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setSaylevelName(String saylevelName) {
		SaylevelName = saylevelName;
	}

	public void setSaylevelMemo(String saylevelMemo) {
		SaylevelMemo = saylevelMemo;
	}

}
