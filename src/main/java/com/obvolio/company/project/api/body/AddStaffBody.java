/*
 * Carries a new staff record: name, phone, depos, salary, join_time and internship_time strings
 * plus an int succeed_id.
 */
package com.obvolio.company.project.api.body;

public class AddStaffBody {
    private String name;
    private String phone;
    private String depos;
    /**
     * salary and the two time fields are raw Strings; no number or date format is checked before
     * they are stored.
     */
    private String salary;
    private String join_time;
    private int succeed_id;
    private String internship_time;

    public AddStaffBody(String name, String phone, String depos, String salary, String join_time, int succeed_id, String internship_time) {
        this.name = name;
        this.phone = phone;
        this.depos = depos;
        this.salary = salary;
        this.join_time = join_time;
        this.succeed_id = succeed_id;
        this.internship_time = internship_time;
    }
}
