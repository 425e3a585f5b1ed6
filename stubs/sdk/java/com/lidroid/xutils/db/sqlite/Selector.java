/*
 * Replacement written from the app's calls: stands in for the xUtils 2 library (com.lidroid.xutils,
 * not served by any registry we reach).
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A SELECT on one entity's table: where/and conditions (bound values), ORDER BY, LIMIT/OFFSET.
 */
public class Selector {

    final Class<?> entityType;
    WhereBuilder whereBuilder;
    final List<String> orderBy = new ArrayList<String>();
    int limit = 0;
    int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        where().and(columnName, op, value);
        return this;
    }

    public Selector and(WhereBuilder where) {
        where().and(where);
        return this;
    }

    private WhereBuilder where() {
        if (whereBuilder == null) {
            whereBuilder = WhereBuilder.b();
        }
        return whereBuilder;
    }

    /** Ascending. */
    public Selector orderBy(String columnName) {
        orderBy.add(columnName);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add(desc ? columnName + " DESC" : columnName);
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    public DbModelSelector select(String... columnExpressions) {
        return new DbModelSelector(this, columnExpressions);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The bound values of the WHERE clause, in placeholder order. */
    public List<Object> getArgs() {
        // The bound values must be passed with toString() or toSql(), because this stub leaves '?'
        // placeholders in the SQL, whereas the xUtils 2 Selector writes the condition values into
        // the SQL text as literals.
        return whereBuilder == null ? new ArrayList<Object>() : whereBuilder.getArgs();
    }

    /** "SELECT * FROM ..." with '?' placeholders. */
    @Override
    public String toString() {
        return toSql("*", limit);
    }

    /** The query with the given select list and limit (0 = none). */
    public String toSql(String columns, int limit) {
        StringBuilder sb = new StringBuilder("SELECT ").append(columns)
                .append(" FROM \"").append(TableUtils.getTableName(entityType)).append('"');
        if (whereBuilder != null && whereBuilder.toString().length() > 0) {
            sb.append(" WHERE ").append(whereBuilder.toString());
        }
        if (!orderBy.isEmpty()) {
            sb.append(" ORDER BY ");
            for (int i = 0; i < orderBy.size(); i++) {
                sb.append(i == 0 ? "" : ", ").append(orderBy.get(i));
            }
        }
        if (limit > 0) {
            sb.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        }
        return sb.toString();
    }
}
