/*
 * Holds one customer entry: a numeric id plus name, avatar and phone strings, each with a plain
 * getter and setter.
 */
package com.obvolio.company.project.bean;

public class ProjectCustomerBean {

    /**
     * Reads 0 until setId is called, so 0 cannot be told apart from an unset id.
     */
    private int id;
    private String name;
    private String avatar;
    private String phone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
