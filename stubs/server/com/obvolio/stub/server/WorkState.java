// Stand-in back-end: work-bench state.
package com.obvolio.stub.server;

public class WorkState {
    final State s;

    WorkState(State s) {
        this.s = s;
    }

    /** Called once after the core seed (users, departments exist). */
    void seed() {
    }
}
