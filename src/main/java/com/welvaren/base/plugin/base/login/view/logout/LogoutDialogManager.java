/*
 * Manages a single exit dialog with an optional promotional image and acts on taps on that image.
 * init must run first to store the context and app info. fetchExitUi then posts to the exit-UI
 * endpoint, keeps the link, click type and extra from the reply, and downloads the picture into a
 * cache file named by the MD5 of its URL unless that file already exists. show builds the view by
 * reflection from configured class names or the factory, hands it the cached image path, and wires
 * the logout, close and image buttons. All state is static and shared, and release clears the
 * context, listener and dialog.
 */
package com.welvaren.base.plugin.base.login.view.logout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.welvaren.base.plugin.base.PlatSdkTypeProvider;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.base.plugin.base.login.view.CustomViewNames;
import com.welvaren.base.plugin.base.login.view.base.ViewFactory;
import com.welvaren.base.plugin.base.login.view.logout.ui.BaseViewLogout;
import com.welvaren.base.plugin.base.utils.DialogUtils;
import com.welvaren.base.plugin.base.utils.GooglePlayUtils;
import com.welvaren.base.plugin.base.utils.StoragePathUtils;
import com.welvaren.net.WelvarenLogoutListener;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.List;

import org.json.JSONObject;

public class LogoutDialogManager {
    /** 退出界面图片缓存路径 */
    private static String cacheImagePath = "";
    /** 推广位连接 */
    private static String exitUrl = "";
    /** app信息对象 */
    public static AppInfo appInfo = null;
    /** 推广位点击事件类型：open_web\open_fb\open_gp */
    private static String clickType = "open_web";
    /** 推广位额外参数 */
    private static String clickExtra = "";
    /** logout 的监听 */
    private static WelvarenLogoutListener logoutListener;
    /** 上下文 */
    private static Context context;
    /** dialog */
    private static Dialog dialog = null;

    private static List<String> getLogoutViewClassNames() {
        return CustomViewNames.logoutViewNames;
    }

    /**
     * Must be called before show and fetchExitUi: show builds the dialog from this context, and
     * fetchExitUi returns at once while appInfo is null.
     */
    public static void init(Context tmp) {
        context = tmp;
        appInfo = AppInfo.getInstance();
    }

    public static void show(final Activity activity, WelvarenLogoutListener listener) {
        logoutListener = listener;

        // The dialog is created on the context stored by init, not on the activity passed in; the
        // activity is used only to build the content view.
        dialog = DialogUtils.createDialog(context);
        dialog.setOnKeyListener(keyListener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.getWindow().setWindowAnimations(0);

        final BaseViewLogout logoutView = createLogoutView(activity);
        // The view receives cacheImagePath as it is now. It is empty if no image has been found or
        // downloaded yet, and a download that finishes later is seen only on the next show.
        View view = logoutView.createView(activity, cacheImagePath);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The window takes its size from the view's layout params, so createView must return a
        // view whose layout params are already set.
        params.width = view.getLayoutParams().width;
        params.height = view.getLayoutParams().height;
        dialog.getWindow().setAttributes(params);

        //设置contentView
        dialog.setContentView(view);

        // Each button is optional; a layout that leaves one null simply gets no handler for it.
        if (logoutView.btnLogout != null) {
            logoutView.btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener is told, and the static
                    // reference is kept until release.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (logoutListener != null) {
                        logoutListener.onLogout();
                    }
                }
            });
        }

        if (logoutView.btnClose != null) {
            logoutView.btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        if (logoutView.btnFrame != null) {
            logoutView.btnFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The branch is chosen by the server's clickType. open_fb opens a page link
                    // built from clickExtra and falls back to exitUrl in a browser. open_gp opens
                    // exitUrl through the store helper. Any other value, including empty, opens
                    // exitUrl in the in-app web view.
                    if ("open_fb".equals(clickType)) {
                        if ("".equals(clickExtra)) {
                            return;
                        }
                        if (context != null) {
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("fb://page/" + clickExtra));
                                context.startActivity(intent);
                            } catch (Exception e) {
                                Ut.openBrowser(context, exitUrl);
                            }
                        }
                    } else if ("open_gp".equals(clickType)) {
                        if ("".equals(exitUrl)) {
                            return;
                        }
                        if (context != null) {
                            GooglePlayUtils.openGooglePlay(context, exitUrl);
                        }
                    } else {
                        if ("".equals(exitUrl)) {
                            return;
                        }
                        // The trim is stored back, so later taps reuse the trimmed link.
                        exitUrl = exitUrl.trim();
                        if (appInfo == null) {
                            return;
                        }
                        WelvarenWebViewActivity.openWelvarenActivityWebView(context, exitUrl, "");
                    }
                }
            });
        }

        dialog.show();
    }

    /**
     * 从服务器获取退出页面配置数据
     */
    public static void fetchExitUi() {
        if (appInfo == null) {
            return;
        }
        RequestParams2 requestParams2 = appInfo.getCommonHttpRequestInfo("");
        // POST to the exit-UI endpoint, marked cacheable and carrying the common headers and
        // params from AppInfo.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .setUrl(ApiEndpoints.sExitUiUrl)
                .setCacheable(true)
                .addHeaders(requestParams2.getHeaders())
                .addParams(requestParams2.getParams())
                .build();

        HttpHelper.createDefault().executeAsync(request, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse2 response) {
                String result = response.getMessage();
                Ut.logBaseI("result:" + result);
                // Only the parser's success path changes state; parse failures, exceptions and
                // HTTP failures are only logged.
                ResultParser.parseContentObjectResult(result, new ResultParser.ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleExitUiResult((JSONObject) obj);
                    }

                    @Override
                    public void onFailed(String msg, JSONObject extra) {
                        Ut.logBaseE("get exit ui error:" + msg);
                    }

                    @Override
                    public void onException(Exception e) {
                        Ut.logBaseE("get exit ui exception:" + e.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(HttpErrorException e) {
                Ut.logBaseE("exit ui 获取配置信息失败：" + e.getMessage());
            }
        });
    }

    /**
     * 处理获取退出配置页面接口返回数据结果
     */
    private static void handleExitUiResult(JSONObject obj) {
        // Each field falls back to empty when missing. A reply without item_click therefore sets
        // clickType to empty, which show treats like open_web.
        exitUrl = Ut.getJsonString(obj, "item_url", "");
        clickType = Ut.getJsonString(obj, "item_click", "");
        clickExtra = Ut.getJsonString(obj, "item_extra", "");
        String imgUrl = Ut.getJsonString(obj, "picture_url", "");

        // With no picture URL the link settings are still updated, but cacheImagePath keeps its
        // earlier value.
        if (Ut.isStringEmpty(imgUrl)) {
            return;
        }

        String targetDir = buildCacheDir(context);
        String targetFileName = buildImageFileName(imgUrl);

        // The path is the cache directory plus the MD5 of the image URL, so the same URL always
        // maps to the same file and a new URL leads to a new download.
        String exitImagePath = targetDir + targetFileName;
        Ut.logBaseI("exit Ui path：" + exitImagePath);

        if (Ut.isStringEmpty(exitImagePath)) {
            return;
        }
        File file = new File(exitImagePath);
        // An existing file is reused without downloading, and its content is not checked.
        if (file.exists()) {
            cacheImagePath = exitImagePath;
            return;
        }
        downloadImage(imgUrl, buildCacheDir(context), buildImageFileName(imgUrl));
    }

    /**
     * 创建缓存图片存储路径
     */
    private static String buildCacheDir(Context context) {
        if (context != null) {
            // With read/write storage permission the cache goes under the external storage path,
            // otherwise under the app's private files directory. Both end in
            // /welvaren/cache/haiwai/<sdk type>/ with a trailing slash, so the file name can be
            // appended directly.
            if (Ut.hasRWSdCardPermission(context)) {
                Ut.logBaseI("exit_ui有sd卡权限");
                String sdkType = PlatSdkTypeProvider.getSdkType();
                String targetDir = StoragePathUtils.getStoragePath(context, "") + "/welvaren/cache/haiwai/" + sdkType + "/";
                return targetDir;
            } else {
                Ut.logBaseI("exit_ui没有sd卡权限");
                String sdkType = PlatSdkTypeProvider.getSdkType();
                String targetDir = context.getFilesDir() + "/welvaren/cache/haiwai/" + sdkType + "/";
                return targetDir;
            }
        }
        // Without a context no directory can be built.
        return null;
    }

    /**
     * 创建缓存文件名
     */
    private static String buildImageFileName(String imgUrl) {
        if (!Ut.isStringEmpty(imgUrl)) {
            // The file name is the hash of the URL string alone, with no extension.
            String md5 = Ut.md5(imgUrl);
            return md5;
        } else {
            Ut.logBaseE("exit_ui传入参数非法:imgUrl:" + imgUrl);
            return null;
        }
    }


    /**
     * 发起网络请求下载图片
     */
    private static void downloadImage(final String imgUrl, final String cacheDir, final String fileName) {
        // The success callback only records the path, so the downloaded image reaches the dialog
        // on the next show.
        HttpRequest request = new HttpRequest.RequestBuilder()
                .setMethod(HttpRequest.HttpMethod.POST)
                .addFile(imgUrl, cacheDir, fileName,
                        new HttpCallback() {
                            @Override
                            public void onSuccess(HttpResponse2 response) {
                                //下载成功
                                cacheImagePath = cacheDir + fileName;
                                Ut.logBaseI("exitUi文件下载成功：" + cacheImagePath);

                            }

                            @Override
                            public void onFailure(HttpErrorException e) {
                                Ut.logBaseE("exitUi文件下载失败：" + e.getMessage());
                            }
                        }).build();

        HttpHelper.createDefault()
                .startDownloads(request);
    }


    /**
     * Time of the last accepted back press; it changes only when at least 1000 ms have passed
     * since the previous accepted one.
     */
    private static long lastKeyTime = 0;
    private static DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Both branches return false, so the back key is never consumed and the dialog's own
            // cancel handling (cancelable is true) still closes it.
            if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回
                final long currentTime = System.currentTimeMillis();
                // Starting from 0, the first press is always recorded. For example, presses at
                // 5000, 5600 and 6100 ms record 5000, skip 5600 (only 600 ms later), then record
                // 6100.
                if (currentTime - lastKeyTime >= 1000) {
                    lastKeyTime = currentTime;
                }
                return false;
            }
            return false;
        }
    };

    /**
     * appInfo and the fetched link, type and image path survive, but init must run again to supply
     * a context before the next show.
     */
    public static void release() {
        context = null;
        logoutListener = null;
        dialog = null;
    }

    /**
     * Uses the first loadable configured class that has a constructor taking Context. If none
     * loads, or construction or the cast throws, the factory's default view is returned.
     */
    private static BaseViewLogout createLogoutView(Context context) {
        Class<?> clazz = findLogoutViewClass();
        if (clazz != null) {
            try {
                Constructor<?> c = clazz.getConstructor(Context.class);
                BaseViewLogout logoutView = (BaseViewLogout) c.newInstance(context);
                return logoutView;
            } catch (Exception e) {
                Ut.logBaseException(e);
            }
        }
        BaseViewLogout logoutView = ViewFactory.getInstance().getLogoutView(context);
        return logoutView;
    }

    private static Class<?> findLogoutViewClass() {
        Class<?> clazz = null;
        // Names are tried in list order and the first that loads wins; when none loads the result
        // is null.
        for (String className : getLogoutViewClassNames()) {
            try {
                clazz = Class.forName(className);
                return clazz;
            } catch (ClassNotFoundException e) {
            }
        }
        return clazz;
    }
}
