/*
 * Base for a table-backed record: a subclass names its table and lists its columns in cursor
 * column order, and the set overloads fill those columns from values, a cursor, a raw query,
 * another record or a lookup by id. Equality and hashing go by table name and column values.
 * idColumn creates the id column lazily, and jSet compares it by reference to skip the id when
 * values are copied.
 */
package com.brameren.androidsqlitelibrary;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public abstract class JQLTable {

    protected ColumnID id;

    public abstract String tableName();

    protected abstract Column[] allColumns();

    protected void willSave() {}

    protected void didSave() {
    }

    public JQLTable() {
    }

    public JQLTable set(Column[] columns, Object[] values) {
        jSet(columns, values);
        return this;
    }

    /**
     * Sets up the table with the values in the same order it would have the values when using cursor.
     */
    public JQLTable set(Object[] values) {
        jSet(allColumns(), values);
        return this;
    }

    public JQLTable set(Cursor cursor) {
        jSet(cursor);
        return this;
    }

    public JQLTable set(JQLDatabase db, String query) {
        Cursor cursor = db.rawQuery(query);
        jSet(cursor);
        cursor.close();
        return this;
    }

    public JQLTable set(JQLDatabase db, long id) {
        // Selects the row whose id column equals id, loads its first row and closes the cursor
        // here.
        Cursor cursor = db.selectFrom(this).where(idColumn(), "=", id).commit();
        set(cursor);
        cursor.close();
        return this;
    }

    /**
     * Copies the other record's values in its allColumns order; with the same number of columns,
     * if this table's first column is its id column, jSet drops it with the first value, so this
     * record keeps its own id.
     */
    public JQLTable set(JQLTable table) {
        Column[] columns = table.allColumns();

        List<Object> values = new ArrayList<>(columns.length);

        for (Column column : columns) {
            values.add(column.value());
        }

        return set(allColumns(), values.toArray());
    }

    /**
     * Reloads from the database using the id currently held.
     */
    public JQLTable requery(JQLDatabase db) {
        return set(db, id());
    }

    /**
     * Reads the cursor's current row (or its first row) into this table's columns, by position.
     */
    protected void jSet(Cursor c) {

        Column[] columns = allColumns();

        boolean hasInfo = true;

        // Move to first if needed
        if (c.isAfterLast() || c.isBeforeFirst()) hasInfo = c.moveToFirst();

        // Cursor has info...
        if (hasInfo) {
            // Only min(cursor columns, table columns) positions are read, matched by index rather
            // than name; BOOLEAN is read as an int, ENUM as a string, and a type with no case
            // here, such as TEXT_ENCRYPTED, is left unchanged.
            for (int i = 0; i < Math.min(c.getColumnCount(), columns.length); i++) switch (columns[i].type()) {
                case INTEGER:
                    columns[i].set(columns[i].runtimeValueFromDB(c.getInt(i)));
                    break;
                case LONG:
                case TIMESTAMP:
                case ID:
                case TABLE:
                    columns[i].set(columns[i].runtimeValueFromDB(c.getLong(i)));
                    break;
                case BOOLEAN:
                    columns[i].set(columns[i].runtimeValueFromDB(c.getInt(i)));
                    break;
                case TEXT:
                case ENUM:
                    columns[i].set(columns[i].runtimeValueFromDB(c.getString(i)));
                    break;
                case DOUBLE:
                    columns[i].set(columns[i].runtimeValueFromDB(c.getDouble(i)));
                    break;
            }
        }
    }

    protected void jSet(Column[] columns, Object[] values) {

        // drop a leading id column, and its value when one was given
        if (idColumn() == columns[0]) {
            columns = Arrays.copyOfRange(columns, 1, columns.length);
            if (columns.length < values.length) {
                values = Arrays.copyOfRange(values, 1, values.length);
            }
        }

        for (int i = 0; i < columns.length; i++)
            columns[i].set(values[i]);
    }

    public long id() {
        return idColumn().value();
    }

    public long defaultId() {
        return idColumn().defaultValue();
    }

    public ColumnID idColumn() {
        if (id == null) {
            id = new ColumnID();
        }
        return id;
    }

    public String[] columnNames() {
        Column[] columns = allColumns();
        String[] names = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            names[i] = columns[i].name();
        }
        return names;
    }

    public boolean isSaved() {
        // A record counts as saved once its id differs from the id column's default value.
        if (id() == idColumn().defaultValue()) return false;
        return true;
    }

    public void onCreate(JQLDatabase db) {
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof JQLTable))
            return false;
        JQLTable jTable = (JQLTable)o;
        // Equal only when the table name and each column's value match; equal hash codes alone
        // can come from different values.
        Column[] columns = allColumns(), others = jTable.allColumns();
        if (!tableName().equals(jTable.tableName()) || columns.length != others.length) return false;
        for (int i = 0; i < columns.length; i++)
            if (!Objects.equals(columns[i].value(), others[i].value())) return false;
        return true;
    }

    /**
     * Built from the same column values that equals compares, so equal records hash alike.
     */
    public int hashCode() {
        StringBuilder sb = new StringBuilder();
        sb.append(tableName());

        for (Column column : allColumns()) {
            if (column == null || column.value() == null) {
                sb.append("null");
            } else {
                sb.append(column.value().hashCode());
            }
        }

        return sb.toString().hashCode();
    }

}
