/*
 * Carries a paged query with a chose ID list, a time string and a type; limit is always 15.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class RewordListBody {
    private int page;
    private int limit;
    /**
     * Stored as the caller's list reference, so null or an empty list passes through as given.
     */
    private List<Integer> chose;
    private String time;
    private int type;

    public RewordListBody(int page, List<Integer> chose, String time, int type) {
        this.page = page;
        this.limit = 15;
        this.chose = chose;
        this.time = time;
        this.type = type;
    }
}
