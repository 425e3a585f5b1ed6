/*
 * Replacement written from the app's calls: stands in for the xUtils 2 library (com.lidroid.xutils,
 * not served by any registry we reach).
 */
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps an entity class onto its table: the table name (@Table, else the class name with '.'
 * replaced by '_'), and one column per non-static, non-transient field of a supported type,
 * inherited fields included, named by @Column or else by the field name. The key is the @Id
 * field, else the field named "id" or "_id"; an int or long key is auto-increment.
 */
public final class TableUtils {

    private static final Map<Class<?>, TableUtils> CACHE = new HashMap<Class<?>, TableUtils>();

    public final String tableName;
    /** All columns, the key (if any) included. */
    public final List<ColumnField> columns;
    /** The key column, or null when the class has none. */
    public final ColumnField id;

    private TableUtils(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        tableName = table != null && table.name().length() > 0
                ? table.name() : type.getName().replace('.', '_');
        Map<String, ColumnField> byName = new LinkedHashMap<String, ColumnField>();
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        // Superclass fields first; a subclass field with the same column name replaces them.
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !isSupported(f.getType())) {
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                String name = column != null && column.column().length() > 0 ? column.column() : f.getName();
                f.setAccessible(true);
                byName.remove(name);
                byName.put(name, new ColumnField(name, f));
            }
        }
        columns = new ArrayList<ColumnField>(byName.values());
        ColumnField key = null;
        for (ColumnField cf : columns) {
            if (cf.field.isAnnotationPresent(Id.class)) {
                key = cf;
                break;
            }
        }
        if (key == null) {
            for (ColumnField cf : columns) {
                String n = cf.field.getName();
                if (n.equals("id") || n.equals("_id")) {
                    key = cf;
                    break;
                }
            }
        }
        id = key;
        if (id != null) {
            Class<?> t = id.field.getType();
            id.autoIncrement = t == int.class || t == Integer.class || t == long.class || t == Long.class;
        }
    }

    public static synchronized TableUtils get(Class<?> type) {
        TableUtils t = CACHE.get(type);
        if (t == null) {
            t = new TableUtils(type);
            CACHE.put(type, t);
        }
        return t;
    }

    public static String getTableName(Class<?> type) {
        return get(type).tableName;
    }

    private static boolean isSupported(Class<?> t) {
        return t.isPrimitive() && t != char.class && t != void.class
                || t == String.class || t == Boolean.class || t == Integer.class || t == Long.class
                || t == Short.class || t == Byte.class || t == Float.class || t == Double.class
                || Date.class.isAssignableFrom(t) || t == byte[].class;
    }

    /** "CREATE TABLE IF NOT EXISTS" statement for the entity's table. */
    public String createTableSql() {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
        boolean first = true;
        for (ColumnField cf : columns) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append('"').append(cf.name).append("\" ").append(cf.sqlType());
            if (cf == id) {
                sb.append(id.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sb.append(')').toString();
    }

    /** Builds an entity from the current cursor row; columns missing from the cursor keep their default. */
    public <T> T fromCursor(Class<T> type, Cursor cursor) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        T entity = ctor.newInstance();
        for (ColumnField cf : columns) {
            int index = cursor.getColumnIndex(cf.name);
            if (index >= 0) {
                cf.read(entity, cursor, index);
            }
        }
        return entity;
    }

    /** One mapped field. */
    public static final class ColumnField {
        public final String name;
        public final Field field;
        public boolean autoIncrement;

        ColumnField(String name, Field field) {
            this.name = name;
            this.field = field;
        }

        String sqlType() {
            Class<?> t = field.getType();
            if (t == String.class) {
                return "TEXT";
            }
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            }
            if (t == byte[].class) {
                return "BLOB";
            }
            return "INTEGER";
        }

        /** The field's value as stored in SQL: booleans as 1/0, dates as milliseconds. */
        public Object getValue(Object entity) {
            Object v;
            try {
                v = field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return toSqlValue(v);
        }

        /** The key value, or null when an auto-increment key is still 0 (not saved yet). */
        public Object getIdValue(Object entity) {
            Object v = getValue(entity);
            if (autoIncrement && v != null && ((Number) v).longValue() == 0) {
                return null;
            }
            return v;
        }

        void read(Object entity, Cursor c, int i) throws IllegalAccessException {
            Class<?> t = field.getType();
            if (c.isNull(i)) {
                if (!t.isPrimitive()) {
                    field.set(entity, null);
                }
                return;
            }
            Object v;
            if (t == String.class) {
                v = c.getString(i);
            } else if (t == int.class || t == Integer.class) {
                v = c.getInt(i);
            } else if (t == long.class || t == Long.class) {
                v = c.getLong(i);
            } else if (t == boolean.class || t == Boolean.class) {
                v = c.getInt(i) == 1;
            } else if (t == short.class || t == Short.class) {
                v = c.getShort(i);
            } else if (t == byte.class || t == Byte.class) {
                v = (byte) c.getInt(i);
            } else if (t == float.class || t == Float.class) {
                v = c.getFloat(i);
            } else if (t == double.class || t == Double.class) {
                v = c.getDouble(i);
            } else if (t == byte[].class) {
                v = c.getBlob(i);
            } else if (t == java.sql.Date.class) {
                v = new java.sql.Date(c.getLong(i));
            } else {
                v = new Date(c.getLong(i));
            }
            field.set(entity, v);
        }
    }

    /** Booleans become 1/0 and dates their milliseconds; other values are kept. */
    public static Object toSqlValue(Object v) {
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        return v;
    }
}
