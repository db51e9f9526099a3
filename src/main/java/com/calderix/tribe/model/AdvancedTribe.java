/*
 * Extends Tribe with the user's level number and level name, which are plain fields read and
 * written through getters and setters.
 */
package com.calderix.tribe.model;

/**
 * @文件名称：AdvancedTribe.java
 */
public class AdvancedTribe extends Tribe {
    private  int UserLevel;
    private String UserLevelname;

    public int getUserLevel() {
        return UserLevel;
    }

    public String getUserLevelname() {
        return UserLevelname;
    }

    public void setUserLevel(int userLevel) {
        UserLevel = userLevel;
    }

    public void setUserLevelname(String userLevelname) {
        UserLevelname = userLevelname;
    }
}
