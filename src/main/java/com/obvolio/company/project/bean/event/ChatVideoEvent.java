/*
 * Bundles the uploaded fileUrl with the local filePath, name, size and duration of one file,
 * together with a fileType code, through plain getters and setters.
 */
package com.obvolio.company.project.bean.event;

/**
 * 拍照/录像上传完成后发给聊天页
 */
public class ChatVideoEvent {

    private String fileUrl;
    /**
     * 1 图片 2 视频
     */
    private int fileType;
    private String filePath;
    private String fileName;
    /**
     * fileSize is a String while fileDuration is a long, so size is kept as given text and
     * duration as a number.
     */
    private String fileSize;
    /**
     * Nothing here sets a duration for an image, so it stays 0 unless a setter supplies one.
     */
    private long fileDuration;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public long getFileDuration() {
        return fileDuration;
    }

    public void setFileDuration(long fileDuration) {
        this.fileDuration = fileDuration;
    }
}
