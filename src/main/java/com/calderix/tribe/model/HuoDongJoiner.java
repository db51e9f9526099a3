/*
 * Records one sign-up to an activity: an ID, the user who joined and an int member flag. Node's
 * getId is answered with that ID.
 */
package com.calderix.tribe.model;

import com.calderix.frame.model.Node;

public class HuoDongJoiner extends Node {
    private String ID;

    private AdvancedUser J_User_ID;

    private int isMembers;

    /**
     * Delegates to getID, so both methods always return the same string.
     */
    @Override
    public String getId() {
        return this.getID();
    }

    public String getID() {
        return this.ID;
    }

    public AdvancedUser getJ_User_ID() {
        return this.J_User_ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setJ_User_ID(AdvancedUser j_User_ID) {
        J_User_ID = j_User_ID;
    }

    public int getIsMembers() {
        return isMembers;
    }

    public void setIsMembers(int isMembers) {
        this.isMembers = isMembers;
    }
}
