// Stand-in back-end: work-bench endpoints (attendance, work items, approvals, projects, staff, wages, logs, data).
package com.obvolio.stub.server;

class WorkRoutes {
    static void register(Routes r, State s) {
    }
}
