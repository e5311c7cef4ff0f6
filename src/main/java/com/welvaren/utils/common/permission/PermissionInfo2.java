/*
 * Maps Android permission strings to group descriptors carrying a display name, a numeric id and a
 * description. A static initializer fills twelve lists of permission strings once at class load.
 * fromPermission checks those lists in a fixed order and builds a new descriptor for the first
 * list that holds the string. fromPermissions turns a set of permissions into one descriptor per
 * group name, in the order the set's iterator yields them.
 */
package com.welvaren.utils.common.permission;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionInfo2 {
    /**
     * Filled only in the static initializer; lookups use List.contains, so matching is exact and
     * case-sensitive.
     */
    private static List<String> phonePermissions = new ArrayList();
    private static List<String> storagePermissions = new ArrayList();
    private static List<String> microphonePermissions = new ArrayList();
    private static List<String> cameraPermissions = new ArrayList();
    private static List<String> locationPermissions = new ArrayList();
    private static List<String> smsPermissions = new ArrayList();
    private static List<String> contactsPermissions = new ArrayList();
    private static List<String> sensorPermissions = new ArrayList();
    private static List<String> calendarPermissions = new ArrayList();
    private static List<String> callLogPermissions = new ArrayList();
    private static List<String> installPermissions = new ArrayList();
    private static List<String> notificationPermissions = new ArrayList();
    public String id;
    public String description;
    public String name;

    /**
     * Private, so instances come only from fromPermission, which always passes non-null literal
     * values.
     */
    private PermissionInfo2(String name, String id, String description) {
        this.description = description;
        this.name = name;
        this.id = id;
    }

    /**
     * Returns null, not an empty list, for a null or empty set; a set of only unknown permissions
     * gives an empty list.
     */
    public static List<PermissionInfo2> fromPermissions(Set<String> permissions) {
        if (permissions != null && permissions.size() > 0) {
            List<PermissionInfo2> permissionNames = new ArrayList();
            HashMap<String, PermissionInfo2> map = new HashMap();
            Iterator<String> iterator = permissions.iterator();

            // one entry per permission group
            while(iterator.hasNext()) {
                String permission = (String)iterator.next();
                PermissionInfo2 permissionInfo = fromPermission(permission);
                // Deduplicates by group name: READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE
                // both map to the storage group, so only the one met first is kept.
                if (permissionInfo != null && (PermissionInfo2)map.get(permissionInfo.name) == null) {
                    map.put(permissionInfo.name, permissionInfo);
                    permissionNames.add(permissionInfo);
                }
            }

            return permissionNames;
        } else {
            return null;
        }
    }

    /**
     * Ids run from "1" to "12" in the order the lists are checked; an unknown or null permission
     * returns null, and every hit creates a new instance, so callers should compare results with
     * equals.
     */
    public static PermissionInfo2 fromPermission(String permission) {
        if (permission != null) {
            if (phonePermissions.contains(permission)) {
                return new PermissionInfo2("手機", "1", "電話通話");
            }

            if (storagePermissions.contains(permission)) {
                return new PermissionInfo2("儲存", "2", "讀取儲存、下載");
            }

            if (microphonePermissions.contains(permission)) {
                return new PermissionInfo2("麥克風", "3", "錄音");
            }

            if (cameraPermissions.contains(permission)) {
                return new PermissionInfo2("相機", "4", "拍照、錄影");
            }

            if (locationPermissions.contains(permission)) {
                return new PermissionInfo2("位置", "5", "定位");
            }

            if (smsPermissions.contains(permission)) {
                return new PermissionInfo2("SMS", "6", "SMS通信");
            }

            if (contactsPermissions.contains(permission)) {
                return new PermissionInfo2("通訊錄", "7", "通訊錄");
            }

            if (sensorPermissions.contains(permission)) {
                return new PermissionInfo2("傳感器", "8", "傳感器");
            }

            if (calendarPermissions.contains(permission)) {
                return new PermissionInfo2("日曆", "9", "日曆、日程");
            }

            if (callLogPermissions.contains(permission)) {
                return new PermissionInfo2("通话记录", "10", "语音验证码");
            }

            if (installPermissions.contains(permission)) {
                return new PermissionInfo2("安装", "11", "更新应用");
            }

            if (notificationPermissions.contains(permission)) {
                return new PermissionInfo2("通知权限", "12", "提醒通知游戏活动");
            }
        }

        return null;
    }

    /**
     * Two descriptors are equal when both name and id match; the description is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            PermissionInfo2 permissionInfo = (PermissionInfo2)o;
            // name and id are never null for instances from fromPermission, so no null checks are
            // made.
            return !this.name.equals(permissionInfo.name) ? false : this.id.equals(permissionInfo.id);
        } else {
            return false;
        }
    }

    static {
        phonePermissions.add("android.permission.READ_PHONE_STATE");
        phonePermissions.add("android.permission.READ_PHONE_NUMBERS");
        phonePermissions.add("android.permission.CALL_PHONE");
        phonePermissions.add("android.permission.ANSWER_PHONE_CALLS");
        // Matching uses the full string, so this voicemail permission counts in the phone group
        // despite its different prefix.
        phonePermissions.add("com.android.voicemail.permission.ADD_VOICEMAIL");
        phonePermissions.add("android.permission.USE_SIP");
        storagePermissions.add("android.permission.READ_EXTERNAL_STORAGE");
        // The READ_MEDIA_* strings, the same ones MediaPermission holds, belong to the storage
        // group.
        storagePermissions.add("android.permission.READ_MEDIA_VIDEO");
        storagePermissions.add("android.permission.READ_MEDIA_IMAGES");
        storagePermissions.add("android.permission.READ_MEDIA_AUDIO");
        storagePermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        microphonePermissions.add("android.permission.RECORD_AUDIO");
        cameraPermissions.add("android.permission.CAMERA");
        locationPermissions.add("android.permission.ACCESS_FINE_LOCATION");
        locationPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
        // On devices below API 29 background location is not listed, so fromPermission returns
        // null for it there.
        if (Build.VERSION.SDK_INT >= 29) {
            locationPermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
        }

        smsPermissions.add("android.permission.SEND_SMS");
        smsPermissions.add("android.permission.RECEIVE_SMS");
        smsPermissions.add("android.permission.READ_SMS");
        smsPermissions.add("android.permission.RECEIVE_WAP_PUSH");
        smsPermissions.add("android.permission.RECEIVE_MMS");
        contactsPermissions.add("android.permission.READ_CONTACTS");
        contactsPermissions.add("android.permission.WRITE_CONTACTS");
        contactsPermissions.add("android.permission.GET_ACCOUNTS");
        sensorPermissions.add("android.permission.BODY_SENSORS");
        calendarPermissions.add("android.permission.READ_CALENDAR");
        calendarPermissions.add("android.permission.WRITE_CALENDAR");
        callLogPermissions.add("android.permission.READ_CALL_LOG");
        callLogPermissions.add("android.permission.WRITE_CALL_LOG");
        callLogPermissions.add("android.permission.PROCESS_OUTGOING_CALLS");
        // REQUEST_INSTALL_PACKAGES is listed only on API 23 and above, while INSTALL_PACKAGES is
        // listed on every version.
        if (Build.VERSION.SDK_INT >= 23) {
            installPermissions.add("android.permission.REQUEST_INSTALL_PACKAGES");
        }

        installPermissions.add("android.permission.INSTALL_PACKAGES");
        notificationPermissions.add("android.permission.POST_NOTIFICATIONS");
    }
}
