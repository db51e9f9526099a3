/*
 * Holds one file attached to a dynamic: its ID, its path and a time length. It exposes the ID
 * through Node's getId.
 */
package com.calderix.tribe.model;

import com.calderix.frame.model.Node;

public class DynamicFile extends Node {
    private int timeLen;
    private String ID;

    private String FilePath;

    /**
     * Satisfies Node's getId by returning the same value as getID.
     */
    @Override
    public String getId() {
        return getID();
    }

    public String getID() {
        return this.ID;
    }

    public String getFilePath() {
        return this.FilePath;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public int getTimeLen(){
        return timeLen;
    }

    public void setTimeLen(int timeLen){
        this.timeLen = timeLen;
    }

}
