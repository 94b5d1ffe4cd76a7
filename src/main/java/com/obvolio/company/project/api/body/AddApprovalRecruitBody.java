/*
 * Carries an approval entry with category_id, type, shenpi_id and chaosong_id ID lists, a need_num
 * count, xuqiu text and a dtime string, all fixed at construction.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class AddApprovalRecruitBody {
    private int category_id;
    private String type;
    private List<Integer> shenpi_id;
    private List<Integer> chaosong_id;
    private int need_num;
    private String xuqiu;
    /**
     * dtime is kept as a raw String; no date format or range is checked here, so whatever the
     * caller builds passes through unchanged.
     */
    private String dtime;

    public AddApprovalRecruitBody(int category_id, String type, List<Integer> shenpi_id, List<Integer> chaosong_id, int need_num, String xuqiu, String dtime) {
        this.category_id = category_id;
        this.type = type;
        this.shenpi_id = shenpi_id;
        this.chaosong_id = chaosong_id;
        this.need_num = need_num;
        this.xuqiu = xuqiu;
        this.dtime = dtime;
    }
}
