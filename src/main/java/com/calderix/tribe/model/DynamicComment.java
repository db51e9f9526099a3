/*
 * Holds one comment on a dynamic: the author, a mentioned user, the comment type and content, the
 * creation time and a time length. All of these are set and read through plain accessors, and
 * getId serves ID to the base Node.
 */
package com.calderix.tribe.model;

import com.calderix.frame.model.Node;

/**
 * @文件名称：DynamicComment.java
 * @类描述：点评
 */
public class DynamicComment extends Node{
	private String ID;
	private AdvancedUser J_User_ID;
	/**
	 * A second AdvancedUser reference for the mentioned user, kept separate from the author in
	 * J_User_ID.
	 */
	private AdvancedUser At_User_ID;
	private int CommentType;//评论类型
	private String CommentContent;//评论内容
	private String CreateDT;//评论时间
	/**
	 * Integer length that goes with the comment; this class does not state its unit.
	 */
	private int timeLen;
	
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

	public AdvancedUser getAt_User_ID() {
		return At_User_ID;
	}

	public int getCommentType() {
		return CommentType;
	}

	public String getCommentContent() {
		return CommentContent;
	}

	public String getCreateDT() {
		return CreateDT;
	}
	public int getTimeLen() {
		return timeLen;
	}
	public void setID(String iD) {
		ID = iD;
	}

	public void setJ_User_ID(AdvancedUser j_User_ID) {
		J_User_ID = j_User_ID;
	}

	public void setAt_User_ID(AdvancedUser at_User_ID) {
		At_User_ID = at_User_ID;
	}

	public void setCommentType(int commentType) {
		CommentType = commentType;
	}

	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}

	public void setCreateDT(String createDT) {
		CreateDT = createDT;
	}
	public void setTimeLen(int timeLen) {
		this.timeLen = timeLen;
	}
}
