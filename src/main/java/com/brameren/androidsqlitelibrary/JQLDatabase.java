package com.brameren.androidsqlitelibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One open helper is shared per database file path across all instances; each instance keeps its
 * own SQLiteDatabase reference.
 */
public abstract class JQLDatabase {
    private static final ConcurrentHashMap<String, JQLOpenHelper> dbMap = new ConcurrentHashMap<String, JQLOpenHelper>();
    private static final Object lockObject = new Object();

    private SQLiteDatabase db;
    private JQLOpenHelper sqLiteOpenHelper;
    private Context context;
    private boolean hasActiveTransaction = false;

    public JQLDatabase(Context context, String dbName, int version) {
        // The map is keyed by full path, so the same name under another context path gets its own
        // helper.
        String dbPath = context.getDatabasePath(dbName).getAbsolutePath();
        // The lookup and insert run as one locked step so that two threads cannot each create a
        // helper for the same path.
        synchronized (lockObject) {
            sqLiteOpenHelper = dbMap.get(dbPath);
            if (sqLiteOpenHelper == null) {
                sqLiteOpenHelper = new JQLOpenHelper(context, dbName, version, this);
                dbMap.put(dbPath, sqLiteOpenHelper);
            }
            // Opening may call onCreate or onUpgrade on the first instance that registered the
            // helper.
            db = sqLiteOpenHelper.getWritableDatabase();
        }
        sqLiteOpenHelper.addConnection();
        this.context = context;
    }

    /**
     * Set an external database.
     */
    void setDb(SQLiteDatabase db) {
        this.db = db;
    }

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onCreate(SQLiteDatabase db) {
        jCreateDatabase(db);
    }

    // Create the database structure for each table.
    protected void jCreateDatabase(SQLiteDatabase db) {
        for (final JQLTable table : allTables()) {
            // IF NOT EXISTS lets this run again over an existing schema without failing.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table.tableName() + " " + jTableColumnsAsSQLite(table));
            table.onCreate(this);
        }
    }

    // Create sqlite table columns command.
    private String jTableColumnsAsSQLite(JQLTable table) {
        StringBuilder sb = new StringBuilder();
        // Starting to declare the table columns.
        sb.append("(");
        // Each column becomes "name TYPE [extra], ", for example "_id INTEGER primary key
        // autoincrement, ".
        for (final Column column : table.allColumns())
            sb.append(column.name()
                    + " "
                    + column.type().toString()
                    + (column.getAdditionalDeclaration() == null ? "" : (" " + column.getAdditionalDeclaration()))
                    + ", "
            );
        // Just removing the last unused ", " characters.
        sb.setLength(sb.length() - 2);
        sb.append(")");
        return sb.toString();
    }


    public Cursor rawQuery(String query) {
        return db.rawQuery(query, null);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * @return true if db connected
     * otherwise false
     */
    public boolean isOpen() {
        return !(db == null) && db.isOpen();
    }

    /**
     * Returns all tables. Has to be overrided by each database.
     */
    public abstract JQLTable[] allTables();

    /**
     * Has to be overrided by each database.
     */
    protected abstract String databaseName();

    /**
     * Represents a generic method that is typical to each JQLTable.
     */
    public long save(JQLTable table) {
        // willSave runs before the values are read, so changes it makes are saved.
        table.willSave();
        Column[] columns = table.allColumns();
        ContentValues cv = new ContentValues(columns.length);
        // Creates the content values.
        for (final Column c : columns)
            switch (c.type()) {
                case INTEGER -> cv.put(c.name(), (Integer) c.dbValueFromRuntime(c.value()));
                case LONG, TIMESTAMP, TABLE -> cv.put(c.name(), (Long) c.dbValueFromRuntime(c.value()));
                case BOOLEAN -> cv.put(c.name(), (Integer) c.dbValueFromRuntime(c.value()));
                case TEXT, ENUM -> cv.put(c.name(), (String) c.dbValueFromRuntime(c.value()));
                case DOUBLE -> cv.put(c.name(), (Double) c.dbValueFromRuntime(c.value()));
                default -> {
                }
            }
        // The id default of -1 is the marker for a row that has not been inserted yet.
        long id = table.idColumn().defaultValue();
        // If the table does not exist in the db then insert it.
        if (table.id() == id)
            id = db.insert(table.tableName(), null, cv);
        else {// Otherwise update it. If updating fails the id is reset to the default.
            // The id is concatenated into the where clause; it is always a long, so no quoting is
            // needed.
            int rowsAffected = db.update(table.tableName(), cv, table.idColumn().name() + "=" + table.id(), null);
            if (rowsAffected > 0)
                id = table.id();
            else
                id = table.idColumn().defaultValue();
        }
        // The id is set before didSave so that the callback sees the final row id.
        table.idColumn().set(id);
        table.didSave();
        return id;
    }

    public int delete(JQLTable table) {
        int count = db.delete(table.tableName(), table.idColumn().name() + "=" + table.id(), null);
        // Reset the table id if it is successfully deleted from db.
        if (count > 0) table.idColumn().set(table.idColumn().defaultValue());
        return count;
    }

    /**
     * Starting point for SELECT queries.
     */
    public JQLInterface.JQLInitializer selectFrom(JQLTable table) {
        return JQLInterface.JQL.selectFrom(this, table);
    }

    public JQLInterface.JQLEnd selectAll(JQLTable table) {
        return JQLInterface.JQL.selectAll(this, table);
    }

    /**
     * Deletes the actual database and creates a new one.
     */
    public boolean recreate() {
        // An open connection is closed before the file is deleted, then opened on the new file
        // through the shared helper, which creates the tables.
        boolean wasOpen = isOpen();
        if (wasOpen)
            db.close();
        if (context.deleteDatabase(databaseName())) {
            SQLiteDatabase db = context.openOrCreateDatabase(databaseName(), Context.MODE_PRIVATE, null);
            if (!(db == null) && db.isOpen())
                db.close();
            if (wasOpen)
                synchronized (lockObject) {
                    this.db = sqLiteOpenHelper.getWritableDatabase();
                }
            return true;
        }
        return false;
    }

    /**
     * Starts a transaction on the current database. Use this for more efficient database access,
     * but caution database commands wont be executed until commitTransaction method has been invoked.
     * Beginning to save writable instructions such as inserts, updates, deletes
     */
    public void beginTransaction() {
        db.beginTransaction();
        hasActiveTransaction = true;
    }

    /**
     * Commits the current transaction.
     */
    public void commitTransaction() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Cancels the current transaction.
     */
    public void cancelTransaction() {
        db.endTransaction();
    }


    /**
     * Close the connection to the database.
     *
     * @return true if the database was closed successfully,
     * return false if there are open connections to the database.
     */
    public boolean close() {
        // Gives up this instance's connection, then closes only when no other connection is left;
        // otherwise the database stays open and false is returned.
        sqLiteOpenHelper.removeConnection();
        if (sqLiteOpenHelper.getCounter() == 0) {
            synchronized (lockObject) {
                // Ends any open transaction first; without setTransactionSuccessful its changes
                // are rolled back.
                if (db.inTransaction())
                    db.endTransaction();
                if (db.isOpen())
                    db.close();
                db = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Open the connection to the database after it has been closed.
     */
    public void reOpen() {
        // The connection is counted again even when db is still open, so each call adds one more.
        sqLiteOpenHelper.addConnection();
        if (db == null || !db.isOpen())
            synchronized (lockObject) {
                db = sqLiteOpenHelper.getWritableDatabase();
            }
    }
}
