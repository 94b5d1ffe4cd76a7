/*
 * Carries a qid, a sid list of IDs and a type int, set once through the constructor.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class CallGroupBody {
    private int qid;
    private List<Integer> sid;
    private int type;

    public CallGroupBody(int qid, List<Integer> sid, int type) {
        this.qid = qid;
        this.sid = sid;
        this.type = type;
    }
}
