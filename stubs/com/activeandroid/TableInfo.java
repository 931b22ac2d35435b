// Part of the ActiveAndroid stand-in (not an ActiveAndroid API): the table name, columns and SQL for
// one Model subclass, read from its @Table and @Column annotations, and the field <-> column copying.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteProgram;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class TableInfo {

    private static final ConcurrentHashMap<Class<?>, TableInfo> CACHE = new ConcurrentHashMap<Class<?>, TableInfo>();

    final Class<? extends Model> type;
    final String name;
    final String quotedName;
    final String createSql;
    final String insertSql;
    /** Null when the model has no columns besides Id. The last "?" is the row id. */
    final String updateSql;
    private final List<ColumnField> columns;
    private volatile Constructor<? extends Model> constructor;

    static TableInfo of(Class<? extends Model> type) {
        TableInfo info = CACHE.get(type);
        if (info == null) {
            info = new TableInfo(type);
            CACHE.put(type, info);
        }
        return info;
    }

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.name = table != null ? table.name() : type.getSimpleName();
        this.quotedName = quote(name);
        this.columns = findColumns(type);

        StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quotedName)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        StringBuilder insertNames = new StringBuilder();
        StringBuilder insertValues = new StringBuilder();
        StringBuilder updateSet = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            ColumnField column = columns.get(i);
            String quoted = quote(column.name);
            create.append(", ").append(quoted).append(' ').append(column.sqlType());
            if (i > 0) {
                insertNames.append(", ");
                insertValues.append(", ");
                updateSet.append(", ");
            }
            insertNames.append(quoted);
            insertValues.append('?');
            updateSet.append(quoted).append(" = ?");
        }
        create.append(')');
        this.createSql = create.toString();
        if (columns.isEmpty()) {
            this.insertSql = "INSERT INTO " + quotedName + " DEFAULT VALUES";
            this.updateSql = null;
        } else {
            this.insertSql = "INSERT INTO " + quotedName + " (" + insertNames + ") VALUES (" + insertValues + ")";
            this.updateSql = "UPDATE " + quotedName + " SET " + updateSet + " WHERE Id = ?";
        }
    }

    /** Binds every column value of model to parameters 1..n; returns n + 1. */
    int bindColumns(SQLiteProgram program, Model model) {
        int index = 1;
        for (ColumnField column : columns) {
            column.bind(program, index++, model);
        }
        return index;
    }

    /** A fresh object of this type filled from the cursor's current row. */
    @SuppressWarnings("unchecked")
    <T extends Model> T load(Cursor cursor) {
        Model model;
        try {
            if (constructor == null) {
                Constructor<? extends Model> noArgs = type.getDeclaredConstructor();
                noArgs.setAccessible(true);
                constructor = noArgs;
            }
            model = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(type.getName() + " needs a no-argument constructor to be loaded", e);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
        int idIndex = cursor.getColumnIndex("Id");
        model.setLoadedId(idIndex < 0 || cursor.isNull(idIndex) ? null : cursor.getLong(idIndex));
        for (ColumnField column : columns) {
            int index = cursor.getColumnIndex(column.name);
            if (index >= 0) {
                column.read(cursor, index, model);
            }
        }
        return (T) model;
    }

    private static List<ColumnField> findColumns(Class<? extends Model> type) {
        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        List<ColumnField> result = new ArrayList<ColumnField>();
        Set<String> seen = new HashSet<String>();
        seen.add("id");
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (!seen.add(column.name().toLowerCase(Locale.US))) {
                    throw new IllegalStateException("column \"" + column.name() + "\" of " + type.getName()
                            + " is declared twice or clashes with the primary key Id");
                }
                result.add(new ColumnField(field, column.name()));
            }
        }
        return result;
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static final class ColumnField {
        final Field field;
        final String name;
        final Class<?> javaType;

        ColumnField(Field field, String name) {
            this.field = field;
            this.name = name;
            this.javaType = field.getType();
            field.setAccessible(true);
            sqlType(); // fails early for an unsupported field type
        }

        String sqlType() {
            if (javaType == String.class) {
                return "TEXT";
            }
            if (isInteger() || isBoolean()) {
                return "INTEGER";
            }
            if (isReal()) {
                return "REAL";
            }
            // Only String, integer, boolean and floating-point fields are accepted here;
            // ActiveAndroid itself also stores other field types, such as byte arrays and
            // references to other models.
            throw new IllegalStateException("unsupported @Column type " + javaType.getName() + " of field "
                    + field.getDeclaringClass().getName() + "." + field.getName());
        }

        private boolean isInteger() {
            return javaType == int.class || javaType == Integer.class || javaType == long.class || javaType == Long.class
                    || javaType == short.class || javaType == Short.class;
        }

        private boolean isBoolean() {
            return javaType == boolean.class || javaType == Boolean.class;
        }

        private boolean isReal() {
            return javaType == double.class || javaType == Double.class || javaType == float.class || javaType == Float.class;
        }

        void bind(SQLiteProgram program, int index, Model model) {
            Object value;
            try {
                value = field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (value == null) {
                program.bindNull(index);
            } else if (value instanceof String) {
                program.bindString(index, (String) value);
            } else if (value instanceof Boolean) {
                program.bindLong(index, ((Boolean) value) ? 1 : 0);
            } else if (isReal()) {
                program.bindDouble(index, ((Number) value).doubleValue());
            } else {
                program.bindLong(index, ((Number) value).longValue());
            }
        }

        void read(Cursor cursor, int index, Model model) {
            try {
                if (cursor.isNull(index)) {
                    if (!javaType.isPrimitive()) {
                        field.set(model, null);
                    } else if (javaType == boolean.class) {
                        field.setBoolean(model, false);
                    } else {
                        setNumber(model, 0L, 0d);
                    }
                    return;
                }
                if (javaType == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (isBoolean()) {
                    field.set(model, cursor.getLong(index) != 0);
                } else if (isReal()) {
                    setNumber(model, 0L, cursor.getDouble(index));
                } else {
                    setNumber(model, cursor.getLong(index), 0d);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private void setNumber(Model model, long whole, double real) throws IllegalAccessException {
            if (javaType == int.class || javaType == Integer.class) {
                field.set(model, (int) whole);
            } else if (javaType == long.class || javaType == Long.class) {
                field.set(model, whole);
            } else if (javaType == short.class || javaType == Short.class) {
                field.set(model, (short) whole);
            } else if (javaType == double.class || javaType == Double.class) {
                field.set(model, real);
            } else {
                field.set(model, (float) real);
            }
        }
    }
}
