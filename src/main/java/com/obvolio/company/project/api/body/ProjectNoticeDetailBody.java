/*
 * Carries only the han_id of the notice to fetch.
 */
package com.obvolio.company.project.api.body;

public class ProjectNoticeDetailBody {
    private int han_id;

    public ProjectNoticeDetailBody(int han_id) {
        this.han_id = han_id;
    }
}
