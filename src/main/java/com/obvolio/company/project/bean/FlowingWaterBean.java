/*
 * One money movement: name, cause, time, the amount as a string and a type code for its direction.
 */
package com.obvolio.company.project.bean;

public class FlowingWaterBean {

    private String name;
    private String cause;
    private String create_time;
    /**
     * Direction is kept in type rather than in this text, so any sign shown beside the amount
     * comes from type.
     */
    private String price;
    /**
     * 1 income, 2 expense.
     */
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns 0 when never set, which is neither income nor expense, so display code needs a
     * fallback.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
