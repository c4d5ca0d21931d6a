/*
 * Keeps a long column value and its default, starting at the default; ColumnID and ColumnTimestamp
 * reuse this storage and change only the reported type.
 */
package com.brameren.androidsqlitelibrary;

public class ColumnLong extends Column {

    private long value;
    private long defaultValue;

    public ColumnLong(String columnName, long defaultValue, String additionalDeclaration) {
        super(columnName, defaultValue, additionalDeclaration);
        this.defaultValue = defaultValue;
        set(defaultValue);
    }

    public ColumnLong(String columnName, long defaultValue) {
        super(columnName, defaultValue);
        this.defaultValue = defaultValue;
        set(defaultValue);
    }

    @Override
    Type type() {
        return Type.LONG;
    }

    @Override
    public Long value() {
        return value;
    }

    public void set(long value) {
        this.value = value;
    }

    @Override
    protected void set(Object value) {
        // Unboxes a Long; an Integer or null argument throws instead of widening.
        this.set((long) value);
    }

    @Override
    public Long defaultValue() {
        return defaultValue;
    }


    @Override
    public Long dbValueFromRuntime(Object runtimeValue) {
        // Returns the current value and ignores the argument.
        return value();
    }

    @Override
    public Long runtimeValueFromDB(Object databaseValue) {
        // Expects the database value as a Long.
        return (Long) databaseValue;
    }
}
