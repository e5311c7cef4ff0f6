/*
 * Decides whether a custom log event may be posted, using disable lists sent by the server and
 * persisted through SharePrefGet/SharePrefSet under "logcustomevent_config". One kind of list is
 * matched against the event value and the other against the event name, and each kind has a "now"
 * list and a plain one. The constructor loads all four lists from storage. parseSerConfig stores a
 * new config and refreshes the two now lists in memory straight away. The plain lists are only
 * written to storage, so they take effect when a later instance loads them. checkNeedPost needs
 * both checks to pass.
 */
package com.lanvelor.fnsdk.core.log2.customevent;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.CommonSecUtil;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefGet;
import com.lanvelor.fnsdk.core.util.common.sharepref.SharePrefSet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomLogControl {
    Context context;
    // placeholder: 64-entry decode alphabet for CommonSecUtil.decode
    private static int[] decodeTable = {
    };
    /**
     * Each key is both the preference key and the JSON field read in parseSerConfig. The config is
     * lowercased before parsing, so these keys must stay lowercase to be found.
     */
    private final String disableEventKey = "logcustomevent#disableevent";
    private final String disableEventNowKey = "logcustomevent#disableeventnow";
    private final String disableEventNameKey = "logcustomevent#disableeventname";
    private final String disableEventNameNowKey = "logcustomevent#disableeventnamenow";
    List<String> disableEventList = new ArrayList<String>();
    List<String> disableEventNowList = new ArrayList<String>();
    List<String> disableEventNameList = new ArrayList<String>();
    List<String> disableEventNameNowList = new ArrayList<String>();


    public CustomLogControl(Context context) {
        this.context = context;
        loadCache(context);
    }

    /**
     * Erases only the stored plain list. The in-memory list stays as it was loaded, so this
     * instance keeps blocking the same events.
     */
    private void clearDisableEvent() {
        if (disableEventList != null && disableEventList.size() > 0) {
            SharePrefSet.setStringParam(context, "logcustomevent_config", disableEventKey, "");
        }
    }

    /**
     * Each stored value is a pipe-joined string that is split on "|". A missing or empty value
     * leaves that list empty.
     */
    private void loadCache(Context context) {
        String cacheEventNextStr = SharePrefGet.getStringParam(this.context,"logcustomevent_config", disableEventKey, "");
        if(!TextUtils.isEmpty(cacheEventNextStr)) {
            String[] cacheEventNextArr = cacheEventNextStr.split("\\|");
            for(String item : cacheEventNextArr) {
                disableEventList.add(item);
            }
        }

        String cacheEventNowStr = SharePrefGet.getStringParam(this.context,"logcustomevent_config", disableEventNowKey, "");
        if(!TextUtils.isEmpty(cacheEventNowStr)) {
            String[] cacheEventNowArr = cacheEventNowStr.split("\\|");
            for(String item : cacheEventNowArr) {
                disableEventNowList.add(item);
            }
        }

        String cacheEventNameNextStr = SharePrefGet.getStringParam(this.context,"logcustomevent_config", disableEventNameKey, "");
        if(!TextUtils.isEmpty(cacheEventNameNextStr)) {
            String[] cacheEventNameNextArr = cacheEventNameNextStr.split("\\|");
            for(String item : cacheEventNameNextArr) {
                disableEventNameList.add(item);
            }
        }
        String cacheEventNameNowStr = SharePrefGet.getStringParam(this.context,"logcustomevent_config", disableEventNameNowKey, "");
        if(!TextUtils.isEmpty(cacheEventNameNowStr)) {
            String[] cacheEventNameNowArr = cacheEventNameNowStr.split("\\|");
            for(String item : cacheEventNameNowArr) {
                disableEventNameNowList.add(item);
            }
        }
        LogUtil.i("event config cache cacheEventNext:"+cacheEventNextStr+" cacheEventNOW:"+cacheEventNowStr+" cacheEventNameNext:"+cacheEventNameNextStr
        +" cacheEventNameNow:"+cacheEventNameNowStr);
    }

    /**
     * An event is blocked when its lowercased name appears in either name list. A null or empty
     * name is always allowed.
     */
    private boolean isEventNameAllowed(String eventKeyValue) {
        if (disableEventNameNowList != null && disableEventNameNowList.size() > 0
                && !TextUtils.isEmpty(eventKeyValue) && disableEventNameNowList.contains(eventKeyValue.toLowerCase())) {
            return false;
        }
        if (disableEventNameList != null && disableEventNameList.size() > 0
                && !TextUtils.isEmpty(eventKeyValue) && disableEventNameList.contains(eventKeyValue.toLowerCase())) {
            return false;
        }
        return true;
    }

    /**
     * Unlike the plain-list clears, this one empties memory too, so the change applies to this
     * instance at once.
     */
    private void clearDisableEventNow() {
        if (disableEventNowList != null && disableEventNowList.size() > 0) {
            disableEventNowList.clear();
            SharePrefSet.setStringParam(context, "logcustomevent_config", disableEventNowKey, "");
        }
    }

    private boolean isEventAllowed(String eventKeyValue) {
        if (disableEventNowList != null && disableEventNowList.size() > 0
                && !TextUtils.isEmpty(eventKeyValue) && disableEventNowList.contains(eventKeyValue.toLowerCase())) {
            return false;
        }
        if (disableEventList != null && disableEventList.size() > 0
                && !TextUtils.isEmpty(eventKeyValue) && disableEventList.contains(eventKeyValue.toLowerCase())) {
            return false;
        }
        return true;
    }

    private void clearDisableEventName() {
        if (disableEventNameList != null && disableEventNameList.size() > 0) {
            SharePrefSet.setStringParam(context, "logcustomevent_config", disableEventNameKey, "");
        }
    }

    private void clearDisableEventNameNow() {
        if (disableEventNameNowList != null && disableEventNameNowList.size() > 0) {
            disableEventNameNowList.clear();
            SharePrefSet.setStringParam(context, "logcustomevent_config", disableEventNameNowKey, "");
        }
    }

    /**
     * Example: with "fngame" in disableEventNowList, checkNeedPost("FNGAME", "fn_launch")
     * lowercases the first argument, finds it in that list and returns false, whatever the name
     * is.
     */
    public boolean checkNeedPost(String eventKeyValue,String eventNameKeyValue) {
        boolean isAllowedEvent = isEventAllowed(eventKeyValue);
        boolean isAllowedEventName = isEventNameAllowed(eventNameKeyValue);
        return isAllowedEvent && isAllowedEventName;
    }

    public void parseSerConfig(String cfgStr) {
        try {
            if (TextUtils.isEmpty(cfgStr) == false) {
                // The incoming string goes through CommonSecUtil.decode before parsing. A failure
                // in decoding or in JSON parsing is caught below before anything has changed.
                cfgStr = CommonSecUtil.decode(cfgStr, decodeTable);
                // Full-width colons become ASCII colons and all text is lowercased. This lets the
                // field names match the keys and the list items match the lowercased lookups.
                cfgStr = cfgStr.replace("：", ":");
                cfgStr = cfgStr.toLowerCase();
                LogUtil.i("==custom config==" + cfgStr);
                JSONObject jsonObj = new JSONObject(cfgStr);
                // A present field overwrites the stored plain list but not the in-memory one.
                if (jsonObj.has(disableEventKey)) {
                    SharePrefSet.setStringParam(context, "logcustomevent_config", disableEventKey, jsonObj.optString(disableEventKey));
                } else {
                    clearDisableEvent();
                }
                if (jsonObj.has(disableEventNowKey)) {
                    // An empty field splits into one empty entry. That entry can only match an
                    // empty value, and empty values are always allowed.
                    disableEventNowList.clear();
                    String disableEventNowStr = jsonObj.optString(disableEventNowKey);
                    for (String disableEventItem : disableEventNowStr.split("\\|")) {
                        disableEventNowList.add(disableEventItem);
                    }
                    SharePrefSet.setStringParam(context, "logcustomevent_config", disableEventNowKey, disableEventNowStr);
                } else {
                    clearDisableEventNow();
                }
                if (jsonObj.has(disableEventNameKey)) {
                    SharePrefSet.setStringParam(context, "logcustomevent_config", disableEventNameKey, jsonObj.optString(disableEventNameKey));
                } else {
                    clearDisableEventName();
                }
                if (jsonObj.has(disableEventNameNowKey)) {
                    disableEventNameNowList.clear();
                    String disableEventNameNowStr = jsonObj.optString(disableEventNameNowKey);
                    for (String disableEventNameItem : disableEventNameNowStr.split("\\|")) {
                        disableEventNameNowList.add(disableEventNameItem);
                    }
                    SharePrefSet.setStringParam(context, "logcustomevent_config", disableEventNameNowKey, disableEventNameNowStr);
                } else {
                    clearDisableEventNameNow();
                }
            } else {
                clearDisableEvent();
                clearDisableEventNow();
                clearDisableEventName();
                clearDisableEventNameNow();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
