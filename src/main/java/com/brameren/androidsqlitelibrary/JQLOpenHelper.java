/*
 * Connects the platform's SQLiteOpenHelper lifecycle to a JQLDatabase. Each callback hands the
 * SQLiteDatabase it receives to the database through setDb, and creation and upgrade are forwarded
 * to its own onCreate and onUpgrade. A separate counter records open connections.
 */
package com.brameren.androidsqlitelibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JQLOpenHelper extends SQLiteOpenHelper {
    private int counter;
    JQLDatabase database;
    /**
     * Static, so all helper instances share one lock for their counters.
     */
    private static final Object lockObject = new Object();

    public SQLiteDatabase getDb() {
        return db;
    }

    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }

    SQLiteDatabase db = null;

    public JQLOpenHelper(Context context, String name, int version, JQLDatabase database) {
        super(context, name, null, version);
        this.database = database;
    }



    @Override public void onCreate(SQLiteDatabase db) {
        database.setDb(db);
        database.onCreate(db);
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        database.setDb(db);
        database.onUpgrade(db, oldVersion, newVersion);
    }

    @Override public void onOpen(SQLiteDatabase db) {
        database.setDb(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        database.setDb(db);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        database.setDb(db);
    }

    public void addConnection() {
        synchronized (lockObject) {
            counter++;
        }
    }

    public void removeConnection() {
        synchronized (lockObject) {
            counter--;
            // Extra removes are absorbed here, so the count never goes below zero.
            if (counter < 0) counter = 0;
        }
    }

    public int getCounter() {
        synchronized (lockObject) {
            return counter;
        }
    }



}
