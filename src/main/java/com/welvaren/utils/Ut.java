/*
 * Exposes the program's shared utilities as static methods, grouped by area: logging switches and
 * log channels, string parsing, reflection, package and device info, toasts, permissions, files
 * and storage paths, URLs, images, dates, encoding and encryption, JSON access, preferences,
 * UI-thread posting and browser launch. Apart from getPackageName, each method makes one helper
 * call and returns its result. The arguments go through unchanged, except that one default is
 * unboxed and one package name is filled in, so behaviour on null, malformed or failing input is
 * settled inside the helpers. init alone calls two helpers in a row.
 */
package com.welvaren.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.welvaren.utils.common.ImageUtils;
import com.welvaren.utils.common.JsonUtils;
import com.welvaren.utils.common.ReflectUtils;
import com.welvaren.utils.common.StringUtils2;
import com.welvaren.utils.common.DateUtils;
import com.welvaren.utils.common.ThreadUtils;
import com.welvaren.utils.common.app.AppInfoUtils;
import com.welvaren.utils.common.app.BrowserLauncher;
import com.welvaren.utils.common.app.DeviceUtils;
import com.welvaren.utils.common.crypto.Base64Utils;
import com.welvaren.utils.common.crypto.CryptoUtils;
import com.welvaren.base.plugin.base.utils.SaltedBase64Utils;
import com.welvaren.utils.common.file.FilePathUtils;
import com.welvaren.utils.common.file.FileUtils2;
import com.welvaren.utils.common.log.DebugLogger;
import com.welvaren.utils.common.url.UrlUtils;
import com.welvaren.utils.common.permission.PermissionUtils2;
import com.welvaren.utils.common.i.PrefReader;
import com.welvaren.utils.common.i.PrefWriter;
import com.welvaren.utils.common.j.ToastUtils2;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.utils.HttpLog;

import java.io.File;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static facade: every method forwards to a helper in com.welvaren.utils.common or the http package,
 * and the class holds no state, so public names here can be kept stable while the helpers behind
 * them change.
 */
public class Ut {

    // 初始化
    public static void init(Context context){
		// Both helpers get the same Context, DebugLogger first and HttpLog second. Ut keeps no
		// copy of it, which is why every later method that needs a Context takes one as a
		// parameter again.
		DebugLogger.initFromDebugFiles(context);
        HttpLog.init(context);
    }

    // 日志打印函数
    public static boolean isOpenLog(){
        // The three switch getters here each call a different DebugLogger method (debug, console
        // debug, extra debug), so a caller checking one of them must not assume it mirrors the
        // others.
        return DebugLogger.isDebugEnabled();
    }

    public static boolean isOpenThirdEventSdkDebugMode() {
        return DebugLogger.isConsoleDebugEnabled();
    }

    public static boolean isAllowFiddlerCatch(){
        return DebugLogger.isExtraDebugEnabled();
    }

    public static void log(String tag, String msg){
        // Goes through DebugLogger's tagged verbose call rather than through one of the base,
        // assistant or common channel methods below.
        DebugLogger.logVerboseTagged(tag, msg);
    }

    public static void logBaseI(String msg){
        // Each base level has a message-only form and a tag-plus-message form. The two forms call
        // different DebugLogger methods (logBaseInfo versus logBaseInfoPair), so changing the
        // output of one leaves the other as it is.
        DebugLogger.logBaseInfo(msg);
    }

    public static void logBaseI(String tag,String msg){
        DebugLogger.logBaseInfoPair(tag, msg);
    }

    public static void logBaseE(String msg){
        DebugLogger.logBaseError(msg);
    }

    public static void logBaseE(String tag,String msg){
        DebugLogger.logBaseErrorPair(tag, msg);
    }

    public static void logBaseW(String msg){
        // Only the base channel has a warn level; the assistant and common channels below offer
        // info and error only.
        DebugLogger.logBaseWarn(msg);
    }

    public static void logBaseW(String tag,String msg){
        DebugLogger.logBaseWarnPair(tag, msg);
    }

    public static void logBaseException(Throwable tr){
        DebugLogger.logBaseThrowable(tr);
    }

    public static void logBaseException(String msg, Throwable tr){
        // With a message, the base channel hands the throwable to logBaseWarnWithThrowable,
        // whereas the assistant and common two-argument forms go to their ErrorWithThrowable
        // methods.
        DebugLogger.logBaseWarnWithThrowable(msg, tr);
    }

    public static void logAssistantI(String msg){
        // The assistant channel mirrors the base channel's info, error and exception methods but
        // has no warn form, so a caller wanting a warning has to use the base channel.
        DebugLogger.logAssistantInfo(msg);
    }

    public static void logAssistantI(String tag,String msg){
        DebugLogger.logAssistantInfoPair(tag, msg);
    }

    public static void logAssistantE(String msg){
        DebugLogger.logAssistantError(msg);
    }

    public static void logAssistantE(String tag,String msg){
        DebugLogger.logAssistantErrorPair(tag, msg);
    }

    public static void logAssistantException(Throwable tr){
        DebugLogger.logAssistantThrowable(tr);
    }

    public static void logAssistantException(String msg, Throwable tr){
        DebugLogger.logAssistantErrorWithThrowable(msg, tr);
    }

    public static void logCommonI(String msg){
        // The common channel has the same shape as the assistant one: info and error with and
        // without a tag, plus two exception forms.
        DebugLogger.logCommonInfo(msg);
    }

    public static void logCommonI(String tag,String msg){
        DebugLogger.logCommonInfoPair(tag, msg);
    }

    public static void logCommonE(String msg){
        DebugLogger.logCommonError(msg);
    }

    public static void logCommonE(String tag,String msg){
        DebugLogger.logCommonErrorPair(tag, msg);
    }

    public static void logCommonException(Throwable tr){
        DebugLogger.logCommonThrowable(tr);
    }

    public static void logCommonException(String msg, Throwable tr){
        DebugLogger.logCommonErrorWithThrowable(msg, tr);
    }

    public static void showLogToast(Context context, String msg){
        // Shows the text through DebugLogger's own toast call, not through ToastUtils2, which the
        // toastMsg family further down uses.
        DebugLogger.showToast(context, msg);
    }

    public static String getDebugDataValue(String key, String defaultValue) {
        // The key and fallback reach DebugLogger.getConfigValue unchanged; what counts as missing
        // is decided there.
        return DebugLogger.getConfigValue(key, defaultValue);
    }

    //字符转换
    public static boolean isStringEmpty(String str){
        // The three checks call three separate StringUtils2 methods. Nothing here defines one as
        // the negation of another, so pick the one whose helper logic fits the caller.
        return StringUtils2.isStringEmpty(str);
    }

    public static boolean isStringValue(String src){
        return StringUtils2.isStringValue(src);
    }

    public static boolean isStringValueFromGame(String src){
        return StringUtils2.isStringValueFromGame(src);
    }

    public static boolean isHtml(String str){
        return StringUtils2.isHtml(str);
    }

    public static boolean hasDigit(String str){
        return StringUtils2.hasDigit(str);
    }

    public static boolean isEmail(String strEmail){
        // isEmail and isSimplifiedEmail call two different StringUtils2 checks; compare both
        // helpers before swapping one for the other.
        return StringUtils2.isEmail(strEmail);
    }

    public static boolean isSimplifiedEmail(String strEmail){
        return StringUtils2.isSimplifiedEmail(strEmail);
    }

    public static String htmlReplace(String strInfo){
        // htmlReplace and replaceStrToHtml call two separate helpers, and nothing here makes one
        // the inverse of the other.
        return StringUtils2.htmlReplace(strInfo);
    }

    public static String replaceStrToHtml(String strInfo){
        return StringUtils2.replaceStrToHtml(strInfo);
    }

    public static String upperCaseFirstLetter(String str){
        return StringUtils2.upperCaseFirstLetter(str);
    }

    public static boolean parseBoolean(String strBoolean, boolean defaultValue){
        return StringUtils2.parseBoolean(strBoolean, defaultValue);
    }

    public static double parseDouble(String str){
        // The single-argument parse forms leave the fallback on bad input to StringUtils2; the
        // overloads with a default pass it through.
        return StringUtils2.parseDouble(str);
    }

    public static double parseDouble(String str, Double defaultValue){
        // The default here is a boxed Double handed on as it is, unlike parseFloat and parseLong,
        // whose defaults are primitives.
        return StringUtils2.parseDouble(str, defaultValue);
    }

    public static float parseFloat(String str){
        return StringUtils2.parseFloat(str);
    }

    public static float parseFloat(String str, float defalutVal){
        return StringUtils2.parseFloat(str, defalutVal);
    }

    public static int parseInt(String strint){
        return StringUtils2.parseInt(strint);
    }

    public static int parseInt(String strint, Integer defValue){
        // defValue is unboxed here with intValue(). A null Integer therefore throws
        // NullPointerException in this method before StringUtils2 is reached, so parseInt("12",
        // null) fails even though "12" parses.
        return StringUtils2.parseInt(strint, defValue.intValue());
    }

    public static long parseLong(String strlong){
        return StringUtils2.parseLong(strlong);
    }

    public static long parseLong(String strlong, long defValue){
        return StringUtils2.parseLong(strlong, defValue);
    }


    //反射
    public static Object invokeMethod(String className, Class<?>[] constargsTemplate, Object[] constargs, String methodName, boolean useEmptyParameter, Object methodargtm, Class<?>[] parameterTypes, Object... value){
        // All eight arguments reach ReflectUtils.callMethodWithCtorArgs in the order received, so
        // reordering parameters here means matching that helper's signature.
        return ReflectUtils.callMethodWithCtorArgs(
                className, constargsTemplate, constargs, methodName,
                useEmptyParameter, methodargtm, parameterTypes, value);
    }

    public static Object invokeStaticMethod(String className, String methodName, Object value){
        // A call with exactly three arguments can only bind to this overload, because the varargs
        // overload below needs at least four, including its parameterTypes array. This one goes to
        // callMethod and the other to callMethodWithArgs.
        return ReflectUtils.callMethod(className, methodName, value);
    }

    public static Object invokeStaticMethod(String className,
           String methodName, Object methodarg, Class<?>[] parameterTypes,
           Object... values) {
        return ReflectUtils.callMethodWithArgs(className, methodName, methodarg, parameterTypes, values);
    }

    public static Object invokeInstanceClassMethod(String className, String methodName1, String methodName2, Object value){
        // Despite the shared invoke prefix, this form takes two method names and hands both, with
        // the value, to ReflectUtils.callChain in one call.
        return ReflectUtils.callChain(className, methodName1, methodName2, value);
    }

    public static double getStaticDoubleField(String className, String fieldName, double defaultValue){
        // The typed field readers each take a default of their own type, so callers get a
        // primitive or String without casting. The getStaticField overloads below return a plain
        // Object instead.
        return ReflectUtils.getDoubleField(className, fieldName, defaultValue);
    }

    public static int getStaticIntegerField(String className, String fieldName, int defaultValue){
        return ReflectUtils.getIntField(className, fieldName, defaultValue);
    }

    public static boolean getStaticBooleanField(String className, String fieldName, boolean defaultValue){
        return ReflectUtils.getBooleanField(className, fieldName, defaultValue);
    }

    public static String getStaticStringField(String className, String fieldName, String defaultValue){
        return ReflectUtils.getStringField(className, fieldName, defaultValue);
    }

    public static Object getStaticField(String classname, String fieldname, Object template){
        return ReflectUtils.getField(classname, fieldname, template);
    }

    public static Object getStaticField(ClassLoader loader, String className, String fieldName, Object hash){
        // Unlike the overload above, the caller supplies the ClassLoader, which is forwarded with
        // the names and hash to ReflectUtils.getFieldFrom.
        return ReflectUtils.getFieldFrom(loader, className, fieldName, hash);
    }

    public static Object getField(ClassLoader loader, String className, Class<?>[] emptyParameterTypes,
                        Object[] emptyArguments, String fieldName, boolean emptyStatic, Object field){
        // All seven arguments, including the emptyStatic flag, go to getFieldWithArgs in the order
        // received.
        return ReflectUtils.getFieldWithArgs(loader, className, emptyParameterTypes, emptyArguments, fieldName, emptyStatic, field);
    }

    public static void setStaticField(String className, String fieldName, Object value){
        // This is the only write in the reflection group. It returns nothing, so a caller cannot
        // tell from this method whether the field was set.
        ReflectUtils.setStaticField(className, fieldName, value);
    }

    //验证手机SDK应用相关信息
    public static void copyToClipboard(Context paramContext, String paramText){
        AppInfoUtils.copyToClipboard(paramContext, paramText);
    }

    public static int getResourceIdentifier(Context paramContext, String paramResName,
                                            String paramResType, String paramPackageName)
    {
        // This form looks the resource up in an explicitly named package; the three-argument form
        // below fills in the caller's own package.
        return AppInfoUtils.getResourceIdInPackage(paramContext, paramResName, paramResType, paramPackageName);
    }

    public static int getResourceIdentifier(Context paramContext, String paramResName,String paramResType)
    {
        // Fills in paramContext.getPackageName(), so name "app_name" with type "string" is looked
        // up in the context's own package. That call happens here, so a null context throws
        // NullPointerException in this method, unlike getPackageName below, which returns an empty
        // string.
        return AppInfoUtils.getResourceIdInPackage(paramContext, paramResName, paramResType, paramContext.getPackageName());
    }

    public static int getTargetVersion(Context context){
        return AppInfoUtils.getTargetSdkVersion(context);
    }

    public static String getMetaStringInActivity(Context c, String metaKey, String value){
        // Reads activity-level meta data through getActivityMetaString, while the getMetaData
        // methods below use other AppInfoUtils calls.
        return AppInfoUtils.getActivityMetaString(c, metaKey, value);
    }

    public static boolean getMetaDataBoolean(Context context, String metaKey, boolean defaultValue) {
        return AppInfoUtils.getMetaBoolean(context, metaKey, defaultValue);
    }

    public static String getMetaDataString(Context context, String metaKey) {
        // The one- and two-argument getMetaDataString overloads call different helpers
        // (getMetaString and getAppMetaString), and the getMetaDataInt pair does the same. The
        // form without a default is therefore not simply the other form with a fixed default.
        return AppInfoUtils.getMetaString(context, metaKey);
    }

    public static String getMetaDataString(Context context, String metaKey, String defaultValue) {
        return AppInfoUtils.getAppMetaString(context, metaKey, defaultValue);
    }

    public static int getMetaDataInt(Context context, String metaKey) {
        return AppInfoUtils.getMetaInt(context, metaKey);
    }

    public static int getMetaDataInt(Context context, String metaKey, int defaultValue) {
        return AppInfoUtils.getAppMetaInt(context, metaKey, defaultValue);
    }

    public static String getResString(Context context, String strName){
        // The name-only form and the form with a default likewise call two separate AppInfoUtils
        // methods.
        return AppInfoUtils.getStringResource(context, strName);
    }

    public static String getResString(Context context, String strName, String defaultValue){
        return AppInfoUtils.getStringResourceOrDefault(context, strName, defaultValue);
    }

    public static String getPackageName(Context context) {
        // A null Context is caught before any call on it, so the result is "" instead of a
        // NullPointerException.
        if (context == null) {
            return "";
        }

        // Any exception from getPackageName is logged on the base channel and turned into "". A
        // caller therefore sees the same result for a null context and for a failing one.
        try {
            return context.getPackageName();
        } catch (Exception e) {
            Ut.logBaseException(e);
            return "";
        }
    }

    public static String getLanguageAndCountry(Context context){
        // getLanguageAndCountry, getSystemLanguage and getSystemLanguageRegion call three separate
        // AppInfoUtils methods (getLocaleTag, getLanguage, getCountry); the combined tag is not
        // assembled here from the two parts.
        return AppInfoUtils.getLocaleTag(context);
    }

    public static String getSystemLanguage(Context context){
        return AppInfoUtils.getLanguage(context);
    }

    public static String getSystemLanguageRegion(Context context){
        return AppInfoUtils.getCountry(context);
    }

    public static String getAppName(Context context) {
        return AppInfoUtils.getAppLabel(context);
    }

    public static Drawable getAppIcon(Context context){
        return AppInfoUtils.getAppIcon(context);
    }

    public static String getAppVersion(Context context) {
        // getAppVersion calls getVersionNameOrEmpty, while getVersionName below calls a
        // differently named helper, so choose the one whose fallback the caller needs.
        return AppInfoUtils.getVersionNameOrEmpty(context);
    }

    public static long getFirstInstallTime(Context context){
        return AppInfoUtils.getFirstInstallTime(context);
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getVersionName(context);
    }

    public static String getVersionCode(Context context) {
        // The version code comes back as a String, not a number; run it through parseInt or
        // parseLong above before doing arithmetic.
        return AppInfoUtils.getVersionCode(context);
    }

    public static String getDeviceName() {
        return DeviceUtils.getDeviceModel();
    }

    public static void openBrowser(Context context, String url){
        // Opens through UrlUtils.showWeb and returns nothing. openUrlByBrowser and
        // openUrlBySystemBrowser at the end go through BrowserLauncher and return a boolean
        // instead.
        UrlUtils.showWeb(context, url);
    }

    public static boolean isTabletDevice(Context context){
        return DeviceUtils.isLargeScreen(context);
    }

    public static void toastMsg(Context context, String msg){
        // Each toast style has an immediate form and a Delay form taking delayTime. The delay is
        // passed on unchanged, in whatever unit ToastUtils2 expects.
        ToastUtils2.show(context, msg);
    }

    public static void toastMsgDelay(Context context, String msg, long delayTime){
        ToastUtils2.showDelayed(context, msg, delayTime);
    }

    public static void toastCenterRoundRectMsg(Context context, String msg){
        ToastUtils2.showCentered(context, msg);
    }

    public static void toastCenterRoundRectMsgDelay(Context context,String msg, long delayTime){
        ToastUtils2.showCenteredDelayed(context, msg, delayTime);
    }

    public static void toastPicRoundRectMsg(Context context, String msg, Drawable icon){
        ToastUtils2.showWithIcon(context, msg, icon);
    }

    public static void toastPicRoundRectMsgDelay(Context context, String msg, Drawable icon, long delayTime){
        ToastUtils2.showWithIconDelayed(context, msg, icon, delayTime);
    }


    // 权限
    public static boolean needRequestPermission(Context context){
        // Calls AppInfoUtils.targetsMarshmallowOrLater, while ifNeedRequestPermission below calls
        // PermissionUtils2.supportsRuntimeRequest. They are separate checks, so one cannot be
        // substituted for the other without reading both helpers.
        return AppInfoUtils.targetsMarshmallowOrLater(context);
    }

    public static boolean hasRWSdCardPermission(Context context){
        return PermissionUtils2.hasStoragePermissions(context);
    }

    public static boolean hasPermissions(Context context, String permission){
        // The single-name and array overloads call hasPermission and hasPermissions respectively.
        return PermissionUtils2.hasPermission(context, permission);
    }

    public static boolean hasPermissions(Context context, String[] permission){
        return PermissionUtils2.hasPermissions(context, permission);
    }

    public static boolean hasPermissionActivity(Context context){
        return PermissionUtils2.isGrantActivityDeclared(context);
    }

    public static String[] getApkPermissionList(Context context) {
        return AppInfoUtils.getRequestedPermissions(context);
    }

    public static boolean ifNeedRequestPermission(Context context){
        return PermissionUtils2.supportsRuntimeRequest(context);
    }

    //记录文件
    public static boolean isOpenScopeStorage(Context context){
        return FileUtils2.isScopedStorage(context);
    }

    public static  Uri createFileForUri(Context context, String path){
        // Uri-based calls (createFileForUri, delete) sit beside plain path calls;
        // isOpenScopeStorage above is the helper answer available to choose between them.
        return FileUtils2.getFileUri(context, path);
    }

    public static void delete(Context context, Uri uri){
        FileUtils2.deleteUriFile(context, uri);
    }

    public static boolean makeDirs(String filePath){
        // Hands the whole file path to FileUtils2.ensureParentDirExists rather than a directory
        // path, so pass the file's own path, for example a/b/c.txt.
        return FileUtils2.ensureParentDirExists(filePath);
    }

    public static boolean isExternalStorageWritable(){
        // The writable check answers from isExternalStorageMounted, while the readable check below
        // has its own helper.
        return FileUtils2.isExternalStorageMounted();
    }

    public static boolean isExternalStorageReadable(){
        return FileUtils2.isExternalStorageReadable();
    }

    public static boolean isFileExist(String filePath){
        return FileUtils2.isFileExists(filePath);
    }

    public static String readTxtContentByFile(String filePath, String charsetName){
        return FileUtils2.readFileText(filePath, charsetName);
    }

    public static void writeStrToSdcard(Context context, String filePath, String stream) {
        // writeStrToSdcard takes a Context and no append flag; writeStrDataByFile below takes no
        // Context and lets the caller choose between appending and overwriting.
        FileUtils2.writeFile(context, filePath, stream);
    }

    public static void writeStrDataByFile(String filePath, String contet, boolean append) {
        FileUtils2.writeStringToFile(filePath, contet, append);
    }

    public static String getFileName(String filePath) {
        return FileUtils2.getFileNameOnly(filePath);
    }

    public static String getFileFromAssets(Context context, String fileName) {
        return FileUtils2.readFileAsString(context, fileName);
    }

    public static String getFileExtension(String filePath){
        return FileUtils2.getFileExtension(filePath);
    }

    public static long getFileSize(File file){
        return FileUtils2.getFileSize(file);
    }

    public static double formatFileSize(long fileSize, int scale){
        // fileSize and scale go to FileUtils2.formatFileSize unchanged, and the result comes back
        // as a double.
        return FileUtils2.formatFileSize(fileSize, scale);
    }

    // 参数Map编码为URL查询串
    public static String encodeUrl(Map<String, String> param) {
        // The Map overload and the HttpRequest overload below call two different UrlUtils
        // builders.
        return UrlUtils.buildQueryString(param);
    }

    // 请求参数编码为URL查询串
    public static String encodeUrl(HttpRequest request) {
        return UrlUtils.buildRequestQuery(request);
    }

    //String url解析成Bundle
    public static Bundle parseUrl(String url) {
        // parseUrl takes a full URL and calls parseUrlBundle; decodeUrlToBundle takes the query
        // source and calls parseQueryToBundle.
        return UrlUtils.parseUrlBundle(url);
    }

    public static Bundle decodeUrlToBundle(String source) {
        return UrlUtils.parseQueryToBundle(source);
    }

    public static String urlDecode(String input) {
        return UrlUtils.urlDecode(input);
    }

    public static String getHost(String url){
        return UrlUtils.getHostFromUrl(url);
    }

    public static String getMno(Context context) {
        // Operator and network-type lookups live in UrlUtils rather than DeviceUtils.
        return UrlUtils.getSimOperatorName2(context);
    }

    public static String getNM(Context paramContext) {
        return UrlUtils.getActiveNetworkTypeName(paramContext);
    }

    // 存储路径
    public static String getExDownloadStoragePath(Context context){
        return FilePathUtils.getDownloadsPath(context);
    }

    public static String getAndroidDataPath(Context context){
        return FilePathUtils.getExternalFilesDirPath(context);
    }

    public static String getAndroidDataPath(Context context, String dir){
        return FilePathUtils.getExternalFilesSubPath(context, dir);
    }

    public static String getDataDataPath(Context context){
        return FilePathUtils.getInternalFilesPath(context);
    }

    public static String getExStorageRootPath(Context context){
        return FilePathUtils.getExternalStoragePath(context);
    }

    public static String getExternalStorageDirectory(){
        return FilePathUtils.getExternalStorageRoot();
    }

    public static String getAbsolutePath(Context context, String filePath){
        // Resolved by FileUtils2.getFilePath, not by FilePathUtils like most path getters in this
        // group.
        return FileUtils2.getFilePath(context, filePath);

    }

    public static Uri getFileUri(Context context, File file){
        return FileUtils2.getUriForFile(context, file);
    }

    public static boolean isPrivatePath(Context context, String filePath) {
        // isPrivatePath and convertUnifiedRootPath both take the Context and path and defer the
        // path rules to FilePathUtils.
        return FilePathUtils.isAppStoragePath(context, filePath);
    }

    public static String convertUnifiedRootPath(Context context, String filePath) {
        return FilePathUtils.toLocalPath(context, filePath);
    }

    //屏幕与图片
    public static void adaptCutout(Activity activity) {
        ImageUtils.adaptCutout(activity);
    }

    public static boolean isScreenLandscape(Context context) {
        return ImageUtils.isScreenLandscape(context);
    }

    public static Bitmap createWaterMarkBitmap(Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop,int w,int h) {
        // The padding offsets and the w and h sizes reach ImageUtils in the order received.
        return ImageUtils.createWaterMarkBitmap(src, watermark, paddingLeft, paddingTop, w, h);
    }

    public static Bitmap compressImage(Bitmap image, double maxWidth, double maxHeight) {
        return ImageUtils.compressImage(image, maxWidth, maxHeight);
    }

    /**
     * Drawable转 Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        return ImageUtils.drawableToBitmap(drawable);
    }

    /**
     * Bitmap转Drawable
     */
    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return ImageUtils.bitmapToDrawable(context, bitmap);
    }

    public static Bitmap ImageB64StrToBitmap(String imgBase64){
        // Written fully qualified because the imported ImageUtils is
        // com.welvaren.utils.common.ImageUtils. This decoder lives in a different class of the
        // same simple name under common.image.
        return com.welvaren.utils.common.image.ImageUtils.decodeBase64ToBitmap(imgBase64);
    }

    //时间
    public static long getCurrentTime(){
        return DateUtils.getCurrentMillis();
    }

    public static String getEnTimeString(String cTime){
        return DateUtils.formatDateUs(cTime);
    }

    public static String getTimeString(String cTime){
        return DateUtils.formatDateTime(cTime);
    }

    public static String getDataString(String cTime){
        return DateUtils.formatDateFromSeconds(cTime);
    }

    public static int[] getDateArrFromTimestamp(long timestamp) {
        // The int array is built by DateUtils.getYearMonthDay, and its length and element order
        // are set there.
        return DateUtils.getYearMonthDay(timestamp);
    }

    public static Date getData(long createDate){
        return DateUtils.toDate(createDate);
    }

    public static long getDaysBetween(long time2, long time1) {
        // Arguments reach daysBetween in the order received, time2 first.
        return DateUtils.daysBetween(time2, time1);
    }

    //加解密
    public static String md5(String source) {
        return CryptoUtils.md5(source);
    }

    //base64加密
    public static String encodeBase64ToString(String source) {
        return Base64Utils.encodeBase64ToString(source);
    }

    //base解密
    public static String decodeBase64ToString(String str) {
        return Base64Utils.decodeBase64ToString(str);
    }

    //AES加密
    public static String encryptAES(String sSrc, String sKey) {
        // sSrc and sKey go to CryptoUtils unchanged. AES is symmetric, so decryptAES needs the
        // same key string that encryptAES was given.
        return CryptoUtils.encryptAES(sSrc, sKey);
    }

    //AES解密
    public static String decryptAES(String sSrc, String sKey) {
        return CryptoUtils.decryptAES(sSrc, sKey);
    }

    public static String getRandomCharAndNum(int length){
        return CryptoUtils.getRandomCharAndNum(length);
    }

    public static String randomBase64Encrypt(String src){
        // This pair goes through SaltedBase64Utils, a different helper from the plain Base64Utils
        // pair above, so text encoded by one pair should be decoded by the same pair.
        return SaltedBase64Utils.encode(src);
    }

    public static String randomBase64Decrypt(String src){
        return SaltedBase64Utils.decode(src);
    }

    public static String getRandomString(int length) {
        // getRandomCharAndNum above and this method both take a length but come from CryptoUtils
        // and StringUtils2 respectively.
        return StringUtils2.getRandomString(length);
    }

    public static boolean isUuidFormat(String str){
        return StringUtils2.isUuidFormat(str);
    }

    public static int getOsVersion(){
        // getOsVersion returns the SDK level as an int; getSystemVersion below returns the version
        // as a String.
        return DeviceUtils.getSdkInt();
    }

    public static String getSystemVersion(){
        return DeviceUtils.getOsVersion();
    }

    //activity
    public static ActivityInfo[] getApkActivityInfoList(Context context) {
        return AppInfoUtils.getActivities(context);
    }

    public static boolean isInstallApp(Context context, String pkgName){
        // isInstallApp and checkAppExist near the end both take a package name but call
        // isAppInstalled and isPackageInstalled respectively.
        return AppInfoUtils.isAppInstalled(context, pkgName);
    }

    public static boolean hasActivity(Context paramContext, String paramString1, String paramString2){
        // The two strings are passed in order to BrowserLauncher.canResolveActivity.
        return BrowserLauncher.canResolveActivity(paramContext, paramString1, paramString2);
    }

    public static String getJsonString(JSONObject object, String name, String defValue) {
        // Each JSON getter takes a default of its own type and returns it as JsonUtils decides.
        return JsonUtils.getString(object, name, defValue);
    }

    public static void putJsonString(JSONObject object, String name, String empty) {
        // The parameter named empty is the value written under name.
        JsonUtils.putString(object, name, empty);
    }

    public static long getJsonLong(JSONObject object, String name, long defValue) {
        return JsonUtils.getLong(object, name, defValue);
    }

    public static int getJsonInt(JSONObject object, String name, int defValue) {
        return JsonUtils.getInt(object, name, defValue);
    }

    public static double getJsonDouble(JSONObject object, String name, double defValue) {
        return JsonUtils.getDouble(object, name, defValue);
    }

    public static boolean getJsonBoolean(JSONObject object, String name, boolean defValue) {
        return JsonUtils.getBoolean(object, name, defValue);
    }

    public static JSONObject getJsonObject(JSONArray temp, int index) {
        // The getJsonObject overloads read by array index here and by object key further down.
        return JsonUtils.getJSONObject(temp, index);
    }

    public static String getJsonArrayString(JSONArray array, int i) {
        return JsonUtils.getString(array, i);
    }

    public static void putJsonArrayString(JSONArray strArray, int i, String empty) {
        JsonUtils.putStringAt(strArray, i, empty);
    }

    public static JSONObject newJsonObject(String params) {
        return JsonUtils.parseObject(params);
    }

    public static JSONArray newJsonArray(String params) {
        // newJsonArray calls parseArray and transformStrToJsonArray calls parseArrayQuietly. These
        // are separate parsers, so choose by the failure handling each helper gives.
        return JsonUtils.parseArray(params);
    }

    public static JSONObject getJsonObject(JSONObject object, String name) {
        return JsonUtils.getJSONObject(object, name);
    }

    public static JSONArray getJsonArray(JSONObject object, String name) {
        return JsonUtils.getJSONArray(object, name);
    }

    public static Object getObject(JSONObject newBody, String key, Object defaultValue) {
        return JsonUtils.getObject(newBody, key, defaultValue);
    }

    public static JSONArray transformStrToJsonArray(String source) {
        return JsonUtils.parseArrayQuietly(source);
    }

    public static String transformJsonArrayToStr(JSONArray array) {
        return JsonUtils.toJsonString(array);
    }

    public static boolean isStrictJsonArray(String source) {
        return JsonUtils.isValidJsonArray(source);
    }

    //取
    public static int getIntParam(Context context, String file, String key, int defaultValue) {
        // Each getter names the preferences file and key explicitly. Ut keeps no file name of its
        // own, so a read only finds a value written with the same file and key.
        return PrefReader.getInt(context, file, key, defaultValue);
    }

    public static long getLongParam(Context context, String file, String key, long defaultValue) {
        return PrefReader.getLong(context, file, key, defaultValue);
    }

    public static char getCharParam(Context context, String file, String key, char defaultValue) {
        return PrefReader.getChar(context, file, key, defaultValue);
    }

    public static float getFloatParam(Context context, String file, String key, float defaultValue) {
        return PrefReader.getFloat(context, file, key, defaultValue);
    }

    public static double getDoubleParam(Context context, String file, String key, double defaultValue) {
        return PrefReader.getDouble(context, file, key, defaultValue);
    }

    public static boolean getBooleanParam(Context context, String file, String key, boolean defaultValue) {
        return PrefReader.getBoolean(context, file, key, defaultValue);
    }

    public static String getStringParam(Context context, String file, String key, String defaultValue) {
        return PrefReader.getString(context, file, key, defaultValue);
    }

    //存
    public static void setIntParam(Context context, String file, String key, int value) {
       // Each setter returns nothing, so the write's outcome is whatever PrefWriter does with the
       // file, key and value it is given.
       PrefWriter.putInt(context, file, key, value);
    }

    public static void setDoubleParam(Context context, String file, String key, double value) {
        PrefWriter.putDouble(context, file, key, value);
    }

    public static void setStringParam(Context context, String file, String key, String value) {
        PrefWriter.putString(context, file, key, value);
    }

    public static void setBooleanParam(Context context, String file, String key, boolean value) {
        PrefWriter.putBoolean(context, file, key, value);
    }

    public static void setFloatParam(Context context, String file, String key, float value) {
        PrefWriter.putFloat(context, file, key, value);
    }

    public static void setCharParam(Context context, String file, String key, char value) {
        PrefWriter.putChar(context, file, key, value);
    }

    public static void setLongParam(Context context, String file, String key, long value) {
        PrefWriter.putLong(context, file, key, value);
    }

    public static boolean checkAppExist(Context pContext, String packageName){
       return AppInfoUtils.isPackageInstalled(pContext, packageName);
    }

    public static void runOnUiThread(Context pContext,Runnable runnable){
        // The Context is passed along with the Runnable to ThreadUtils.runOnUiThread.
        ThreadUtils.runOnUiThread(pContext, runnable);
    }

    public static boolean openUrlByBrowser(Context context, String url){
        // openUrlByBrowser and openUrlBySystemBrowser call BrowserLauncher.openUrl and
        // openUrlInBrowser respectively, and both report the outcome as a boolean.
        return BrowserLauncher.openUrl(context, url);
    }

    public static boolean openUrlBySystemBrowser(Context pContext, String url){
        return BrowserLauncher.openUrlInBrowser(pContext, url);
    }

}
