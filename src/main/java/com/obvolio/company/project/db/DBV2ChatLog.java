/*
 * Stores one chat message of the logged-in user as a LitePal row, for both single and group chats
 * and for every message kind listed on msgType. Text goes in msg. File, rich-card and system
 * contents are kept in their own tables, and those rows point back to this row's id. As a
 * MultiItemEntity, the row also tells a multi-type list adapter which layout to use.
 */
package com.obvolio.company.project.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.LitePalSupport;

/**
 * 聊天记录，列表中的条目类型即发送方身份（sendType）
 */
public class DBV2ChatLog extends LitePalSupport implements MultiItemEntity {

    /**
     * 当前登录用户ID
     */
    private int userId;
    /**
     * 对方ID：单聊为用户ID，群聊为群ID
     */
    private int toUserId;
    /**
     * 群聊中发送人的用户ID
     */
    private int teamUserId;
    /**
     * 聊天类型：1单聊 2群聊
     */
    private int type;
    /**
     * 发送方身份：1自己 2对方 0通知
     */
    private int sendType;
    /**
     * 消息类型：1文本 2通知 3文件 4图文 5音视频通话 6系统消息 7修改群名 8加入群聊 9退出群聊 10解散群聊
     */
    private int msgType;
    private String msg;
    /**
     * 是否阅读：1已阅读 0未阅读
     */
    private int isRead;
    /**
     * 消息时间（秒）
     */
    private long timestamp;

    /**
     * The adapter's view type is the sendType value itself. So each of 1 (own), 2 (other side) and
     * 0 (notice) needs a layout registered under that exact number.
     */
    @Override
    public int getItemType() {
        return sendType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public int getTeamUserId() {
        return teamUserId;
    }

    public void setTeamUserId(int teamUserId) {
        this.teamUserId = teamUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
