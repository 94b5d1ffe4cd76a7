/*
 * Carries only the cont search text.
 */
package com.obvolio.company.project.api.body;

public class SearchUserBody {
    private String cont;

    public SearchUserBody(String cont) {
        this.cont = cont;
    }
}
