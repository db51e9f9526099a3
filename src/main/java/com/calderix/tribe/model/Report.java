/*
 * Holds one feedback entry: its ID, the user's ID, the text, an int type ID, the reply flag and
 * replying admin, the creation time, Flag and FatherID. Every member is a plain stored value, and
 * getId returns the ID string.
 */
package com.calderix.tribe.model;

import com.calderix.frame.model.Node;

public class Report extends Node {
    private String ID;

    /**
     * Unlike the dynamic models, which hold an AdvancedUser object, this holds the user only as an
     * ID string.
     */
    private String J_User_ID;

    private String FeedBackContent;

    private int J_FeedBack_Type_ID;

    private int IsReply;

    private String ReplyAdminID;

    private String CreateDT;

    private int Flag;

    /**
     * An int, while ID is a String; the class does no conversion between the two.
     */
    private int FatherID;

    /**
     * Returns the same value as getID, so Node-level code sees the feedback's own ID.
     */
    @Override
    public String getId() {
        return this.getID();
    }

    public String getID() {
        return this.ID;
    }

    public String getJ_User_ID() {
        return this.J_User_ID;
    }

    public String getFeedBackContent() {
        return this.FeedBackContent;
    }

    public int getJ_FeedBack_Type_ID() {
        return this.J_FeedBack_Type_ID;
    }

    public int getIsReply() {
        return this.IsReply;
    }

    public String getReplyAdminID() {
        return this.ReplyAdminID;
    }

    public String getCreateDT() {
        return this.CreateDT;
    }

    public int getFlag() {
        return this.Flag;
    }

    public int getFatherID() {
        return this.FatherID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public void setJ_User_ID(String j_User_ID) {
        J_User_ID = j_User_ID;
    }

    public void setFeedBackContent(String feedBackContent) {
        FeedBackContent = feedBackContent;
    }

    public void setJ_FeedBack_Type_ID(int j_FeedBack_Type_ID) {
        J_FeedBack_Type_ID = j_FeedBack_Type_ID;
    }

    public void setIsReply(int isReply) {
        IsReply = isReply;
    }

    public void setReplyAdminID(String replyAdminID) {
        ReplyAdminID = replyAdminID;
    }

    public void setCreateDT(String createDT) {
        CreateDT = createDT;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    public void setFatherID(int fatherID) {
        FatherID = fatherID;
    }
}
