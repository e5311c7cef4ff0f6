/*
 * Keeps one process-wide ChatDbOpenHelper and hands out its writable database. getDatabase logs
 * and returns null until init has run. The helper is built with StorageDirs.getBinDir(), the name
 * "ocs.bin" and version 6. On any version change it drops and recreates the chat table, which
 * discards stored messages.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ChatDatabase {

	private static ChatDbOpenHelper helper = null;

	/**
	 * Only the first call's context is kept; later calls leave the existing helper in place.
	 */
	public static void init(Context context) {
		if (helper == null) {
			helper = new ChatDbOpenHelper(context);
		}
	}

	public static SQLiteDatabase getDatabase() {
		if (helper == null) {
			Log.i("ocs", "#ERROR 25841: not call init!");
			return null;
		}

		return helper.getWritableDatabase();
	}

	public static void close() {
		SQLiteDatabase database = getDatabase();
		if (database != null)
			database.close();
	}

	private static class ChatDbOpenHelper extends DatabaseHelper {
		public ChatDbOpenHelper(Context context) {
			super(context, StorageDirs.getBinDir(), "ocs.bin", null, 6);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			onCreateTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onDropTables(db);
			onCreate(db);
		}

	}

	private static void onCreateTables(SQLiteDatabase database) {
		ChatMessage.createTable(database);
	}

	private static void onDropTables(SQLiteDatabase database) {
		ChatMessage.dropTable(database);
	}
}
