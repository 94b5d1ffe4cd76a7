/*
 * Hands a list of contacts back to whoever implements it.
 */
package com.obvolio.company.project.adapter.i;

import com.obvolio.company.project.bean.ContactsBean;

import java.util.List;

public interface SelectedCallback {
    void callback(List<ContactsBean> data);
}
