package com.obvolio.company.project.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of assets/emoji.json, read with Gson.
 */
public class EmojiBean {

    @SerializedName("char")
    private String charX;

    public String getCharX() {
        return charX;
    }

    public void setCharX(String charX) {
        this.charX = charX;
    }
}
