/*
 * Carries one file entry for project_id: a type int, a title and a url string, set together.
 */
package com.obvolio.company.project.api.body;

public class AddProjectInfoFileBody {
    private int project_id;
    private int type;
    private String title;
    private String url;

    public AddProjectInfoFileBody(int project_id, int type, String title, String url) {
        this.project_id = project_id;
        this.type = type;
        this.title = title;
        this.url = url;
    }
}
