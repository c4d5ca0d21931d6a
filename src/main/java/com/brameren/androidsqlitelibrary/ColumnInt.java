/*
 * Keeps an int column value and its default, starting at the default, and writes it unchanged;
 * save puts it under the INTEGER type.
 */
package com.brameren.androidsqlitelibrary;

public class ColumnInt extends Column {

    private int value;
    private int defaultValue;

    public ColumnInt(String columnName, int defaultValue, String additionalDeclaration) {
        super(columnName, defaultValue, additionalDeclaration);
        this.defaultValue = defaultValue;
        set(defaultValue);
    }

    public ColumnInt(String columnName, int defaultValue) {
        super(columnName, defaultValue);
        this.defaultValue = defaultValue;
        set(defaultValue);
    }

    @Override
    Type type() {
        return Type.INTEGER;
    }

    @Override
    public Integer value() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }

    @Override
    protected void set(Object value) {
        // Unboxes an Integer; a Long or null argument throws rather than narrowing.
        this.set((int) value);
    }

    @Override
    public Integer defaultValue() {
        return defaultValue;
    }


    @Override
    public Integer dbValueFromRuntime(Object runtimeValue) {
        // Returns the current value and ignores the argument.
        return value();
    }

    @Override
    public Integer runtimeValueFromDB(Object databaseValue) {
        // Expects the database to hand back an Integer.
        return (Integer) databaseValue;
    }
}
