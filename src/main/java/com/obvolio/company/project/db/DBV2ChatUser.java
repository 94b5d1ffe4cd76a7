/*
 * Caches the profile of a chat contact as a LitePal row keyed by userId, holding the display name,
 * avatar and remarks. remarks has only a setter, while name and avatar can also be read back.
 */
package com.obvolio.company.project.db;

import org.litepal.crud.LitePalSupport;

/**
 * 聊天用户资料缓存
 */
public class DBV2ChatUser extends LitePalSupport {

    private int userId;
    private String name;
    private String avatar;
    private String remarks;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
