/*
 * Carries only the wage_id to reset.
 */
package com.obvolio.company.project.api.body;

public class ResetWageBody {
    private int wage_id;

    public ResetWageBody(int wage_id) {
        this.wage_id = wage_id;
    }
}
