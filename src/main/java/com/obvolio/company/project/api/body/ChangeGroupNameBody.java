/*
 * Carries a group id and the new name for it.
 */
package com.obvolio.company.project.api.body;

public class ChangeGroupNameBody {
    private int id;
    private String name;

    public ChangeGroupNameBody(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
