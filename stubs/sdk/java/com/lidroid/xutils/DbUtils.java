/*
 * Replacement written from the app's calls: stands in for the xUtils 2 library (com.lidroid.xutils,
 * not served by any registry we reach).
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.db.table.TableUtils.ColumnField;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores annotated entities (see TableUtils for the mapping) in an SQLite file of the app's
 * database folder, the same file that an SQLiteOpenHelper of that name opens. Tables are created
 * when missing (CREATE TABLE IF NOT EXISTS) before a save; reads return null (counts 0, DbModel
 * lists empty) and updates/deletes do nothing while the table does not exist. Values are bound
 * parameters, booleans stored as 1/0. One instance per database file is kept.
 */
public class DbUtils {

    private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String path = app.getDatabasePath(dbName).getPath();
        DbUtils db = INSTANCES.get(path);
        if (db == null || !db.database.isOpen()) {
            db = new DbUtils(app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, db);
        }
        return db;
    }

    // ---------------------------------------------------------------- tables

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        exec(TableUtils.get(entityType).createTableSql(), new Object[0]);
    }

    private boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor c = query("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                Arrays.<Object>asList(TableUtils.getTableName(entityType)));
        try {
            return c.moveToFirst() && c.getInt(0) > 0;
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- queries

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        if (!tableIsExist(type)) {
            return null;
        }
        List<Object> rows = readEntities(type, selector.toSql("*", 1), selector.getArgs());
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        if (!tableIsExist(type)) {
            return null;
        }
        return (List<T>) readEntities(type, selector.toString(), selector.getArgs());
    }

    public List<DbModel> findDbModelAll(DbModelSelector selector) throws DbException {
        List<DbModel> result = new ArrayList<DbModel>();
        if (!tableIsExist(selector.getEntityType())) {
            return result;
        }
        Cursor c = query(selector.toString(), selector.getArgs());
        try {
            while (c.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    model.add(c.getColumnName(i), c.getString(i));
                }
                result.add(model);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            c.close();
        }
        return result;
    }

    public long count(Selector selector) throws DbException {
        if (!tableIsExist(selector.getEntityType())) {
            return 0;
        }
        Cursor c = query(selector.toSql("COUNT(*)", 0), selector.getArgs());
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    private List<Object> readEntities(Class<?> type, String sql, List<Object> args) throws DbException {
        TableUtils table = TableUtils.get(type);
        List<Object> result = new ArrayList<Object>();
        Cursor c = query(sql, args);
        try {
            while (c.moveToNext()) {
                result.add(table.fromCursor(type, c));
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        } finally {
            c.close();
        }
        return result;
    }

    // ---------------------------------------------------------------- inserts

    /** INSERT; an auto-increment key is left to the database and not set on the entity. */
    public void save(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        insert(entity, false);
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        createTableIfNotExist(entities.get(0).getClass());
        for (Object entity : entities) {
            insert(entity, false);
        }
    }

    /**
     * An entity whose auto-increment key is still 0 is inserted; otherwise the row with the
     * same key is replaced (INSERT OR REPLACE).
     */
    public void saveOrUpdate(Object entity) throws DbException {
        createTableIfNotExist(entity.getClass());
        TableUtils table = TableUtils.get(entity.getClass());
        insert(entity, table.id != null && table.id.getIdValue(entity) != null);
    }

    private void insert(Object entity, boolean replace) throws DbException {
        TableUtils table = TableUtils.get(entity.getClass());
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (ColumnField cf : table.columns) {
            if (cf == table.id && cf.autoIncrement && !replace) {
                continue;
            }
            cols.append(cols.length() == 0 ? "\"" : ",\"").append(cf.name).append('"');
            marks.append(marks.length() == 0 ? "?" : ",?");
            args.add(cf.getValue(entity));
        }
        exec((replace ? "INSERT OR REPLACE INTO \"" : "INSERT INTO \"") + table.tableName
                + "\" (" + cols + ") VALUES (" + marks + ")", args.toArray());
    }

    // ---------------------------------------------------------------- updates

    /**
     * Updates the row with the entity's key: the named columns only, or all columns when none
     * are named.
     */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        TableUtils table = TableUtils.get(entity.getClass());
        Object idValue = table.id == null ? null : table.id.getIdValue(entity);
        if (idValue == null) {
            throw new DbException("the entity " + entity.getClass().getName() + " has no id value");
        }
        WhereBuilder where = WhereBuilder.b(table.id.name, "=", idValue);
        update(table, entity, where, updateColumnNames);
    }

    /**
     * Updates the rows matching where (all rows when it is empty): the named columns only, or
     * all columns when none are named.
     */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames)
            throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        update(TableUtils.get(entity.getClass()), entity, whereBuilder, updateColumnNames);
    }

    /** Updates each entity's own row, by its key. */
    public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        for (Object entity : entities) {
            update(entity, updateColumnNames);
        }
    }

    public void updateAll(List<?> entities, WhereBuilder whereBuilder, String... updateColumnNames)
            throws DbException {
        if (entities == null || entities.isEmpty() || !tableIsExist(entities.get(0).getClass())) {
            return;
        }
        for (Object entity : entities) {
            update(TableUtils.get(entity.getClass()), entity, whereBuilder, updateColumnNames);
        }
    }

    private void update(TableUtils table, Object entity, WhereBuilder where, String[] names)
            throws DbException {
        Set<String> only = names == null || names.length == 0 ? null : new HashSet<String>(Arrays.asList(names));
        StringBuilder set = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (ColumnField cf : table.columns) {
            if (cf == table.id || only != null && !only.contains(cf.name)) {
                continue;
            }
            set.append(set.length() == 0 ? "\"" : ",\"").append(cf.name).append("\"=?");
            args.add(cf.getValue(entity));
        }
        if (set.length() == 0) {
            // None of the named columns belongs to the entity: nothing to write.
            return;
        }
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.tableName).append("\" SET ").append(set);
        appendWhere(sql, args, where);
        exec(sql.toString(), args.toArray());
    }

    // ---------------------------------------------------------------- deletes

    /** Deletes the row with the entity's key. */
    public void delete(Object entity) throws DbException {
        if (!tableIsExist(entity.getClass())) {
            return;
        }
        TableUtils table = TableUtils.get(entity.getClass());
        Object idValue = table.id == null ? null : table.id.getIdValue(entity);
        if (idValue == null) {
            throw new DbException("the entity " + entity.getClass().getName() + " has no id value");
        }
        delete(entity.getClass(), WhereBuilder.b(table.id.name, "=", idValue));
    }

    /** Deletes the rows matching where (all rows when it is empty). */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        StringBuilder sql = new StringBuilder("DELETE FROM \"").append(TableUtils.getTableName(entityType)).append('"');
        List<Object> args = new ArrayList<Object>();
        appendWhere(sql, args, whereBuilder);
        exec(sql.toString(), args.toArray());
    }

    // ---------------------------------------------------------------- raw SQL

    /** Runs sql through rawQuery; the caller closes the cursor. */
    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void appendWhere(StringBuilder sql, List<Object> args, WhereBuilder where) {
        if (where != null && where.toString().length() > 0) {
            sql.append(" WHERE ").append(where.toString());
            args.addAll(where.getArgs());
        }
    }

    private void exec(String sql, Object[] args) throws DbException {
        try {
            database.execSQL(sql, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private Cursor query(String sql, List<Object> args) throws DbException {
        String[] strings = new String[args.size()];
        for (int i = 0; i < strings.length; i++) {
            Object v = args.get(i);
            strings[i] = v == null ? null : v.toString();
        }
        try {
            return database.rawQuery(sql, strings);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }
}
