/*
 * Defines the approval type codes 1 to 9 as constants; although it implements Serializable it has
 * no instance fields, so an instance serializes no data of its own.
 */
package com.obvolio.company.project.bean;

import java.io.Serializable;

public class MyApprovalBean implements Serializable {

    public static final int TYPE_REIMBURSEMENT = 1; //报销or收支
    public static final int TYPE_ASK_LEAVE = 2; //请假
    public static final int TYPE_ADD_WORK = 3; //补卡
    public static final int TYPE_SEAL = 4; //用章
    public static final int TYPE_RECRUIT = 5; //招聘
    public static final int TYPE_PROJECT_APPROVAL_SIGN = 6; //立项审批-签约
    public static final int TYPE_RECEIVABLE = 7; //催款
    public static final int TYPE_DAYS_OFF = 8; //调休
    public static final int TYPE_PROJECT_APPROVAL_FINISH = 9; //完结


}
