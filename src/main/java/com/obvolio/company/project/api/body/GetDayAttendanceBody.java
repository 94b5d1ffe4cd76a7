/*
 * Carries a single times string naming the day to fetch.
 */
package com.obvolio.company.project.api.body;

public class GetDayAttendanceBody {
    private String times;

    public GetDayAttendanceBody(String times) {
        this.times = times;
    }
}
