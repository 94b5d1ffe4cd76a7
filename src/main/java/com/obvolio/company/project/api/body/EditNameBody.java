/*
 * Carries only the new name value.
 */
package com.obvolio.company.project.api.body;

public class EditNameBody {
    private String name;

    public EditNameBody(String name) {
        this.name = name;
    }
}
