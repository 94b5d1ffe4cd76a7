/*
 * Carries a user id and a dates string, both set once by the constructor.
 */
package com.obvolio.company.project.api.body;

public class UserAttendanceBody {
    private int uid;
    private String dates;

    public UserAttendanceBody(int uid, String dates) {
        this.uid = uid;
        this.dates = dates;
    }
}
