/*
 * Describes one work assignment: end_date and content strings, a list of time strings, and a
 * status code, all read and written through plain accessors.
 */
package com.obvolio.company.project.bean;

import java.util.List;

public class ProjectDivideWorkBean {

    private String end_date;
    private String content;
    /**
     * Start and end, "HH:mm".
     */
    private List<String> times;
    /**
     * 0 not started, 1 in progress, 2 done.
     */
    private int type;

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this bean; it is null
     * until setTimes is called.
     */
    public List<String> getTimes() {
        return times;
    }

    public void setTimes(List<String> times) {
        this.times = times;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
