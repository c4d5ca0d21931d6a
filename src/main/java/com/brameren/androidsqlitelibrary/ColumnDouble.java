/*
 * Keeps a double column value and its default, starting at the default, and passes it to the
 * database as a REAL without conversion.
 */
package com.brameren.androidsqlitelibrary;

public class ColumnDouble extends Column {

    private double value;
    private double defaultValue;

    public ColumnDouble(String columnName, double defaultValue, String additionalDeclaration) {
        super(columnName, defaultValue, additionalDeclaration);
        this.defaultValue = defaultValue;
        set(defaultValue);
    }

    public ColumnDouble(String columnName, double defaultValue) {
        super(columnName, defaultValue);
        this.defaultValue = defaultValue;
        set(defaultValue);
    }

    @Override
    Type type() {
        return Type.DOUBLE;
    }

    @Override
    public Double value() {
        return value;
    }

    public void set(double value) {
        this.value = value;
    }

    @Override
    protected void set(Object value) {
        // The Object cast unboxes a Double, so an Integer or null argument throws instead of
        // widening.
        this.set((double) value);
    }

    @Override
    public Double defaultValue() {
        return defaultValue;
    }


    @Override
    public Double dbValueFromRuntime(Object runtimeValue) {
        // Returns the current value and ignores the argument.
        return value();
    }

    @Override
    public Double runtimeValueFromDB(Object databaseValue) {
        // The database value must already be a Double.
        return (Double) databaseValue;
    }
}
