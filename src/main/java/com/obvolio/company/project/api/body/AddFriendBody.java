/*
 * Carries a yid and a status int, both set by the constructor.
 */
package com.obvolio.company.project.api.body;

public class AddFriendBody {
    private int yid;
    private int status;

    public AddFriendBody(int yid, int status) {
        this.yid = yid;
        this.status = status;
    }
}
