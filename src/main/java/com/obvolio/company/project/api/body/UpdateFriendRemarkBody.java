/*
 * Carries an int id and a String bz, fixed at construction and exposed by no accessor.
 */
package com.obvolio.company.project.api.body;

public class UpdateFriendRemarkBody {

    private int id;
    private String bz;

    public UpdateFriendRemarkBody(int id, String bz) {
        this.id = id;
        this.bz = bz;
    }
}
