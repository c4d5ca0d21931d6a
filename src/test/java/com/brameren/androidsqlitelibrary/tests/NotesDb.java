/*
 * NotesDb opens a named SQLite file at a given version, declares Note as its only table, and
 * records upgrades in the shared event list. saved() inserts a note with a given title. titles()
 * drains a cursor into a list of titles and closes it.
 */
package com.brameren.androidsqlitelibrary.tests;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brameren.androidsqlitelibrary.JQLDatabase;
import com.brameren.androidsqlitelibrary.JQLTable;

import java.util.ArrayList;
import java.util.List;

/** The tests' database, holding the Note table; its callbacks are recorded in events. */
public class NotesDb extends JQLDatabase {
    // Static, as the callbacks run inside the super constructor, before instance fields are set.
    static final List<String> events = new ArrayList<>();
    private final String name;

    public NotesDb(Context context, String name, int version) {
        super(context, name, version);
        this.name = name;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        events.add("onUpgrade " + oldVersion + " " + newVersion);
    }

    @Override
    public JQLTable[] allTables() {
        // A fresh Note is built on each call and serves only to describe the table.
        return new JQLTable[]{new Note()};
    }

    @Override
    protected String databaseName() {
        return name;
    }

    Note saved(String title) {
        Note note = new Note();
        note.title.set(title);
        // save's result is ignored. If the insert fails, the returned note keeps id -1.
        save(note);
        return note;
    }

    /**
     * Reads from the cursor's current position to its end and closes it. getColumnIndexOrThrow
     * throws if the result has no "title" column.
     */
    static List<String> titles(Cursor cursor) {
        List<String> titles = new ArrayList<>();
        while (cursor.moveToNext())
            titles.add(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        cursor.close();
        return titles;
    }
}
