/*
 * Carries phone and password strings exactly as the caller passes them.
 */
package com.obvolio.company.project.api.body;

public class LoginBody {
    private String phone;
    private String password;

    public LoginBody(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }
}
