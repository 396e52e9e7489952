/*
 * Stand-in for xUtils 2's Selector (com.lidroid.xutils), which no registry serves.
 * A query on one entity's table: where/and conditions with bound values, and an order.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> mEntityType;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mWhereArgs = new ArrayList<String>();
    private String mOrderBy;

    private Selector(Class<?> entityType) {
        mEntityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** Adds a condition such as ("remindtime", ">", 123L); the value is bound as a parameter. */
    public Selector where(String columnName, String op, Object value) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('"').append(columnName).append("\" ").append(op).append(" ?");
        mWhereArgs.add(toArg(value));
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        return where(columnName, op, value);
    }

    public Selector orderBy(String columnName, boolean desc) {
        mOrderBy = "\"" + columnName + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getEntityType() {
        return mEntityType;
    }

    /** The where clause with ? marks, or null when there is no condition. */
    public String getWhere() {
        return mWhere.length() > 0 ? mWhere.toString() : null;
    }

    public String[] getWhereArgs() {
        return mWhereArgs.toArray(new String[mWhereArgs.size()]);
    }

    /** The order clause, or null. */
    public String getOrderBy() {
        return mOrderBy;
    }

    // Booleans are stored as 1 and 0. A number bound as text still compares as a number against an
    // INTEGER or REAL column, because SQLite applies the column's affinity to the parameter.
    private static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }
}
