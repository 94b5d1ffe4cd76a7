/*
 * One payslip line built once through a constructor; there are no setters, so name, money and id
 * cannot change afterwards.
 */
package com.obvolio.company.project.bean;

/**
 * 工资单中的一行：名称与金额（可编辑的行另带明细 id）
 */
public class SalaryListBean {

    private int id;
    private String name;
    private String money;

    /**
     * Leaves id at its default, so rows built here return 0 from getId().
     */
    public SalaryListBean(String name, String money) {
        this.name = name;
        this.money = money;
    }

    public SalaryListBean(int id, String name, String money) {
        this.id = id;
        this.name = name;
        this.money = money;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }
}
