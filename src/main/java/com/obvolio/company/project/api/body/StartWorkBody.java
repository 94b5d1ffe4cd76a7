/*
 * Carries only the labor_id of the entry to start.
 */
package com.obvolio.company.project.api.body;

public class StartWorkBody {
    private int labor_id;

    public StartWorkBody(int labor_id) {
        this.labor_id = labor_id;
    }
}
