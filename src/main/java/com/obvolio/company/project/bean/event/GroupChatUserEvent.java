/*
 * Reports a membership change as a type code plus the list of ContactsBean affected, with plain
 * getters and setters.
 */
package com.obvolio.company.project.bean.event;

import com.obvolio.company.project.bean.ContactsBean;

import java.util.List;

/**
 * 群成员变动
 */
public class GroupChatUserEvent {

    /**
     * 1 加入 2 移除
     */
    private int type;
    /**
     * Null until set; an empty list carries the type with no members.
     */
    private List<ContactsBean> contactsBeans;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ContactsBean> getContactsBeans() {
        return contactsBeans;
    }

    public void setContactsBeans(List<ContactsBean> contactsBeans) {
        this.contactsBeans = contactsBeans;
    }
}
