/*
 * Carries a phone number, a sendtype int and a types list of strings. Three int constants are
 * declared alongside with the values 1, 2 and 3; the constructor does not check sendtype against
 * them.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class SendSmsBody {

    public final static int REGISTER = 1;
    public final static int UPDATE_PASSWORD = 2;
    public final static int BING_PHONE = 3;



    private String phone;
    private int sendtype;
    private List<String> types;

    public SendSmsBody(String phone, int sendtype, List<String> types) {
        this.phone = phone;
        this.sendtype = sendtype;
        this.types = types;
    }
}
