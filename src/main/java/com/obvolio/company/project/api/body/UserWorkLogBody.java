/*
 * Carries page, limit, a user id list and a date; the constructor always sets mobile to 1, and
 * nothing else changes it.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class UserWorkLogBody {

    private int page;
    private int limit;
    private List<Integer> user_id;
    private String date;
    private int mobile;

    public UserWorkLogBody(int page, int limit, List<Integer> user_id, String date) {
        this.page = page;
        this.limit = limit;
        this.user_id = user_id;
        this.date = date;
        this.mobile = 1;
    }
}
