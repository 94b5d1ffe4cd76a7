/*
 * Carries a list of ids, so one instance can name several files at once.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class DeleteProjectInfoFileBody {
    private List<Integer> id;

    public DeleteProjectInfoFileBody(List<Integer> id) {
        this.id = id;
    }
}
