/*
 * Carries a request to finish project_id at end_time, with shenpi_id and chaosong_id ID lists.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class ProjectCompleteBody {

    private int project_id;
    /**
     * end_time is a raw String; no date format or ordering is checked.
     */
    private String end_time;
    private List<Integer> shenpi_id;
    private List<Integer> chaosong_id;

    public ProjectCompleteBody(int project_id, String end_time, List<Integer> shenpi_id, List<Integer> chaosong_id) {
        this.project_id = project_id;
        this.end_time = end_time;
        this.shenpi_id = shenpi_id;
        this.chaosong_id = chaosong_id;
    }
}
