// Stand-in for LiteOrm (com.litesuits.orm.LiteOrm): a small working ORM over android.database.sqlite.
// One table per @Table class; one column per field that is neither static nor @Ignore, named by
// @Column (else the field name). Primitive numbers and booleans are INTEGER, Dates epoch
// milliseconds, Strings TEXT. save() inserts or replaces (a row with the same @Unique value is
// replaced) and writes an AUTO_INCREMENT key back; delete() removes the row with the object's key.
// Values go as parameters.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private final Context context;
    private final String name;
    private SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private LiteOrm(Context context, String name) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.name = name;
    }

    public static LiteOrm newSingleInstance(Context context, String name) {
        return new LiteOrm(context, name);
    }

    /**
     * This does nothing in this stub, while LiteOrm's setDebugged turns its debug logging on or
     * off.
     */
    public void setDebugged(boolean debugged) {
    }

    public synchronized SQLiteDatabase openOrCreateDatabase() {
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            tables.clear();
        }
        return db;
    }

    public synchronized boolean deleteDatabase() {
        if (db != null) {
            db.close();
            db = null;
        }
        tables.clear();
        return context.deleteDatabase(name);
    }

    public synchronized long save(Object entity) {
        Class<?> cls = entity.getClass();
        SQLiteDatabase d = table(cls);
        ContentValues values = new ContentValues();
        Field autoKey = null;
        for (Field f : columns(cls)) {
            Object value = get(f, entity);
            if (f.isAnnotationPresent(PrimaryKey.class) && ((Number) value).longValue() == 0) {
                autoKey = f;
                continue;
            }
            String col = columnName(f);
            if (value == null) {
                Default def = f.getAnnotation(Default.class);
                if (def != null) values.put(col, def.value());
                else values.putNull(col);
            } else if (value instanceof Boolean) {
                values.put(col, (Boolean) value ? 1 : 0);
            } else if (value instanceof Number) {
                // Every Number goes through longValue here, so a float or double loses its
                // fraction, and table() declares its column INTEGER. LiteOrm keeps such fields in
                // REAL columns.
                values.put(col, ((Number) value).longValue());
            } else if (value instanceof Date) {
                values.put(col, ((Date) value).getTime());
            } else {
                values.put(col, value.toString());
            }
        }
        long rowId = d.insertWithOnConflict(tableName(cls), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (autoKey != null && rowId != -1) {
            set(autoKey, entity, autoKey.getType() == long.class ? (Object) rowId : (Object) (int) rowId);
        }
        return rowId;
    }

    public synchronized <T> ArrayList<T> query(Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        List<Field> fields = columns(cls);
        Cursor c = table(cls).query(tableName(cls), null, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                T entity = newInstance(cls);
                for (Field f : fields) {
                    int i = c.getColumnIndex(columnName(f));
                    if (i < 0) continue;
                    Class<?> t = f.getType();
                    Object value;
                    // Only primitive fields and Date are read back as values here. A boxed Integer
                    // or Long, or a float or double field, gets the column's text, which Field.set
                    // rejects, whereas LiteOrm reads these types back.
                    if (t == int.class) value = c.getInt(i);
                    else if (t == long.class) value = c.getLong(i);
                    else if (t == short.class) value = c.getShort(i);
                    else if (t == byte.class) value = (byte) c.getInt(i);
                    else if (t == boolean.class) value = c.getInt(i) != 0;
                    else if (c.isNull(i)) value = null;
                    else if (t == Date.class) value = new Date(c.getLong(i));
                    else value = c.getString(i);
                    set(f, entity, value);
                }
                list.add(entity);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public synchronized int delete(Object entity) {
        Class<?> cls = entity.getClass();
        for (Field f : columns(cls)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return table(cls).delete(tableName(cls), columnName(f) + "=?",
                        new String[]{String.valueOf(get(f, entity))});
            }
        }
        return 0;
    }

    public synchronized int deleteAll(Class<?> cls) {
        return table(cls).delete(tableName(cls), null, null);
    }

    private SQLiteDatabase table(Class<?> cls) {
        SQLiteDatabase d = openOrCreateDatabase();
        if (!tables.contains(cls)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(cls)).append("\" (");
            List<Field> fields = columns(cls);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                Class<?> t = f.getType();
                boolean integer = t.isPrimitive() || t == Date.class;
                sql.append(i > 0 ? ", \"" : "\"").append(columnName(f)).append(integer ? "\" INTEGER" : "\" TEXT");
                if (f.isAnnotationPresent(PrimaryKey.class)) sql.append(" PRIMARY KEY AUTOINCREMENT");
                if (f.isAnnotationPresent(Unique.class)) sql.append(" UNIQUE");
            }
            d.execSQL(sql.append(")").toString());
            tables.add(cls);
        }
        return d;
    }

    private static String tableName(Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        return table != null ? table.value() : cls.getSimpleName();
    }

    private static String columnName(Field f) {
        Column column = f.getAnnotation(Column.class);
        return column != null ? column.value() : f.getName();
    }

    private static List<Field> columns(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Field f : cls.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) {
        try {
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the constructor with the fewest parameters, passing null, 0 or false.
     */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> cls) {
        Constructor<?> best = null;
        for (Constructor<?> c : cls.getDeclaredConstructors()) {
            if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) best = c;
        }
        try {
            Class<?>[] types = best.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == boolean.class) args[i] = false;
                else if (types[i] == char.class) args[i] = (char) 0;
                else if (types[i].isPrimitive()) args[i] = (byte) 0;
            }
            best.setAccessible(true);
            return (T) best.newInstance(args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
