/*
 * Stores per-user game server records in one SQLite table, "ug", which has four text columns: td,
 * tg, ts and tu. init builds a single shared GameDataDbHelper. Its file name and directory come
 * from getDbName and getDbPath, which reuse values saved in the DbLocationStore or derive and save
 * new ones. getDatabase opens the database on first use through
 * BaseDatabaseHelper.getWritableDatabase, which runs onCreate on a new file. Callers pass the
 * returned database to query, save and delete, which all match rows on the td/tg pair. init must
 * run before getDatabase, or getDatabase returns null.
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

import java.io.File;

/**
 * 用户游戏记录数据库管理类
 */
public class GameDataDao {
    /**
     * Shared by every static method; it stays null until init runs, and later init calls never
     * replace it.
     */
    private static GameDataDbHelper dbHelper = null;
    /**
     * getDbName and getDbPath read from and save into this store, so once a value is saved, later
     * calls return it instead of deriving it again.
     */
    private static DbLocationStore storage = new DbLocationStore() {
        @Override
        public String getPrefsName() {
            return "_game_data_";
        }
    };

    /**
     * 在应用启动时调用，做一些初始化
     *
     * @param context 应用上下文
     */
    public static void init(Context context) {
        // Only the first call builds a helper, so the context passed to that call decides the
        // database path and name.
        if (dbHelper == null) {
            dbHelper = new GameDataDbHelper(context);
        }
    }


    /**
     * Gets the database.
     *
     * @return database
     */
    public static SQLiteDatabase getDatabase() {
        // With no helper there is nothing to open; the null returned here turns query, save and
        // delete into no-ops.
        if (dbHelper == null) {
            Log.i("sdk", "#ERROR 25842: not call init for db!");
            return null;
        }

        // Opening can throw, for example the SQLiteException from the default onDowngrade; any
        // exception becomes null. BaseDatabaseHelper caches only a successful open, so a later
        // call tries again.
        try {
            return dbHelper.getWritableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates table.
     *
     * @param db database
     */
    private static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated onCreate harmless. The table has no key on td/tg, so only
        // save keeps that pair unique.
        String sql = "CREATE TABLE IF NOT EXISTS ug(td text,tg text,ts text,tu text)";
        db.execSQL(sql);
    }

    /**
     * Drops table.
     *
     * @param db database
     */
    private static void dropTable(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS ug";
        db.execSQL(sql);
    }

    /**
     * Reads next record as object.
     *
     * @param cursor SQLite cursor
     * @return Object
     */
    public static ServerLogData readRecord(Cursor cursor) {
        // The cursor is not moved here; the caller must already have it on the row to read.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }

        try {
            ServerLogData userGameData = new ServerLogData();
            // A missing column or a read error is caught below, printed, and yields null instead
            // of a partial object.
            userGameData.suid = cursor.getString(cursor.getColumnIndex("td"));
            userGameData.username = cursor.getString(cursor.getColumnIndex("tu"));
            userGameData.clientId = cursor.getString(cursor.getColumnIndex("tg"));
            userGameData.serverId = cursor.getString(cursor.getColumnIndex("ts"));
            return userGameData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Converts to content values.
     *
     * @param userGameData object
     * @return ContentValues
     */
    public static ContentValues toContentValues(ServerLogData userGameData) {
        // Uses the same field-to-column mapping that readRecord reverses: suid to td, clientId to
        // tg, serverId to ts, username to tu. rowId is not written.
        ContentValues cv = new ContentValues();

        cv.put("tu", userGameData.username);
        cv.put("td", userGameData.suid);
        cv.put("tg", userGameData.clientId);
        cv.put("ts", userGameData.serverId);
        return cv;
    }

    /**
     * Query object.
     *
     * @param db    database
     * @param td    td
     * @param tg    tg
     * @return Object
     */
    public static ServerLogData query(SQLiteDatabase db, String td, String tg) {
        if (db == null) {
            return null;
        }

        ServerLogData userGameData = null;

        // Passing null for the columns selects all of them. Only the first matching row is read,
        // even if the pair is duplicated.
        Cursor cursor = db.query("ug", null, "td=? and tg=?",
                new String[] { td, tg }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                userGameData = readRecord(cursor);
            }
            cursor.close();
        }

        return userGameData;
    }

    /**
     * Saves object.
     *
     * @param db    database
     * @param userGameData object to save
     */
    public static void save(SQLiteDatabase db, ServerLogData userGameData) {
        if (db == null || userGameData == null) {
            return;
        }

        boolean exists = false;
        Cursor cursor = db.query("ug", null, "td=? and tg=?",
                new String[] { userGameData.suid, userGameData.clientId }, null, null, null);
        if (cursor != null) {
            // Two or more rows for the pair are all deleted and exists stays false, so one fresh
            // row is inserted below; for example, two duplicates become one row.
            if (cursor.getCount() > 1) {
                delete(db, userGameData.suid, userGameData.clientId);
            } else if (cursor.moveToFirst()) {
                exists = true;

                ContentValues values = toContentValues(userGameData);
                db.update("ug", values, "td=? and tg=?",
                        new String[] { userGameData.suid, userGameData.clientId });
            }

            cursor.close();
        }

        // Runs when there was no match or duplicates were just removed. SQLiteDatabase.insert
        // returns -1 on failure, and that value is then stored in rowId.
        if (!exists) {
            ContentValues values = toContentValues(userGameData);
            userGameData.rowId = db.insert("ug", null, values);
        }
    }

    /**
     * Removes object.
     *
     * @param db  database
     * @param td  td
     * @param tg  tg
     */
    public static void delete(SQLiteDatabase db, String td, String tg) {
        if (db == null) {
            return;
        }

        db.delete("ug", "td=? and tg=?", new String[] { td, tg });
    }

    /**
     * Gets current db name.
     *
     * @param context Context
     * @return db name
     */
    private static String getDbName(Context context) {
        // A saved name always wins, so it survives later changes to the device info string.
        String dbName = storage.getDbName(context);
        if (!TextUtils.isEmpty(dbName)) {
            return dbName;
        }

        // The name is derived from a digest of the device info string plus the suffix "osg";
        // prefixing "" turns the result into a String.
        String name = "" + Ut.md5(AppInfo.getInstance().getDeviceInfoStr() + "osg");

        // Keeps only the tail; for a 32-character digest, substring(7) keeps the last 25
        // characters.
        if (name.length() > 25) {
            name = name.substring(name.length() - 25);
        }

        // The ".0" suffix follows the 25-character part, making a 27-character file name in that
        // case.
        name += ".0";

        storage.saveDbName(context, name);
        Ut.logBaseI("OverSeasUserGameDataHelper getDBName:" + name);
        return name;
    }

    /**
     * Gets db directory path, creating the directory if it does not exist.
     *
     * @param context Context
     * @return db directory path
     */
    private static String getDbPath(Context context) {
        // A saved path is returned without checking or re-creating the directory.
        String dbPath = storage.getDbPath(context);
        if (!TextUtils.isEmpty(dbPath)) {
            return dbPath;
        }

        String prefix = WelvarenLocalConfig.sAccountSavedPathPrefix;
        // The prefix is appended as is, so any separator between the files dir and the prefix has
        // to come from the prefix.
        dbPath = context.getFilesDir().getAbsolutePath() + prefix;

        File file = new File(dbPath);
        if (!file.exists()) {
            // The result of mkdirs is not checked; if the directory is missing, opening fails
            // later and getDatabase returns null.
            file.mkdirs();
        }

        storage.saveDbPath(context, dbPath);
        Ut.logBaseI("OverSeasUserGameDataHelper getDBPath:" + dbPath);
        return dbPath;
    }

    /**
     * Database helper for the user game data table.
     *
     */
    private static class GameDataDbHelper extends BaseDatabaseHelper {

        /**
         * Constructs the helper.
         *
         * @param context Context
         */
        public GameDataDbHelper(Context context) {
            // Path and name are worked out here, during init. Version 1 means a new file, which
            // reports version 0, goes through onCreate.
            super(context, getDbPath(context), getDbName(context), null, 1);
        }

        /**
         * @see BaseDatabaseHelper#onCreate(SQLiteDatabase)
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // 创建表
            createTable(db);
        }

        /**
         * @see BaseDatabaseHelper#onUpgrade(SQLiteDatabase, int, int)
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 升级时先删除表再创建
            dropTable(db);
            // Any version change that reaches onUpgrade drops the table first, so every stored row
            // is lost.
            onCreate(db);
        }
    }
}
