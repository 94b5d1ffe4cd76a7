/*
 * Carries a comment's content text and the log_id it belongs to.
 */
package com.obvolio.company.project.api.body;

public class AddWorkLogCommentBody {
    private int log_id;
    private String content;

    public AddWorkLogCommentBody(int log_id, String content) {
        this.log_id = log_id;
        this.content = content;
    }
}
