/*
 * Carries one int type, fixed at construction; the constants name the values 0 to 4, but the
 * constructor accepts any int without checking it.
 */
package com.obvolio.company.project.api.body;

public class UserListBody {
    /**
     * 无限制全部人员
     */
    public static final int NO_LIMIT = 0;
    /**
     * 立项审批
     */
    public static final int PROJECT = 1;
    /**
     * 请假审批
     */
    public static final int ASK_LEAVE = 2;
    /**
     * 补卡审批
     */
    public static final int ADD_WORK = 3;
    /**
     * 支出审批
     */
    public static final int FINANCIAL = 4;

    public UserListBody(int type) {
        this.type = type;
    }

    private int type;
}
