package com.welvaren.base.plugin.base.login.user.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;

/**
 *  数据库持久化通用类
 */
public abstract class BaseDatabaseHelper {

    private static final String LOG_TAG = BaseDatabaseHelper.class.getSimpleName();

    private final String path;
    private final String name;
    private final SQLiteDatabase.CursorFactory factory;
    private final int version;
    private SQLiteDatabase database = null;
    private boolean opening = false;

    /**
     * Create a helper object to create, open, and/or manage a database.
     * The database is not actually created or opened until
     * {@link #getWritableDatabase} is called.
     *
     * @param context context (not used)
     * @param directoryPath create db in customized path.
     * @param name of the database file, or null for an in-memory database
     * @param factory to use for creating cursor objects, or null for the default
     * @param version number of the database (starting at 1); if the database is older,
     *     {@link #onUpgrade} will be used to upgrade the database; if the database is
     *     newer, {@link #onDowngrade} will be used to downgrade the database
     */
    public BaseDatabaseHelper(Context context, String directoryPath, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        // Version 0 is reserved for a new, empty database, so it cannot be requested as a schema
        // version.
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }

        // Make sure path contains ending '/'
        if (directoryPath.charAt(directoryPath.length() - 1) != '/') {
            directoryPath += '/';
        }
        this.path = directoryPath;
        this.name = name;
        this.factory = factory;
        this.version = version;
    }

    /**
     * Create and/or open a database that will be used for reading and writing.
     * The first time this is called, the database will be opened and
     * {@link #onCreate}, {@link #onUpgrade} and/or {@link #onOpen} will be
     * called.
     *
     * <p>
     * Once opened successfully, the database is cached, so you can call this
     * method every time you need to write to the database. Errors such as bad
     * permissions or a full disk may cause this operation to fail, but future
     * attempts may succeed if the problem is fixed.
     *
     * @return a read/write database object
     * @throws SQLiteException if the database cannot be opened for writing
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        // A cached writable handle is reused, and a closed one is dropped so it gets reopened
        // below.
        if (database != null) {
            if (!database.isOpen()) {
                // The cached database has been closed; forget it.
                database = null;
            } else if (!database.isReadOnly()) {
                return database; // The database is already opened for
                // writing.
            }
            // A read-only database stays cached and is closed once the new one is open.
        }

        // Guards against onCreate, onUpgrade or onOpen calling back into this method while the
        // database is still being opened.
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
                db = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(name).getPath(), factory);
            }

            // A fresh file reports version 0 and gets onCreate; any other mismatch calls onUpgrade
            // or onDowngrade, and the new version is written in the same transaction so a failed
            // migration leaves the old version in place.
            int version = db.getVersion();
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
            // The previous cached handle is closed only after the new one opened successfully; on
            // failure the half-opened db is closed and the old cache is left as it was.
            opening = false;

            if (success) {
                if (database != null) {
                    try {
                        database.close();
                    } catch (Exception e) {
                    }
                }
                database = db;
            } else {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * Called when the database needs to be upgraded. The implementation should
     * use this method to drop tables, add tables, or do anything else it needs
     * to upgrade to the new schema version.
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);


    /**
     * Called when the database needs to be downgraded. This is strictly similar
     * to {@link #onUpgrade} method, but is called whenever current version is
     * newer than requested one. However, this method is not abstract, so it is
     * not mandatory for a customer to implement it. If not overridden, default
     * implementation will reject downgrade and throws SQLiteException
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " +
                oldVersion + " to " + newVersion);
    }

    /**
     * Called when the database has been opened. The implementation should check
     * {@link SQLiteDatabase#isReadOnly} before updating the database.
     *
     * @param db database in which table should be created
     */
    public void onOpen(SQLiteDatabase db) {
    }

    /**
     * Get the database file.
     *
     * @return DB file
     */
    public File getDatabaseFile(String dbName) {
        // Relies on the constructor having ensured the trailing slash, so this is a plain
        // concatenation.
        return new File(path + dbName);
    }

    /**
     * create tables!
     * @param db database in which table should be created
     */
    public abstract void onCreate(SQLiteDatabase db);

}
