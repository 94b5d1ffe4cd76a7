/*
 * Carries only the new avatar string.
 */
package com.obvolio.company.project.api.body;

public class UpdateAvatarBody {
    private String avatar;

    public UpdateAvatarBody(String avatar) {
        this.avatar = avatar;
    }
}
