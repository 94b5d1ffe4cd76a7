// Stand-in back-end: a business failure, answered as {"code":code,"msg":msg}.
package com.obvolio.stub.server;

public class Fail extends Exception {
    public final int code;

    public Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public Fail(String msg) {
        this(0, msg);
    }
}
