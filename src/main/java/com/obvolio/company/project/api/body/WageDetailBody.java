/*
 * Wraps one int id, set by the constructor, with no accessors.
 */
package com.obvolio.company.project.api.body;

public class WageDetailBody {
    private int id;

    public WageDetailBody(int id) {
        this.id = id;
    }
}
