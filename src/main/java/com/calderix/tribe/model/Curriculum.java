/*
 * Holds a summary of a small-class course: its name, start time, teaching length, and three int
 * flags that the boolean getters read as "equals 1".
 */
package com.calderix.tribe.model;

import com.calderix.frame.model.Node;

/**
 * @文件名称：Curriculum.java
 * @类描述：小课堂
 */
public class Curriculum extends Node {
	
	private String ID;
	private String course_Name;
	private String TeachBeginTime;
	private int TeachTimeLen;
	private int beginMin;
	private int ismyjoin;//我是否已加入该课程,1是，其他否
	private int ismycreate;//我是否创建该课程,1是，其他否
	private int isoverdue;//该课程是否已过期，1是，其他否

	
	/**
	 * Node's id accessor, backed by the same ID as getID.
	 */
	@Override
	public String getId() {
		return ID;
	}

	public String getID() {
		return ID;
	}

	public String getCourse_Name() {
		return course_Name;
	}

	public String getTeachBeginTime() {
		return TeachBeginTime;
	}

	public int getTeachTimeLen() {
		return TeachTimeLen;
	}
	
	/**
	 * Only the value 1 counts as true, so 0, 2 or -1 all give false; isMycreate and isOverdue use
	 * the same test.
	 */
	public boolean isMyjoin() {
		return ismyjoin == 1;
	}

	public boolean isMycreate() {
		return ismycreate == 1;
	}
	
	public boolean isOverdue(){
		return isoverdue == 1;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setCourse_Name(String course_Name) {
		this.course_Name = course_Name;
	}

	public void setTeachBeginTime(String teachBeginTime) {
		TeachBeginTime = teachBeginTime;
	}

	public void setTeachTimeLen(int teachTimeLen) {
		TeachTimeLen = teachTimeLen;
	}

	public void setIsmyjoin(int ismyjoin) {
		this.ismyjoin = ismyjoin;
	}

	public void setIsmycreate(int ismycreate) {
		this.ismycreate = ismycreate;
	}

	public void setIsoverdue(int isoverdue) {
		this.isoverdue = isoverdue;
	}
    
	
}
