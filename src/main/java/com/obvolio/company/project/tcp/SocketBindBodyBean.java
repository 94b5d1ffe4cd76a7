/*
 * Carries one integer type, fixed at construction and exposing no accessor.
 */
package com.obvolio.company.project.tcp;

public class SocketBindBodyBean {

    private int type;

    public SocketBindBodyBean(int type) {
        this.type = type;
    }
}
