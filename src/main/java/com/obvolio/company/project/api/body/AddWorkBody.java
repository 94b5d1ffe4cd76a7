/*
 * Request body for addWork: one staff id and a list of task items, each filled through setters
 * before the body is built.
 */
package com.obvolio.company.project.api.body;

import java.util.List;

public class AddWorkBody {
    private int user_id;
    private List<RenWu> renwu;

    public AddWorkBody(int user_id, List<RenWu> renwu) {
        this.user_id = user_id;
        this.renwu = renwu;
    }

    /**
     * project_id 0 means the item belongs to no project; times holds the start and end as "HH:mm".
     */
    public static class RenWu {
        /**
         * An item whose setProject_id is never called keeps Java's default of 0, so it is sent as
         * belonging to no project.
         */
        private int project_id;
        private String content;
        private String end_date;
        /**
         * Stays null if setTimes is never called.
         */
        private List<String> times;

        public void setProject_id(int project_id) {
            this.project_id = project_id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setTimes(List<String> times) {
            this.times = times;
        }
    }
}
