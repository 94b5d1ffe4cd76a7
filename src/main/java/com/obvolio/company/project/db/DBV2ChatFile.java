/*
 * Stores the attachment of a file message (msgType 3) as a LitePal row, linked to its chat log row
 * through msgId. The row holds the file's name, its size (or a voice length in seconds), a kind
 * from 1 to 4, a send status, a path on the device and a remote uri. msgId, fileStatus and
 * localUrl have setters but no getters in this class.
 */
package com.obvolio.company.project.db;

import org.litepal.crud.LitePalSupport;

/**
 * 文件消息（msgType 3）的附件
 */
public class DBV2ChatFile extends LitePalSupport {

    /**
     * 所属聊天记录ID（DBV2ChatLog 的 baseObjId）
     */
    private long msgId;
    private String fileName;
    /**
     * 文件大小；语音消息为时长（秒）
     */
    private String fileSize;
    /**
     * 格式类型：1图片 2视频 3语音 4其他
     */
    private int fileType;
    /**
     * 文件状态：1已发送
     */
    private int fileStatus;
    private String localUrl;
    private String uri;

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
