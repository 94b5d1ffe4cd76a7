/*
 * Wraps one int id, set by the constructor and never exposed.
 */
package com.obvolio.company.project.api.body;

public class UserInfoBody {
    public UserInfoBody(int id) {
        this.id = id;
    }

    private int id; //员工id
}
