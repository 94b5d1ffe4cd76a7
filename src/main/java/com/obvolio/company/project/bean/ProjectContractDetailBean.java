/*
 * Carries a project contract view: two money amounts as strings, one hetong item with a title and
 * url, and a list of DataBean rows, each holding cate_name, price and crate_time. All members are
 * plain getters and setters, and every reference field stays null until a setter fills it.
 */
package com.obvolio.company.project.bean;

import java.io.Serializable;
import java.util.List;

public class ProjectContractDetailBean {

    /**
     * Both amounts are Strings, not numbers, so comparing or summing them needs parsing first.
     */
    private String project_cash;
    private String yishou_cash;
    private HetongBean hetong;
    private List<DataBean> data;

    public String getProject_cash() {
        return project_cash;
    }

    public void setProject_cash(String project_cash) {
        this.project_cash = project_cash;
    }

    public String getYishou_cash() {
        return yishou_cash;
    }

    public void setYishou_cash(String yishou_cash) {
        this.yishou_cash = yishou_cash;
    }

    public HetongBean getHetong() {
        return hetong;
    }

    public void setHetong(HetongBean hetong) {
        this.hetong = hetong;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Implements Serializable while the outer class does not, so only this nested object can go
     * through Java serialization on its own.
     */
    public static class HetongBean implements Serializable {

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

    public static class DataBean {

        private String cate_name;
        private String price;
        /**
         * Spelled crate_time; renaming it changes the getter and setter names that callers use.
         */
        private String crate_time;

        public String getCate_name() {
            return cate_name;
        }

        public void setCate_name(String cate_name) {
            this.cate_name = cate_name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getCrate_time() {
            return crate_time;
        }

        public void setCrate_time(String crate_time) {
            this.crate_time = crate_time;
        }
    }
}
