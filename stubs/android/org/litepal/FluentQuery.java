// Stand-in for LitePal's org.litepal.FluentQuery (not served): where(...).order/limit/offset/find.
package org.litepal;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    final String[] conditions;
    String orderBy;
    int limit = -1, offset = -1;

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
        return new ArrayList<>();
    }

    public <T> T findFirst(Class<T> modelClass) {
        return null;
    }

    public <T> T findLast(Class<T> modelClass) {
        return null;
    }
}
