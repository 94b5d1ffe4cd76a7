/*
 * Wraps one int log_id, set by the constructor, without accessors.
 */
package com.obvolio.company.project.api.body;

public class UserWorkLogLikeBody {

    private int log_id;

    public UserWorkLogLikeBody(int log_id) {
        this.log_id = log_id;
    }
}
