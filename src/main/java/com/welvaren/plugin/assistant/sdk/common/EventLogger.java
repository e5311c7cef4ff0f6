/*
 * Keeps a local queue of analytics events as a JSON array string in shared preferences and uploads
 * content as one stat payload. logEvent appends a record and writes the in-memory eventArray back
 * to storage, so the two stay in step. EventSendTask posts a content string on a background thread
 * through postEvent. When the server's JSON reply has code "1", it clears the stored queue and
 * drops the in-memory copy, so the next logEvent starts again from storage.
 */
package com.welvaren.plugin.assistant.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.welvaren.plugin.assistant.AssistantSdk;
import com.welvaren.plugin.assistant.sdk.assistant.ApiClient;
import com.welvaren.utils.Ut;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger {
    private static String logPrefsName = "event_log_assi_overseas";
    private static String logFieldName = "event_field_overseas";
    /**
     * Cached copy of the stored queue; null means it must be reloaded from preferences.
     */
    private static JSONArray eventArray = null;
    private static JSONArray pendingArray = null;
    private static EventSendTask sendTask = null;
    private static long lastSendTime = 0L;

    /**
     * Reloads the queue whenever the cache is null or empty. After a successful upload the stored
     * "" fails to parse, so the queue restarts as an empty array.
     */
    public static void logEvent(Context context, String event, String eventName, String eventValue) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(logPrefsName, 0);
        SharedPreferences.Editor edit = prefs.edit();
        if ((eventArray == null) || (eventArray.length() == 0)) {
            String stored = prefs.getString(logFieldName, "");
            try {
                eventArray = new JSONArray(stored);
            } catch (JSONException e) {
                eventArray = new JSONArray();
            }
        }
        JSONObject json = new JSONObject();
        // With an empty event the fields are skipped, but an empty JSON object is still appended
        // below.
        if (StringUtil2.isNotEmpty(event)) {
            try {
                json.put("event", event);
                json.put("eventName", eventName);
                json.put("eventValue", eventValue);
                // Seconds since the epoch, stored as a string.
                json.put("eventTime", "" + System.currentTimeMillis() / 1000);

            } catch (JSONException e) {

            }
        }
        Logger.log("EventLog", event + ", " + eventName + ", " + eventValue);
        if (eventArray != null) {
            // Drops the oldest record once more than 1000 are held, so the queue peaks at 1001
            // entries: 1001 entries shrink to 1000, and the new record makes 1001 again.
            if (eventArray.length() > 1000) {
                eventArray.remove(0);
            }
            eventArray.put(json);
            edit.putString(logFieldName, eventArray.toString());
            // commit writes synchronously, so every logged event costs a preferences write on the
            // calling thread.
            edit.commit();
        }
    }

    /**
     * Stores "" instead of removing the key; logEvent treats that as an empty queue.
     */
    public static void clearLog(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(logPrefsName, 0).edit();
        edit.putString(logFieldName, "");
        edit.commit();
    }

    /**
     * Wraps the content into time, flag and data fields built by the SDK instance and sends them
     * as a multipart POST with no files. Exceptions other than NetworkException are classified
     * through NetworkException.fromException, so callers catch only one type.
     */
    private static String postEvent(Context context, String content) throws NetworkException {
        try {
            Bundle bundle = AssistantSdk.getInstance().buildStatParams(content);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("time", bundle.getString("time"));
            params.put("flag", bundle.getString("flag"));
            params.put("data", bundle.getString("data"));
            return HttpHelper2.httpPostMultipart(context, ApiClient.dataCenterUrl, params, null);
        } catch (Exception e) {
            e.printStackTrace();
            if ((e instanceof NetworkException)) {
                throw ((NetworkException) e);
            }
            throw NetworkException.fromException(e);
        }
    }

    /**
     * Raw AsyncTask: the params must be Strings, and only the first is sent. onPostExecute runs on
     * the main thread.
     */
    private static class EventSendTask extends AsyncTask {
        private Context context;

        EventSendTask(Context context) {
            // Holds the application context, so the running request does not keep an activity
            // alive.
            this.context = context.getApplicationContext();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestEvent((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        /**
         * A failed request is written to the error log and returns null. handleResult then leaves
         * the stored queue intact.
         */
        protected String requestEvent(String... contents) {
            try {
                String content = contents[0];
                Logger.log("EventLog", "-- send: " + content);
                return EventLogger.postEvent(context, content);
            } catch (NetworkException e) {
                e.printStackTrace();
                ErrorLogger.logError(e);
            }
            return null;
        }

        protected void handleResult(String result) {
            Ut.logAssistantI("EventLog", "event result = " + result);
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (!json.isNull("code")) {
                        if ("1".equals(json.getString("code"))) {
                            EventLogger.clearLog(context);
                            EventLogger.eventArray = null;
                            Ut.logAssistantI("EventLog", "-- send ok...");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reset on every outcome, including failed requests and replies that don't parse.
            EventLogger.sendTask = null;
        }
    }
}
