/*
 * Keeps a boolean column value and its default, starting at the default, stored as the integers 1
 * and 0 and read back as a boolean.
 */
package com.brameren.androidsqlitelibrary;

public class ColumnBool extends Column {

    private boolean value;
    private boolean defaultValue;

    public ColumnBool(String columnName, boolean defaultValue, String additionalDeclaration) {
        super(columnName, defaultValue, additionalDeclaration);
        this.defaultValue = defaultValue;
        set(defaultValue);
    }

    public ColumnBool(String columnName, boolean defaultValue) {
        super(columnName, defaultValue);
        this.defaultValue = defaultValue;
        set(defaultValue);
    }

    @Override
    Type type() {
        return Type.BOOLEAN;
    }

    @Override
    public Boolean value() {
        return value;
    }

    @Override
    public Boolean defaultValue() {
        return defaultValue;
    }

    public void set(boolean value) {
        this.value = value;
    }

    @Override
    protected void set(Object value) {
        // Unboxes the argument, so it must be a non-null Boolean.
        this.set((boolean) value);
    }

    @Override
    public String toString() {
        return name() + " = " + (value() ? "true" : "false");
    }

    @Override
    public Integer dbValueFromRuntime(Object runtimeValue) {
        // Uses the current value, not the argument: true gives 1, false gives 0.
        return value() ? 1 : 0;
    }

    @Override
    public Boolean runtimeValueFromDB(Object databaseValue) {
        // Only a value equal to Integer 0 reads as false; 1 or 5 read as true.
        return !databaseValue.equals(0);
    }
}
