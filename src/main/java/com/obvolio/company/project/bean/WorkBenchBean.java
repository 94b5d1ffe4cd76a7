/*
 * Holds one titled section of entries, each ListBean giving an icon, a title and a path string;
 * the class only stores these and does not open or resolve the path.
 */
package com.obvolio.company.project.bean;

import java.util.List;

public class WorkBenchBean {

    private String title;
    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String icon;
        private String title;
        /**
         * Plain text here; what it points to is decided by whoever reads it.
         */
        private String path;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
