/*
 * Contact entry for the indexable list. getFieldIndexBy hands the name to the index view. The
 * class is Serializable, and since no field is transient, the selected flag is written out along
 * with the data. id changes meaning with the list the entry comes from, as the class comment says,
 * so code that reuses an entry must know its source.
 */
package com.obvolio.company.project.bean;

import com.obvolio.company.project.view.indexablerecyclerview.IndexableEntity;

import java.io.Serializable;

/**
 * 联系人；id 为用户ID（好友申请列表中为申请ID），本地“群聊”入口的 id 为 -1
 */
public class ContactsBean implements Serializable, IndexableEntity {

    private int id;
    /**
     * Separate from id, which has two meanings; nothing in this class ties the two values
     * together.
     */
    private int uid;
    private String name;
    private String avatar;
    private String phone;
    /**
     * 好友申请状态
     */
    private int type;
    /**
     * An int, not a boolean; it reads 0 until set.
     */
    private int is_owner;
    /**
     * 仅客户端使用：选择联系人时是否选中
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(int is_owner) {
        this.is_owner = is_owner;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }
}
