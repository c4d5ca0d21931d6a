/*
 * Robolectric tests of the query builder and of loading rows into a table. fill() opens notes.db
 * and saves three notes: count, size, price and added all rise from a to c, and b and c are done
 * with kind WORK. The unsaved template t only supplies column references for where and orderBy.
 * Chains start with selectFrom or selectAll, add conditions, groups, ordering and limits, and run
 * on commit, which returns a cursor read back through titles().
 */
package com.brameren.androidsqlitelibrary.tests;

import static com.brameren.androidsqlitelibrary.tests.NotesDb.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.brameren.androidsqlitelibrary.tests.Note.Kind;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {
    private NotesDb db;
    private final Note t = new Note();
    private Note a, b, c;

    @Before
    public void fill() {
        db = new NotesDb(RuntimeEnvironment.getApplication(), "notes.db", 1);
        a = note("a", 1, 10L, false, 1.0, Kind.HOME, 100L);
        // The quote inside this title checks that text values reach SQL without breaking the
        // statement.
        b = note("b'x", 2, 20L, true, 2.5, Kind.WORK, 200L);
        c = note("c", 3, 30L, true, 3.0, Kind.WORK, 300L);
    }

    private Note note(String title, int count, long size, boolean done, double price, Kind kind, long added) {
        Note note = new Note();
        // The seven values carry no id and are assigned to the columns after _id, in allColumns
        // order.
        note.set(new Object[]{title, count, size, done, price, kind, added});
        db.save(note);
        return note;
    }

    @Test
    public void whereAndOrMatchEachColumnType() {
        // count > 1 keeps b and c, and both are done.
        assertEquals(asList("b'x", "c"), titles(db.selectFrom(t).where(t.count, ">", 1).and(t.done, true).commit()));
        assertEquals(asList("a"), titles(db.selectFrom(t).where(t.done, false).commit()));
        // size 10 matches a and price 3.0 matches c.
        assertEquals(asList("a", "c"), titles(db.selectFrom(t).where(t.size, "=", 10L).or(t.price, "=", 3.0).commit()));
        assertEquals(asList("b'x"), titles(db.selectFrom(t).where(t.title, "=", "b'x").commit()));
        // A plain string is used as the whole condition.
        assertEquals(asList("a", "b'x"), titles(db.selectFrom(t).where("count < 3").commit()));
        assertEquals(asList("a"), titles(db.selectFrom(t).where(t.kind, "=", Kind.HOME).commit()));
        assertEquals(asList("c"), titles(db.selectFrom(t).where(t.count, ">", 2).and(t.kind, "=", Kind.WORK).commit()));
        // count = 2 matches b and kind HOME matches a.
        assertEquals(asList("a", "b'x"), titles(db.selectFrom(t).where(t.count, "=", 2).or(t.kind, "=", Kind.HOME).commit()));
    }

    @Test
    public void groupsBindTheirClausesTogether() {
        // With the group, count 1 or 3 must also be done, which leaves only c. Without it, SQL's
        // AND binding first would give "count=1 OR (count=3 AND done)", which is a and c.
        assertEquals(asList("c"), titles(db.selectFrom(t).startGroup().where(t.count, "=", 1).or(t.count, "=", 3)
                .closeGroup().and(t.done, true).commit()));
        // Not done, and count 1 or 3, leaves only a, since c is done.
        assertEquals(asList("a"), titles(db.selectFrom(t).where(t.done, false).andGroup().where(t.count, "=", 1)
                .or(t.count, "=", 3).closeGroup().commit()));
        // b is done but its price of 2.5 is not above 2.6, so only a and c match.
        assertEquals(asList("a", "c"), titles(db.selectFrom(t).where(t.count, "=", 1).orGroup().where(t.done, true)
                .and(t.price, ">", 2.6).closeGroup().commit()));
    }

    @Test
    public void orderByAndLimitShapeTheResult() {
        // "1" matches every row. false sorts descending, putting the done rows b and c first. true
        // then sorts count ascending within each group, giving b(2), c(3), a(1).
        assertEquals(asList("b'x", "c", "a"), titles(db.selectFrom(t).where("1").orderBy(t.done, false)
                .orderBy(t.count, true).commit()));
        // Count descending gives c, b, a. limit(1, 2) skips one row and takes two, leaving b and
        // a.
        assertEquals(asList("b'x", "a"), titles(db.selectAll(t).orderBy(t.count, false).limit(1, 2).commit()));
    }

    @Test
    public void loadFillsATableFromACursorAnIdAQueryOrAnotherTable() {
        Note loaded = new Note();
        // The cursor is fresh and has not been moved, and the test expects b, so set must step to
        // the first row itself.
        loaded.set(db.selectFrom(t).where(t.title, "=", "b'x").commit());
        assertEquals(b, loaded);
        assertEquals(Kind.WORK, loaded.kind.value());
        assertEquals(200L, (long) loaded.added.value());

        // Loading by row id returns the table, so the result compares directly with c.
        assertEquals(c, new Note().set(db, c.id()));
        Note byQuery = new Note();
        byQuery.set(db, "SELECT * FROM notes WHERE count = 1");
        assertEquals(a, byQuery);
        db.execSQL("UPDATE notes SET count = 9 WHERE _id = " + a.id());
        // The raw UPDATE changed a's count to 9. requery reruns the query byQuery was loaded from
        // and picks up the new value.
        assertEquals(9, (int) ((Note) byQuery.requery(db)).count.value());

        Note copy = new Note();
        copy.set(b);
        // Copying from another table takes its values but not its id.
        assertEquals(-1, copy.id());
        assertEquals("b'x", copy.title.value());
    }

    @Test
    public void loadReadsTheCurrentRowAndLeavesTheTableAloneWithoutOne() {
        Cursor cursor = db.selectAll(t).commit();
        cursor.moveToPosition(1);
        Note loaded = new Note();
        loaded.set(cursor);
        assertEquals(b, loaded);
        // No row has id 99, so loading leaves the values from the previous load in place.
        loaded.set(db, 99);
        assertEquals(b, loaded);
    }

    @Test
    public void setValuesTakesTheColumnsInOrderWithOrWithoutTheId() {
        Note withId = new Note();
        // With eight values, the first fills the id slot but is not applied, so the id stays -1
        // and both tables end up equal.
        withId.set(new Object[]{7L, "t", 4, 40L, true, 4.5, Kind.WORK, 5L});
        Note withoutId = new Note();
        withoutId.set(new Object[]{"t", 4, 40L, true, 4.5, Kind.WORK, 5L});
        assertEquals(-1, withId.id());
        assertEquals(withoutId, withId);
        assertEquals("t", withId.title.value());
        assertEquals(5L, (long) withId.added.value());
    }
}
