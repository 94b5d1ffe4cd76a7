/*
 * Carries the ids list of members and a name for a new group.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class CreateGroupBody {
    private List<Integer> ids;
    private String name;

    public CreateGroupBody(List<Integer> ids, String name) {
        this.ids = ids;
        this.name = name;
    }
}
