/*
 * Carries one group id and a yid list of IDs to add to that group.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class AddGroupUserBody {
    private int id;
    private List<Integer> yid;

    public AddGroupUserBody(int id, List<Integer> yid) {
        this.id = id;
        this.yid = yid;
    }
}
