/*
 * Carries only the int project_id to join.
 */
package com.obvolio.company.project.api.body;

public class JoinProjectBody {
    private int project_id;

    public JoinProjectBody(int project_id) {
        this.project_id = project_id;
    }
}
