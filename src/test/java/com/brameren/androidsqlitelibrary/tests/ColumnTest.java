/*
 * Plain JUnit tests of columns and tables, with no database involved. They check that each column
 * starts at and returns to its default, that one column can be set from another, that runtime and
 * stored values convert both ways, and that tables compare by their column values. Each test
 * builds its own Note, so no state carries between tests.
 */
package com.brameren.androidsqlitelibrary.tests;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.brameren.androidsqlitelibrary.ColumnBool;
import com.brameren.androidsqlitelibrary.ColumnText;
import com.brameren.androidsqlitelibrary.tests.Note.Kind;

import org.junit.Test;

public class ColumnTest {

    @Test
    public void columnsStartAtTheirDefaultAndReturnToIt() {
        Note note = new Note();
        // The expected list repeats the defaults passed to each column's constructor in Note, in
        // the same order.
        assertEquals(asList("untitled", 0, 5L, false, 1.5, Kind.HOME, 0L), asList(note.title.value(),
                note.count.value(), note.size.value(), note.done.value(), note.price.value(),
                note.kind.value(), note.added.value()));
        // A table that has never been saved reports id -1.
        assertEquals(-1, note.id());
        assertTrue(note.kind.isDefaultValue());
        note.kind.set(Kind.WORK);
        assertFalse(note.kind.isDefaultValue());
        note.kind.setToDefault();
        assertEquals(Kind.HOME, note.kind.value());
        // A column whose default is null still counts as at its default while its value is null.
        assertTrue(new ColumnText("nothing", null).isDefaultValue());
    }

    @Test
    public void setFromAColumnCopiesItsValueAndRefusesAnotherType() {
        Note note = new Note();
        ColumnText other = new ColumnText("other", "copied");
        note.title.set(other);
        assertEquals("copied", note.title.value());
        // count is an int column, so copying from a text column is expected to throw rather than
        // convert.
        assertThrows(ClassCastException.class, () -> note.count.set(other));
    }

    @Test
    public void storedValuesMapBackToRuntimeValues() {
        Note note = new Note();
        note.kind.set(Kind.WORK);
        assertEquals("WORK", note.kind.dbValueFromRuntime(note.kind.value()));
        // The Object cast picks the overload that takes an untyped stored value.
        assertEquals(Kind.WORK, note.kind.runtimeValueFromDB((Object) "WORK"));
        ColumnBool done = new ColumnBool("done", true);
        // Booleans are stored as integers: true becomes 1, 0 reads back as false, and any other
        // number, such as 2, reads back as true.
        assertEquals(1, (int) done.dbValueFromRuntime(done.value()));
        assertFalse(done.runtimeValueFromDB(0));
        assertTrue(done.runtimeValueFromDB(2));
    }

    @Test
    public void tablesAreEqualByTheirValues() {
        Note one = new Note(), two = new Note();
        assertEquals(one, two);
        assertEquals(one.hashCode(), two.hashCode());
        two.count.set(1);
        assertNotEquals(one, two);
        // Joined as text, count then size read "12"+"3" and "1"+"23", both "123", so the tables
        // must still differ when compared column by column.
        one.count.set(12);
        one.size.set(3L);
        two.size.set(23L);
        assertNotEquals(one, two);
        // Names follow allColumns order, with the id column first as "_id".
        assertArrayEquals(new String[]{"_id", "title", "count", "size", "done", "price", "kind", "added"},
                one.columnNames());
    }
}
