// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the members this app calls, written from its callers.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Builds the text after WHERE with "?" placeholders and their bind arguments.
 * Operators: = != <> < > <= >= like, in / not in (array or collection value; "=" / "!=" with such
 * a value mean in / not in), "= null" / "!= null" become IS NULL / IS NOT NULL.
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    WhereBuilder() {
    }

    public static WhereBuilder b(String column, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, column, op, value);
        return builder;
    }

    public WhereBuilder and(String column, String op, Object value) {
        append("AND", column, op, value);
        return this;
    }

    /** Appends the text as it is, e.g. "order by _dateTime desc". */
    public WhereBuilder expr(String text) {
        if (sql.length() > 0) {
            sql.append(' ');
        }
        sql.append(text);
        return this;
    }

    /** Used by Selector.or: appends "OR (other)". */
    WhereBuilder or(WhereBuilder other) {
        if (sql.length() > 0) {
            sql.append(" OR ");
        }
        sql.append('(').append(other.sql).append(')');
        args.addAll(other.args);
        return this;
    }

    /** The condition text (without WHERE); empty when nothing was added. */
    public String getSql() {
        return sql.toString();
    }

    public Object[] getBindArgs() {
        return args.toArray();
    }

    @Override
    public String toString() {
        return sql.toString();
    }

    private void append(String connector, String column, String op, Object value) {
        if (connector != null && sql.length() > 0) {
            sql.append(' ').append(connector).append(' ');
        }
        sql.append('"').append(column).append("\" ");
        String o = op.trim().toLowerCase();
        if (o.equals("!=")) {
            o = "<>";
        }
        boolean many = value != null && (value.getClass().isArray() || value instanceof Collection);
        if (o.equals("in") || o.equals("not in") || (many && (o.equals("=") || o.equals("<>")))) {
            boolean not = o.equals("not in") || o.equals("<>");
            sql.append(not ? "NOT IN (" : "IN (");
            List<Object> values = new ArrayList<Object>();
            if (value instanceof Collection) {
                values.addAll((Collection<?>) value);
            } else if (value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    values.add(Array.get(value, i));
                }
            } else if (value != null) {
                values.add(value);
            }
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(toDbValue(values.get(i)));
            }
            sql.append(')');
        } else if (value == null && (o.equals("=") || o.equals("<>"))) {
            sql.append(o.equals("=") ? "IS NULL" : "IS NOT NULL");
        } else {
            sql.append(o.toUpperCase()).append(" ?");
            args.add(toDbValue(value));
        }
    }

    /** The value as stored by DbUtils: booleans as 1/0, dates as milliseconds. */
    public static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value == null || value instanceof Number || value instanceof String) {
            return value;
        }
        return value.toString();
    }
}
