/*
 * Records named timing sessions: beginSession starts a fresh in-memory list and truncates that
 * session's log file, and each logStep appends an entry holding the milliseconds since the
 * previous entry. logStep writes each entry to the file and, when enabled, to logcat. The two
 * static maps are keyed by session name and shared by all callers. Each write opens the file,
 * extends it and closes it again.
 */
package com.welvaren.plugin.assistant.sdk.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

public class SdkLog {	
	/** 是否启用 **/
	private static boolean enabled = true;
	/** 是否记录到文件 **/
	private static boolean writeFiles = true;
	/** 是否输出日志到 logcat **/
	private static boolean logcatEnabled = false;
	private static Context context = null;

	/**
	 * Computed once when the class loads; every session file is created in this folder.
	 */
	private static final String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.welvaren/sdklog/";
	private static HashMap<String, Boolean> sessionFinished;
	
	static {
		// The folder is created on load; if that fails the exception is only printed, and later
		// writes then hit the IOException that writeToFile ignores.
		try {
			File file = new File(logDir);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		// sessions is declared at the end of the class without an initializer, so this assignment
		// is not overwritten when later field initializers run.
		sessions = new HashMap<String, ArrayList<TimingEntry>>();
		sessionFinished = new HashMap<String, Boolean>();
	}

	public static void setContext(Context aContext) {
		context = aContext;
	}
	
	/**
	 * Returns 0 for an unknown session, otherwise the number of entries including the first start
	 * entry.
	 */
	public static int getCount(String session) {
		int count = 0;
		
		try {
			if (sessions.containsKey(session)) {
				ArrayList<TimingEntry> list = sessions.get(session);
				count = list.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count;
	}
	
	/**
	 * Start a timing session. 
	 * @param session Name of the session.
	 * @return The session list after the first timing entry is logged.
	 */
	public static ArrayList<TimingEntry> startSession(String session) {		
		return beginSession(session, "start");	
	}
	
	/**
	 * 开始一个时序记录会话。每个会话对应一个文件。
	 * @param session 会话名称。
	 * @param tag 该次会话的第一个标记名称。
	 * @return 从会话开始到该次会话第一个entry记录完毕的时序列表。
	 */
	public static ArrayList<TimingEntry> beginSession(String session, String tag) {
		// When disabled nothing is recorded and null is returned instead of a list.
		if (!enabled) {
			return null;
		}
		
		ArrayList<TimingEntry> list = new ArrayList<SdkLog.TimingEntry>();
		try {			
			// Reusing an existing session name replaces its list and marks it unfinished; the
			// first entry keeps duration 0.
			sessions.put(session, list);
			sessionFinished.put(session, false);
			
			TimingEntry entry = new TimingEntry(System.currentTimeMillis(), tag);
			list.add(entry);
			
			String text = "[" + session + "]";
			// The file is deleted and rewritten with just the bracketed session name, e.g.
			// "[init]" for session init.
			resetFile(session, text);
			
			if(logcatEnabled) {
				Log.i(session, text);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Log a timing step.
	 * @param session Name of the session
	 * @param tag Name of the step.
	 * @return The session list.
	 */
	public static ArrayList<TimingEntry> logStep(String session, String tag) {
		if (!enabled) {
			return null;
		}
		
		ArrayList<TimingEntry> list = null;
		
		try {
			// An unknown session is started on demand, so its first entry is tagged "start" and
			// this step follows it.
			if (sessions.containsKey(session)) {
				list = sessions.get(session);
			}  else {
				list = startSession(session);
			}
			
			if (list.size() == 0) {
				TimingEntry start = new TimingEntry(System.currentTimeMillis(), tag);
				list.add(start);
			}
			
			TimingEntry entry = new TimingEntry();
			entry.timestamp = System.currentTimeMillis();
			
			if (list.size() > 0) {
				TimingEntry lastEntry = list.get(list.size() - 1);
				// Duration is measured from the previous entry, e.g. a previous entry at 1000 ms
				// and now 1250 ms gives 250.
				entry.duration = entry.timestamp - lastEntry.timestamp;
			} 
			
			entry.tag = tag;
			list.add(entry);
			
			// Left-aligns the duration in seven columns on a new line, so 250 with tag "load"
			// becomes "\n250    load".
			String text = String.format("\n%-7d" + "%s", entry.duration, entry.tag);
			
			appendToFile(session, text);
			
			if(logcatEnabled) {
				Log.i(session, "assi: " + text);
			}				
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}

	private static void resetFile(String session, String text) {
		if (!writeFiles) {
			return;
		}
		
		String logFile = getLogFilePath(session);
		File file = new File(logFile);
		if (file.exists()) {
			file.delete();
		}	
		
		writeToFile(session, text, false);
	}
	
	private static void appendToFile(String session, String text) {
		if (!writeFiles) {
			return;
		}
		
		writeToFile(session, text, true);
	}

	private static String getLogFilePath(String session) {
		// With a context set, the file name is prefixed by the app's package name, so apps sharing
		// the folder keep separate files for the same session name.
		return (context != null) ? logDir + context.getPackageName() + "." + session : logDir + session;
	}

	private static void writeToFile(String session,String text, boolean append) {
		String logFile = getLogFilePath(session);		
		try {
			// Opening in "rw" mode creates the file if absent. Appending seeks to the end;
			// otherwise writing starts at offset 0, which is why resetFile deletes the file first
			// so no old bytes remain past the new text.
			RandomAccessFile writer = new RandomAccessFile(logFile, "rw");
			if (append) {
				long length = writer.length();
				writer.seek(length);
			}
			writer.write(text.getBytes("utf-8"));
			writer.close();
		} catch (IOException e) {
		} 
	}

	/**
	 * One step: when it was recorded and the milliseconds elapsed since the preceding entry of the
	 * same session.
	 */
	public static class TimingEntry {
		TimingEntry() {}
		
		TimingEntry(long timestamp, String tag) {
			this.timestamp = timestamp;
			this.tag = tag;
		}
		
		long duration = 0; // ms
		long timestamp = 0;
		String tag = "";
	}
	
	private static HashMap<String, ArrayList<TimingEntry>> sessions;
}
