/*
 * Stores the card of a rich message (msgType 4) as a LitePal row, tied to its chat log row by
 * msgId. The card has a title, a description, a link and a thumbnail. msgId has only a setter; the
 * other four fields have plain getters and setters.
 */
package com.obvolio.company.project.db;

import org.litepal.crud.LitePalSupport;

/**
 * 图文消息（msgType 4）的内容
 */
public class DBV2ChatGraphic extends LitePalSupport {

    /**
     * 所属聊天记录ID（DBV2ChatLog 的 baseObjId）
     */
    private long msgId;
    private String title;
    private String describe;
    private String url;
    private String thumb;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
