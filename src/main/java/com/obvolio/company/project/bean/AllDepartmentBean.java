/*
 * Three-level tree that feeds a cascading picker, with AllDepartmentBean at the top, then
 * ChildrenBean, then ChildrenChildBean. Each level implements IPickerViewData by returning its
 * name, so every column lists names while the id stays on the chosen item. The levels are linked
 * only through the children lists. Code walking down the tree must therefore check each list
 * before reading it.
 */
package com.obvolio.company.project.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 部门树：公司 > 部门 > 职位（children 各级都作选择器的一列）
 */
public class AllDepartmentBean implements IPickerViewData {

    /**
     * This id is never shown in the picker, so code that needs the chosen company reads it from
     * the selected item.
     */
    private int id;
    private String name;
    private List<ChildrenBean> children;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class ChildrenBean implements IPickerViewData {

        private int id;
        private String name;
        /**
         * May be null or empty when the department has no sub-level.
         */
        private List<ChildrenChildBean> children;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ChildrenChildBean> getChildren() {
            return children;
        }

        public void setChildren(List<ChildrenChildBean> children) {
            this.children = children;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }

        /**
         * Bottom level of the tree. It has no children list, so a selection always ends here.
         */
        public static class ChildrenChildBean implements IPickerViewData {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public String getPickerViewText() {
                return name;
            }
        }
    }
}
