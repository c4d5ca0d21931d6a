/*
 * Note fixes the table name and the column order that the other tests assert against, and gives
 * each column a distinct default. The enum column turns stored text back into a Kind with
 * Kind.valueOf. The save hooks append to calls with the id current at that moment, so a test can
 * see the id before and after an insert. onCreate logs to NotesDb.events.
 */
package com.brameren.androidsqlitelibrary.tests;

import com.brameren.androidsqlitelibrary.Column;
import com.brameren.androidsqlitelibrary.ColumnBool;
import com.brameren.androidsqlitelibrary.ColumnDouble;
import com.brameren.androidsqlitelibrary.ColumnEnum;
import com.brameren.androidsqlitelibrary.ColumnInt;
import com.brameren.androidsqlitelibrary.ColumnLong;
import com.brameren.androidsqlitelibrary.ColumnText;
import com.brameren.androidsqlitelibrary.ColumnTimestamp;
import com.brameren.androidsqlitelibrary.JQLDatabase;
import com.brameren.androidsqlitelibrary.JQLTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests' table: one column of each type, declared from outside the library's package as a
 * caller would, recording its save callbacks.
 */
public class Note extends JQLTable {
    public enum Kind {HOME, WORK}

    /**
     * The third argument is added to this column's definition in CREATE TABLE, so inserting a
     * second note with the same title fails.
     */
    public final ColumnText title = new ColumnText("title", "untitled", "unique");
    public final ColumnInt count = new ColumnInt("count", 0);
    public final ColumnLong size = new ColumnLong("size", 5L);
    public final ColumnBool done = new ColumnBool("done", false);
    public final ColumnDouble price = new ColumnDouble("price", 1.5);
    /**
     * The anonymous subclass supplies the text-to-enum conversion. Kind.valueOf throws
     * IllegalArgumentException on any name that is not a Kind constant.
     */
    public final ColumnEnum kind = new ColumnEnum("kind", Kind.HOME) {
        @Override
        public Enum runtimeValueFromDB(String databaseValue) {
            return Kind.valueOf(databaseValue);
        }
    };
    public final ColumnTimestamp added = new ColumnTimestamp("added", 0L);
    /**
     * calls is not listed in allColumns, so it is never stored or compared as a column.
     */
    public final List<String> calls = new ArrayList<>();

    @Override
    public String tableName() {
        return "notes";
    }

    @Override
    protected Column[] allColumns() {
        // This order sets the CREATE TABLE column order, the result of columnNames and the order
        // in which set(Object[]) assigns values.
        return new Column[]{idColumn(), title, count, size, done, price, kind, added};
    }

    @Override
    protected void willSave() {
        calls.add("willSave id=" + id());
    }

    @Override
    protected void didSave() {
        calls.add("didSave id=" + id());
    }

    @Override
    public void onCreate(JQLDatabase db) {
        // onCreate runs while the database is being constructed, so it logs to the static list
        // rather than to this instance.
        NotesDb.events.add("onCreate " + tableName());
    }
}
