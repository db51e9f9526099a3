/*
 * Holds one notice: its ID, content text, effective, expiration and creation times as strings, the
 * creating admin's ID and an int Available flag. The class only stores and returns these values;
 * it applies no time or availability checks.
 */
package com.calderix.tribe.model;

import com.calderix.frame.model.Node;

public class Message extends Node {
    private String ID;

    private String NewsContent;

    /**
     * Kept as an unparsed string, as is ExpirationDT. Nothing here compares either one with the
     * current time.
     */
    private String EffectiveDT;

    private String ExpirationDT;

    private String CreateDT;

    private String CreateAdminID;

    private int Available;

    /**
     * Node's identifier is the same ID string returned by getID.
     */
    @Override
    public String getId() {
        return getID();
    }

    public String getID() {
        return this.ID;
    }

    public String getNewsContent() {
        return this.NewsContent;
    }

    public String getEffectiveDT() {
        return this.EffectiveDT;
    }

    public String getExpirationDT() {
        return this.ExpirationDT;
    }

    public String getCreateDT() {
        return this.CreateDT;
    }

    public String getCreateAdminID() {
        return this.CreateAdminID;
    }

    public int getAvailable() {
        return this.Available;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public void setNewsContent(String newsContent) {
        NewsContent = newsContent;
    }

    public void setEffectiveDT(String effectiveDT) {
        EffectiveDT = effectiveDT;
    }

    public void setExpirationDT(String expirationDT) {
        ExpirationDT = expirationDT;
    }

    public void setCreateDT(String createDT) {
        CreateDT = createDT;
    }

    public void setCreateAdminID(String createAdminID) {
        CreateAdminID = createAdminID;
    }

    public void setAvailable(int available) {
        Available = available;
    }
}
