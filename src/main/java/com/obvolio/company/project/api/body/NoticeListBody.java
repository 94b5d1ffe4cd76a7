/*
 * Carries a page number; size is always 15 through its field initializer.
 */
package com.obvolio.company.project.api.body;

public class NoticeListBody {
    private int size = 15;
    private int page;

    public NoticeListBody(int page) {
        this.page = page;
    }
}
