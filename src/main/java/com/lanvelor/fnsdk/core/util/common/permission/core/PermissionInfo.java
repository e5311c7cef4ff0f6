/*
 * Maps Android permission names to display groups, each carrying a group name, an id and a usage
 * text. Static lists, filled once when the class loads, hold each group's members.
 * toPermissionInfo tests those lists in a fixed order and builds a new PermissionInfo for the
 * first group that contains the name. toPerNoRepeatReasonArray uses it to reduce a set of
 * permissions to one entry per group.
 */
package com.lanvelor.fnsdk.core.util.common.permission.core;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PermissionInfo
{
    /**
     * Each list is filled only in the static block and read only by toPermissionInfo.
     */
    private static final List<String> callLogPermissions = new ArrayList();
    private static final List<String> calendarPermissions = new ArrayList();
    private static final List<String> cameraPermissions = new ArrayList();
    private static final List<String> contactsPermissions = new ArrayList();
    private static final List<String> locationPermissions = new ArrayList();
    private static List<String> notificationPermissions = new ArrayList();
    private static final List<String> phonePermissions = new ArrayList();
    private static final List<String> recordAudioPermissions = new ArrayList();
    private static final List<String> sensorPermissions = new ArrayList();
    private static final List<String> smsPermissions = new ArrayList();
    private static final List<String> storagePermissions = new ArrayList();
    /**
     * Set once by the constructor. equals compares mPermissionName and mId and ignores the usage
     * text.
     */
    public String mId;
    public String mPermissionName;
    public String mPermissionUseDescribe;

    /**
     * Entries depend on the device SDK at class load. Below 26, READ_PHONE_NUMBERS is absent, and
     * below 29, ACCESS_BACKGROUND_LOCATION is absent, so on those devices these names map to no
     * group. ANSWER_PHONE_CALLS is also added without a version check, so it belongs to the phone
     * group on every level.
     */
    static
    {
        phonePermissions.add("android.permission.READ_PHONE_STATE");
        if (Build.VERSION.SDK_INT >= 26)
            phonePermissions.add("android.permission.READ_PHONE_NUMBERS");
        if (Build.VERSION.SDK_INT >= 26)
            phonePermissions.add("android.permission.ANSWER_PHONE_CALLS");
        phonePermissions.add("android.permission.CALL_PHONE");
        phonePermissions.add("android.permission.ANSWER_PHONE_CALLS");
        phonePermissions.add("com.android.voicemail.permission.ADD_VOICEMAIL");
        phonePermissions.add("android.permission.USE_SIP");
        storagePermissions.add("android.permission.READ_EXTERNAL_STORAGE");
        storagePermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        recordAudioPermissions.add("android.permission.RECORD_AUDIO");
        cameraPermissions.add("android.permission.CAMERA");
        locationPermissions.add("android.permission.ACCESS_FINE_LOCATION");
        locationPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
        if (Build.VERSION.SDK_INT >= 29)
            locationPermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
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
        notificationPermissions.add("android.permission.POST_NOTIFICATIONS");
    }

    /**
     * The argument order differs from the field order: first the group name, then the id, then the
     * usage text.
     */
    public PermissionInfo(String paramString1, String paramString2, String paramString3)
    {
        this.mPermissionUseDescribe = paramString3;
        this.mPermissionName = paramString1;
        this.mId = paramString2;
    }

    /**
     * Returns null, not an empty list, for a null or empty set, and skips names that have no
     * group. For example, {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA} yields two
     * entries, storage and camera. Which storage name supplies the entry depends on the set's
     * iteration order, but both produce equal values.
     */
    public static List<PermissionInfo> toPerNoRepeatReasonArray(Set<String> paramSet)
    {
        if ((paramSet != null) && (paramSet.size() > 0))
        {
            List<PermissionInfo> localArrayList = new ArrayList();
            HashMap localHashMap = new HashMap();
            // keep only the first permission of each group
            for (String str : paramSet)
            {
                PermissionInfo localPermissionInfo = toPermissionInfo(str);
                if ((localPermissionInfo != null) && ((PermissionInfo)localHashMap.get(localPermissionInfo.mPermissionName) == null))
                {
                    localHashMap.put(localPermissionInfo.mPermissionName, localPermissionInfo);
                    localArrayList.add(localPermissionInfo);
                }
            }
            return localArrayList;
        }
        return null;
    }

    /**
     * Groups are tested in order: phone, storage, audio, camera, location, SMS, contacts, sensor,
     * calendar, call log, notification. A null or unknown name returns null. A fresh object is
     * built on every call, so compare results with equals, not identity.
     */
    public static PermissionInfo toPermissionInfo(String paramString)
    {
        if (paramString != null)
        {
            if (phonePermissions.contains(paramString))
                return new PermissionInfo("电话信息", "1", "注册手机账号");
            if (storagePermissions.contains(paramString))
                return new PermissionInfo("存储", "2", "保存数据");
            if (recordAudioPermissions.contains(paramString))
                return new PermissionInfo("录音", "3", "语音聊天");
            if (cameraPermissions.contains(paramString))
                return new PermissionInfo("相机", "4", "拍照");
            if (locationPermissions.contains(paramString))
                return new PermissionInfo("定位", "5", "寻找附近好友");
            if (smsPermissions.contains(paramString))
                return new PermissionInfo("短信", "6", "手机验证码注册");
            if (contactsPermissions.contains(paramString))
                return new PermissionInfo("通讯录", "7", "寻找好友");
            if (sensorPermissions.contains(paramString))
                return new PermissionInfo("传感器", "8", "游戏内竞技活动");
            if (calendarPermissions.contains(paramString))
                return new PermissionInfo("日历", "9", "日程表");
            if (callLogPermissions.contains(paramString))
                return new PermissionInfo("通话记录", "10", "语音验证码");
            if (notificationPermissions.contains(paramString))
                return new PermissionInfo("通知权限", "12", "提醒通知游戏活动");
        }
        return null;
    }

    /**
     * Two objects are equal only when their classes match exactly and both name and id match; the
     * usage text is not compared.
     */
    @Override
    public boolean equals(Object paramObject)
    {
        if (this == paramObject)
            return true;
        if ((paramObject == null) || (getClass() != paramObject.getClass()))
            return false;
        PermissionInfo localPermissionInfo = (PermissionInfo)paramObject;
        return (this.mPermissionName.equals(localPermissionInfo.mPermissionName)) && (this.mId.equals(localPermissionInfo.mId));
    }
}
