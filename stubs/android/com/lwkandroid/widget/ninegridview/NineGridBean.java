// Stand-in for NineGridView (com.lwkandroid.widget.ninegridview): one image of the grid.
package com.lwkandroid.widget.ninegridview;

public class NineGridBean {
    private final String thumbUrl;
    private final String originUrl;

    public NineGridBean(String thumbUrl, String originUrl) {
        this.thumbUrl = thumbUrl;
        this.originUrl = originUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }
}
