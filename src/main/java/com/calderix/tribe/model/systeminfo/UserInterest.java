package com.calderix.tribe.model.systeminfo;

import com.calderix.frame.model.Node;

/**
 * 用户兴趣表
 */
public class UserInterest extends Node {
	private String ID; //用户兴趣表ID
	private String InterestName; //用户兴趣名称
	private String InterestMemo; //备注

	public UserInterest() {
		
	}
	
	/**
	 * The id argument becomes ID. InterestName and InterestMemo stay null until set.
	 */
	public UserInterest(String id) {
		this.ID = id;
	}
	
	@Override
	public String getId() {
		return ID;
	}

	public String getID() {
		return ID;
	}

	public String getInterestName() {
		return InterestName;
	}

	public String getInterestMemo() {
		return InterestMemo;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setInterestName(String interestName) {
		InterestName = interestName;
	}

	public void setInterestMemo(String interestMemo) {
		InterestMemo = interestMemo;
	}

}
