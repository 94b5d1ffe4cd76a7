package com.obvolio.company.project.api.body;

/**
 * type 1 refuses the approval outright, 2 sends it back to the previous approver; content is the reason.
 */
public class RefuseApprovalBody {
    private int id;
    private int type;
    private String content;

    public RefuseApprovalBody(int id, int type, String content) {
        this.id = id;
        this.type = type;
        this.content = content;
    }
}
