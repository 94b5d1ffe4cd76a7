/*
 * Carries a user_id and a time string, both fixed by the constructor.
 */
package com.obvolio.company.project.api.body;

public class WageListBody {

    private int user_id;
    private String time;

    public WageListBody(int user_id, String time) {
        this.user_id = user_id;
        this.time = time;
    }
}
