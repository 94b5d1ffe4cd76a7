/*
 * Payload of a login reply: a token plus the user's id, name, avatar, sex and number.
 */
package com.obvolio.company.project.bean;

public class LoginBean {

    /**
     * Set from the reply and held only in this object; nothing in this class saves, refreshes or
     * clears it.
     */
    private String token;
    private int user_id;
    private String name;
    private String avatar;
    /**
     * An int code; it reads 0 when never set.
     */
    private int sex;
    private String number;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
