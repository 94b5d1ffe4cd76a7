// Stand-in for LitePal's org.litepal.LitePal (not served): a small ORM over Android's SQLite (see
// crud.ModelTable). Conditions are a WHERE fragment with ? placeholders followed by its arguments.
package org.litepal;

import android.content.Context;

import org.litepal.crud.ModelTable;

import java.util.List;

public class LitePal {

    public static void initialize(Context context) {
        ModelTable.init(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> rows = ModelTable.of(modelClass).query(new String[]{"id = ?", String.valueOf(id)}, null, -1, -1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return ModelTable.of(modelClass).delete(conditions);
    }

    public static int delete(Class<?> modelClass, long id) {
        return ModelTable.of(modelClass).delete(new String[]{"id = ?", String.valueOf(id)});
    }
}
