/*
 * One income record: name, amount, creation time and desc, all kept as strings.
 */
package com.obvolio.company.project.bean;

public class DataIncomeBean {

    private String name;
    /**
     * A string, so a total needs parsing first: "12.50" and "7.50" give 20.00 only after
     * conversion to numbers.
     */
    private String price;
    private String create_time;
    private String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
