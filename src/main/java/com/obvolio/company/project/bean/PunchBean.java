/*
 * Holds one person's punch record, split into matching start and end groups of fields. Each group
 * has a time, a number, an address, a desc and a reply, all stored as given with plain getters and
 * setters; the class does not compute lateness or compare the two groups.
 */
package com.obvolio.company.project.bean;

public class PunchBean {

    private int id;
    private String avatar;
    private String name;
    private String position_name;
    /**
     * An int flag with no meaning enforced here; an unset value reads as 0.
     */
    private int is_zao;
    /**
     * Times are kept as Strings, so comparing start_time with end_time needs parsing first.
     */
    private String start_time;
    /**
     * 0 on time, otherwise minutes late.
     */
    private int start_num;
    /**
     * Address, desc and reply fields are each null until their setter runs, so display code should
     * expect null for a side with no record yet.
     */
    private String start_address;
    private String start_desc;
    private String start_reply;
    /**
     * End-side fields mirror the start-side fields one for one.
     */
    private String end_time;
    /**
     * 0 on time, otherwise minutes early.
     */
    private int end_num;
    private String end_address;
    private String end_desc;
    private String end_reply;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public int getIs_zao() {
        return is_zao;
    }

    public void setIs_zao(int is_zao) {
        this.is_zao = is_zao;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /**
     * Because 0 means on time, a missing value and an on-time punch both read as 0.
     */
    public int getStart_num() {
        return start_num;
    }

    public void setStart_num(int start_num) {
        this.start_num = start_num;
    }

    public String getStart_address() {
        return start_address;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public String getStart_desc() {
        return start_desc;
    }

    public void setStart_desc(String start_desc) {
        this.start_desc = start_desc;
    }

    public String getStart_reply() {
        return start_reply;
    }

    public void setStart_reply(String start_reply) {
        this.start_reply = start_reply;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * As with start_num, an unset end_num reads as 0, the on-time value.
     */
    public int getEnd_num() {
        return end_num;
    }

    public void setEnd_num(int end_num) {
        this.end_num = end_num;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getEnd_desc() {
        return end_desc;
    }

    public void setEnd_desc(String end_desc) {
        this.end_desc = end_desc;
    }

    public String getEnd_reply() {
        return end_reply;
    }

    public void setEnd_reply(String end_reply) {
        this.end_reply = end_reply;
    }
}
