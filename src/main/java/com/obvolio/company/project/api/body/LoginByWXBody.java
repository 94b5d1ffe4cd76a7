/*
 * Carries a single code string, stored exactly as passed in.
 */
package com.obvolio.company.project.api.body;

public class LoginByWXBody {
    private String code;

    public LoginByWXBody(String code) {
        this.code = code;
    }
}
