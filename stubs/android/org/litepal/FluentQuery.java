// Stand-in for LitePal's org.litepal.FluentQuery (not served): where(...) then order / limit /
// offset and find / findFirst / findLast, read through crud.ModelTable.
package org.litepal;

import org.litepal.crud.ModelTable;

import java.util.List;

public class FluentQuery {
    private final String[] conditions;
    private String orderBy;
    private int limit = -1;
    private int offset = -1;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return ModelTable.of(modelClass).query(conditions, orderBy, limit, offset);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = ModelTable.of(modelClass).query(conditions, orderBy, limit < 0 ? 1 : limit, offset);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Loads matching rows and keeps the last; LitePal, with no limit or offset, reverses the order
     * and reads one.
     */
    public <T> T findLast(Class<T> modelClass) {
        List<T> rows = find(modelClass);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }
}
