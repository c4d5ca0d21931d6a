/*
 * Keeps a String column value and its default, starting at the default, and passes it to and from
 * the database unchanged.
 */
package com.brameren.androidsqlitelibrary;

public class ColumnText extends Column {

    private String value;
    private String defaultValue;

    public ColumnText(String columnName, String defaultValue, String additionalDeclaration) {
        super(columnName, defaultValue, additionalDeclaration);
        this.defaultValue = defaultValue;
        set(defaultValue);
    }

    public ColumnText(String columnName, String defaultValue) {
        super(columnName, defaultValue);
        this.defaultValue = defaultValue;
        set(defaultValue);
    }

    @Override
    Type type() {
        return Type.TEXT;
    }

    @Override
    public String value() {
        return value;
    }

    public void set(String value) {
        this.value = value;
    }

    @Override
    protected void set(Object value) {
        // The cast lets null through, so a text column can hold null, and isDefaultValue then
        // matches a null default by reference.
        this.set((String) value);
    }

    @Override
    public String defaultValue() {
        return defaultValue;
    }

    @Override
    public String dbValueFromRuntime(Object runtimeValue) {
        // Returns the current value and ignores the argument.
        return value();
    }

    @Override
    public String runtimeValueFromDB(Object databaseValue) {
        // Expects the database value as a String or null.
        return (String) databaseValue;
    }
}
