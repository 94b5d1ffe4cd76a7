/*
 * Carries a paged list query; limit is always 15 because the constructor sets it and takes no
 * size.
 */
package com.obvolio.company.project.api.body;

public class ApprovalListBody {
    private int page;
    private int limit;
    private int type;

    public ApprovalListBody(int page, int type) {
        this.page = page;
        this.limit = 15;
        this.type = type;
    }
}
