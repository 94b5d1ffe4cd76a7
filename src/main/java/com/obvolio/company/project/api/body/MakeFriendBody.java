package com.obvolio.company.project.api.body;

/**
 * Answers a friend request: id is the request id, status 1 agrees; remark may be null.
 */
public class MakeFriendBody {
    private int id;
    private int status;
    private String remark;

    public MakeFriendBody(int id, int status, String remark) {
        this.id = id;
        this.status = status;
        this.remark = remark;
    }
}
