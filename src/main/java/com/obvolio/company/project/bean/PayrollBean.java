/*
 * Holds one payroll row: an id, avatar, username, position_name and all_num strings, plus a type
 * code, each read and written through a plain getter and setter with no checks.
 */
package com.obvolio.company.project.bean;

public class PayrollBean {

    private int id;
    private String avatar;
    private String username;
    private String position_name;
    /**
     * all_num is kept as a String, so any arithmetic on it needs parsing by the caller; it reads
     * null until set.
     */
    private String all_num;
    /**
     * 0 generated, 1 ready to issue, 2 issued.
     */
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getAll_num() {
        return all_num;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
