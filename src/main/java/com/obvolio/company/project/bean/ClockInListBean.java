/*
 * One day's punch records: a date string and the list of PunchBean entries recorded for that date,
 * read in list order.
 */
package com.obvolio.company.project.bean;

import java.util.List;

public class ClockInListBean {

    private String date;
    private List<PunchBean> datas;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<PunchBean> getDatas() {
        return datas;
    }

    public void setDatas(List<PunchBean> datas) {
        this.datas = datas;
    }
}
