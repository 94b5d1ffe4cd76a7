/*
 * Carries appid, sign and room_id together; implementing Serializable lets the whole object go
 * through Java serialization, since each field is a String or an int.
 */
package com.obvolio.company.project.bean;

import java.io.Serializable;

public class TRTCSignBean implements Serializable {

    private String appid;
    private String sign;
    private int room_id;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }
}
