/*
 * Carries a notice id together with its group id, gid.
 */
package com.obvolio.company.project.api.body;

public class DelGroupNoticeBody {
    private int id;
    private int gid;

    public DelGroupNoticeBody(int id, int gid) {
        this.id = id;
        this.gid = gid;
    }
}
