/*
 * Defines the _id autoincrement key with default -1, which save reads as not yet inserted; its ID
 * type keeps it out of the saved ContentValues.
 */
package com.brameren.androidsqlitelibrary;

final class ColumnID extends ColumnLong {

    public ColumnID() {
        super("_id", -1, "primary key autoincrement");
    }

    @Override
    Type type() {
        return Type.ID;
    }

    @Override
    public Long value() {
        Long value = super.value();
        if (value == null)
            value = -1L;
        return value;
    }
}
