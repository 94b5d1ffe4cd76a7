/*
 * Wraps a request body in the envelope sent to the server. The token and user_id are read from
 * SPUtils once, in the constructor, so an already built bean keeps the values stored at that
 * moment.
 */
package com.obvolio.company.project.tcp;

import com.blankj.utilcode.util.SPUtils;

/**
 * socket发送数据的外层结构，带上当前登录用户的 token 与 user_id，服务器据此识别发送人
 * 例：{"token":"…","user_id":7,"body":{"type":1}}
 */
public class SocketSendBean<T> {

    private String token;
    private int user_id;
    private T body;

    public SocketSendBean(T body) {
        this.token = SPUtils.getInstance().getString("token");
        this.user_id = SPUtils.getInstance().getInt("user_id");
        this.body = body;
    }
}
