/*
 * Carries a page number; size is always 30, set in the constructor.
 */
package com.obvolio.company.project.api.body;

public class GetFinancialListBody {
    private int page;
    private int size;

    public GetFinancialListBody(int page) {
        this.page = page;
        this.size = 30;
    }
}
