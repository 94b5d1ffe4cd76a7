/*
 * Mutable, Serializable holder for one project's details: names, money and date values kept as
 * strings, manager ids as ints, and several is_* markers also kept as ints. Accessors only store
 * and return values, with no parsing or checking, so the meaning of each int value and the format
 * of each string come from whoever fills the bean.
 */
package com.obvolio.company.project.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape; adding or
 * removing a field changes it, and bytes serialized with the old shape then fail to deserialize.
 */
public class ProjectDetailBean implements Serializable {

    private String name;
    private int project_manager;
    /**
     * Amounts such as project_cash and yishou_cash are strings; parse them before arithmetic and
     * expect null when unset.
     */
    private String project_cash;
    private String yishou_cash;
    private String qianyue_time;
    private String end_time;
    private String shengyu;
    /**
     * These markers are ints rather than booleans and the class defines no allowed values, so
     * compare them against the values the producer uses.
     */
    private int is_sell;
    private int is_project_manager;
    private int is_member;
    private String pro_name;
    private String sell_name;
    private int sell_manager;
    private int is_zanting;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSell_name() {
        return sell_name;
    }

    public void setSell_name(String sell_name) {
        this.sell_name = sell_name;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_zanting() {
        return is_zanting;
    }

    public void setIs_zanting(int is_zanting) {
        this.is_zanting = is_zanting;
    }

    public int getSell_manager() {
        return sell_manager;
    }

    public void setSell_manager(int sell_manager) {
        this.sell_manager = sell_manager;
    }

    public int getProject_manager() {
        return project_manager;
    }

    public void setProject_manager(int project_manager) {
        this.project_manager = project_manager;
    }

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

    public String getQianyue_time() {
        return qianyue_time;
    }

    public void setQianyue_time(String qianyue_time) {
        this.qianyue_time = qianyue_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getShengyu() {
        return shengyu;
    }

    public void setShengyu(String shengyu) {
        this.shengyu = shengyu;
    }

    public int getIs_sell() {
        return is_sell;
    }

    public void setIs_sell(int is_sell) {
        this.is_sell = is_sell;
    }

    public int getIs_project_manager() {
        return is_project_manager;
    }

    public void setIs_project_manager(int is_project_manager) {
        this.is_project_manager = is_project_manager;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }
}
