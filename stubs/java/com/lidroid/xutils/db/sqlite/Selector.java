// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the members this app calls, written from its callers.
package com.lidroid.xutils.db.sqlite;

/** A query on one entity class: SELECT * FROM its table [WHERE ...]. */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder where) {
        this.where = where;
        return this;
    }

    public Selector where(String column, String op, Object value) {
        this.where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        if (where == null) {
            where = WhereBuilder.b(column, op, value);
        } else {
            where.and(column, op, value);
        }
        return this;
    }

    /** "OR (other)" after the current condition; with no condition yet, just "(other)". */
    public Selector or(WhereBuilder other) {
        if (where == null) {
            where = new WhereBuilder();
        }
        where.or(other);
        return this;
    }

    public Selector expr(String text) {
        if (where == null) {
            where = new WhereBuilder();
        }
        where.expr(text);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The condition after WHERE, or null when there is none. */
    public WhereBuilder getWhereBuilder() {
        return where;
    }
}
