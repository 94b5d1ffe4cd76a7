/*
 * Carries a document's category_id, title and content text, set once through the constructor.
 */
package com.obvolio.company.project.api.body;

public class AddDocsBody {

    private int category_id;
    private String title;
    private String content;

    public AddDocsBody(int category_id, String title, String content) {
        this.category_id = category_id;
        this.title = title;
        this.content = content;
    }
}
