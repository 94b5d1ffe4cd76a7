/*
 * Carries a signing request for project_id: name, project_cash and dingjin_cash amounts,
 * qianyue_time and end_time dates, a single hetong file, an other_pdf file list, and shenpi_id and
 * chaosong_id ID lists. Every value is set once in the constructor and has no accessor.
 */
package com.obvolio.company.project.api.body;

import com.obvolio.company.project.bean.OtherFileBean;

import java.util.List;

public class SignProjectBody {

    private int project_id;
    private String name;
    /**
     * Both cash fields are Strings, so amount text is kept unparsed and nothing checks that
     * dingjin_cash is smaller than project_cash.
     */
    private String project_cash;
    private String dingjin_cash;
    private String qianyue_time;
    private String end_time;
    /**
     * hetong is one OtherFileBean while other_pdf is a list, so the single file and the extra
     * files stay in separate fields.
     */
    private OtherFileBean hetong;
    private List<OtherFileBean> other_pdf;
    private List<Integer> shenpi_id;
    private List<Integer> chaosong_id;

    public SignProjectBody(int project_id, String name, String project_cash, String dingjin_cash, String qianyue_time, String end_time, OtherFileBean hetong, List<OtherFileBean> other_pdf, List<Integer> shenpi_id, List<Integer> chaosong_id) {
        this.project_id = project_id;
        this.name = name;
        this.project_cash = project_cash;
        this.dingjin_cash = dingjin_cash;
        this.qianyue_time = qianyue_time;
        this.end_time = end_time;
        this.hetong = hetong;
        this.other_pdf = other_pdf;
        this.shenpi_id = shenpi_id;
        this.chaosong_id = chaosong_id;
    }


}
