/*
 * Carries only the id of the notice to open.
 */
package com.obvolio.company.project.api.body;

public class NoticeDetailBody {
    private int id;

    public NoticeDetailBody(int id) {
        this.id = id;
    }
}
