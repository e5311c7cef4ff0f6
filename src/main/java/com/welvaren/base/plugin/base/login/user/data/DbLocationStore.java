/*
 * Remembers where an account database lives by keeping its directory and file name in a private
 * SharedPreferences file. Each subclass supplies the file's name through getPrefsName, so each
 * store keeps its own pair.
 */
package com.welvaren.base.plugin.base.login.user.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class DbLocationStore {

    public abstract String getPrefsName();

    /**
     * Returns null until saveDbPath has stored a value.
     */
    public String getDbPath(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        return prefs.getString("_db_path_", null);
    }

    /**
     * Null or empty paths are ignored. The write goes through apply, so it is queued rather than
     * finished when this returns.
     */
    public void saveDbPath(Context context, String dbPath) {
        if(TextUtils.isEmpty(dbPath)){
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("_db_path_", dbPath);
        editor.apply();
    }

    public String getDbName(Context context) {
        SharedPreferences prefs =context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        return prefs.getString("_db_name_", null);
    }

    /**
     * Follows the same rule as saveDbPath, but commit finishes the write before returning.
     */
    public void saveDbName(Context context, String dbName) {
        if(TextUtils.isEmpty(dbName)){
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(getPrefsName(),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("_db_name_", dbName);
        editor.commit();
    }
}
