/*
 * Carries desc text and an address string for one punch record.
 */
package com.obvolio.company.project.api.body;

public class PunchBody {
    private String desc;
    private String address;

    public PunchBody(String desc, String address) {
        this.desc = desc;
        this.address = address;
    }
}
