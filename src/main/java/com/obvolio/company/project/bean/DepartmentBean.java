package com.obvolio.company.project.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Two-level tree for a picker. value and label identify an entry, and children holds its
 * sub-entries. Both levels implement IPickerViewData by returning the label, so columns show
 * labels while the value stays on the chosen item.
 */
public class DepartmentBean implements IPickerViewData {

    private int value;
    private String label;
    /**
     * Defaults to false and is changed only through setSelect; nothing here clears it on other
     * entries.
     */
    private boolean select;
    /**
     * Null until set, so an entry without sub-items must be checked before its children go to the
     * picker's second column.
     */
    private List<ChildrenBean> children;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    @Override
    public String getPickerViewText() {
        return label;
    }

    public static class ChildrenBean implements IPickerViewData {

        private int value;
        private String label;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        @Override
        public String getPickerViewText() {
            return label;
        }
    }
}
