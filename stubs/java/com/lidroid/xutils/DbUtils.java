// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the members this app calls, written from its callers.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores annotated entity classes in a SQLite database. Table = class name with '.' replaced by '_';
 * columns = @Id / @Column fields and the other non-static, non-transient fields of a supported type
 * (String, int, long, float, double, boolean and their boxes, Date), superclass fields included.
 * Tables are created on demand.
 */
public class DbUtils {

    private static final String TAG = "DbUtils";
    private static final Map<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

    private final SQLiteDatabase db;
    private boolean debug;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName) {
        // This stub makes a new instance on each call, whereas xUtils keeps one DbUtils per
        // database name and returns that same instance again.
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** When true, every SQL statement is logged with android.util.Log. */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Table table = table(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table.name).append("\" (");
        if (table.id != null) {
            sql.append('"').append(table.idColumn).append("\" ").append(sqlType(table.id.getType()))
                    .append(table.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        for (int i = 0; i < table.fields.size(); i++) {
            if (i > 0 || table.id != null) {
                sql.append(", ");
            }
            sql.append('"').append(table.columns.get(i)).append("\" ").append(sqlType(table.fields.get(i).getType()));
        }
        exec(new SqlInfo(sql.append(')').toString()));
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        Cursor cursor = query(new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                table(entityType).name));
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public void save(Object entity) throws DbException {
        if (entity != null) {
            createTableIfNotExist(entity.getClass());
            insert(table(entity.getClass()), entity, false);
        }
    }

    /** Inserts, or replaces the row with the same id. */
    public void saveOrUpdate(Object entity) throws DbException {
        if (entity != null) {
            createTableIfNotExist(entity.getClass());
            insert(table(entity.getClass()), entity, true);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        Table table = table(entities.get(0).getClass());
        createTableIfNotExist(table.type);
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                insert(table, entity, true);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** All matching rows; an empty list when there are none. */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return select(selector, false);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = select(selector, true);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        createTableIfNotExist(entityType);
        String sql = "DELETE FROM \"" + table(entityType).name + "\"";
        if (where == null || where.getSql().length() == 0) {
            exec(new SqlInfo(sql));
        } else {
            exec(new SqlInfo(sql + " WHERE " + where.getSql(), where.getBindArgs()));
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        exec(sqlInfo);
    }

    // ---- internals ----

    private <T> List<T> select(Selector selector, boolean firstOnly) throws DbException {
        Table table = table(selector.getEntityType());
        // This stub creates a missing table, so the query gives an empty list; xUtils findAll
        // returns null when the entity's table does not exist.
        createTableIfNotExist(table.type);
        String sql = "SELECT * FROM \"" + table.name + "\"";
        WhereBuilder where = selector.getWhereBuilder();
        Object[] args = new Object[0];
        if (where != null && where.getSql().length() > 0) {
            sql += " WHERE " + where.getSql();
            args = where.getBindArgs();
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = query(new SqlInfo(sql, args));
        try {
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T entity = (T) table.newEntity();
                if (table.id != null) {
                    read(cursor, table.idColumn, table.id, entity);
                }
                for (int i = 0; i < table.fields.size(); i++) {
                    read(cursor, table.columns.get(i), table.fields.get(i), entity);
                }
                result.add(entity);
                if (firstOnly) {
                    break;
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private void insert(Table table, Object entity, boolean replace) throws DbException {
        List<String> columns = new ArrayList<String>();
        List<Object> values = new ArrayList<Object>();
        boolean generateId = false;
        if (table.id != null) {
            Object id = get(table.id, entity);
            generateId = table.autoId && (id == null || ((Number) id).longValue() == 0);
            if (!generateId) {
                columns.add(table.idColumn);
                values.add(WhereBuilder.toDbValue(id));
            }
        }
        for (int i = 0; i < table.fields.size(); i++) {
            columns.add(table.columns.get(i));
            values.add(WhereBuilder.toDbValue(get(table.fields.get(i), entity)));
        }
        StringBuilder sql = new StringBuilder(replace ? "REPLACE INTO \"" : "INSERT INTO \"").append(table.name).append('"');
        if (columns.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "\"" : ", \"").append(columns.get(i)).append('"');
                marks.append(i == 0 ? "?" : ", ?");
            }
            sql.append(") VALUES (").append(marks).append(')');
        }
        log(sql.toString());
        try {
            SQLiteStatement statement = db.compileStatement(sql.toString());
            try {
                for (int i = 0; i < values.size(); i++) {
                    bind(statement, i + 1, values.get(i));
                }
                long rowId = statement.executeInsert();
                if (generateId && rowId != -1) {
                    Class<?> type = table.id.getType();
                    set(table.id, entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
                }
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private void exec(SqlInfo info) throws DbException {
        log(info.getSql());
        try {
            if (info.getBindArgs().length == 0) {
                db.execSQL(info.getSql());
            } else {
                db.execSQL(info.getSql(), info.getBindArgs());
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private Cursor query(SqlInfo info) throws DbException {
        log(info.getSql());
        Object[] args = info.getBindArgs();
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] == null ? null : args[i].toString();
        }
        try {
            return db.rawQuery(info.getSql(), strings);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private static void read(Cursor cursor, String column, Field field, Object entity) throws DbException {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return;
        }
        Class<?> type = field.getType();
        Object value;
        if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else {
            value = new Date(cursor.getLong(index));
        }
        set(field, entity, value);
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) throws DbException {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** SQLite type of a supported field type, or null when the type is not stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static Table table(Class<?> entityType) throws DbException {
        synchronized (TABLES) {
            Table table = TABLES.get(entityType);
            if (table == null) {
                table = new Table(entityType);
                TABLES.put(entityType, table);
            }
            return table;
        }
    }

    /** How one entity class maps to its table. */
    private static final class Table {
        final Class<?> type;
        final String name;
        Field id;
        String idColumn;
        boolean autoId;
        final List<Field> fields = new ArrayList<Field>();
        final List<String> columns = new ArrayList<String>();

        Table(Class<?> type) throws DbException {
            this.type = type;
            // This stub does not read @Table annotations, whereas in xUtils a @Table name replaces
            // this default name.
            this.name = type.getName().replace('.', '_');
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    // This stub skips fields of other types without an error, while xUtils also
                    // stores types such as byte[], short, char and java.sql.Date through its
                    // column converters.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                            || sqlType(field.getType()) == null) {
                        continue;
                    }
                    field.setAccessible(true);
                    Id idAnnotation = field.getAnnotation(Id.class);
                    Column column = field.getAnnotation(Column.class);
                    if (idAnnotation != null && id == null) {
                        id = field;
                        idColumn = idAnnotation.column().length() > 0 ? idAnnotation.column() : field.getName();
                    } else {
                        fields.add(field);
                        columns.add(column != null && column.column().length() > 0 ? column.column() : field.getName());
                    }
                }
            }
            if (id == null) {
                // No @Id: a field named "id" or "_id" is the key, as in xUtils.
                for (int i = 0; i < fields.size() && id == null; i++) {
                    String fieldName = fields.get(i).getName();
                    if (fieldName.equals("id") || fieldName.equals("_id")) {
                        id = fields.remove(i);
                        idColumn = columns.remove(i);
                    }
                }
            }
            if (id == null && fields.isEmpty()) {
                throw new DbException("no columns in entity " + type.getName());
            }
            if (id != null) {
                Class<?> t = id.getType();
                autoId = t == int.class || t == Integer.class || t == long.class || t == Long.class;
            }
        }

        Object newEntity() throws DbException {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (Exception e) {
                throw new DbException(e);
            }
        }
    }
}
