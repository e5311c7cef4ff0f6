/*
 * Collects the shared constants of the permission flow: permission name strings, request codes,
 * error codes for a request result, default texts for the two permission dialogs, and keys for
 * passing results. The permission names are written as literal strings, so they do not depend on
 * the Manifest constants of the compile SDK.
 */
package com.lanvelor.fnsdk.core.util.common.permission;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

/**
 * Permission config information
 */
public class PermissionConfig {

	//通知权限
	public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

	//媒体文件读取权限
	public static final String READ_MEDIA_AUDIO = "android.permission.READ_MEDIA_AUDIO";
	public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
	public static final String READ_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO";

	public static final String ANSWER_PHONE_CALLS = "android.permission.ANSWER_PHONE_CALLS";
	public static final String READ_PHONE_NUMBERS = "android.permission.READ_PHONE_NUMBERS";
	public static final String ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION";
	public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
	public static final String BODY_SENSORS = "android.permission.BODY_SENSORS";
	public static final String CAMERA = "android.permission.CAMERA";
	public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
	public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
	public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

	/**
	 * The four request codes take the distinct values 1001 to 1004, so a result can be matched to
	 * the kind of request that produced it.
	 */
	public static final int REQUEST_NORMAL_PERMISSION_CODE = 1001;
	public static final int REQUEST_BACKGROUND_PERMISSION_CODE = 1002;
	public static final int REQUEST_IN_PERMISSION_CODE = 1003;
	public static final int REQUEST_NOTIFICATION_PERMISSION_CODE = 1004;

	/**
	 * This value is produced through SsjjFNUtility.dd when the class loads.
	 */
	public static final String OP_REQUEST_INSTALL_PACKAGES = SsjjFNUtility.dd("T1BfUkVRVUVTVF9JTlNUQUxMX1BBQ0tBR0VT");

	public static final int MODE_ASK = 4;
	public static final int MODE_COMPAT = 5;


	public static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
	// 权限申请结果的错误码
	public static final int ERROR_CODE_OPEN_PERMISSION_ACTIVITY = -1;
	/**
	 * Together with -1 above, all of these result error codes are negative, so they cannot collide
	 * with the positive request codes.
	 */
	public static final int ERROR_CODE_INPUT_PARAM_ERROR = -2;
	public static final int ERROR_CODE_TASK_FAILED = -3;
	public static final int ERROR_CODE_UNKNOW_ERROR = -999;

	public static final String PERMISSION_ACTIVITY_NAME = "com.welvaren.sdk.util.common.permission.core.activity.FNGrantActivity";

	/**
	 * Default title, opening line and button texts ("agree", "refuse") for the dialog that
	 * explains why permissions are asked; the text is shown as written.
	 */
	public static final String DEFAULT_REASON_DIALOG_TITLE = "权限申请";
	public static final String DEFAULT_REASON_DIALOG_CONTENT_BEGIN = "为了保证您能正常游戏请同意使用以下功能:";
	public static final String DEFAULT_REASON_DIALOG_POSITIVE_BTN_TEXT = "同意";
	public static final String DEFAULT_REASON_DIALOG_NEGATIVE_BTN_TEXT = "拒绝";


	/**
	 * Defaults for the second dialog, which asks the user to enable permissions; its positive
	 * button text reads "go to settings".
	 */
	public static final String DEFAULT_RATIONAL_DIALOG_TITLE = "权限申请";
	public static final String DEFAULT_RATIONAL_DIALOG_CONTENT_BEGIN = "为保证游戏正常运行，请开启相应权限，否则可能会影响游戏的正常运行。";
	public static final String DEFAULT_RATIONAL_DIALOG_POSITIVE_BTN_TEXT = "去设置";
	public static final String DEFAULT_RATIONAL_DIALOG_NEGATIVE_BTN_TEXT = "取消";



	//请求权限result返回id
	public static final String PERMISSION_REQUEST_CODE = "per_request_code";
	//请求权限列表返回
	public static final String PERMISSION_REQUEST_CONTENT = "per_request_content";

}
