/*
 * Carries a paged query by project_id and user_id; limit is always 15, set in the constructor.
 */
package com.obvolio.company.project.api.body;

public class ProjectDivideWorkBody {
    private int project_id;
    private int user_id;
    private int page;
    private int limit;

    public ProjectDivideWorkBody(int project_id, int user_id, int page) {
        this.project_id = project_id;
        this.user_id = user_id;
        this.page = page;
        this.limit = 15;
    }
}
