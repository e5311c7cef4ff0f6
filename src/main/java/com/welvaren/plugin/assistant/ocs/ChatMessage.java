/*
 * Maps one chat message to a row of the SQLite table chat and back, and converts it to and from
 * MessageProto.Message. The table declares no key, so every query selects SQLite's implicit rowid,
 * which fromCursor copies into rowId. insert, update, save and delete act on one object through
 * that rowId. The static methods query or bulk-update rows by userId, status, senderType or msgId.
 * Query methods return open cursors that the caller must position and close.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvaren.plugin.assistant.sdk.common.Logger;

public class ChatMessage {
	private static final String TAG = ChatMessage.class.getSimpleName();

	/**
	 * Stays -1 until insert or fromCursor sets it; delete resets it to -1.
	 */
	public long rowId = -1;
	public int userId;
	public String userName;
	public int kfId;
	public String kfName;
	/**
	 * 1 for a client-sent message and 0 for a server-sent one, as fillFrom sets it and writeTo and
	 * the status queries read it.
	 */
	public int senderType;
	public int dataType;
	public String data;
	public String data2;
	public int status;
	public long time;
	public int msgId;
	public String sessionId;
	/**
	 * Not written by toContentValues or read by fromCursor, so it lives only in memory.
	 */
	public Object extra = null;

	/**
	 * Column names must match toContentValues and fromCursor; IF NOT EXISTS makes a second call a
	 * no-op.
	 */
	protected static void createTable(SQLiteDatabase database) {
		StringBuilder sqlExr = new StringBuilder();
		sqlExr.append("CREATE TABLE IF NOT EXISTS chat(");

		sqlExr.append("userId integer");
		sqlExr.append(",");

		sqlExr.append("userName text");
		sqlExr.append(",");

		sqlExr.append("kfId integer");
		sqlExr.append(",");

		sqlExr.append("kfName text");
		sqlExr.append(",");

		sqlExr.append("senderType integer");
		sqlExr.append(",");

		sqlExr.append("dataType integer");
		sqlExr.append(",");

		sqlExr.append("data text");
		sqlExr.append(",");

		sqlExr.append("data2 text");
		sqlExr.append(",");

		sqlExr.append("status integer");
		sqlExr.append(",");

		sqlExr.append("time integer");
		sqlExr.append(",");

		sqlExr.append("msgId integer");
		sqlExr.append(", ");

		sqlExr.append("sessionId text");

		sqlExr.append(")");
		database.execSQL(sqlExr.toString());
	}

	protected static void dropTable(SQLiteDatabase database) {
		database.execSQL("DROP TABLE IF EXISTS chat");
	}

	private ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("userName", userName);
		values.put("kfId", kfId);
		values.put("kfName", kfName);
		values.put("senderType", senderType);
		values.put("dataType", dataType);
		values.put("data", data);
		values.put("data2", data2);
		values.put("status", status);
		values.put("time", time);
		values.put("msgId", msgId);
		values.put("sessionId", sessionId);
		return values;
	}

	/**
	 * Reads the row the cursor already points at, so callers must move it onto a row first; only a
	 * null or empty cursor is checked. The query must include rowid, as the select rowid, *
	 * queries below do. A missing column makes a get call throw, which is printed and gives null.
	 */
	public static ChatMessage fromCursor(Cursor cursor) {
		if (cursor == null || cursor.getCount() == 0)
			return null;

		try {
			ChatMessage result = new ChatMessage();
			result.rowId = cursor.getLong(cursor.getColumnIndex("rowid"));
			result.userId = cursor.getInt(cursor.getColumnIndex("userId"));
			result.userName = cursor.getString(cursor.getColumnIndex("userName"));
			result.kfId = cursor.getInt(cursor.getColumnIndex("kfId"));
			result.kfName = cursor.getString(cursor.getColumnIndex("kfName"));
			result.senderType = cursor.getInt(cursor.getColumnIndex("senderType"));
			result.dataType = cursor.getInt(cursor.getColumnIndex("dataType"));
			result.data = cursor.getString(cursor.getColumnIndex("data"));
			result.data2 = cursor.getString(cursor.getColumnIndex("data2"));
			result.status = cursor.getInt(cursor.getColumnIndex("status"));
			result.time = cursor.getLong(cursor.getColumnIndex("time"));
			result.msgId = cursor.getInt(cursor.getColumnIndex("msgId"));
			result.sessionId = cursor.getString(cursor.getColumnIndex("sessionId"));
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns -2 without writing when rowId is already 0 or more. Otherwise rowId takes the result
	 * of SQLiteDatabase.insert, which is -1 on failure, so a failed insert can be tried again.
	 */
	public int insert(SQLiteDatabase database) {
		if (this.rowId >= 0) {
			Logger.log(TAG, "already insert!");
			return -2;
		}

		try {
			this.rowId = database.insert("chat", null, toContentValues());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Logger.log(TAG, "insert finish, " + this.rowId);
		return (int) this.rowId;
	}

	/**
	 * Rewrites every column of the row whose rowid equals rowId and returns the count of changed
	 * rows; with rowId -1 no row matches and the result is 0.
	 */
	public int update(SQLiteDatabase database) {
		int result = 0;
		String[] whereArgs = { this.rowId + "" };

		try {
			result = database.update("chat", toContentValues(), "rowid=?", whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Inserts only when not yet stored, then writes all fields through update. The result is 1
	 * when the row exists and 0 if the insert failed.
	 */
	public int save(SQLiteDatabase database) {
		this.insert(database);
		return this.update(database);
	}

	/**
	 * Marks the object unsaved again, so a later save inserts a fresh row with a new rowid.
	 */
	public void delete(SQLiteDatabase database) {
		database.execSQL("delete from chat where rowid=" + this.rowId);
		this.rowId = -1;
	}

	public static Cursor queryByUser(SQLiteDatabase database, int userId) {
		return database.rawQuery("select rowid, * from chat where userId=" + userId, null);
	}

	/**
	 * Pages by limit and offset: count 20 with start 40 returns the 41st to 60th matching rows. No
	 * order by clause is given.
	 */
	public static Cursor queryPage(SQLiteDatabase database, int userId, int count,
			int start) {
		return database.rawQuery("select rowid, * from chat where userId=" + userId
				+ " limit " + count + " offset " + start, null);
	}

	/**
	 * Matches only senderType 1, the value fillFrom sets for client-sent messages.
	 */
	public static Cursor queryByStatus(SQLiteDatabase database, int userId, int status) {
		return database.rawQuery(
				"select rowid, * from chat where status=" + status
						+ " and senderType=1 and userId=" + userId, null);
	}

	/**
	 * Counts status 1 rows with senderType 0. After resetUnreadStatus for the same user, this
	 * returns 0.
	 */
	public static int countUnread(SQLiteDatabase database, int userId) {
		int result = 0;
		Cursor cursor = database.rawQuery(
				"select count(rowid) from chat where status=1 and senderType=0 and userId="
						+ userId, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns the largest rowid, or 0 when the table is empty.
	 */
	public static int queryLastRowId(SQLiteDatabase database) {
		int result = 0;
		Cursor cursor = database.rawQuery("select rowid from chat order by rowid desc limit 1", null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Applies across all users: rows after the given rowid that have status 4 become status 7.
	 */
	public static void markStaleAfter(SQLiteDatabase database, int rowid) {
		database.execSQL("update chat set status=7 where status=4 and rowid>" + rowid);
	}

	public static void resetUnreadStatus(SQLiteDatabase database, int userId) {
		database.execSQL("update chat set status=0 where status=1 and userId=" + userId);
	}

	/**
	 * Every row of the user that carries this msgId is changed, so duplicates are all updated.
	 */
	public static void updateStatusByMsgId(SQLiteDatabase database, int userId, int msgId, int status) {
		database.execSQL("update chat set status=" + status + " where msgId=" + msgId +
				" and userId=" + userId);
	}

	public static void updateStatusByStatus(SQLiteDatabase database, int userId, int oldStatus, int newStatus) {
		database.execSQL("update chat set status=" + newStatus +
				" where status=" + oldStatus + " and userId=" + userId);
	}

	/**
	 * senderType stays unchanged for a sender other than CLIENT or SERVER. The cast to long comes
	 * before the multiply, so 1234 seconds becomes 1234000 ms without int overflow.
	 */
	public void fillFrom(MessageProto.Message srcMessage) {
		this.data = srcMessage.getKvPair().e();
		this.dataType = srcMessage.getMsgContentType();
		if (srcMessage.getSender() == MessageProto.Message.Sender.CLIENT)
			this.senderType = 1;
		else if (srcMessage.getSender() == MessageProto.Message.Sender.SERVER){
			this.senderType = 0;
		}
		this.time = (long) srcMessage.getMsgTime() * 1000; // 秒转成毫秒
		this.msgId = srcMessage.getMsgBody(); //消息id
	}

	/**
	 * Reverse of fillFrom: any senderType other than 1 goes out as SERVER. Milliseconds are cut
	 * back to whole seconds, so 1234567 ms is sent as 1234.
	 */
	public void writeTo(MessageProto.Message.MessageBuilder dstBuilder) {
		dstBuilder.setKvPair(com.google.a.d_2.a(this.data));
		dstBuilder.setMsgContent(this.dataType);
		if (this.senderType == 1)
			dstBuilder.setSender(MessageProto.Message.Sender.CLIENT);
		else {
			dstBuilder.setSender(MessageProto.Message.Sender.SERVER);
		}
		dstBuilder.setMsgTime((int) (time / 1000)); // 毫秒转成秒
		dstBuilder.setMsgBody(msgId);
	}
}
