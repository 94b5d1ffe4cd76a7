/*
 * Carries only the group_id whose members are requested.
 */
package com.obvolio.company.project.api.body;

public class GetGroupUsersBody {
    private int group_id;

    public GetGroupUsersBody(int group_id) {
        this.group_id = group_id;
    }
}
