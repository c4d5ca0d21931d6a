package com.brameren.androidsqlitelibrary;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JQLOpenHelper extends SQLiteOpenHelper {
    private int counter;
    JQLDatabase JQLDatabase;
    private static final Object lockObject = new Object();

    public SQLiteDatabase getDb() {
        return db;
    }

    public void setDb(SQLiteDatabase db) {
        this.db = db;
    }

    SQLiteDatabase db = null;

    public JQLOpenHelper(Context context, String name, int version, JQLDatabase JQLDatabase) {
        super(context, name, null, version);
        this.JQLDatabase = JQLDatabase;
    }



    @Override public void onCreate(SQLiteDatabase db) {
        JQLDatabase.setDb(db);
        JQLDatabase.onCreate(db);
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JQLDatabase.setDb(db);
        JQLDatabase.onUpgrade(db, oldVersion, newVersion);
    }

    @Override public void onOpen(SQLiteDatabase db) {
        JQLDatabase.setDb(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        JQLDatabase.setDb(db);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        JQLDatabase.setDb(db);
    }

    public void addConnection() {
        synchronized (lockObject) {
            counter++;
        }
    }

    public void removeConnection() {
        synchronized (lockObject) {
            counter--;
            if (counter < 0) counter = 0;
        }
    }

    public int getCounter() {
        synchronized (lockObject) {
            return counter;
        }
    }



}
