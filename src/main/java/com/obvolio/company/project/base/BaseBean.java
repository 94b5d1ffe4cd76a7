/*
 * Generic wrapper for an API reply. The outcome is carried in code and msg, and the payload is
 * typed by T, so any bean in this package can serve as data.
 */
package com.obvolio.company.project.base;

/**
 * 接口返回的外层结构 {code, msg, data}
 * code: 1 成功，999 登录失效需重新登录，其余为失败（msg 为提示）
 */
public class BaseBean<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
