/*
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils), which no registry serves. Keeps plain objects
 * in android.database.sqlite: one table per class, one column per field.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The table of a class is named after its simple name and is created on first use. Each non-static,
 * non-transient field of a simple type (numbers, boolean, String) is a column of the same name. The
 * field named "id" in any case is the INTEGER PRIMARY KEY AUTOINCREMENT; save sets it on the object.
 * Entities are read back through their no-argument constructor, which may be private.
 */
public class DbUtils {
    // One instance per database file, so every caller shares one connection.
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase mDatabase;
    private final Set<Class<?>> mCreatedTables = new HashSet<Class<?>>();

    private DbUtils(SQLiteDatabase database) {
        mDatabase = database;
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        DbUtils dbUtils = INSTANCES.get(path);
        if (dbUtils == null || !dbUtils.mDatabase.isOpen()) {
            dbUtils = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            INSTANCES.put(path, dbUtils);
        }
        return dbUtils;
    }

    /** Inserts the object as a new row and sets its id field to the new row's id. */
    public void save(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        try {
            Field idField = idField(type);
            ContentValues values = new ContentValues();
            for (Field field : columnFields(type)) {
                Object value = field.get(entity);
                // An unset id (0 or null) is left to AUTOINCREMENT.
                if (field.equals(idField) && (value == null || ((Number) value).longValue() == 0)) {
                    continue;
                }
                putValue(values, field.getName(), value);
            }
            // Unlike xUtils, whose save leaves the object's id alone and whose saveBindingId
            // writes it back, this save sets the id field after the insert whenever the class has
            // one.
            long rowId = mDatabase.insertOrThrow(quote(tableName(type)), null, values);
            if (idField != null) {
                setNumber(idField, entity, rowId);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * When the table does not exist yet it is created and an empty list comes back, whereas xUtils
     * returns null without querying.
     */
    public <T> List<T> findAll(Selector selector) throws DbException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) selector.getEntityType();
        return query(type, selector.getWhere(), selector.getWhereArgs(), selector.getOrderBy());
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, null);
    }

    /** The row with that id, or null when there is none. */
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Field idField = requireIdField(entityType);
        List<T> list = query(entityType, quote(idField.getName()) + " = ?", new String[]{String.valueOf(idValue)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Writes the named columns of the object to its row, found by its id. Empty names are skipped;
     * with no name left, every column but the id is written.
     */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        Field idField = requireIdField(type);
        Set<String> names = new HashSet<String>();
        if (updateColumnNames != null) {
            for (String name : updateColumnNames) {
                if (name != null && name.trim().length() > 0) {
                    names.add(name.trim());
                }
            }
        }
        try {
            ContentValues values = new ContentValues();
            for (Field field : columnFields(type)) {
                if (!field.equals(idField) && (names.isEmpty() || names.contains(field.getName()))) {
                    putValue(values, field.getName(), field.get(entity));
                }
            }
            if (values.size() == 0) {
                return;
            }
            mDatabase.update(quote(tableName(type)), values, quote(idField.getName()) + " = ?",
                    new String[]{String.valueOf(idField.get(entity))});
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * A missing table is created before the delete; xUtils returns without touching the database.
     */
    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        createTableIfNotExist(entityType);
        Field idField = requireIdField(entityType);
        try {
            mDatabase.delete(quote(tableName(entityType)), quote(idField.getName()) + " = ?",
                    new String[]{String.valueOf(idValue)});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    // ---- tables ----

    private void createTableIfNotExist(Class<?> type) throws DbException {
        if (mCreatedTables.contains(type)) {
            return;
        }
        Field idField = idField(type);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(quote(tableName(type))).append(" (");
        boolean first = true;
        for (Field field : columnFields(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(quote(field.getName())).append(' ');
            sql.append(field.equals(idField) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
        }
        sql.append(')');
        try {
            mDatabase.execSQL(sql.toString());
        } catch (SQLException e) {
            throw new DbException(e);
        }
        mCreatedTables.add(type);
    }

    private <T> List<T> query(Class<T> type, String where, String[] whereArgs, String orderBy) throws DbException {
        createTableIfNotExist(type);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(tableName(type)));
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery(sql.toString(), whereArgs);
            List<Field> fields = columnFields(type);
            while (cursor.moveToNext()) {
                T entity = newInstance(type);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, readValue(cursor, index, field.getType()));
                    }
                }
                result.add(entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static <T> T newInstance(Class<T> type) throws DbException {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static String tableName(Class<?> type) {
        return type.getSimpleName();
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                    || sqlType(field.getType()) == null) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field field : columnFields(type)) {
            if (field.getName().equalsIgnoreCase("id")) {
                return field;
            }
        }
        return null;
    }

    private static Field requireIdField(Class<?> type) throws DbException {
        Field idField = idField(type);
        if (idField == null) {
            throw new DbException(type.getName() + " has no id field");
        }
        return idField;
    }

    /** The column type for a field type, or null for a type that is not stored. */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static void putValue(ContentValues values, String column, Object value) {
        String key = quote(column);
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(key, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(key, ((Number) value).longValue());
        } else {
            values.put(key, value.toString());
        }
    }

    private static Object readValue(Cursor cursor, int index, Class<?> t) {
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        }
        if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        }
        if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        }
        if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        }
        return cursor.getString(index);
    }

    private static void setNumber(Field field, Object entity, long value) throws IllegalAccessException {
        Class<?> t = field.getType();
        if (t == int.class || t == Integer.class) {
            field.set(entity, (int) value);
        } else if (t == long.class || t == Long.class) {
            field.set(entity, value);
        } else if (t == short.class || t == Short.class) {
            field.set(entity, (short) value);
        } else if (t == byte.class || t == Byte.class) {
            field.set(entity, (byte) value);
        }
    }
}
