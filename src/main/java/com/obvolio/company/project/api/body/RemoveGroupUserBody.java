/*
 * Carries a group id and the ids list of members to remove.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class RemoveGroupUserBody {
    private int id;
    private List<Integer> ids;

    public RemoveGroupUserBody(int id, List<Integer> ids) {
        this.id = id;
        this.ids = ids;
    }
}
