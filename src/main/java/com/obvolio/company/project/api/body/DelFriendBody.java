/*
 * Carries only the id of the friend entry to delete.
 */
package com.obvolio.company.project.api.body;

public class DelFriendBody {
    private int id;

    public DelFriendBody(int id) {
        this.id = id;
    }
}
