/*
 * Adds three fields to DynamicComment: a file path, the owning dynamic's ID string and an int
 * dynamic type. Callers set and read them back unchanged.
 */
package com.calderix.tribe.model;

public class NewDynamicComment extends DynamicComment {

    private String FilePath;

    /**
     * Refers to the dynamic by its ID string, not by a DynamicItem object.
     */
    private String J_Dynamic_Info_ID;

    private int DynamicType;

    public String getFilePath() {
        return this.FilePath;
    }

    public String getJ_Dynamic_Info_ID() {
        return J_Dynamic_Info_ID;
    }

    public int getDynamicType() {
        return DynamicType;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public void setJ_Dynamic_Info_ID(String j_Dynamic_Info_ID) {
        J_Dynamic_Info_ID = j_Dynamic_Info_ID;
    }

    public void setDynamicType(int dynamicType) {
        DynamicType = dynamicType;
    }
}
