/*
 * Feeds a list of child beans of a department to a wheel picker. The count and the items come
 * straight from the list held by reference, and an item's position is taken from its value field.
 * The list must be non-null for every call.
 */
package com.obvolio.company.project.adapter;

import com.contrarywind.adapter.WheelAdapter;
import com.obvolio.company.project.bean.DepartmentBean;

import java.util.List;

/**
 * 三级联动滚轮Item（第二条）
 */
public class Position2Adapter implements WheelAdapter<DepartmentBean.ChildrenBean> {
    private List<DepartmentBean.ChildrenBean> childrenBeans;

    public Position2Adapter(List<DepartmentBean.ChildrenBean> childrenBeans) {
        this.childrenBeans = childrenBeans;
    }

    @Override
    public int getItemsCount() {
        return childrenBeans.size();
    }

    @Override
    public DepartmentBean.ChildrenBean getItem(int index) {
        return childrenBeans.get(index);
    }

    @Override
    public int indexOf(DepartmentBean.ChildrenBean o) {
        // Returns the child's own value instead of searching the list, so the result does not
        // depend on where, or whether, the child appears in it.
        return o.getValue();
    }
}
