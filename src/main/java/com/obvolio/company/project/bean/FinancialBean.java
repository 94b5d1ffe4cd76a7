/*
 * Id and name pair for a picker. getPickerViewText returns the name, so the picker shows names
 * while the id stays on the chosen item.
 */
package com.obvolio.company.project.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class FinancialBean implements IPickerViewData {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
