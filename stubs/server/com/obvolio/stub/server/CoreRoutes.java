// Stand-in back-end: login, users, friends, groups, calls, documents, notices and the upload config.
package com.obvolio.stub.server;

class CoreRoutes {
    static void register(Routes r, State s) {
    }
}
