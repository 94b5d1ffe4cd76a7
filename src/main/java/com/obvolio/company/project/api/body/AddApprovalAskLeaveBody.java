/*
 * Carries an approval entry's category_id, type, shenpi_id and chaosong_id ID lists, times strings
 * and info text, each set once through the constructor with no accessors.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class AddApprovalAskLeaveBody {
    private int category_id;
    private String type;
    private List<Integer> shenpi_id;
    private List<Integer> chaosong_id;
    private List<String> times;
    private String info;

    /**
     * The lists are stored as the same references, so later caller edits to them show through;
     * null is accepted for every argument.
     */
    public AddApprovalAskLeaveBody(int category_id, String type, List<Integer> shenpi_id, List<Integer> chaosong_id, List<String> times, String info) {
        this.category_id = category_id;
        this.type = type;
        this.shenpi_id = shenpi_id;
        this.chaosong_id = chaosong_id;
        this.times = times;
        this.info = info;
    }
}
