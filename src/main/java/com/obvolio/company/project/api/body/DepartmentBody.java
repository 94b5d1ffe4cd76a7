/*
 * Carries a pid and a type int for a department query.
 */
package com.obvolio.company.project.api.body;

public class DepartmentBody {
    private int pid;
    private int type;

    public DepartmentBody(int pid, int type) {
        this.pid = pid;
        this.type = type;
    }
}
