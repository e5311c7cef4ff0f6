/*
 * Opens and versions an SQLite database, stored as a file in a chosen directory or in memory when
 * name is null, and leaves schema work to subclasses. getWritableDatabase caches one open,
 * writable handle. When it has none, it opens the database and compares the stored version with
 * the helper's. It then runs onCreate, onUpgrade or onDowngrade in one transaction and calls
 * onOpen.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

public abstract class DatabaseHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    
    private final Context context;
    private final String name;
    private final String directory;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;
    
    private SQLiteDatabase database = null;
    private boolean opening = false;

    /**
     * directory must be non-empty because its last character is read; "/sdcard/db" gains a
     * trailing slash so getDatabaseFile can append the name directly. A stored version of 0 marks
     * a fresh database, so versions below 1 are rejected here.
     */
    public DatabaseHelper(Context context, String directory, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version);

        this.context = context;
        this.directory = directory.charAt(directory.length() - 1) == '/' ? directory : directory + "/";
        this.name = name;
        this.factory = factory;
        this.version = version;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database != null) {
            // A handle closed elsewhere is dropped, and a read-only one falls through, so both
            // cases are replaced by a fresh open below.
            if (!database.isOpen()) {
                database = null;
            } else if (!database.isReadOnly()) {
                return database; 
            }
        }
        
        // The lock is reentrant, so opening can only be found set when a callback such as onCreate
        // calls back in on the same thread.
        if (opening) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            opening = true;

            if (name == null) {
                db = SQLiteDatabase.create(null);
            } else {
                String dbPath = getDatabaseFile(name).getPath();
                db = SQLiteDatabase.openOrCreateDatabase(dbPath, factory);
            }

            int version = db.getVersion();
            // For example, stored 3 with version 5 runs onUpgrade(db, 3, 5), and stored 0 runs
            // onCreate. If a callback throws, its changes and the new version roll back together
            // and the handle is closed below.
            if (version != this.version) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        if (version > this.version) {
                            onDowngrade(db, version, this.version);
                        } else {
                            onUpgrade(db, version, this.version);
                        }
                    }
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            onOpen(db);
            success = true;
            return db;
        } finally {
            opening = false;
            
            // The new handle is cached only after full success, and any earlier handle is closed
            // with its errors ignored.
            if (success) {
                if (database != null) {
                	try {
                		database.close();
                	} catch (Exception e) {
                	}
                }
                database = db;
            } else {
                if (db != null) db.close();
            }
        }
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * By default a downgrade throws, which rolls back the transaction in getWritableDatabase.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " +
                oldVersion + " to " + newVersion);
    }

    public void onOpen(SQLiteDatabase db) {}

    public File getDatabaseFile(final String name) {
        return new File(directory + name);
    }
    
}
