/*
 * Robolectric tests that run the library against a real SQLite file through NotesDb. They cover
 * table creation, insert and update through save, delete, transactions, connections shared by two
 * instances, upgrades, recreation and raw SQL. Before each test, open() clears the static event
 * list and opens notes.db at version 1. The table and database callbacks write into that list, so
 * tests can assert which callbacks ran and in what order.
 */
package com.brameren.androidsqlitelibrary.tests;

import static com.brameren.androidsqlitelibrary.tests.NotesDb.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private NotesDb db;

    @Before
    public void open() {
        // events is static and outlives every NotesDb, so it must be cleared before constructing,
        // or earlier entries would show up in the expected lists.
        NotesDb.events.clear();
        db = new NotesDb(context, "notes.db", 1);
    }

    @Test
    public void openCreatesEachTableFromItsColumnsAndRunsItsOnCreate() {
        Cursor c = db.rawQuery("SELECT sql FROM sqlite_master WHERE name = 'notes'");
        c.moveToFirst();
        // The expected schema follows allColumns order. The id becomes an autoincrement primary
        // key, title gets the "unique" argument from Note, and boolean, timestamp, int and long
        // columns all map to INTEGER, the enum to TEXT and the double to REAL.
        assertEquals("CREATE TABLE notes (_id INTEGER primary key autoincrement, title TEXT unique,"
                + " count INTEGER, size INTEGER, done INTEGER, price REAL, kind TEXT, added INTEGER)",
                c.getString(0));
        // Constructing the database created the table and ran Note's onCreate exactly once.
        assertEquals(asList("onCreate notes"), NotesDb.events);
    }

    @Test
    public void saveInsertsANewRowThenUpdatesIt() {
        Note note = new Note();
        note.title.set("first");
        // The first save inserts and returns 1. The second save updates the same row, so only the
        // changed title remains.
        assertEquals(1, db.save(note));
        assertTrue(note.isSaved());
        // willSave runs before the insert, while the id is still -1. didSave runs after it, when
        // the new id 1 is set.
        assertEquals(asList("willSave id=-1", "didSave id=1"), note.calls);
        note.title.set("changed");
        assertEquals(1, db.save(note));
        assertEquals(asList("changed"), titles(db.rawQuery("SELECT title FROM notes")));
    }

    @Test
    public void failedInsertOrUpdateLeavesTheIdAtMinusOne() {
        Note saved = db.saved("same");
        Note twin = new Note();
        twin.title.set("same");
        // The unique constraint on title makes this insert fail, so save returns -1 and the note
        // stays unsaved.
        assertEquals(-1, db.save(twin));
        assertFalse(twin.isSaved());
        db.execSQL("DELETE FROM notes");
        // The row was deleted behind the table's back, so the update matches nothing. save then
        // returns -1 and resets the id.
        assertEquals(-1, db.save(saved));
        assertEquals(-1, saved.id());
    }

    @Test
    public void deleteRemovesTheRowAndResetsItsId() {
        Note a = db.saved("a");
        db.saved("b");
        db.saved("c");
        // delete returns the number of rows removed and resets the id to -1. A second delete
        // therefore matches no row and returns 0.
        assertEquals(1, db.delete(a));
        assertEquals(-1, a.id());
        assertEquals(0, db.delete(a));
        assertEquals(1, db.delete("notes", "title = ?", new String[]{"b"}));
        assertEquals(asList("c"), titles(db.selectAll(new Note()).commit()));
    }

    @Test
    public void commitKeepsTheWritesAndCancelRollsThemBack() {
        db.beginTransaction();
        db.saved("kept");
        db.commitTransaction();
        db.beginTransaction();
        db.saved("dropped");
        // Cancelling rolls back the insert made inside the transaction, so only the committed row
        // survives.
        db.cancelTransaction();
        assertEquals(asList("kept"), titles(db.selectAll(new Note()).commit()));
    }

    @Test
    public void onlyTheLastCloseClosesASharedFileAndReOpenOpensIt() {
        // A second instance opens the same file. Closing the first returns false while the other
        // is still open, and once the last one closes, both report closed.
        NotesDb other = new NotesDb(context, "notes.db", 1);
        assertFalse(db.close());
        assertTrue(other.isOpen());
        assertTrue(other.close());
        assertFalse(other.isOpen());
        assertFalse(db.isOpen());
        other.reOpen();
        assertTrue(other.isOpen());
        assertEquals(1, other.save(new Note()));
    }

    @Test
    public void openingAnOlderFileAtAHigherVersionCallsOnUpgrade() {
        // The file is created at version 1 with no tables. Opening it at version 2 must call only
        // onUpgrade, with no onCreate entry.
        SQLiteDatabase old = context.openOrCreateDatabase("old.db", Context.MODE_PRIVATE, null);
        old.setVersion(1);
        old.close();
        NotesDb.events.clear();
        new NotesDb(context, "old.db", 2);
        assertEquals(asList("onUpgrade 1 2"), NotesDb.events);
    }

    @Test
    public void recreateMakesANewFileWithItsTablesAndKeepsTheConnection() {
        db.saved("old");
        // recreate runs each table's onCreate again and drops the old row. After closing and
        // reopening, only the row saved afterwards is read back.
        assertTrue(db.recreate());
        assertEquals(asList("onCreate notes", "onCreate notes"), NotesDb.events);
        db.saved("new");
        assertTrue(db.close());
        db.reOpen();
        assertEquals(asList("new"), titles(db.rawQuery("SELECT title FROM notes")));
    }

    @Test
    public void execSQLAndRawQueryRunTheGivenStatements() {
        // execSQL bypasses save, so the row appears without going through a table object.
        db.execSQL("INSERT INTO notes (title) VALUES ('raw')");
        assertEquals(asList("raw"), titles(db.rawQuery("SELECT title FROM notes")));
    }
}
