/*
 * Carries only the phone number string.
 */
package com.obvolio.company.project.api.body;

public class GetImageCodeBody {
    private String phone;

    public GetImageCodeBody(String phone) {
        this.phone = phone;
    }
}
