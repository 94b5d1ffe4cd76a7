/*
 * Carries a page number; size is always 20 through its field initializer.
 */
package com.obvolio.company.project.api.body;

public class PoliticsProjectListBody {
    private int size = 20;
    private int page;

    public PoliticsProjectListBody(int page) {
        this.page = page;
    }
}
