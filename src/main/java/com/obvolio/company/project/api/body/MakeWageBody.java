/*
 * Carries a date string and a user_id list naming whom the request covers.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class MakeWageBody {
    private String date;
    private List<Integer> user_id;

    public MakeWageBody(String date, List<Integer> user_id) {
        this.date = date;
        this.user_id = user_id;
    }
}
