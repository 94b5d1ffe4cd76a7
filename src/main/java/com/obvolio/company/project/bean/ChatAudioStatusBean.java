/*
 * Ties one chat row's ImageView to its list position and its side. All values are fixed in the
 * constructor, since the class has no setters.
 */
package com.obvolio.company.project.bean;

import android.widget.ImageView;

/**
 * 聊天列表中一条语音消息的播放图标，播放时据此切换各条语音的图标
 */
public class ChatAudioStatusBean {

    private ImageView imageView;
    /**
     * The row index at construction. Nothing updates it, so inserting rows above leaves it stale.
     */
    private int position;
    private boolean playing;
    /**
     * 1 自己发送（右侧） 2 对方发送（左侧）
     */
    private int itemType;

    public ChatAudioStatusBean(ImageView imageView, int position, boolean playing, int itemType) {
        this.imageView = imageView;
        this.position = position;
        this.playing = playing;
        this.itemType = itemType;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public int getPosition() {
        return position;
    }

    public int getItemType() {
        return itemType;
    }
}
