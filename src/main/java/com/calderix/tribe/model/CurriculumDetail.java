/*
 * Holds a course's full detail: schedule, creator and teacher users, teaching type, address,
 * content, reminder minutes and the student list. The student list is a single owned list whose
 * contents setTb_Course_Student replaces. studentNum is a separate count that is set on its own
 * rather than read from that list.
 */
package com.calderix.tribe.model;

import com.calderix.frame.model.Node;

import java.util.ArrayList;

/**
 * @文件名称：CurriculumDetail.java
 * @类描述：课堂详情
 */
public class CurriculumDetail extends Node{
	
	private String ID;
	private String course_Name;
	private String TeachBeginTime;
	private int TeachTimeLen;
	/**
	 * Final, so every getter and setter call works on this one list instance.
	 */
	private final ArrayList<CurriculumMember> tb_Course_Student = new ArrayList<CurriculumMember>();//课堂学员列表
	/**
	 * Not derived from tb_Course_Student, so it can differ from the list's size when the two are
	 * set independently.
	 */
	private int studentNum;//课堂学员数量
	private AdvancedUser J_User_ID;//创建者
	private AdvancedUser course_Teacher;//老师
	private int TeachType;//授课方式
	private String TeachAddress;//授课地点
	private String Course_Content;//课程内容
	private String CreateDT;//课程创建时间
	private int beginMin;//提前提醒，单位：分钟
	
	
	/**
	 * Node's id accessor, returning the same ID as getID.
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
	 * Returns the live list, so callers that add or remove entries change this detail directly.
	 */
	public ArrayList<CurriculumMember> getTb_Course_Student() {
		return tb_Course_Student;
	}
	public int getStudentNum() {
		return studentNum;
	}
	public AdvancedUser getJ_User_ID() {
		return J_User_ID;
	}
	public AdvancedUser getCourse_Teacher() {
		return course_Teacher;
	}
	public int getTeachType() {
		return TeachType;
	}
	public String getTeachAddress() {
		return TeachAddress;
	}
	public String getCourse_Content() {
		return Course_Content;
	}
	public String getCreateDT() {
		return CreateDT;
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
	
	/**
	 * Clears the list, then copies the given members in; passing null leaves an empty list.
	 */
	public void setTb_Course_Student(ArrayList<CurriculumMember> tb_Course_Student) {
		this.tb_Course_Student.clear();
		if(tb_Course_Student != null){
			this.tb_Course_Student.addAll(tb_Course_Student);
		}
	}
	public void setStudentNum(int studentNum) {
		this.studentNum = studentNum;
	}
	public void setJ_User_ID(AdvancedUser j_User_ID) {
		J_User_ID = j_User_ID;
	}
	public void setCourse_Teacher(AdvancedUser course_Teacher) {
		this.course_Teacher = course_Teacher;
	}
	public void setTeachType(int teachType) {
		TeachType = teachType;
	}
	public void setTeachAddress(String teachAddress) {
		TeachAddress = teachAddress;
	}
	public void setCourse_Content(String course_Content) {
		Course_Content = course_Content;
	}
	public void setCreateDT(String createDT) {
		CreateDT = createDT;
	}
	public int getBeginMin() {
		return beginMin;
	}
	public void setBeginMin(int beginMin) {
		this.beginMin = beginMin;
	}
}
