/*
 * Carries a paged attendance query for one date string; size is always 30 per page.
 */
package com.obvolio.company.project.api.body;

public class GetAdminAttendanceListBody {
    private int page;
    private int size;
    private String date;

    public GetAdminAttendanceListBody(int page, String date) {
        this.page = page;
        this.size = 30;
        this.date = date;
    }
}
