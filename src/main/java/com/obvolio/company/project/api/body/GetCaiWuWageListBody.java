/*
 * Carries a paged query by time and a user_id list; size is always 30, set in the constructor.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class GetCaiWuWageListBody {
    private String time;
    private List<Integer> user_id;
    private int page;
    private int size;

    public GetCaiWuWageListBody(String time, List<Integer> user_id, int page) {
        this.time = time;
        this.user_id = user_id;
        this.page = page;
        this.size = 30;
    }
}
