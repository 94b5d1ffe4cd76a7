// Part of the LitePal stand-in (not served): one model class's table in Android's SQLite, named
// after the class (lower case), with an "id" INTEGER PRIMARY KEY AUTOINCREMENT (the base id) and a
// column per declared non-static, non-transient field of a simple type (String, numbers, boolean,
// Date as ms); a model's own integral field "id" is the base id. Created on first use; a field
// added later gets its column.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ModelTable {
    private static final Map<Class<?>, String> SQL_TYPES = new HashMap<>();
    private static final Map<Class<?>, ModelTable> TABLES = new HashMap<>();
    private static final Set<ModelTable> CREATED = new HashSet<>();
    private static Context context;
    private static SQLiteDatabase db;

    static {
        for (Class<?> c : Arrays.asList(int.class, Integer.class, long.class, Long.class, short.class,
                Short.class, byte.class, Byte.class, boolean.class, Boolean.class, Date.class)) {
            SQL_TYPES.put(c, "INTEGER");
        }
        for (Class<?> c : Arrays.asList(double.class, Double.class, float.class, Float.class)) {
            SQL_TYPES.put(c, "REAL");
        }
        SQL_TYPES.put(String.class, "TEXT");
    }

    private final Class<?> type;
    private final String name;
    private final List<Field> columns = new ArrayList<>();
    private Field idField;

    /** A new application (or test) starts with its own database file. */
    public static synchronized void init(Context c) {
        context = c.getApplicationContext();
        if (db != null && db.isOpen()) db.close();
        db = null;
    }

    public static synchronized ModelTable of(Class<?> type) {
        ModelTable table = TABLES.get(type);
        if (table == null) {
            table = new ModelTable(type);
            TABLES.put(type, table);
        }
        table.database();
        return table;
    }

    private ModelTable(Class<?> type) {
        this.type = type;
        name = type.getSimpleName().toLowerCase(Locale.ROOT);
        Set<String> names = new HashSet<>();
        for (Class<?> c = type; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                String key = f.getName().toLowerCase(Locale.ROOT);
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || !SQL_TYPES.containsKey(f.getType()) || !names.add(key)) continue;
                f.setAccessible(true);
                if (!key.equals("id")) {
                    columns.add(f);
                } else if (f.getType().getSimpleName().matches("int|Integer|long|Long")) {
                    idField = f;
                }
            }
        }
    }

    private SQLiteDatabase database() {
        synchronized (ModelTable.class) {
            if (db == null || !db.isOpen()) {
                if (context == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
                // The file name and version are fixed here, and onUpgrade does nothing; LitePal
                // takes the database name, version and model classes from litepal.xml and rebuilds
                // tables when that version rises.
                db = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase database) {
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                    }
                }.getWritableDatabase();
                CREATED.clear();
            }
            if (CREATED.add(this)) create();
            return db;
        }
    }

    private void create() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns) sql.append(", ").append(f.getName()).append(' ').append(SQL_TYPES.get(f.getType()));
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + name + ")", null)) {
            while (c.moveToNext()) existing.add(c.getString(1).toLowerCase(Locale.ROOT));
        }
        // Columns are only ever added here, so a field removed from a model keeps its column;
        // LitePal drops such columns on a version upgrade.
        for (Field f : columns) {
            if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("ALTER TABLE " + name + " ADD COLUMN " + f.getName() + " " + SQL_TYPES.get(f.getType()));
            }
        }
    }

    /** conditions: a WHERE fragment with ? placeholders, then its arguments; limit/offset < 0: none. */
    @SuppressWarnings("unchecked")
    public <T> List<T> query(String[] conditions, String orderBy, int limit, int offset) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(name);
        if (hasWhere(conditions)) sql.append(" WHERE ").append(conditions[0]);
        if (orderBy != null) sql.append(" ORDER BY ").append(orderBy);
        if (limit >= 0 || offset >= 0) sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(Math.max(offset, 0));
        List<T> rows = new ArrayList<>();
        try (Cursor c = database().rawQuery(sql.toString(), args(conditions))) {
            while (c.moveToNext()) rows.add((T) read(c));
        }
        return rows;
    }

    public int delete(String[] conditions) {
        return database().delete(name, hasWhere(conditions) ? conditions[0] : null, args(conditions));
    }

    long insert(LitePalSupport model) {
        long id = database().insertOrThrow(name, "id", values(model, true));
        setId(model, id);
        return id;
    }

    /** all: every column, else only the fields whose values are not Java's defaults. */
    int update(LitePalSupport model, long id, boolean all) {
        ContentValues values = values(model, all);
        if (values.size() == 0) return 0;
        return database().update(name, values, "id = ?", new String[]{String.valueOf(id)});
    }

    private static boolean hasWhere(String[] conditions) {
        return conditions != null && conditions.length > 0 && conditions[0] != null;
    }

    private static String[] args(String[] conditions) {
        return hasWhere(conditions) ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    private Object read(Cursor c) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            LitePalSupport model = (LitePalSupport) constructor.newInstance();
            setId(model, c.getLong(c.getColumnIndexOrThrow("id")));
            for (Field f : columns) {
                int i = c.getColumnIndex(f.getName());
                if (i >= 0 && !c.isNull(i)) f.set(model, value(f.getType(), c, i));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type + " needs a no-argument constructor", e);
        }
    }

    private static Object value(Class<?> t, Cursor c, int i) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return new Date(c.getLong(i));
    }

    private void setId(LitePalSupport model, long id) {
        model.baseObjId = id;
        try {
            if (idField != null) {
                Class<?> t = idField.getType();
                idField.set(model, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private ContentValues values(LitePalSupport model, boolean all) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns) {
                Object v = f.get(model);
                if (!all && (v == null || f.getType().isPrimitive() && (Boolean.FALSE.equals(v)
                        || v instanceof Number && ((Number) v).doubleValue() == 0))) continue;
                String key = f.getName();
                if (v == null) values.putNull(key);
                else if (v instanceof String) values.put(key, (String) v);
                else if (v instanceof Boolean) values.put(key, (Boolean) v);
                else if (v instanceof Date) values.put(key, ((Date) v).getTime());
                else if (v instanceof Double || v instanceof Float) values.put(key, ((Number) v).doubleValue());
                else values.put(key, ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
