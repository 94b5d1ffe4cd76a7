/*
 * Callback for received messages and for connection status changes, reported with the three status
 * codes declared here.
 */
package com.obvolio.company.project.tcp.netty;

public interface NettyListener {

    int STATUS_CONNECT_SUCCESS = 1;
    int STATUS_CONNECT_CLOSED = 0;
    int STATUS_CONNECT_ERROR = 2;

    void onMessageResponse(Object msg);

    void onServiceStatusConnectChanged(int statusCode);

}
