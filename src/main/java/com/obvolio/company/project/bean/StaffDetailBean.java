/*
 * Holds one staff member's profile: avatar, name, number, department_name, position_name, phone,
 * salary and internship_time strings plus an int type, each read and written through a plain
 * getter and setter with no validation.
 */
package com.obvolio.company.project.bean;

public class StaffDetailBean {

    private String avatar;
    private String name;
    /**
     * number is a String, so leading zeros or letters in it are kept as given.
     */
    private String number;
    private String department_name;
    private String position_name;
    private String phone;
    /**
     * salary is a String, so it is shown as given and must be parsed before any arithmetic.
     */
    private String salary;
    /**
     * Free text here; no date format or range is checked.
     */
    private String internship_time;
    /**
     * No allowed values are defined in this class; unset, it reads as 0.
     */
    private int type;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getInternship_time() {
        return internship_time;
    }

    public void setInternship_time(String internship_time) {
        this.internship_time = internship_time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
