package com.obvolio.company.project.bean;

import java.io.Serializable;

/**
 * One document entry: title, name, time, avatar and content. It is Serializable, so the whole
 * entry, content included, is written out whenever it is serialized.
 */
public class DocsBean implements Serializable {

    private int id;
    private String title;
    private String name;
    /**
     * Kept as the text sent; nothing here parses it.
     */
    private String atime;
    /**
     * HTML text, or an http(s) link to open instead.
     */
    private String content;
    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAtime() {
        return atime;
    }

    public void setAtime(String atime) {
        this.atime = atime;
    }

    /**
     * Callers must tell the two forms apart themselves, for instance by checking for an http or
     * https prefix; this getter returns the text as stored.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
