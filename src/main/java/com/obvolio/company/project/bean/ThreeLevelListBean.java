/*
 * Models a three-level picker tree: ThreeLevelListBean holds ChildrenBeanX items, which hold
 * ChildrenBean leaves. The first two levels show name through getPickerViewText and carry an int
 * id; the leaf level shows label and carries an int value instead. Each level's children list is
 * null until set, so code walking the tree must check it before looping.
 */
package com.obvolio.company.project.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class ThreeLevelListBean implements IPickerViewData {

    private int id;
    private String name;
    /**
     * A null or empty list here leaves this item with no second-level entries.
     */
    private List<ChildrenBeanX> children;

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

    public List<ChildrenBeanX> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBeanX> children) {
        this.children = children;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class ChildrenBeanX implements IPickerViewData {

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

        /**
         * Uses label and value rather than name and id, so code that reads a selection has to
         * switch getters at this level.
         */
        public static class ChildrenBean implements IPickerViewData {

            private String label;
            private int value;

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            /**
             * The leaf's number is read through getValue, separate from the label the picker
             * shows.
             */
            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }

            @Override
            public String getPickerViewText() {
                return label;
            }
        }
    }
}
