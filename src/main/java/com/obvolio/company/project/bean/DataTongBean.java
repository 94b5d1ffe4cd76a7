/*
 * Plain mutable holder of income, pay, last-month, total, project and wait figures, all kept as
 * strings, plus a list of WaitProjectBean entries with a name and money each. No accessor parses,
 * checks or copies anything: getters return exactly what was last set, and every field is null
 * until set. Callers that compute with the amounts must parse the strings themselves and handle
 * null or non-numeric text.
 */
package com.obvolio.company.project.bean;

import java.util.List;

public class DataTongBean {

    /**
     * income_money, pay_money and the last_* fields are separate values; nothing here derives one
     * from another or keeps them consistent.
     */
    private String income_money;
    /**
     * The income_info_* fields and the pay_price, pay_cause and pay_change_time fields are set one
     * by one, so a partly filled group is possible.
     */
    private String income_info_price;
    private String income_info_cause;
    private String income_info_change_time;
    private String pay_money;
    private String pay_price;
    private String pay_cause;
    private String pay_change_time;
    private String last_income_money;
    private String last_pay_money;
    private String last_month;
    private String all_money;
    private String project_rate;
    private String wait_pay;
    private String project_name;
    /**
     * Null until set; the getter returns the stored list itself, so changes a caller makes to it
     * show up in this bean.
     */
    private List<WaitProjectBean> wait_project;

    public String getIncome_money() {
        return income_money;
    }

    public void setIncome_money(String income_money) {
        this.income_money = income_money;
    }

    public String getIncome_info_price() {
        return income_info_price;
    }

    public void setIncome_info_price(String income_info_price) {
        this.income_info_price = income_info_price;
    }

    public String getIncome_info_cause() {
        return income_info_cause;
    }

    public void setIncome_info_cause(String income_info_cause) {
        this.income_info_cause = income_info_cause;
    }

    public String getIncome_info_change_time() {
        return income_info_change_time;
    }

    public void setIncome_info_change_time(String income_info_change_time) {
        this.income_info_change_time = income_info_change_time;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getPay_cause() {
        return pay_cause;
    }

    public void setPay_cause(String pay_cause) {
        this.pay_cause = pay_cause;
    }

    public String getPay_change_time() {
        return pay_change_time;
    }

    public void setPay_change_time(String pay_change_time) {
        this.pay_change_time = pay_change_time;
    }

    public String getLast_income_money() {
        return last_income_money;
    }

    public void setLast_income_money(String last_income_money) {
        this.last_income_money = last_income_money;
    }

    public String getLast_pay_money() {
        return last_pay_money;
    }

    public void setLast_pay_money(String last_pay_money) {
        this.last_pay_money = last_pay_money;
    }

    public String getLast_month() {
        return last_month;
    }

    public void setLast_month(String last_month) {
        this.last_month = last_month;
    }

    public String getAll_money() {
        return all_money;
    }

    public void setAll_money(String all_money) {
        this.all_money = all_money;
    }

    public String getProject_rate() {
        return project_rate;
    }

    public void setProject_rate(String project_rate) {
        this.project_rate = project_rate;
    }

    public String getWait_pay() {
        return wait_pay;
    }

    public void setWait_pay(String wait_pay) {
        this.wait_pay = wait_pay;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public List<WaitProjectBean> getWait_project() {
        return wait_project;
    }

    /**
     * Stores the given list reference without copying; passing null clears it.
     */
    public void setWait_project(List<WaitProjectBean> wait_project) {
        this.wait_project = wait_project;
    }

    /**
     * Declared static, so its instances hold no reference to a DataTongBean and can be created on
     * their own; money is a string like the outer amounts.
     */
    public static class WaitProjectBean {

        private String money;
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Returns the raw string; nothing here guarantees it is numeric.
         */
        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
