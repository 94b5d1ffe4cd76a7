/*
 * Carries a paged project query with a type int; limit is always 15.
 */
package com.obvolio.company.project.api.body;

public class ProjectListBody {
    private int page;
    private int limit;
    private int type;

    public ProjectListBody(int page, int type) {
        this.page = page;
        this.limit = 15;
        this.type = type;
    }
}
