/*
 * Keeps one LitePal row per conversation of the logged-in user, holding the preview text, the last
 * message time in seconds, a pin flag, a manual sort key and the unread count. The class is also
 * Serializable, and its compareTo gives the order in which the conversation list is arranged.
 */
package com.obvolio.company.project.db;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

/**
 * 会话列表，排序：置顶在前，再按 sort 升序，最后按最后消息时间倒序
 */
public class DBV2ChatList extends LitePalSupport implements Serializable, Comparable<DBV2ChatList> {

    /**
     * 当前登录用户ID
     */
    private int userId;
    /**
     * 对方ID：单聊为用户ID，群聊为群ID
     */
    private int toUserId;
    /**
     * 聊天类型：1单聊 2群聊 3其他
     */
    private int type;
    private String lastMsg;
    /**
     * 最后消息时间（秒）
     */
    private long lastTime;
    /**
     * 置顶：1置顶 0不置顶
     */
    private int top;
    /**
     * Second ordering key, lower values first. This class only sets it; compareTo is the only
     * place here that reads it.
     */
    private int sort;
    /**
     * 未读消息数
     */
    private int waitReadNo;

    public int getUserId() {
        return userId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Returns the stored int flag, 1 for pinned and 0 for not pinned, rather than a boolean.
     */
    public int isTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getWaitReadNo() {
        return waitReadNo;
    }

    public void setWaitReadNo(int waitReadNo) {
        this.waitReadNo = waitReadNo;
    }

    /**
     * Compares three keys in turn: top descending, so a row with 1 comes before a row with 0; then
     * sort ascending; then lastTime descending. Example: two unpinned rows with equal sort and
     * lastTime 100 and 200. Long.compare(200, 100) is positive for the 100 row, so the 200 row
     * sorts first.
     */
    @Override
    public int compareTo(DBV2ChatList o) {
        if (top != o.top) {
            return Integer.compare(o.top, top);
        }
        if (sort != o.sort) {
            return Integer.compare(sort, o.sort);
        }
        return Long.compare(o.lastTime, lastTime);
    }
}
