/*
 * Carries an entry for user_id with type and project_id ints, a num amount, a yx_time string and
 * info text.
 */
package com.obvolio.company.project.api.body;

public class AddNewRewordBody {
    private int user_id;
    private int type;
    private int project_id;
    /**
     * A float, so values such as 0.1 are kept only approximately in binary; any exact decimal
     * handling has to happen elsewhere.
     */
    private float num;
    private String yx_time;
    private String info;

    public AddNewRewordBody(int user_id, int type, int project_id, float num, String yx_time, String info) {
        this.user_id = user_id;
        this.type = type;
        this.project_id = project_id;
        this.num = num;
        this.yx_time = yx_time;
        this.info = info;
    }
}
