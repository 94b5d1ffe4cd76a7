/*
 * Pairs an id with display text for a picker: getPickerViewText returns text, so the picker shows
 * text and the id is read back from the selected item.
 */
package com.obvolio.company.project.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class PunchUserInfo implements IPickerViewData {

    private int id;
    private String text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }
}
