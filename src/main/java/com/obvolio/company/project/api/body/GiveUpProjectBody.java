/*
 * Carries a project_id held as a String, unlike the int id in JoinProjectBody.
 */
package com.obvolio.company.project.api.body;

public class GiveUpProjectBody {
    private String project_id;

    public GiveUpProjectBody(String project_id) {
        this.project_id = project_id;
    }
}
