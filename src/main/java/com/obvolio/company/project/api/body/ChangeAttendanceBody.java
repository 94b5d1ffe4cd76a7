/*
 * Carries an edit to attendance entry aid: desc text, a status int and a mins count.
 */
package com.obvolio.company.project.api.body;

public class ChangeAttendanceBody {
    private int aid;
    private String desc;
    private int status;
    private int mins;

    public ChangeAttendanceBody(int aid, String desc, int status, int mins) {
        this.aid = aid;
        this.desc = desc;
        this.status = status;
        this.mins = mins;
    }
}
