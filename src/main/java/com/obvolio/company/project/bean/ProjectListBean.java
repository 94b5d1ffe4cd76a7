/*
 * Mutable, Serializable holder for one project row: ids and markers as ints, names and times as
 * strings, and a list of MemberBean entries each holding a name and an avatar. Implementing
 * IPickerViewData lets the picker library show an instance in a picker, and getPickerViewText
 * supplies the project name as its label. Accessors store and return values without copying or
 * checking them.
 */
package com.obvolio.company.project.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; any field
 * change makes earlier serialized instances unreadable.
 */
public class ProjectListBean implements Serializable, IPickerViewData {

    private int id;
    private String name;
    private String sell_name;
    private String pro_name;
    private String xiansuo;
    private int type;
    private int sell_manager;
    private String jinqi_time;
    private String update_time;
    private int project_manager;
    private String log;
    private String shengyu;
    private int isQian;
    private int is_sell;
    private int is_project_manager;
    private int is_member;
    private int is_zanting;
    /**
     * Serializing a bean with a non-empty list also serializes each element, which is why
     * MemberBean implements Serializable; the List implementation must be serializable too, or
     * writing fails with NotSerializableException.
     */
    private List<MemberBean> member;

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

    public String getXiansuo() {
        return xiansuo;
    }

    public void setXiansuo(String xiansuo) {
        this.xiansuo = xiansuo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSell_manager() {
        return sell_manager;
    }

    public String getJinqi_time() {
        return jinqi_time;
    }

    public void setJinqi_time(String jinqi_time) {
        this.jinqi_time = jinqi_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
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

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getShengyu() {
        return shengyu;
    }

    public void setShengyu(String shengyu) {
        this.shengyu = shengyu;
    }

    public int getIsQian() {
        return isQian;
    }

    public void setIsQian(int isQian) {
        this.isQian = isQian;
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

    public int getIs_zanting() {
        return is_zanting;
    }

    public void setIs_zanting(int is_zanting) {
        this.is_zanting = is_zanting;
    }

    public List<MemberBean> getMember() {
        return member;
    }

    /**
     * Stores the list reference itself; later changes the caller makes to that list show up here.
     */
    public void setMember(List<MemberBean> member) {
        this.member = member;
    }

    /**
     * The picker shows whatever name holds, so a bean with a null name yields a null label; the
     * text is not trimmed or formatted.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * Static nested, so its instances carry no hidden reference to a ProjectListBean and serialize
     * on their own; avatar is stored exactly as given.
     */
    public static class MemberBean implements Serializable {

        private String name;
        private String avatar;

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
    }
}
