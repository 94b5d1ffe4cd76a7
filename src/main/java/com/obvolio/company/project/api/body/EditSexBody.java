/*
 * Carries a single type int; no allowed values are checked here.
 */
package com.obvolio.company.project.api.body;

public class EditSexBody {
    private int type;

    public EditSexBody(int type) {
        this.type = type;
    }
}
