/*
 * Carries only the name for a new document category.
 */
package com.obvolio.company.project.api.body;

public class AddDocsTypeBody {

    private String name;

    public AddDocsTypeBody(String name) {
        this.name = name;
    }
}
