/*
 * Carries a project notice: title, receive_id list of recipient IDs, content, project_id and an
 * is_shenhe int flag.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class AddProjectNoticeBody {
    private String title;
    private List<Integer> receive_id;
    private String content;
    private int project_id;
    /**
     * Any int is accepted; no allowed values are enforced here.
     */
    private int is_shenhe;

    public AddProjectNoticeBody(String title, List<Integer> receive_id, String content, int project_id, int is_shenhe) {
        this.title = title;
        this.receive_id = receive_id;
        this.content = content;
        this.project_id = project_id;
        this.is_shenhe = is_shenhe;
    }
}
