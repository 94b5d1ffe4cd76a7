/*
 * One group notice: an id, a time string and the content text, with no logic beyond its accessors.
 */
package com.obvolio.company.project.bean;

public class GroupNotice {

    private int id;
    /**
     * Kept as a string; nothing here parses it.
     */
    private String atime;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
