/*
 * Work-audit data for one person: avatar, name and an is_self int, plus a list of DataBean tasks.
 * Each task carries an id, a name and content, and two independent codes for stage and timing. The
 * outer fields say whose list it is, and the inner entries are read one by one.
 */
package com.obvolio.company.project.bean;

import java.util.List;

public class AuditWorkBean {

    private String avatar;
    private String name;
    /**
     * An int rather than a boolean; it reads 0 until set.
     */
    private int is_self;
    /**
     * Null until set, so an empty audit may arrive as null rather than as an empty list.
     */
    private List<DataBean> data;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_self() {
        return is_self;
    }

    public void setIs_self(int is_self) {
        this.is_self = is_self;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * The type and status codes are independent. A task can be ended (type 3) and early (status 3)
     * at once. status reads 0 when never set, which matches none of the listed codes.
     */
    public static class DataBean {

        private int id;
        private String name;
        private String content;
        /**
         * 0 to start, 1 to confirm, 2 to audit, 3 ended.
         */
        private int type;
        /**
         * 1 normal, 2 overtime, 3 early.
         */
        private int status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
