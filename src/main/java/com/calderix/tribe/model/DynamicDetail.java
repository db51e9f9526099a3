/*
 * Holds the detail fields of one dynamic: title, content, start, end and deadline times, address,
 * fees and the sign-up counts. Every field is a plain value that callers set and read back. The
 * one exception is getBeginDT, which passes the stored start time through TimerUtils before
 * returning it.
 */
package com.calderix.tribe.model;

import com.calderix.tribe.model.systeminfo.Deadline;
import com.calderix.tribe.util.TimerUtils;

import java.io.Serializable;

/**
 * Java serialization of an instance also writes the Deadline object, so that type must itself be
 * serializable or writing fails at runtime.
 */
public class DynamicDetail implements Serializable {
    private String DynamicTitle;

    /**
     * This is a whole Deadline object, kept alongside the separate deadlineDT string; neither
     * field is derived from the other here.
     */
    private Deadline J_Deadline_Detl_ID;

    private String EndDT;

    /**
     * Nothing here ties CurrentNum or AllSignUp to this limit; the setters accept any int.
     */
    private int UpperLimit;

    private String BeginDT;

    private int CurrentNum;

    private String eventsAddress;

    private String eventsFees;

    private String DynamicContent;

    private int AllSignUp;

    private String deadlineDT;

    public String getDynamicTitle() {
        return this.DynamicTitle;
    }

    public String getDynamicContent() {
        return this.DynamicContent;
    }

    /**
     * Unlike getEndDT and getDeadlineDT, this getter does not return the raw string. It parses
     * BeginDT with TimerUtils.parseDate and re-formats it with toDatePostString, so the value read
     * back can differ from the one passed to setBeginDT.
     */
    public String getBeginDT() {
        return TimerUtils.toDatePostString(TimerUtils.parseDate(this.BeginDT));
    }

    public String getEndDT() {
        return this.EndDT;
    }

    public String getDeadlineDT() {
        return deadlineDT;
    }

    public Deadline getJ_Deadline_Detl_ID() {
        return this.J_Deadline_Detl_ID;
    }

    public String getEventsAddress() {
        return eventsAddress;
    }

    public String getEventsFees() {
        return eventsFees;
    }

    public int getUpperLimit() {
        return this.UpperLimit;
    }

    public int getCurrentNum() {
        return CurrentNum;
    }

    public int getAllSignUp() {
        return AllSignUp;
    }

    public void setDynamicTitle(String dynamicTitle) {
        DynamicTitle = dynamicTitle;
    }

    public void setDynamicContent(String dynamicContent) {
        DynamicContent = dynamicContent;
    }

    /**
     * Stores the raw string unchanged; any parsing happens on each call to getBeginDT.
     */
    public void setBeginDT(String beginDT) {
        BeginDT = beginDT;
    }

    public void setEndDT(String endDT) {
        EndDT = endDT;
    }

    public void setDeadlineDT(String deadlineDT) {
        this.deadlineDT = deadlineDT;
    }

    public void setJ_Deadline_Detl_ID(Deadline j_Deadline_Detl_ID) {
        J_Deadline_Detl_ID = j_Deadline_Detl_ID;
    }

    public void setEventsAddress(String eventsAddress) {
        this.eventsAddress = eventsAddress;
    }

    public void setEventsFees(String eventsFees) {
        this.eventsFees = eventsFees;
    }

    public void setUpperLimit(int upperLimit) {
        UpperLimit = upperLimit;
    }

    public void setCurrentNum(int currentNum) {
        CurrentNum = currentNum;
    }

    public void setAllSignUp(int allSignUp) {
        AllSignUp = allSignUp;
    }
}
