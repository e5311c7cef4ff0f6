/*
 * Keeps saved account records in a SQLite table named "dn" with eight text columns. init must run
 * first. It builds the single shared AccountDbHelper, whose constructor takes the database
 * directory and file name from the "_old_account_" preferences, or derives them and saves them
 * there. getDatabase then hands out the writable database, or null. loadAll and deleteRow take
 * that database and treat null as an empty result or a no-op. loadAll turns each row into an
 * AccountRecord through readRecord.
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.utils.Ut;

import java.io.File;
import java.util.ArrayList;

public class AccountDataHelper {

    /**
     * Created once by init and shared by every caller; while it is null, getDatabase logs and
     * returns null.
     */
    private static AccountDbHelper dbHelper = null;

    /**
     * 普通账号的 prefs 名称为 _old_account_
     */
    private static DbLocationStore oldAccountPrefs = new DbLocationStore() {
        @Override
        public String getPrefsName() {
            return "_old_account_";
        }
    };

    /**
     * Only the first call builds the helper, so that call's Context decides where a new database
     * goes; later calls are ignored.
     */
    public static void init(Context ctx){
        if(null==dbHelper)
            dbHelper = new AccountDbHelper(ctx);
    }

    private static class AccountDbHelper extends BaseDatabaseHelper{
        /**
         * Path and name are resolved before BaseDatabaseHelper receives them. On first run both
         * lookups save their results to preferences, and the directory is created.
         */
        public AccountDbHelper(Context context){
            /**
             * 最新版本号为3
             */
            super(context, generateDbPath(context),generateDbName(context),null,3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every upgrade drops the table and rebuilds it empty, so stored account rows do not
            // survive a version change in this store.
            dropTable(db);
            onCreate(db);
        }
    }

    /**
     * Gives null instead of throwing when init was never called or opening fails; loadAll and
     * deleteRow accept that null.
     */
    public static SQLiteDatabase getDatabase(){
        if (null==dbHelper){
            Log.i("sdk", "#ERROR 25842: not call init for db!");
            return null;
        }
        try {
            Log.i("sdk", "#ERROR 25843: openOrCreatDatabaseFail!");
            return dbHelper.getWritableDatabase();
        }catch (Exception e){
            return null;
        }
    }

    /**
     * A saved name wins. Otherwise the name is AppInfo's device info string plus "8c", passed
     * through Ut.md5 and cut to its last 25 characters when longer, then given ".0". For example,
     * a 32-character result keeps characters 7 to 31, giving 25 + 2 = 27 characters in all.
     */
    private static String generateDbName(Context mContext) {

        String dbName = oldAccountPrefs.getDbName(mContext);

        if(!TextUtils.isEmpty(dbName)){
            return dbName;
        }

        String defaultName = AppInfo.getInstance().getDeviceInfoStr()
                + "8c";
        defaultName = ""+ Ut.md5(defaultName);
        if (defaultName.length()>25)
            defaultName = defaultName.substring(defaultName.length()-25);
        dbName = defaultName + ".0";
        // Saving the name means later runs reopen the same file even if the device info string
        // changes.
        oldAccountPrefs.saveDbName(mContext,dbName);

        Ut.logBaseI("AccountDataHelper getDBName:" + dbName);

        return dbName;
    }

    /**
     * A saved path wins. Otherwise "/welvaren/bin/" under the app's files directory is created if
     * missing and remembered, so the file stays in the same place across runs.
     */
    private static String generateDbPath(Context mContext) {

        String dbPath = oldAccountPrefs.getDbPath(mContext);

        if(!TextUtils.isEmpty(dbPath)){
            return dbPath;
        }

        dbPath = mContext.getFilesDir().getAbsolutePath() + "/welvaren/bin/";
        File file = new File(dbPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        oldAccountPrefs.saveDbPath(mContext,dbPath);
        Ut.logBaseI("AccountDataHelper getDBPath" + dbPath);
        return dbPath;
    }

    /**
     * Builds "CREATE TABLE IF NOT EXISTS dn(tt text, ..., tu text)", adding no comma after the
     * last column. IF NOT EXISTS makes a repeated call a no-op.
     */
    private static void createTable(SQLiteDatabase db){
        final StringBuilder sBuild = new StringBuilder();
        sBuild.append("CREATE TABLE IF NOT EXISTS ");
        sBuild.append("dn");
        sBuild.append("(");
        // Column order here does not matter for reads, since readRecord looks each column up by
        // name.
        final String[] TBL_COLS = {"tt", "td", "te", "tg", "tm", "ta", "tp","tu"};
        for(int index = 0; index< TBL_COLS.length;index++){
            sBuild.append(TBL_COLS[index]);
            sBuild.append(" ");
            sBuild.append("text");
            if(index< TBL_COLS.length-1)
                sBuild.append(",");
        }
        sBuild.append(")");
        db.execSQL(sBuild.toString());
    }

    private static void dropTable(SQLiteDatabase db){
        String dbName = "dn";
        String sql = "DROP TABLE IF EXISTS " + dbName;
        db.execSQL(sql);
    }

    //读取本地存储的账号信息
    public static AccountRecord readRecord(Cursor cursor){
        // Reads only the row the cursor is on, so the caller must position it first. A null or
        // empty cursor gives null, and any exception while reading, such as from a missing column,
        // is caught and also gives null.
        if (null==cursor||cursor.getCount()==0){
            return null;
        }
        try {
            AccountRecord record = new AccountRecord();
            record.tempAccountFlag = cursor.getString(cursor.getColumnIndex("tt"));
            record.uid = cursor.getString(cursor.getColumnIndex("td"));
            record.remark = cursor.getString(cursor.getColumnIndex("te"));
            record.gameId = cursor.getString(cursor.getColumnIndex("tg"));
            record.timestamp = cursor.getString(cursor.getColumnIndex("tm"));
            record.accountType = cursor.getString(cursor.getColumnIndex("ta"));
            record.password = cursor.getString(cursor.getColumnIndex("tp"));
            record.username = cursor.getString(cursor.getColumnIndex("tu"));
            return record;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an empty list for a null database or an empty table. Rows that readRecord turns into
     * null are skipped rather than ending the load, and the cursor is closed after the loop.
     */
    public static ArrayList<AccountRecord> loadAll(SQLiteDatabase db) {
        ArrayList<AccountRecord> list = new ArrayList<AccountRecord>();
        if(null == db){
            return list;
        }
        Cursor cursor;

        String sql = "select rowid, * from dn";
        cursor = db.rawQuery(sql, null);

        if (null != cursor) {
            AccountRecord record;
            while (cursor.moveToNext()) {
                record = readRecord(cursor);
                if (record != null) {
                    list.add(record);
                }
            }
            cursor.close();
        }
        return list;
    }


    /**
     * Deletes the row whose SQLite rowid equals rowID, binding the id as an argument; a null
     * database makes this a no-op.
     */
    public static void deleteRow(SQLiteDatabase db,String rowID) {
        if (null==db)
            return ;
        String whereClause = "rowid=?";
        String[] whereArgs = {rowID};
        db.delete("dn",whereClause,whereArgs);
    }

}
