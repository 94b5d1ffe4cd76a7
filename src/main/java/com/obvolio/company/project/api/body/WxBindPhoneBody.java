/*
 * Carries phone, unionid and code strings, set together by the constructor and never read back
 * through accessors.
 */
package com.obvolio.company.project.api.body;

public class WxBindPhoneBody {

    private String phone;
    private String unionid;
    private String code;

    public WxBindPhoneBody(String phone, String unionid, String code) {
        this.phone = phone;
        this.unionid = unionid;
        this.code = code;
    }
}
