package com.calderix.tribe.ui.curriculum;

import static com.calderix.tribe.host.Steps.createTribe;
import static com.calderix.tribe.host.Steps.login;
import static com.calderix.tribe.host.Steps.logoff;
import static com.calderix.tribe.host.Steps.start;

import com.calderix.tribe.host.Phone;

/**
 * The people of the course and member tests, made through the app once per run (the stub server
 * keeps them): a teacher whose tribe two students joined.
 */
public final class Classroom {
    public static final String TEACHER = "13815000001", STUDENT = "13815000002", STUDENT2 = "13815000003";
    public static final String TRIBE = "课程部落";
    private static boolean made;

    private Classroom() {
    }

    /** Starts the app (past the help pages) logged in with this mobile, the classroom made. */
    public static Phone as(String mobile) {
        Phone p = start();
        if (!made) {
            createTribe(login(p, TEACHER, "老师甲"), TRIBE, "cbx_2").back().back();
            logoff(p);
            join(login(p, STUDENT, "学生乙"));
            logoff(p);
            join(login(p, STUDENT2, "学生丙"));
            logoff(p);
            made = true;
        }
        return login(p, mobile, null);
    }

    /** Joins the newest tribe that takes members without approval, found by the search (newest first). */
    public static Phone join(Phone p) {
        return p.tap("部落").tap("搜索").tap("申请加入").back();
    }
}
