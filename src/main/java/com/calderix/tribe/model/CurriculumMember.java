/*
 * Holds one course member: the member's AdvancedUser, their tribe name, and an ID that getId also
 * serves to the base Node.
 */
package com.calderix.tribe.model;

import com.calderix.frame.model.Node;

/**
 * @文件名称：CurriculumMember.java
 * @类描述：小课堂成员
 */
public class CurriculumMember extends Node{
	private String ID;
	private AdvancedUser J_User_ID;
	private String TribeName;
	
	/**
	 * Returns the same ID field as getID, exposed through Node.
	 */
	@Override
	public String getId() {
		return ID;
	}

	public String getID() {
		return ID;
	}

	public AdvancedUser getJ_User_ID() {
		return J_User_ID;
	}

	public String getTribeName() {
		return TribeName;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setJ_User_ID(AdvancedUser j_User_ID) {
		J_User_ID = j_User_ID;
	}

	public void setTribeName(String tribeName) {
		TribeName = tribeName;
	}
}
