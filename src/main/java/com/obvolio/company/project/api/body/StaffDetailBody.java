package com.obvolio.company.project.api.body;

/**
 * Carries only the id of the staff member to look up.
 */
public class StaffDetailBody {
    private int id;

    public StaffDetailBody(int id) {
        this.id = id;
    }
}
