/*
 * Holds one row of a reward or punishment list: avatar, username, position_name, info, title, num
 * and atime strings plus the jc code, each with a plain getter and setter.
 */
package com.obvolio.company.project.bean;

public class RewordListBean {

    private String avatar;
    private String username;
    private String position_name;
    private String info;
    private String title;
    /**
     * num is a String, so any amount shown or summed must be parsed by the caller.
     */
    private String num;
    /**
     * Stored as text; no time format is checked.
     */
    private String atime;
    /**
     * 1 reward, otherwise punishment.
     */
    private int jc;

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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    /**
     * Any value other than 1 counts as punishment, so an unset jc of 0 reads as a punishment.
     */
    public int getJc() {
        return jc;
    }

    public void setJc(int jc) {
        this.jc = jc;
    }
}
