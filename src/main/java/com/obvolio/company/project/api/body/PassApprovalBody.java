/*
 * Carries a decision on approval id: content text, a project_manager_id, an other_id list of extra
 * user IDs and a cate_id.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class PassApprovalBody {
    private int id;
    private String content;
    private int project_manager_id;
    /**
     * Stored as the caller's own list reference; null is accepted, and the constructor requires no
     * relation between this list and project_manager_id.
     */
    private List<Integer> other_id;
    private int cate_id;

    public PassApprovalBody(int id, String content, int project_manager_id, List<Integer> other_id, int cate_id) {
        this.id = id;
        this.content = content;
        this.project_manager_id = project_manager_id;
        this.other_id = other_id;
        this.cate_id = cate_id;
    }
}
