/*
 * Carries work log content text and its images, reusing UserWorkLogListBean.ImgsBean as the image
 * entry type.
 */
package com.obvolio.company.project.api.body;

import com.obvolio.company.project.bean.UserWorkLogListBean;

import java.util.List;

public class AddUserWorkLogBody {
    private String content;
    private List<UserWorkLogListBean.ImgsBean> imgs;

    public AddUserWorkLogBody(String content, List<UserWorkLogListBean.ImgsBean> imgs) {
        this.content = content;
        this.imgs = imgs;
    }
}
