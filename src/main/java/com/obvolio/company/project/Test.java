/*
 * A manual check that prints to standard error the first and last day of the current week from
 * DateUtils, formatted by TimeUtils.
 */
package com.obvolio.company.project;

import com.blankj.utilcode.util.TimeUtils;
import com.obvolio.company.project.util.DateUtils;

import java.util.Date;

public class Test {

    public static void main(String []args) throws Exception{
        System.err.println("本周第一天 = "+ TimeUtils.date2String(DateUtils.getFirstDayOfWeek(new Date())));
        System.err.println("本周最后一天 = "+ TimeUtils.date2String(DateUtils.getLastDayOfWeek(new Date())));
    }

}
