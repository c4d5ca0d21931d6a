/*
 * Keeps an enum column value and stores it as the constant's name in a TEXT column; subclasses
 * turn that name back into a constant, since this class cannot know the concrete enum type.
 */
package com.brameren.androidsqlitelibrary;

public abstract class ColumnEnum extends Column {

    private Enum value;
    private Enum defaultValue;

    public ColumnEnum(String columnName, Enum defaultValue, String additionalDeclaration) {
        super(columnName, defaultValue, additionalDeclaration);
        this.defaultValue = defaultValue;
        set(defaultValue);
    }

    public ColumnEnum(String columnName, Enum defaultValue) {
        super(columnName, defaultValue);
        this.defaultValue = defaultValue;
        set(defaultValue);
    }

    @Override
    Type type() {
        return Type.ENUM;
    }

    @Override
    public Enum value() {
        return value;
    }

    public void set(Enum value) {
        this.value = value;
    }

    @Override
    protected void set(Object value) {
        this.set((Enum) value);
    }

    @Override
    public Enum defaultValue() {
        return defaultValue;
    }

    @Override
    public String dbValueFromRuntime(Object runtimeValue) {
        // Writes value().name() and ignores the argument; for example a value RED is stored as
        // "RED".
        return value().name();
    }

    public abstract Enum runtimeValueFromDB(String databaseValue);

    @Override
    public Object runtimeValueFromDB(Object databaseValue) {
        // Casts the database value to String and hands it to the subclass's conversion.
        return runtimeValueFromDB((String) databaseValue);
    }
}
