/*
 * Replacement written from the app's calls: stands in for the xUtils 2 library (com.lidroid.xutils,
 * not served by any registry we reach).
 */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE condition built from "column op value" items joined by AND. Values are bound
 * parameters. "= null" becomes IS NULL, "!=" / "<>" null becomes IS NOT NULL, and "in" /
 * "not in" take an array or an Iterable.
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /** An empty condition (no WHERE clause). */
    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().and(columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append(columnName).append(' ');
        String o = op.trim();
        if (value == null) {
            if (o.equals("=")) {
                sql.append("IS NULL");
            } else if (o.equals("!=") || o.equals("<>")) {
                sql.append("IS NOT NULL");
            } else {
                sql.append(o).append(" NULL");
            }
            return this;
        }
        String lower = o.toLowerCase();
        if (lower.equals("in") || lower.equals("not in")) {
            List<Object> values = new ArrayList<Object>();
            if (value instanceof Object[]) {
                for (Object v : (Object[]) value) {
                    values.add(v);
                }
            } else if (value instanceof Iterable) {
                for (Object v : (Iterable<?>) value) {
                    values.add(v);
                }
            } else {
                values.add(value);
            }
            sql.append(o).append(" (");
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(TableUtils.toSqlValue(values.get(i)));
            }
            sql.append(')');
            return this;
        }
        // Each value becomes a '?' with its value in args, unlike xUtils 2, which writes the value
        // into the condition text.
        sql.append(o).append(" ?");
        args.add(TableUtils.toSqlValue(value));
        return this;
    }

    /** Appends another condition as "AND (...)". */
    WhereBuilder and(WhereBuilder other) {
        if (other.sql.length() == 0) {
            return this;
        }
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('(').append(other.sql).append(')');
        args.addAll(other.args);
        return this;
    }

    /** The condition with '?' placeholders (empty when there is none). */
    @Override
    public String toString() {
        return sql.toString();
    }

    /** The bound values, in placeholder order. */
    public List<Object> getArgs() {
        return args;
    }
}
