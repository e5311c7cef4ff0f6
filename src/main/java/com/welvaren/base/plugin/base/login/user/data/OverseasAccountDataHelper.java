/*
 * Keeps saved overseas account records in a SQLite table named "dn" with nine text columns; the
 * extra "tat" column holds the access token. init builds the single shared OverseasDbHelper, whose
 * directory and file name come from the "_oversea_account_" preferences or are derived once and
 * saved there. getDatabase returns the writable database or null. The load, find, save and delete
 * helpers take that database and return empty results or do nothing when it is null. saveRecord
 * keeps one row per username by deleting matching rows before inserting.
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
import java.util.ArrayList;

public class OverseasAccountDataHelper {

    /**
     * Stays null until init runs; getDatabase logs and returns null in that case.
     */
    private static OverseasDbHelper dbHelper = null;

    private static DbLocationStore overseasPrefs = new DbLocationStore() {
        @Override
        public String getPrefsName() {
            return "_oversea_account_";
        }
    };

    /**
     * Only the first call creates the helper; later calls, even with another Context, change
     * nothing.
     */
    public static void init(Context ctx){
        if(null==dbHelper)
            dbHelper = new OverseasDbHelper(ctx);
    }

    private static class OverseasDbHelper extends BaseDatabaseHelper{
        /**
         * Path and name are looked up, or created and saved on first run, before
         * BaseDatabaseHelper receives them.
         */
        public OverseasDbHelper(Context context){
            /**
             * 最新版本号为4
             */
            super(context, generateDbPath(context),generateDbName(context),null,4);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTable(db);
        }

        /**
         * A version-3 file keeps its rows and gains a tat column, which readRecord fills from ta
         * when it is empty. Every other old version loses its rows, because the table is dropped
         * and recreated.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //从3升级到4
            if (oldVersion == 3) {
                // Rows that already exist get NULL in the new column, since no default is given.
                String sql = "ALTER TABLE dn ADD COLUMN tat TEXT";
                db.execSQL(sql);
            } else {
                dropTable(db);
                onCreate(db);
            }
        }
    }

    /**
     * Null means init was not called or opening threw; the exception is swallowed without logging.
     */
    public static SQLiteDatabase getDatabase(){
        if (null==dbHelper){
            Log.i("sdk", "#ERROR 25842: not call init for db!");
            return null;
        }
        try {
            return dbHelper.getWritableDatabase();
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Uses the same first-time formula as AccountDataHelper: device info plus "8c" through Ut.md5,
     * the last 25 characters, then ".0". It reads and saves the name under the overseas
     * preferences instead.
     */
    public static String generateDbName(Context mContext) {

        String dbName = overseasPrefs.getDbName(mContext);

        if(!TextUtils.isEmpty(dbName)){
            return dbName;
        }

        String defaultName = AppInfo.getInstance().getDeviceInfoStr()
                + "8c";
        defaultName = ""+ Ut.md5(defaultName);
        if (defaultName.length()>25)
            defaultName = defaultName.substring(defaultName.length()-25);
        dbName = defaultName + ".0";
        overseasPrefs.saveDbName(mContext,dbName);
        Ut.logBaseI("OverSeasAccountDataHelper db name："+dbName);
        return dbName;
    }

    /**
     * A saved path wins. Otherwise the directory is the files directory followed by
     * WelvarenLocalConfig.sAccountSavedPathPrefix, created if missing. It is saved so later runs
     * reuse it even if the prefix changes.
     */
    private static String generateDbPath(Context mContext) {

        String dbPath = overseasPrefs.getDbPath(mContext);

        if(!TextUtils.isEmpty(dbPath)){
            return dbPath;
        }

        String sAccountSavedPathPrefix = WelvarenLocalConfig.sAccountSavedPathPrefix;
        // The directory comes from the config prefix, unlike the fixed "/welvaren/bin/" used by
        // AccountDataHelper.
        dbPath = mContext.getFilesDir().getAbsolutePath() + sAccountSavedPathPrefix;
        File file = new File(dbPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        overseasPrefs.saveDbPath(mContext,dbPath);
        Ut.logBaseI("OverSeasAccountDataHelper data path："+dbPath);
        return dbPath;
    }

    /**
     * Built the same way as the other helper's table, with tat placed after ta, so a fresh file
     * has all nine columns without going through the ALTER path.
     */
    private static void createTable(SQLiteDatabase db){
        final StringBuilder sBuild = new StringBuilder();
        sBuild.append("CREATE TABLE IF NOT EXISTS ");
        sBuild.append("dn");
        sBuild.append("(");
        final String[] TBL_COLS = {"tt", "td", "te", "tg", "tm", "ta","tat", "tp","tu"};
        for(int index = 0; index< TBL_COLS.length;index++){
            sBuild.append(TBL_COLS[index]);
            sBuild.append(" ");
            sBuild.append("text");
            if(index< TBL_COLS.length-1) {
                sBuild.append(",");
            }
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
        // Reads the current row only. A null or empty cursor, or any exception while reading such
        // as a missing column, gives null.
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
            String accessToken = cursor.getString(cursor.getColumnIndex("tat"));
            // 旧数据没有 tat 列时，由 ta 去掉最后一个字符得到
            if (Ut.isStringEmpty(accessToken)
                    && !Ut.isStringEmpty(record.accountType)) {
                // For example, ta "abcd" with an empty tat gives accessToken "abc", and a
                // one-character ta gives "". When ta is empty the branch is skipped, and
                // accessToken keeps whatever tat held.
                int index = record.accountType.length()-1;
                accessToken = record.accountType.substring(0, index);
            }
            record.accessToken = accessToken;
            record.password = cursor.getString(cursor.getColumnIndex("tp"));
            record.username = cursor.getString(cursor.getColumnIndex("tu"));
            return record;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps all nine columns, tat included, but not rowId, which SQLite assigns on insert; null
     * fields are stored as SQL NULL.
     */
    public static ContentValues toContentValues(AccountRecord record){
        ContentValues values = new ContentValues();
        values.put("tu", record.username);
        values.put("tt", record.tempAccountFlag);
        values.put("td", record.uid);
        values.put("te", record.remark);
        values.put("tg", record.gameId);
        values.put("tp", record.password);
        values.put("tm", record.timestamp);
        values.put("ta", record.accountType);
        values.put("tat", record.accessToken);
        return values;
    }

    /**
     * Returns an empty list for a null database or an empty table; rows that readRecord cannot
     * read are skipped, and the cursor is closed after the loop.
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
     * Returns the record for the first row whose tu equals username. It returns null when the
     * database is null or nothing matches; with several matches, SQLite's result order decides
     * which one comes back.
     */
    public static AccountRecord findByUsername(SQLiteDatabase db, String username) {
        AccountRecord record = null;
        if (null == db) {
            return record;
        }

        Cursor cursor = db.query(
                "dn",
                null, "tu=?",
                new String[]{username},
                null, null, null);

        if (null != cursor) {
            if(cursor.moveToFirst()) {
                record = readRecord(cursor);
            }
            cursor.close();
        }
        return record;
    }

    /**
     * Replaces by username: any existing rows with the same tu are deleted first, then the record
     * is inserted. Its rowId is set from insert, which is -1 if the insert fails. A null database
     * or record does nothing.
     */
    public static void saveRecord(SQLiteDatabase db, AccountRecord record) {
        if(null == db || null == record) { return; }

        Cursor cursor = db.query(
                "dn",
                null, "tu=?",
                new String[]{record.username},
                null,
                null, null);

        if (null != cursor) {
            if(cursor.getCount()>=1){ deleteByUsername(db, record.username); }
            cursor.close();
        }
        record.rowId = db.insert("dn", null, toContentValues(record));
    }


    /**
     * Deletes by SQLite rowid, binding rowID as an argument rather than joining it into the SQL.
     */
    public static void deleteRow(SQLiteDatabase db, String rowID) {
        if (null == db) {
            return ;
        }

        String whereClause = "rowid=?";
        String[] whereArgs = {rowID};
        db.delete("dn", whereClause, whereArgs);
    }

    /**
     * Removes every row whose tu equals username; saveRecord calls this before it inserts.
     */
    public static void deleteByUsername(SQLiteDatabase db, String username) {
        if (null == db) {
            return ;
        }

        db.delete("dn", "tu=?", new String[] {username});
    }
}
