package com.brameren.androidsqlitelibrary;

/**
 * Base for one table column, holding its name, its default value and any extra SQL written after
 * the type in the table declaration.
 */
public abstract class Column {
    /**
     * Each constant carries the SQLite storage type used in the CREATE TABLE text, so several
     * constants share "INTEGER".
     */
    protected static enum Type {INTEGER("INTEGER"),
        LONG("INTEGER"), TEXT("TEXT"), BOOLEAN("INTEGER"),
        TIMESTAMP("INTEGER"), ID("INTEGER"), TABLE("INTEGER"),
        /**
         * Changes normal Text type for encrypted BLOB type
         */
        TEXT_ENCRYPTED("BLOB"),
        DOUBLE("REAL"), /**
         * Stores String, but you have
         * to implement the custom conversion from String to any valid enum value in your subclass
         */
        ENUM("TEXT");

        private String sqlType;

        private Type(String sqlType) {
            this.sqlType = sqlType;
        }

        public String value() {
            return sqlType;
        }

        @Override
        public String toString() {
            return sqlType;
        }
    }

    /*
     * The column name
     */
    private String columnName;
    /*
     * The column default value.
     */
    private Object defaultValue;

    private String additionalDeclaration;


    /**
     * Constructs a new column
     *
     * @param columnName            name of the column
     * @param defaultValue          the default value. Is assigned when the table is instantiated.
     * @param additionalDeclaration any additional declaration. For example if you
     *                              wanted to add a table's unique column. Type <b>NULL</b> for no additional declaration.
     */
    public Column(String columnName, Object defaultValue, String additionalDeclaration) {
        jInitialize(columnName,
                defaultValue,
                additionalDeclaration);
    }

    /**
     * Creates a new column with
     * a null additionalDeclaration.
     */
    public Column(String columnName, Object defaultValue) {
        jInitialize(columnName, defaultValue, null);
    }

    private Column() {
    }

    private void jInitialize(String columnName, Object defaultValue,
                             String additionalDeclaration) {
        this.columnName = columnName;
        this.defaultValue = defaultValue;
        this.additionalDeclaration = additionalDeclaration;
    }

    public final String name() {
        return columnName;
    }

    /**
     * Returns the additional declaration.
     */
    protected String getAdditionalDeclaration() {
        return this.additionalDeclaration;
    }

    /**
     * Decides both the declared SQL type and which ContentValues branch save takes for this
     * column.
     */
    abstract Type type();

    /**
     * Hash uses only the name, so two columns with the same name hash alike whatever their values.
     */
    @Override
    public int hashCode() {
        return columnName.hashCode();
    }

    /**
     * Returns the column value.
     */
    public abstract Object value();

    /**
     * Returns the default value.
     */
    public abstract Object defaultValue();

    /**
     * Each subclass casts the argument to its own type, so a value of the wrong type throws
     * ClassCastException.
     */
    protected abstract void set(Object value);

    public void set(Column column) {
        set(column.value());
    }

    /*
     * Converts the database returned type to the columns custom type.
     */
    public abstract Object runtimeValueFromDB(Object databaseValue);

    /*
     * Converts a custom column value to a database type. 
     */
    public abstract Object dbValueFromRuntime(Object runtimeValue);

    @Override
    public String toString() {
        return name() + " = " + value();
    }

    /**
     * Returns true if actual value matches to the default value, otherwise false.
     */
    public boolean isDefaultValue() {
        // The identity check first makes two null values count as default; equals then covers
        // boxed values compared by content.
        Object value = value();
        if (value == defaultValue() || (value != null && value.equals(defaultValue())))
            return true;
        return false;
    }

    /**
     * Sets the columns value to default.
     */
    public void setToDefault() {
        set(defaultValue());
    }
}
