/*
 * Carries only the id of the entry to delete.
 */
package com.obvolio.company.project.api.body;

public class DelRewordBody {
    private int id;

    public DelRewordBody(int id) {
        this.id = id;
    }
}
