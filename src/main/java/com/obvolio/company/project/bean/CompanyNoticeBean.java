/*
 * Plain holder for one company notice: an int id, plus title, creation time, a short desc and the
 * full content as strings.
 */
package com.obvolio.company.project.bean;

public class CompanyNoticeBean {

    private int id;
    private String title;
    /**
     * Kept as the text sent; nothing here parses or formats it.
     */
    private String create_time;
    private String desc;
    /**
     * The full body, separate from desc, so a list can show desc and a detail view can show
     * content.
     */
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
