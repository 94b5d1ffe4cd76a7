package com.obvolio.company.project.api.body;

import java.util.List;

/**
 * user_id is the picker path of the chosen staff member; its last entry is the staff id.
 */
public class AddProjectDivideWorkBody {
    private int project_id;
    private List<Integer> user_id;
    private List<RenwuBean> renwu;

    public AddProjectDivideWorkBody(int project_id, List<Integer> user_id, List<RenwuBean> renwu) {
        this.project_id = project_id;
        this.user_id = user_id;
        this.renwu = renwu;
    }

    /**
     * end_date is "yyyy-MM-dd"; times holds the start and end as "HH:mm".
     */
    public static class RenwuBean {
        private String end_date;
        private List<String> times;
        private String content;

        public void setEnd_date(String end_date) {
            this.end_date = end_date;
        }

        public void setTimes(List<String> times) {
            this.times = times;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
