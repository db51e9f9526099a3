/*
 * Holds a user's extended profile: account fields, level, pay and host flags, activation states,
 * linked UserInfo, inviter and joined tribes, all set and read through plain accessors. getId
 * serves the base Node from the ID field. getMobileLabel derives a masked phone number from
 * Mobile. The joined-tribe list is a single owned list whose contents setJointribe replaces.
 */
package com.calderix.tribe.model;

import android.text.TextUtils;

import com.calderix.frame.model.Node;

import java.util.ArrayList;

/**
 * @文件名称：AdvancedUser.java
 * @类描述：用户扩展信息
 */
public class AdvancedUser extends Node {

	/**
	 * ID and NickName start as empty strings rather than null, so a user whose fields were never
	 * set yields '' from getId and getNickName.
	 */
	private String ID = "";
	private String NickName = "";
	private String BlahNo;
	private String EmailAddr;
	private int UserLevel;
	private int IsPay;// 0：未支付，1：已支付
	private int IsHost;// 0：否，1：是
	private int ActivationMobile;
	private int ActivationEmail;
	private UserInfo tb_User_Info;
	private String lastupdateDT;
	private String lasttime;
	private String LoginPW;
	private String Mobile;
	private int jointribeNum;
	private int isMembers;//是否是部落成员
	
	/**
	 * Points to another AdvancedUser, so an inviter can carry its own inviter in turn.
	 */
	private AdvancedUser InviteUserID;
	private String CreateDT;
	/**
	 * Final and never reassigned, so getJointribe and setJointribe always work on this same list
	 * instance.
	 */
	private final ArrayList<AdvancedTribe> Jointribe = new ArrayList<AdvancedTribe>();
	private String  UserLevelname;//用户等级名称
	private String TribeName;
	/**
	 * Node's id accessor; it returns the same ID field as getID.
	 */
	@Override
	public String getId() {
		return ID;
	}

	public String getID() {
		return ID;
	}

	public String getNickName() {
		return NickName;
	}

	public String getMobile() {
		return Mobile;
	}

    /**
     * 获取脱敏手机号码
     * @return
     */
	public String getMobileLabel(){
		// A null or empty number yields an empty label.
		if(TextUtils.isEmpty(Mobile)){
			return "";
		}
		// Numbers shorter than 11 characters are returned unmasked, so '12345' stays '12345'.
		if(Mobile.length() < 11){
			return Mobile;
		}
		// The first 3 characters are kept, then "****", then everything from index 7 on. For
		// example, "13812345678" becomes "138****5678".
		String mobileLabel = Mobile.substring(0, 3) + "****" + Mobile.substring(7);
		// Longer values are masked the same way and keep every character from index 7 on, so
		// '123456789012' returns '123****89012'.
		return mobileLabel;
	}
	
	public void setID(String iD) {
		ID = iD;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getBlahNo() {
		return BlahNo;
	}

	public String getEmailAddr() {
		return EmailAddr;
	}

	public int getUserLevel() {
		return UserLevel;
	}

	public int getIsPay() {
		return IsPay;
	}

	public int getIsHost() {
		return IsHost;
	}

	public int getActivationMobile() {
		return ActivationMobile;
	}

	public int getActivationEmail() {
		return ActivationEmail;
	}

	public String getLastupdateDT() {
		return lastupdateDT;
	}

	public UserInfo getTb_User_Info() {
		return tb_User_Info;
	}

	public String getLasttime() {
		return lasttime;
	}

	public String getLoginPW() {
		return LoginPW;
	}

	public int getJointribeNum() {
		return jointribeNum;
	}

	public void setBlahNo(String blahNo) {
		BlahNo = blahNo;
	}

	public void setEmailAddr(String emailAddr) {
		EmailAddr = emailAddr;
	}

	public void setUserLevel(int userLevel) {
		UserLevel = userLevel;
	}

	public void setIsPay(int isPay) {
		IsPay = isPay;
	}

	public void setIsHost(int isHost) {
		IsHost = isHost;
	}

	public void setActivationMobile(int activationMobile) {
		ActivationMobile = activationMobile;
	}

	public void setActivationEmail(int activationEmail) {
		ActivationEmail = activationEmail;
	}

	public void setLastupdateDT(String lastupdateDT) {
		this.lastupdateDT = lastupdateDT;
	}

	public void setTb_User_Info(UserInfo tb_User_Info) {
		this.tb_User_Info = tb_User_Info;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public void setLoginPW(String loginPW) {
		LoginPW = loginPW;
	}

	public void setJointribeNum(int jointribeNum) {
		this.jointribeNum = jointribeNum;
	}


	public int getIsMembers() {
		return isMembers;
	}

	public void setIsMembers(int isMembers) {
		this.isMembers = isMembers;
	}

	public AdvancedUser getInviteUserID() {
		return InviteUserID;
	}
	
	public void setInviteUserID(AdvancedUser inviteUserID) {
		InviteUserID = inviteUserID;
	}
	public String getCreateDT() {
		return CreateDT;
	}
	/**
	 * Returns the live list itself, so changes made by the caller alter this user's joined tribes.
	 */
	public ArrayList<AdvancedTribe> getJointribe() {
		return Jointribe;
	}

	public void setCreateDT(String createDT) {
		CreateDT = createDT;
	}

	/**
	 * Clears the owned list, then copies the given elements into it; null leaves the list empty.
	 */
	public void setJointribe(ArrayList<AdvancedTribe> jointribe) {
		Jointribe.clear();
		if (jointribe != null) {
			Jointribe.addAll(jointribe);
		}

	}

	public String getUserLevelname() {
		return UserLevelname;
	}

	public String getTribeName() {
		return TribeName;
	}

	public void setUserLevelname(String userLevelname) {
		UserLevelname = userLevelname;
	}

	public void setTribeName(String tribeName) {
		TribeName = tribeName;
	}
}
