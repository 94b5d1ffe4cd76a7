/*
 * Carries only a type int for a list query.
 */
package com.obvolio.company.project.api.body;

public class FinancialListBody {
    private int type;

    public FinancialListBody(int type) {
        this.type = type;
    }
}
