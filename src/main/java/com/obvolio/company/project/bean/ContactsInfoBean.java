/*
 * Profile data for one contact. It holds an id and name, avatar, sex code, bz text, position name,
 * a number string and a source code for how the contact is linked to the user. There is no logic
 * beyond the accessors.
 */
package com.obvolio.company.project.bean;

public class ContactsInfoBean {

    private int id;
    private String name;
    private String avatar;
    /**
     * 0 secret, 1 male, 2 female.
     */
    private int sex;
    private String bz;
    private String position_name;
    /**
     * 0 not a friend, 1 company, 2 group, 3 card, 4 search.
     */
    private int source;
    private String number;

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

    /**
     * Returns 0, the secret case, for an instance whose sex was never set, because int fields
     * start at 0.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    /**
     * An instance never filled reads 0 here, the not-a-friend case, so a partial fill looks like a
     * stranger.
     */
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * A string, so leading zeros or other characters survive as sent.
     */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
