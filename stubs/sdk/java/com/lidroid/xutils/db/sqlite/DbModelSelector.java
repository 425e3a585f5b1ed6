/*
 * Replacement written from the app's calls: stands in for the xUtils 2 library (com.lidroid.xutils,
 * not served by any registry we reach).
 */
package com.lidroid.xutils.db.sqlite;

import java.util.List;

/**
 * A Selector that reads only the chosen columns (into DbModel rows).
 */
public class DbModelSelector {

    private final Selector selector;
    private String[] columnExpressions;

    DbModelSelector(Selector selector, String[] columnExpressions) {
        this.selector = selector;
        this.columnExpressions = columnExpressions;
    }

    public static DbModelSelector from(Class<?> entityType) {
        return new DbModelSelector(Selector.from(entityType), null);
    }

    public DbModelSelector select(String... columnExpressions) {
        this.columnExpressions = columnExpressions;
        return this;
    }

    public DbModelSelector where(WhereBuilder whereBuilder) {
        selector.where(whereBuilder);
        return this;
    }

    public DbModelSelector where(String columnName, String op, Object value) {
        selector.where(columnName, op, value);
        return this;
    }

    public DbModelSelector and(String columnName, String op, Object value) {
        selector.and(columnName, op, value);
        return this;
    }

    public DbModelSelector orderBy(String columnName) {
        selector.orderBy(columnName);
        return this;
    }

    public Class<?> getEntityType() {
        return selector.getEntityType();
    }

    public List<Object> getArgs() {
        return selector.getArgs();
    }

    /** The query with '?' placeholders; all columns when none were selected. */
    @Override
    public String toString() {
        StringBuilder cols = new StringBuilder();
        if (columnExpressions == null || columnExpressions.length == 0) {
            cols.append('*');
        } else {
            for (int i = 0; i < columnExpressions.length; i++) {
                cols.append(i == 0 ? "" : ",").append(columnExpressions[i]);
            }
        }
        return selector.toSql(cols.toString(), selector.limit);
    }
}
