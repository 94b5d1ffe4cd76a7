/*
 * Stores the title, description and link of a system message (msgType 6) as a LitePal row, tied to
 * its chat log row by msgId. Every field here has only a setter.
 */
package com.obvolio.company.project.db;

import org.litepal.crud.LitePalSupport;

/**
 * 系统消息（msgType 6）的内容
 */
public class DBV2ChatSystem extends LitePalSupport {

    /**
     * 所属聊天记录ID（DBV2ChatLog 的 baseObjId）
     */
    private long msgId;
    private String title;
    private String describe;
    private String url;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
