/*
 * Extends a dynamic with sign-up data: visitor and member counts, the list of joiners and two
 * apply flags. The joiner list follows the parent's pattern of a final list that the setter
 * replaces in place.
 */
package com.calderix.tribe.model;

import java.util.ArrayList;

public class HuoDongItem extends DynamicItem {
    private int VisitorNum;

    private int MembersNum;

    /**
     * Never null. DynamicItem.copy does not touch it, so copying into a HuoDongItem leaves this
     * list as it was.
     */
    private final ArrayList<HuoDongJoiner> tb_DynamicSignUp_Detl = new ArrayList<>();

    private int isApply;

    private int isCanApply;

    public int getVisitorNum() {
        return this.VisitorNum;
    }

    public int getMembersNum() {
        return this.MembersNum;
    }

    public ArrayList<HuoDongJoiner> getTb_DynamicSignUp_Detl() {
        return tb_DynamicSignUp_Detl;
    }

    public int getIsApply() {
        return isApply;
    }

    public int getIsCanApply() {
        return isCanApply;
    }

    public void setVisitorNum(int visitorNum) {
        VisitorNum = visitorNum;
    }

    public void setMembersNum(int membersNum) {
        MembersNum = membersNum;
    }

    /**
     * Clears first and then copies; a null argument leaves the list empty.
     */
    public void setTb_DynamicSignUp_Detl(ArrayList<HuoDongJoiner> tb_DynamicSignUp_Detl) {
        this.tb_DynamicSignUp_Detl.clear();
        if(tb_DynamicSignUp_Detl!=null){
            this.tb_DynamicSignUp_Detl.addAll(tb_DynamicSignUp_Detl);
        }
    }

    public void setIsApply(int isApply) {
        this.isApply = isApply;
    }

    public void setIsCanApply(int isCanApply) {
        this.isCanApply = isCanApply;
    }
}
