/*
 * Feeds a list of department beans to a wheel picker. The count and the items come straight from
 * the list held by reference, so later changes to that list show up in the wheel. An item's
 * position is taken from its value field. The list must be non-null for every call.
 */
package com.obvolio.company.project.adapter;

import com.contrarywind.adapter.WheelAdapter;
import com.obvolio.company.project.bean.DepartmentBean;

import java.util.List;

/**
 * 三级联动滚轮Item（第三条）
 */
public class Position3Adapter implements WheelAdapter<DepartmentBean> {
    private List<DepartmentBean> departmentBeans;

    public Position3Adapter(List<DepartmentBean> departmentBeans) {
        this.departmentBeans = departmentBeans;
    }

    @Override
    public int getItemsCount() {
        return departmentBeans.size();
    }

    @Override
    public DepartmentBean getItem(int index) {
        return departmentBeans.get(index);
    }

    @Override
    public int indexOf(DepartmentBean o) {
        // Returns the bean's own value instead of searching the list, so the list is never
        // consulted and the item need not be in it.
        return o.getValue();
    }
}
