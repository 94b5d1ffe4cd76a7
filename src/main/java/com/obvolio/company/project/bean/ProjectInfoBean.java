/*
 * Groups project information as a table of string rows plus two attachment lists, PDFs and images.
 * PdfBean and ImgsBean have the same three fields, id, title and url, but are separate types, so
 * code handling one cannot take the other without conversion.
 */
package com.obvolio.company.project.bean;

import java.util.List;

public class ProjectInfoBean {

    /**
     * Each inner list is one row of strings; nothing here fixes how many columns a row has or
     * requires rows to be non-null.
     */
    private List<List<String>> data;
    private List<PdfBean> pdf;
    private List<ImgsBean> imgs;

    public List<List<String>> getData() {
        return data;
    }

    public void setData(List<List<String>> data) {
        this.data = data;
    }

    public List<PdfBean> getPdf() {
        return pdf;
    }

    public void setPdf(List<PdfBean> pdf) {
        this.pdf = pdf;
    }

    public List<ImgsBean> getImgs() {
        return imgs;
    }

    public void setImgs(List<ImgsBean> imgs) {
        this.imgs = imgs;
    }

    /**
     * Kept apart from ImgsBean despite identical fields, so a change to one does not carry over to
     * the other.
     */
    public static class PdfBean {

        private int id;
        private String title;
        private String url;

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class ImgsBean {

        private int id;
        private String title;
        private String url;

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
