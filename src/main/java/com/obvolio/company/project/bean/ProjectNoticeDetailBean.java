/*
 * Holds the detail of a single notice: title, create_time and content strings, each null until
 * set, with plain getters and setters.
 */
package com.obvolio.company.project.bean;

public class ProjectNoticeDetailBean {

    private String title;
    /**
     * Stored as text, with no format enforced here.
     */
    private String create_time;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
