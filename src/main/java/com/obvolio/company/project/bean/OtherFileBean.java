package com.obvolio.company.project.bean;

/**
 * An uploaded attachment sent with a request: display title and file url.
 */
public class OtherFileBean {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
