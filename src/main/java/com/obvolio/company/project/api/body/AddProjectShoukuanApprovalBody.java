/*
 * Carries a payment entry for project_id with cash, date and content strings plus shenpi_id and
 * chaosong_id ID lists.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class AddProjectShoukuanApprovalBody {
    private int project_id;
    /**
     * Kept as a String, so the amount text is passed on without parsing, rounding or sign checks.
     */
    private String cash;
    private String date;
    private String content;
    private List<Integer> shenpi_id;
    private List<Integer> chaosong_id;

    public AddProjectShoukuanApprovalBody(int project_id, String cash, String date, String content, List<Integer> shenpi_id, List<Integer> chaosong_id) {
        this.project_id = project_id;
        this.cash = cash;
        this.date = date;
        this.content = content;
        this.shenpi_id = shenpi_id;
        this.chaosong_id = chaosong_id;
    }
}
