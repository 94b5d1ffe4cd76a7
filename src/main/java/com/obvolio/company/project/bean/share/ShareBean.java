/*
 * Built once through its constructor with receiver and file data; only shareName and shareUrl have
 * setters, so rid, userName and type stay fixed while the name and url can be replaced.
 */
package com.obvolio.company.project.bean.share;

/**
 * 一次分享：接收方（单聊用户或群）与要分享的文件
 */
public class ShareBean {

    /**
     * 接收方ID：用户ID或群ID
     */
    private int rid;
    private String userName;
    private String shareName;
    /**
     * 上传前为本地路径（确认弹窗据此预览），上传后为文件地址
     */
    private String shareUrl;
    /**
     * 1 单聊 2 群聊
     */
    private int type;

    /**
     * The fifth parameter is named sharePath but is stored in shareUrl, so the bean starts out
     * holding a local path.
     */
    public ShareBean(int rid, String userName, String shareName, String sharePath, int type) {
        this.rid = rid;
        this.userName = userName;
        this.shareName = shareName;
        this.shareUrl = sharePath;
        this.type = type;
    }

    public int getRid() {
        return rid;
    }

    public String getUserName() {
        return userName;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getType() {
        return type;
    }
}
