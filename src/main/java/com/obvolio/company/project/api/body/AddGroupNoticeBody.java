/*
 * Carries the target id and the content text of a group notice.
 */
package com.obvolio.company.project.api.body;

public class AddGroupNoticeBody {
    private int id;
    private String content;

    public AddGroupNoticeBody(int id, String content) {
        this.id = id;
        this.content = content;
    }
}
