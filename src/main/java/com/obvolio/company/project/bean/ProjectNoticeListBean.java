/*
 * Holds one row of a notice list: numeric id and type, plus title, receive_name and create_time
 * strings, all through plain accessors.
 */
package com.obvolio.company.project.bean;

public class ProjectNoticeListBean {

    /**
     * An unset id reads as 0.
     */
    private int id;
    private String title;
    private String receive_name;
    private String create_time;
    /**
     * No set of allowed values is enforced; an unset type reads as 0, the int default.
     */
    private int type;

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

    public String getReceive_name() {
        return receive_name;
    }

    public void setReceive_name(String receive_name) {
        this.receive_name = receive_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
