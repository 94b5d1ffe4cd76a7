/*
 * One group chat row. gid and gname identify the group, is_top is an int flag, and last_user and
 * last_msg hold the latest sender and message text.
 */
package com.obvolio.company.project.bean;

public class GroupListBean {

    private int gid;
    private String gname;
    /**
     * An int rather than a boolean; it reads 0 until set.
     */
    private int is_top;
    private String last_user;
    /**
     * Plain text; nothing here trims or formats it.
     */
    private String last_msg;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getGname() {
        return gname;
    }

    public void setGname(String gname) {
        this.gname = gname;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public String getLast_user() {
        return last_user;
    }

    public void setLast_user(String last_user) {
        this.last_user = last_user;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }
}
