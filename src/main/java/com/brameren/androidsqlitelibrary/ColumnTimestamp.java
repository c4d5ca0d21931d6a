package com.brameren.androidsqlitelibrary;

/**
 * Long column given the TIMESTAMP type, which is still declared as INTEGER and saved as a Long.
 */
public class ColumnTimestamp extends ColumnLong {

    /**
     * Constructs a new column
     *
     * @param columnName            name of the column
     * @param defaultValue          the default value. Is assigned when the table is instantiated.
     * @param additionalDeclaration any additional declaration. For example if you
     *                              wanted to add a table's unique column. Type <b>NULL</b> for no additional declaration.
     */
    public ColumnTimestamp(String columnName, long defaultValue, String additionalDeclaration) {
        // The parent constructor already applies the default, so the extra set call below writes
        // the same value again.
        super(columnName, defaultValue, additionalDeclaration);
        set(defaultValue);
    }

    public ColumnTimestamp(String columnName, long defaultValue) {
        super(columnName, defaultValue);
        set(defaultValue);
    }

    @Override
    Type type() {
        return Type.TIMESTAMP;
    }
}
