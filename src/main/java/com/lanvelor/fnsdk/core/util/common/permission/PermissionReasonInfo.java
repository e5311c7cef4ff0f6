/*
 * Maps Android permission names to a user-facing group made of a name, an id and a use
 * description, for permission reason dialogs. Static lists built at class load hold the
 * permissions of each group. toPermissionInfo checks these lists in a fixed order and returns a
 * new instance for the first group that holds the name. toPerNoRepeatReasonArray runs a set of
 * names through toPermissionInfo and keeps one entry per group, so five storage permissions become
 * a single 存储 entry. Instances compare equal by group name and id.
 */
package com.lanvelor.fnsdk.core.util.common.permission;

import android.Manifest;
import android.os.Build;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 权限-申请理由Bean
 */
public class PermissionReasonInfo {
    /**
     * mId is the group id as a numeric string from "1" to "10". mPermissionName is the displayed
     * group name. mPermissionUseDescribe is the use shown next to it.
     */
    public String mId;
    public String mPermissionName;
    public String mPermissionUseDescribe;

    /**
     * The static block below is the only place in this class that fills these lists. Membership in
     * a list decides which group a permission belongs to.
     */
    private static List<String> phonePermissions = new ArrayList<>();
    private static List<String> storagePermissions = new ArrayList<>();
    private static List<String> audioPermissions = new ArrayList<>();
    private static List<String> cameraPermissions = new ArrayList<>();
    private static List<String> locationPermissions = new ArrayList<>();
    private static List<String> smsPermissions = new ArrayList<>();
    private static List<String> contactsPermissions = new ArrayList<>();
    private static List<String> sensorPermissions = new ArrayList<>();
    private static List<String> calendarPermissions = new ArrayList<>();
    private static List<String> callLogPermissions = new ArrayList<>();
    private static List<String> installPermissions = new ArrayList<>();

    /**
     * The constructor is private, so instances come only from toPermissionInfo. Its argument order
     * is name, id, description.
     */
    private PermissionReasonInfo(String mPermissionName, String mId, String mPermissionUseDescribe) {
        this.mPermissionUseDescribe = mPermissionUseDescribe;
        this.mPermissionName = mPermissionName;
        this.mId = mId;
    }

    static {
        phonePermissions.add(Manifest.permission.READ_PHONE_STATE);
        phonePermissions.add(Manifest.permission.READ_PHONE_NUMBERS);
        phonePermissions.add(Manifest.permission.CALL_PHONE);
        phonePermissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
        phonePermissions.add(Manifest.permission.ADD_VOICEMAIL);
        phonePermissions.add(Manifest.permission.USE_SIP);

        storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        storagePermissions.add(PermissionConfig.READ_MEDIA_VIDEO);
        storagePermissions.add(PermissionConfig.READ_MEDIA_IMAGES);
        storagePermissions.add(PermissionConfig.READ_MEDIA_AUDIO);

        audioPermissions.add(Manifest.permission.RECORD_AUDIO);

        cameraPermissions.add(Manifest.permission.CAMERA);

        locationPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        locationPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Background location joins the location group only on Android 10 (Q) or later. On older
        // devices that name matches no list, and toPermissionInfo returns null for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            locationPermissions.add(PermissionConfig.ACCESS_BACKGROUND_LOCATION);
        }

        smsPermissions.add(Manifest.permission.SEND_SMS);
        smsPermissions.add(Manifest.permission.RECEIVE_SMS);
        smsPermissions.add(Manifest.permission.READ_SMS);
        smsPermissions.add(Manifest.permission.RECEIVE_WAP_PUSH);
        smsPermissions.add(Manifest.permission.RECEIVE_MMS);

        contactsPermissions.add(Manifest.permission.READ_CONTACTS);
        contactsPermissions.add(Manifest.permission.WRITE_CONTACTS);
        contactsPermissions.add(Manifest.permission.GET_ACCOUNTS);

        sensorPermissions.add(PermissionConfig.BODY_SENSORS);

        calendarPermissions.add(Manifest.permission.READ_CALENDAR);
        calendarPermissions.add(Manifest.permission.WRITE_CALENDAR);

        callLogPermissions.add(Manifest.permission.READ_CALL_LOG);
        callLogPermissions.add(Manifest.permission.WRITE_CALL_LOG);
        callLogPermissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);

        // The first install entry is added only on Android 6 (M) or later. Both install names are
        // produced through SsjjFNUtility.dd at class load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            installPermissions.add(SsjjFNUtility.dd("YW5kcm9pZC5wZXJtaXNzaW9uLlJFUVVFU1RfSU5TVEFMTF9QQUNLQUdFUw=="));
        }
        installPermissions.add(SsjjFNUtility.dd("YW5kcm9pZC5wZXJtaXNzaW9uLklOU1RBTExfUEFDS0FHRVM="));
    }

    /**
     * equals compares only the group name and id, so instances built for different permissions in
     * the same group are equal. For example, READ_SMS and SEND_SMS both give 短信 with id "6".
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PermissionReasonInfo that = (PermissionReasonInfo) o;

        if (!mPermissionName.equals(that.mPermissionName)) return false;
        return mId.equals(that.mId);
    }

    /**
     * Returns null, not an empty list, for a null or empty set. Names that belong to no group are
     * dropped. The output order follows the set's iteration order, and the first permission seen
     * in each group supplies that group's entry.
     */
    public static List<PermissionReasonInfo> toPerNoRepeatReasonArray(Set<String> permissionName) {
        if (permissionName != null && permissionName.size() > 0) {
            List<PermissionReasonInfo> permissionReasonInfos = new ArrayList<PermissionReasonInfo>();
            Map<String, PermissionReasonInfo> hasAddPermissionInfoMap = new HashMap<String, PermissionReasonInfo>();
            for (String perName : permissionName) {
                PermissionReasonInfo permissionInfo = toPermissionInfo(perName);
                if (permissionInfo != null) {
                    // The map is keyed by group name, so any later permission from a group already
                    // seen is skipped. For example, {CAMERA, READ_EXTERNAL_STORAGE,
                    // WRITE_EXTERNAL_STORAGE} gives two entries, 相机 and 存储.
                    PermissionReasonInfo saveInfo = hasAddPermissionInfoMap.get(permissionInfo.mPermissionName);
                    if (saveInfo == null) {
                        hasAddPermissionInfoMap.put(permissionInfo.mPermissionName, permissionInfo);
                        permissionReasonInfos.add(permissionInfo);

                    }
                }

            }
            return permissionReasonInfos;
        }
        return null;
    }

    /**
     * Returns a fresh object on each call. A null permission, or one found in none of the lists
     * checked below, gives null.
     */
    public static PermissionReasonInfo toPermissionInfo(String permission) {
        if (permission != null) {
            if (phonePermissions.contains(permission)) {
                // The strings are the group's display name, id and use description, in that
                // argument order; for the phone group the use is registering a phone account.
                return new PermissionReasonInfo("电话信息", "1", "注册手机账号");
            } else if (storagePermissions.contains(permission)) {
                return new PermissionReasonInfo("存储", "2", "保存数据");
            } else if (audioPermissions.contains(permission)) {
                return new PermissionReasonInfo("录音", "3", "语音聊天");
            } else if (cameraPermissions.contains(permission)) {
                return new PermissionReasonInfo("相机", "4", "拍照");
            } else if (locationPermissions.contains(permission)) {
                return new PermissionReasonInfo("定位", "5", "寻找附近好友");
            } else if (smsPermissions.contains(permission)) {
                return new PermissionReasonInfo("短信", "6", "手机验证码注册");
            } else if (contactsPermissions.contains(permission)) {
                return new PermissionReasonInfo("通讯录", "7", "寻找好友");
            } else if (sensorPermissions.contains(permission)) {
                return new PermissionReasonInfo("传感器", "8", "游戏内竞技活动");
            } else if (calendarPermissions.contains(permission)) {
                return new PermissionReasonInfo("日历", "9", "日程表");
            } else if (callLogPermissions.contains(permission)) {
                // The call-log group is the last one checked. Any name that reaches past it,
                // including those in the install list, falls through to null.
                return new PermissionReasonInfo("通话记录", "10", "语音验证码");
            }
            return null;
        }

        return null;
    }
}
