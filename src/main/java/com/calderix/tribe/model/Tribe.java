/*
 * Holds one tribe's data as a mutable bean built on Node, with plain getters and setters for its
 * scalar fields. Node's id comes from the same ID field that getID and setID use. The four list
 * fields are final and owned by the object: each list setter empties the held list and copies the
 * given elements in, and each list getter hands back that same live list, so edits made through a
 * getter change the tribe directly. Four settings flags start at 1, and every other int starts at
 * 0 until it is set.
 */
package com.calderix.tribe.model;

import com.calderix.frame.model.Node;
import com.calderix.tribe.model.systeminfo.Country_Shi;
import com.calderix.tribe.model.systeminfo.MotherTongue;
import com.calderix.tribe.model.systeminfo.TribeSaylevel;
import com.calderix.tribe.model.systeminfo.UserInterest;

import java.util.ArrayList;

public class Tribe extends Node {

    /**
     * Satisfies Node from the ID field, so getId() and getID() always return the same value, and
     * setID changes both.
     */
    @Override
    public String getId() {
        return ID;
    }

    private String ID;

    private String TribeName;


    private MotherTongue J_MotherTongue_ID;
    /**
     * Final and created empty, so getSaylevel never returns null, and setSaylevel refills this
     * same instance rather than replacing it.
     */
    private final ArrayList<TribeSaylevel> saylevel = new ArrayList<>();
    private final ArrayList<UserInterest> J_UserInterest_ID = new ArrayList<>();
    private String BackgroundImg;
    private String TribeProfile;
    /**
     * IsSearch, IsJoinApproval, NewsVisible and inviteApproval default to 1 rather than Java's 0,
     * so a tribe built without calling their setters reports 1 for each.
     */
    private int IsSearch = 1;
    private int IsJoinApproval = 1;
    private int NewsVisible = 1;
    private int inviteApproval = 1;
    private int TribeTotalNum;
    private int TribeNum;
    private String CreateUserID;
    private String CreateDT;
    private AdvancedUser X_TribeOwner;
    /**
     * The member list is kept apart from TribeNum and TribeTotalNum; nothing here keeps those
     * counts in step with the list size, so setTribeMembers leaves the counts as they were.
     */
    private final ArrayList<AdvancedUser> TribeMembers = new ArrayList<>();
    private String inviteCode;
    private Country_Shi J_Country_ID;
    private int ismytribe;
    private int attTribeNum;
    private int isattTribe;
    private int actNum;
    private int dynNum;
    private int newact;
    private int newdyn;
    private int flag;
    private int ApplyNum;//报名的总人数
    private int ApplyView;//查看我的申请量
    private int PushNum;//申请的总人数
    private String headpic;//申请的用户头像
    private String dyncommentarry;
    private String dynIDArry;

    public String getID() {
        return ID;
    }

    public String getTribeName() {
        return TribeName;
    }

    public MotherTongue getJ_MotherTongue_ID() {
        return J_MotherTongue_ID;
    }

    /**
     * Returns the held list itself, not a copy, so adding to it or clearing it changes this tribe.
     */
    public ArrayList<TribeSaylevel> getSaylevel() {
        return saylevel;
    }

    public ArrayList<UserInterest> getJ_UserInterest_ID() {
        return J_UserInterest_ID;
    }

    public String getBackgroundImg() {
        return BackgroundImg;
    }

    public String getTribeProfile() {
        return TribeProfile;
    }

    public int getIsSearch() {
        return IsSearch;
    }

    public int getIsJoinApproval() {
        return IsJoinApproval;
    }

    public int getNewsVisible() {
        return NewsVisible;
    }

    public int getInviteApproval() {
        return inviteApproval;
    }

    public int getTribeTotalNum() {
        return TribeTotalNum;
    }

    public int getTribeNum() {
        return TribeNum;
    }

    public String getCreateUserID() {
        return CreateUserID;
    }

    public String getCreateDT() {
        return CreateDT;
    }

    public AdvancedUser getX_TribeOwner() {
        return X_TribeOwner;
    }

    /**
     * Returns the live list; calling setTribeMembers while a loop iterates the returned list
     * changes it under that loop, which ArrayList reports with a ConcurrentModificationException.
     */
    public ArrayList<AdvancedUser> getTribeMembers() {
        return TribeMembers;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public Country_Shi getJ_Country_ID() {
        return J_Country_ID;
    }

    public int getIsmytribe() {
        return ismytribe;
    }

    public int getAttTribeNum() {
        return attTribeNum;
    }

    public int getIsattTribe() {
        return isattTribe;
    }


    public void setID(String ID) {
        this.ID = ID;
    }

    public void setTribeName(String tribeName) {
        TribeName = tribeName;
    }

    public void setJ_MotherTongue_ID(MotherTongue j_MotherTongue_ID) {
        J_MotherTongue_ID = j_MotherTongue_ID;
    }

    /**
     * Clears first and then copies, so null ends with an empty list. Passing getSaylevel() itself
     * also ends empty, because clear() runs before addAll reads that same list. Example: a
     * two-item list gives two items, and a later call with null gives zero.
     */
    public void setSaylevel(ArrayList<TribeSaylevel> saylevel) {
        this.saylevel.clear();
        if (saylevel != null) {
            this.saylevel.addAll(saylevel);
        }
    }

    /**
     * Follows the same clear-then-copy rule as setSaylevel: the held list is kept, null empties
     * it, and later changes to the argument list do not reach this tribe.
     */
    public void setJ_UserInterest_ID(ArrayList<UserInterest> j_UserInterest_ID) {
        J_UserInterest_ID.clear();
        if (j_UserInterest_ID != null) {
            this.J_UserInterest_ID.addAll(j_UserInterest_ID);
        }
    }

    public void setBackgroundImg(String backgroundImg) {
        BackgroundImg = backgroundImg;
    }

    public void setTribeProfile(String tribeProfile) {
        TribeProfile = tribeProfile;
    }

    public void setIsSearch(int isSearch) {
        IsSearch = isSearch;
    }

    public void setIsJoinApproval(int isJoinApproval) {
        IsJoinApproval = isJoinApproval;
    }

    public void setNewsVisible(int newsVisible) {
        NewsVisible = newsVisible;
    }

    public void setInviteApproval(int inviteApproval) {
        this.inviteApproval = inviteApproval;
    }

    public void setTribeTotalNum(int tribeTotalNum) {
        TribeTotalNum = tribeTotalNum;
    }

    public void setTribeNum(int tribeNum) {
        TribeNum = tribeNum;
    }

    public void setCreateUserID(String createUserID) {
        CreateUserID = createUserID;
    }

    public void setCreateDT(String createDT) {
        CreateDT = createDT;
    }

    public void setX_TribeOwner(AdvancedUser x_TribeOwner) {
        X_TribeOwner = x_TribeOwner;
    }

    /**
     * Replaces the member list contents with a shallow copy. The AdvancedUser objects are shared
     * with the caller, but adding to or removing from the caller's list afterwards does not change
     * TribeMembers.
     */
    public void setTribeMembers(ArrayList<AdvancedUser> tribeMembers) {
        this.TribeMembers.clear();
        if (tribeMembers != null) {
            this.TribeMembers.addAll(tribeMembers);
        }
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setJ_Country_ID(Country_Shi j_Country_ID) {
        J_Country_ID = j_Country_ID;
    }

    public void setIsmytribe(int ismytribe) {
        this.ismytribe = ismytribe;
    }

    public void setAttTribeNum(int attTribeNum) {
        this.attTribeNum = attTribeNum;
    }

    public void setIsattTribe(int isattTribe) {
        this.isattTribe = isattTribe;
    }

    public int getFlag() {
        return flag;
    }

    public int getActNum() {
        return actNum;
    }

    public int getDynNum() {
        return dynNum;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setActNum(int actNum) {
        this.actNum = actNum;
    }

    public void setDynNum(int dynNum) {
        this.dynNum = dynNum;
    }

    private int execday;

    public int getExecday() {
        return execday;
    }

    public void setExecday(int execday) {
        this.execday = execday;
    }

    /**
     * Final like the other lists, so getTb_TribePower_Info never returns null, even before any
     * setter runs.
     */
    private final ArrayList<CtrlPower> tb_TribePower_Info = new ArrayList<>();

    /**
     * Fills the held tb_TribePower_Info list.
     * Null clears it, and passing getTb_TribePower_Info() itself leaves it empty.
     */
    public void setTb_TribePower_Info(ArrayList<CtrlPower> tb_TribePower_Info) {
        this.tb_TribePower_Info.clear();
        if (tb_TribePower_Info != null) {
            this.tb_TribePower_Info.addAll(tb_TribePower_Info);
        }
    }

    public ArrayList<CtrlPower> getTb_TribePower_Info() {
        return tb_TribePower_Info;
    }


    public int getNewact() {
        return newact;
    }

    public int getNewdyn() {
        return newdyn;
    }

    public void setNewact(int newact) {
        this.newact = newact;
    }

    public void setNewdyn(int newdyn) {
        this.newdyn = newdyn;
    }

    public int getApplyNum() {
        return ApplyNum;
    }

    public void setApplyNum(int applyNum) {
        ApplyNum = applyNum;
    }

    public int getApplyView() {
        return ApplyView;
    }

    public void setApplyView(int applyView) {
        ApplyView = applyView;
    }

    public int getPushNum() {
        return PushNum;
    }

    public String getHeadpic() {
        return headpic;
    }

    public String getDyncommentarry() {
        return dyncommentarry;
    }

    public String getDynIDArry() {
        return dynIDArry;
    }

    public void setPushNum(int pushNum) {
        PushNum = pushNum;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public void setDyncommentarry(String dyncommentarry) {
        this.dyncommentarry = dyncommentarry;
    }

    public void setDynIDArry(String dynIDArry) {
        this.dynIDArry = dynIDArry;
    }
}
