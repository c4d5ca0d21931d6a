/*
 * Task declares a title, a priority and a done flag after the id column. TasksDatabase creates
 * tasks.db at version 1 with Task's table and does nothing on upgrade. run() saves three tasks,
 * saves one again after changing it, walks a filtered and ordered query by reloading a single Task
 * from each row, then deletes one task and closes the database.
 */
package com.brameren.example;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brameren.androidsqlitelibrary.Column;
import com.brameren.androidsqlitelibrary.ColumnBool;
import com.brameren.androidsqlitelibrary.ColumnInt;
import com.brameren.androidsqlitelibrary.ColumnText;
import com.brameren.androidsqlitelibrary.JQLDatabase;
import com.brameren.androidsqlitelibrary.JQLTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An example caller, run under Robolectric: it saves, changes, queries, loads and deletes tasks,
 * and prints what it did. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesExample {

    static class Task extends JQLTable {
        final ColumnText title = new ColumnText("title", "");
        final ColumnInt priority = new ColumnInt("priority", 0);
        final ColumnBool done = new ColumnBool("done", false);

        @Override
        public String tableName() {
            return "tasks";
        }

        @Override
        protected Column[] allColumns() {
            return new Column[]{idColumn(), title, priority, done};
        }

        @Override
        public String toString() {
            return id() + ": " + title + ", " + priority + ", " + done;
        }
    }

    static class TasksDatabase extends JQLDatabase {
        TasksDatabase(Context context) {
            super(context, "tasks.db", 1);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public JQLTable[] allTables() {
            return new JQLTable[]{new Task()};
        }

        @Override
        protected String databaseName() {
            return "tasks.db";
        }
    }

    static Task task(String title, int priority) {
        Task task = new Task();
        task.title.set(title);
        task.priority.set(priority);
        return task;
    }

    @Test
    public void run() {
        TasksDatabase db = new TasksDatabase(RuntimeEnvironment.getApplication());
        Task milk = task("buy milk", 2);
        Task letter = task("write letter", 5);
        Task plants = task("water plants", 1);
        // Each task is printed after save, so the id it was given appears in the output.
        for (Task task : new Task[]{milk, letter, plants}) {
            db.save(task);
            System.out.println("saved " + task);
        }

        milk.done.set(true);
        // milk already has an id, so this save updates its row instead of inserting.
        db.save(milk);
        System.out.println("changed " + milk);

        // row serves both as the source of column references and as the target that set(cursor)
        // overwrites on each pass.
        Task row = new Task();
        System.out.println("tasks not done, highest priority first:");
        // done = false drops milk, and priority descending lists write letter (5) before water
        // plants (1).
        Cursor cursor = db.selectFrom(row).where(row.done, false).orderBy(row.priority, false).commit();
        while (cursor.moveToNext()) {
            row.set(cursor);
            System.out.println("  " + row);
        }
        cursor.close();

        // delete returns the number of rows removed and resets the task's id to -1, so this line
        // is expected to print 1 row and id -1.
        System.out.println("deleted " + db.delete(plants) + " row; water plants now has id " + plants.id());
        db.close();
    }
}
