/*
 * Carries a single date string; its format is not checked here.
 */
package com.obvolio.company.project.api.body;

public class GetMobileTodayWorkListBody {
    private String date;

    public GetMobileTodayWorkListBody(String date) {
        this.date = date;
    }
}
