/*
 * Carries a user's profile as a Serializable bean. It holds plain strings and ints for scalar
 * details, references to Country_Shi, MotherTongue, UserInterest and Constellation objects, and
 * three owned lists. getSexLabel is the only method with logic, turning the sex code into a
 * localized label through an Android Context. The list fields are final: their setters empty and
 * refill the held list, and their getters return that live list, so callers share it with the
 * object.
 */
package com.calderix.tribe.model;

import android.content.Context;
import android.text.TextUtils;

import com.calderix.tribe.R;
import com.calderix.tribe.model.systeminfo.Constellation;
import com.calderix.tribe.model.systeminfo.Country_Shi;
import com.calderix.tribe.model.systeminfo.MotherTongue;
import com.calderix.tribe.model.systeminfo.UserInterest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes the referenced Country_Shi, MotherTongue, UserInterest and
 * Constellation objects along with this one. Any non-null value whose type is not Serializable
 * makes writing fail with NotSerializableException.
 */
public class UserInfo implements Serializable{
    private String sex;
    private String Head;
    private String CoverImage;
    private Country_Shi J_country_info_ID;
    private String Birthday;
    private String CurrentLat;
    private String CurrentLng;
    private Country_Shi J_currentAddress_tbCI_ID;
    private String RegDate;
    private String Name;
    private String Wechat;
    private MotherTongue J_MotherTongue_Info_Id;
    private int IsPublic;
    private String OtherTongue;
    /**
     * Final and created empty, so getJ_Study_ID, like the other two list getters, never returns
     * null, and serialization writes the list with whatever elements it holds at that moment.
     */
    private final ArrayList<MotherTongue> J_Study_ID = new ArrayList<>();
    private String Interest;
    private String Profile;
    private String BackImage;
    private String Video;
    private String VideoImg;
    private final ArrayList<UserInterest> J_Interest_ID = new ArrayList<>();
    private final ArrayList<MotherTongue> J_Say_ID = new ArrayList<>();
    private Constellation J_Constellation_ID;
    private String inviteCode;
    private int showDync;//显示动态,隐藏动态

    public String getSex() {
        return sex;
    }

    /**
     * Maps the string code to a label: "1" gives R.string.lab_male and "2" gives
     * R.string.lab_female, both resolved through the given Context so they follow its resources.
     * TextUtils.equals compares null safely, so null or any other code such as "0" or " 1" returns
     * an empty string instead of throwing. In that case context is never touched, but for "1" or
     * "2" it must be non-null.
     */
    public String getSexLabel(Context context){
        if(TextUtils.equals(sex,"1")){
            return context.getString(R.string.lab_male);//男
        }else if(TextUtils.equals(sex,"2")){
            return context.getString(R.string.lab_female);//女
        }else {
            return "";
        }
    }

    public Country_Shi getJ_country_info_ID() {
        return J_country_info_ID;
    }

    public String getBirthday() {
        return Birthday;
    }

    public String getCurrentLat() {
        return CurrentLat;
    }

    public String getCurrentLng() {
        return CurrentLng;
    }

    public Country_Shi getJ_currentAddress_tbCI_ID() {
        return J_currentAddress_tbCI_ID;
    }

    public MotherTongue getJ_MotherTongue_Info_Id() {
        return J_MotherTongue_Info_Id;
    }

    public String getHead() {
        return Head;
    }

    public String getCoverImage() {
        return CoverImage;
    }

    public String getRegDate() {
        return RegDate;
    }

    public String getName() {
        return Name;
    }

    public String getWechat() {
        return Wechat;
    }

    public int getIsPublic() {
        return IsPublic;
    }

    public String getOtherTongue() {
        return OtherTongue;
    }

    public String getInterest() {
        return Interest;
    }

    public String getProfile() {
        return Profile;
    }

    public String getBackImage() {
        return BackImage;
    }

    public String getVideo() {
        return Video;
    }

    public String getVideoImg() {
        return VideoImg;
    }

    public ArrayList<UserInterest> getJ_Interest_ID() {
        return J_Interest_ID;
    }

    public ArrayList<MotherTongue> getJ_Say_ID() {
        return J_Say_ID;
    }

    public Constellation getJ_Constellation_ID() {
        return J_Constellation_ID;
    }

    public String getInviteCode() {
        return inviteCode;
    }


    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setJ_country_info_ID(Country_Shi j_country_info_ID) {
        J_country_info_ID = j_country_info_ID;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public void setCurrentLat(String currentLat) {
        CurrentLat = currentLat;
    }

    public void setCurrentLng(String currentLng) {
        CurrentLng = currentLng;
    }

    public void setJ_currentAddress_tbCI_ID(Country_Shi j_currentAddress_tbCI_ID) {
        J_currentAddress_tbCI_ID = j_currentAddress_tbCI_ID;
    }

    public void setJ_MotherTongue_Info_Id(MotherTongue j_MotherTongue_Info_Id) {
        J_MotherTongue_Info_Id = j_MotherTongue_Info_Id;
    }

    public void setHead(String head) {
        Head = head;
    }

    public void setCoverImage(String coverImage) {
        CoverImage = coverImage;
    }

    public void setRegDate(String regDate) {
        RegDate = regDate;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setWechat(String wechat) {
        Wechat = wechat;
    }

    public void setIsPublic(int isPublic) {
        IsPublic = isPublic;
    }

    public void setOtherTongue(String otherTongue) {
        OtherTongue = otherTongue;
    }

    public void setInterest(String interest) {
        Interest = interest;
    }

    public void setProfile(String profile) {
        Profile = profile;
    }

    public void setBackImage(String backImage) {
        BackImage = backImage;
    }

    public void setVideo(String video) {
        Video = video;
    }

    public void setVideoImg(String videoImg) {
        VideoImg = videoImg;
    }

    /**
     * Clears the held list and then copies the argument in, so null leaves it empty. Passing
     * getJ_Interest_ID() itself also leaves it empty, since clear() runs before addAll reads the
     * same list.
     */
    public void setJ_Interest_ID(ArrayList<UserInterest> j_Interest_ID) {
        J_Interest_ID.clear();
        if (j_Interest_ID != null) {
            this.J_Interest_ID.addAll(j_Interest_ID);
        }
    }

    /**
     * Follows the same clear-then-copy rule: the MotherTongue objects are shared with the caller,
     * but later adds or removes on the caller's list do not reach J_Say_ID.
     */
    public void setJ_Say_ID(ArrayList<MotherTongue> j_Say_ID) {
        J_Say_ID.clear();
        if (j_Say_ID != null) {
            this.J_Say_ID.addAll(j_Say_ID);
        }
    }

    public void setJ_Constellation_ID(Constellation j_Constellation_ID) {
        J_Constellation_ID = j_Constellation_ID;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public ArrayList<MotherTongue> getJ_Study_ID() {
        return J_Study_ID;
    }

    /**
     * Follows the same rule as the other list setters. Example: passing a list of three entries
     * gives getJ_Study_ID().size() of 3, and a following call with null gives 0.
     */
    public void setJ_Study_ID(ArrayList<MotherTongue> j_Study_ID) {
        J_Study_ID.clear();
        if (j_Study_ID != null) {
            this.J_Study_ID.addAll(j_Study_ID);
        }
    }

    public int getShowDync() {
        return showDync;
    }

    public void setShowDync(int showDync) {
        this.showDync = showDync;
    }
}
