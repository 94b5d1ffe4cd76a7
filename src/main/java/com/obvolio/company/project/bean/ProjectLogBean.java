/*
 * Nests log entries under a logTime key: each LogDataBean holds a name, content text and a list of
 * images, and each image is a one-field ImgsBean holding a url. The types only store data; they do
 * not group or sort entries themselves.
 */
package com.obvolio.company.project.bean;

import java.util.List;

/**
 * One day of project log, grouped on the client.
 */
public class ProjectLogBean {

    /**
     * Kept as a String, so no date parsing or ordering happens in this class.
     */
    private String logTime;
    private List<LogDataBean> list;

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public List<LogDataBean> getList() {
        return list;
    }

    public void setList(List<LogDataBean> list) {
        this.list = list;
    }

    public static class LogDataBean {

        private String name;
        private String content;
        private List<ImgsBean> imgs;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<ImgsBean> getImgs() {
            return imgs;
        }

        public void setImgs(List<ImgsBean> imgs) {
            this.imgs = imgs;
        }

        /**
         * Distinct from the other ImgsBean classes in this package, so a reference must name this
         * nested path.
         */
        public static class ImgsBean {

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
