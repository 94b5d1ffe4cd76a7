// Stand-in for LitePal's org.litepal.LitePal (not served): a small ORM over Android's SQLite.
package org.litepal;

import android.content.Context;

import java.util.List;

public class LitePal {

    public static void initialize(Context context) {
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return null;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return 0;
    }

    public static int delete(Class<?> modelClass, long id) {
        return 0;
    }
}
