/*
 * Builds a two-level picker list: each group has a title and a list of ChildrenBean, and each
 * child pairs a title with a user_id. Both levels implement IPickerViewData and return their title
 * as the picker text, so changing title alters what the picker shows.
 */
package com.obvolio.company.project.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class ProjectUserListBean implements IPickerViewData {

    private String title;
    private List<ChildrenBean> children;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    @Override
    public String getPickerViewText() {
        return title;
    }

    public static class ChildrenBean implements IPickerViewData {

        private String title;
        /**
         * The picker only sees title; user_id has to be read back from the chosen child.
         */
        private int user_id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        @Override
        public String getPickerViewText() {
            return title;
        }
    }
}
