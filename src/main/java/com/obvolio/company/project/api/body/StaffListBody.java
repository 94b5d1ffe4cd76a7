/*
 * Carries a page number and a serch_id list; size is always 20 through its field initializer.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class StaffListBody {
    private int size = 20;
    private int page;
    private List<Integer> serch_id;

    public StaffListBody(int page, List<Integer> serch_id) {
        this.page = page;
        this.serch_id = serch_id;
    }
}
