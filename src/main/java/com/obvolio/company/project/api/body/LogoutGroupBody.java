/*
 * Carries only the id of the group to leave.
 */
package com.obvolio.company.project.api.body;

public class LogoutGroupBody {
    private int id;

    public LogoutGroupBody(int id) {
        this.id = id;
    }
}
