/*
 * Models one dynamic as a whole. It holds scalar fields, the author, the tribe and one
 * DynamicDetail, plus four owned lists of files, comments, liking users and power entries. Each
 * list field is final and created empty, so it is never null. Its setter clears the list and
 * copies the given entries in, and its getter returns the live list. copy pulls another item's
 * state into this one, and getShowCreateDT turns CreateDT into a display label relative to a
 * caller-supplied "now".
 */
package com.calderix.tribe.model;

import com.calderix.frame.model.Node;
import com.calderix.tribe.util.TimerUtils;

import java.util.ArrayList;

/** 结构：Dynamic包含文件和详情
 *              文件包含文件本身不含文件列表
 * */

public class DynamicItem extends Node {
    private String ID;
    private AdvancedUser J_User_ID;
    private int DynamicType;
    private int IsTop;
    private int GoodNum;
    private int CommentNum;
    private String CreateDT;
    private int IsShow;

    private Tribe J_Tribe_ID;
    private int ismyGood;
    /**
     * Held by reference; copy shares the same DynamicDetail object with the source item rather
     * than duplicating it.
     */
    private DynamicDetail tb_Dynamic_Dtel;
    /**
     * Final, so the list instance never changes; only its contents are replaced, by
     * setTb_DynamicFile_Detl. Code that kept a reference from the getter sees those changes.
     */
    private final ArrayList<DynamicFile> tb_DynamicFile_Detl = new ArrayList<>();

    private final ArrayList<DynamicComment> tb_DynamicComment_Detl = new ArrayList<>();

    private final ArrayList<AdvancedUser> tb_DynamicGood_Detl = new ArrayList<>();

    private final ArrayList<CtrlPower> tb_DynamicPower_Info = new ArrayList<>();
    /**
     * Plain holder for a "now" string. getShowCreateDT does not read it, since that method takes
     * now as a parameter, and copy does not transfer it.
     */
    private String timeNow;

    public String getTimeNow() {
        return timeNow;
    }

    public void setTimeNow(String timeNow) {
        this.timeNow = timeNow;
    }

    /**
     * Scalars and object references are assigned, so the author, tribe and detail objects are
     * shared with dy. The four lists are appended with addAll rather than cleared first. Calling
     * copy on an item that already has entries leaves the old ones in place, and calling it twice
     * doubles every list. timeNow is not copied. When dy is a subclass such as HuoDongItem, its
     * extra fields are not copied either.
     */
    public void copy(DynamicItem dy){
        this.ID=dy.getID();
        this.J_User_ID=dy.getJ_User_ID();
        this.DynamicType=dy.getDynamicType();
        this.IsTop=dy.getIsTop();
        this.IsShow=dy.getIsShow();
        this.GoodNum=dy.getGoodNum();
        this.CommentNum=dy.getCommentNum();
        this.CreateDT=dy.getCreateDT();
        this.tb_Dynamic_Dtel=dy.getTb_Dynamic_Dtel();
        // getTb_DynamicFile_Detl returns dy's own list, so a null dy fails on the first line
        // rather than here; each list is never null.
        this.tb_DynamicFile_Detl.addAll(dy.getTb_DynamicFile_Detl());
        this.J_Tribe_ID=dy.getJ_Tribe_ID();
        this.ismyGood=dy.getIsmyGood();
        this.tb_DynamicComment_Detl.addAll(dy.getTb_DynamicComment_Detl());
        this.tb_DynamicGood_Detl.addAll(dy.getTb_DynamicGood_Detl());
        this.tb_DynamicPower_Info.addAll(dy.getTb_DynamicPower_Info());
    }

    /**
     * Node's identifier is the same ID string that getID returns.
     */
    @Override
    public String getId() {
        return getID();
    }

    public String getID() {
        return this.ID;
    }

    public AdvancedUser getJ_User_ID() {
        return this.J_User_ID;
    }

    public int getDynamicType() {
        return this.DynamicType;
    }

    public int getIsTop() {
        return this.IsTop;
    }

    public int getIsShow() {
        return this.IsShow;
    }

    public int getGoodNum() {
        return this.GoodNum;
    }

    public int getCommentNum() {
        return this.CommentNum;
    }

    public String getCreateDT() {
        return this.CreateDT;
    }

    /**
     * The label is computed on each call from CreateDT and the given now string; the result is not
     * cached.
     */
    public String getShowCreateDT(String now){
        return TimerUtils.getTimeLabel(CreateDT,now);
    }

    public Tribe getJ_Tribe_ID() {
        return this.J_Tribe_ID;
    }

    public int getIsmyGood(){
        return this.ismyGood;
    }


    public void setID(String iD) {
        ID = iD;
    }

    public void setJ_User_ID(AdvancedUser j_User_ID) {
        J_User_ID = j_User_ID;
    }

    public void setDynamicType(int dynamicType) {
        DynamicType = dynamicType;
    }

    public void setIsTop(int isTop) {
        IsTop = isTop;
    }

    public void setIsShow(int isShow) {
        IsShow = isShow;
    }

    public void setGoodNum(int goodNum) {
        GoodNum = goodNum;
    }

    public void setCommentNum(int commentNum) {
        CommentNum = commentNum;
    }

    public void setCreateDT(String createDT) {
        CreateDT = createDT;
    }

    public void setJ_Tribe_ID(Tribe j_Tribe_ID) {
        J_Tribe_ID = j_Tribe_ID;
    }

    public void setIsmyGood(int ismyGood) {
        this.ismyGood = ismyGood;
    }

    /**
     * Returns the internal list itself, not a copy. Adding or removing through it changes this
     * item directly.
     */
    public ArrayList<DynamicFile> getTb_DynamicFile_Detl() {
        return tb_DynamicFile_Detl;
    }

    /**
     * A null argument leaves the list empty rather than null. Passing this item's own list would
     * clear it before addAll, leaving it empty.
     */
    public void setTb_DynamicFile_Detl(ArrayList<DynamicFile> tb_DynamicFile_Detl) {
        this.tb_DynamicFile_Detl.clear();
        if (tb_DynamicFile_Detl != null) {
            this.tb_DynamicFile_Detl.addAll(tb_DynamicFile_Detl);
        }
    }

    public DynamicDetail getTb_Dynamic_Dtel() {
        return tb_Dynamic_Dtel;
    }

    public void setTb_Dynamic_Dtel(DynamicDetail tb_Dynamic_Dtel) {
        this.tb_Dynamic_Dtel = tb_Dynamic_Dtel;
    }

    public ArrayList<DynamicComment> getTb_DynamicComment_Detl() {
        return tb_DynamicComment_Detl;
    }

    public ArrayList<AdvancedUser> getTb_DynamicGood_Detl() {
        return tb_DynamicGood_Detl;
    }

    public ArrayList<CtrlPower> getTb_DynamicPower_Info() {
        return tb_DynamicPower_Info;
    }

    public void setTb_DynamicComment_Detl(ArrayList<DynamicComment> tb_DynamicComment_Detl) {
        this.tb_DynamicComment_Detl.clear();
        if (tb_DynamicComment_Detl != null) {
            this.tb_DynamicComment_Detl.addAll(tb_DynamicComment_Detl);
        }
    }

    public void setTb_DynamicGood_Detl(ArrayList<AdvancedUser> tb_DynamicGood_Detl) {
        this.tb_DynamicGood_Detl.clear();
        if (tb_DynamicGood_Detl != null) {
            this.tb_DynamicGood_Detl.addAll(tb_DynamicGood_Detl);
        }
    }

    public void setTb_DynamicPower_Info(ArrayList<CtrlPower> tb_DynamicPower_Info) {
        this.tb_DynamicPower_Info.clear();
        if (tb_DynamicPower_Info != null) {
            this.tb_DynamicPower_Info.addAll(tb_DynamicPower_Info);
        }
    }
}
