/*
 * Carries a project name, a pdf list of OtherFileBean attachments and a xiansuo_id, set once
 * through the constructor.
 */
package com.obvolio.company.project.api.body;

import com.obvolio.company.project.bean.OtherFileBean;

import java.util.List;

public class AddProjectBody {

    private String name;
    private List<OtherFileBean> pdf;
    private int xiansuo_id;

    public AddProjectBody(String name, List<OtherFileBean> pdf, int xiansuo_id) {
        this.name = name;
        this.pdf = pdf;
        this.xiansuo_id = xiansuo_id;
    }
}
