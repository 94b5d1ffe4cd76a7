/*
 * Carries an is_qun int flag; any int is accepted.
 */
package com.obvolio.company.project.api.body;

public class FriendListBody {
    private int is_qun;

    public FriendListBody(int is_qun) {
        this.is_qun = is_qun;
    }
}
