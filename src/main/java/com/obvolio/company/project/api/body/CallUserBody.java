/*
 * Carries a single sid and a type int.
 */
package com.obvolio.company.project.api.body;

public class CallUserBody {
    private int sid;
    private int type;

    public CallUserBody(int sid, int type) {
        this.sid = sid;
        this.type = type;
    }
}
