/*
 * Holds one person's wage breakdown: headline amounts as strings (all_num, salary, security, fund,
 * worker_num) and two lists, xunhuan and xunhuan1, of named groups. Each group has a name, a num
 * and a list of DataBean items, each item having an id, info and num. XunhuanBean and Xunhuan1Bean
 * have the same fields yet are separate types, so both lists share DataBean but their group
 * objects cannot be mixed.
 */
package com.obvolio.company.project.bean;

import java.util.List;

public class WageListBean {

    private String avatar;
    private String username;
    private String position_name;
    /**
     * All amounts are Strings, so totals must be parsed before adding; nothing here checks that
     * all_num matches the other amounts.
     */
    private String all_num;
    private String salary;
    private String security;
    private String fund;
    private String worker_num;
    /**
     * Each list is null until set; code iterating xunhuan or xunhuan1 has to handle null as well
     * as empty.
     */
    private List<XunhuanBean> xunhuan;
    private List<Xunhuan1Bean> xunhuan1;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getAll_num() {
        return all_num;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getFund() {
        return fund;
    }

    public void setFund(String fund) {
        this.fund = fund;
    }

    public String getWorker_num() {
        return worker_num;
    }

    public void setWorker_num(String worker_num) {
        this.worker_num = worker_num;
    }

    public List<XunhuanBean> getXunhuan() {
        return xunhuan;
    }

    public void setXunhuan(List<XunhuanBean> xunhuan) {
        this.xunhuan = xunhuan;
    }

    public List<Xunhuan1Bean> getXunhuan1() {
        return xunhuan1;
    }

    public void setXunhuan1(List<Xunhuan1Bean> xunhuan1) {
        this.xunhuan1 = xunhuan1;
    }

    public static class XunhuanBean {

        private String name;
        /**
         * A group's num is stored on its own and is not computed from the nums of its data items,
         * so the two can disagree.
         */
        private String num;
        private List<DataBean> data;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }
    }

    /**
     * Same shape as XunhuanBean; changing one without the other makes the two lists differ in what
     * they carry.
     */
    public static class Xunhuan1Bean {

        private String name;
        private String num;
        private List<DataBean> data;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }
    }

    /**
     * Shared by both group types, so a field added here appears under xunhuan and xunhuan1 alike.
     */
    public static class DataBean {

        /**
         * An int that reads 0 when unset.
         */
        private int id;
        private String info;
        private String num;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
