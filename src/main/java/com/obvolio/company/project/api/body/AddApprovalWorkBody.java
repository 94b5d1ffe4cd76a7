/*
 * Carries a category_id, shenpi_id and chaosong_id ID lists, a times list, info text and a single
 * time string, set once through the constructor.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class AddApprovalWorkBody {
    private int category_id;
    private List<Integer> shenpi_id;
    private List<Integer> chaosong_id;
    private List<String> times;
    private String info;
    private String time;

    /**
     * Unlike the ask-leave body, there is no type argument, and both a times list and a separate
     * time string are kept side by side.
     */
    public AddApprovalWorkBody(int category_id, List<Integer> shenpi_id, List<Integer> chaosong_id, List<String> times, String info, String time) {
        this.category_id = category_id;
        this.shenpi_id = shenpi_id;
        this.chaosong_id = chaosong_id;
        this.times = times;
        this.info = info;
        this.time = time;
    }
}
