/*
 * One deadline setting as a Node: an ID, a number of days ahead and a title, with plain getters
 * and setters.
 */
package com.calderix.tribe.model.systeminfo;

import com.calderix.frame.model.Node;

/**
 * 到期结点
 */
public class Deadline extends Node{
	private String ID; //到期结点ID
	/**
	 * An int, so it reads as 0 until setDeadlineDay is called.
	 */
	private int deadlineDay; //提前的天数
	private String deadlineTitle; //文字介绍
	
	@Override
	public String getId() {
		return ID;
	}

	public String getID() {
		return ID;
	}

	public int getDeadlineDay() {
		return deadlineDay;
	}

	public String getDeadlineTitle() {
		return deadlineTitle;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setDeadlineDay(int deadlineDay) {
		this.deadlineDay = deadlineDay;
	}

	public void setDeadlineTitle(String deadlineTitle) {
		this.deadlineTitle = deadlineTitle;
	}

}
