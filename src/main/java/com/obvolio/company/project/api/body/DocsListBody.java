/*
 * Carries a paged document query filtered by category_id and title; limit is always 20, set in the
 * constructor.
 */
package com.obvolio.company.project.api.body;

public class DocsListBody {
    private int category_id;
    private String title;
    private int page;
    private int limit;

    public DocsListBody(int category_id, String title, int page) {
        this.category_id = category_id;
        this.title = title;
        this.page = page;
        this.limit = 20;
    }
}
