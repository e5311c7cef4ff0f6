/*
 * Shows assistant web pages and a server notice in dialogs, or hands URLs to an external browser.
 * Pages reach showWebDialog through showWebByType or openWebItem; it builds the dialog from
 * createWebLayout, createWebToolbar and createWebView, sets cookies with syncCookies and loads the
 * URL into the shared sWebView. Requests for a new window go to PopupChromeClient, which stacks
 * popupWebView over sWebView inside popupContainer, and the toolbar listener then acts on the
 * popup first. All state is static and shared, so createWebDialog calls closeWebViews before
 * building a new dialog. Notices go through showNotice, which keeps a showing count in stored
 * preferences.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvelor.common.fromfn.web.FuncConfig;
import com.lanvelor.common.fromfn.web.base.ui.FNWebView;
import com.lanvelor.common.fromfn.web.base.web.AbsFNWebViewClient;
import com.lanvelor.common.fromfn.web.base.web.FNJSSetter;
import com.welvaren.plugin.assistant.AssistantSdk;
import com.welvaren.plugin.assistant.LanguageConfig;
import com.welvaren.plugin.assistant.LanguageManager;
import com.welvaren.plugin.assistant.Plugin;
import com.welvaren.plugin.assistant.sdk.assistant.ApiClient;
import com.welvaren.plugin.assistant.sdk.assistant.UiHelper;
import com.welvaren.plugin.assistant.sdk.assistant.UiSizes;
import com.welvaren.plugin.assistant.sdk.assistant.data.AppConfig;
import com.welvaren.plugin.assistant.sdk.assistant.data.AssistantMenu;
import com.welvaren.plugin.assistant.sdk.assistant.data.CommunityInfo;
import com.welvaren.plugin.assistant.sdk.assistant.data.ErrorPage;
import com.welvaren.plugin.assistant.sdk.assistant.data.Event;
import com.welvaren.plugin.assistant.sdk.assistant.data.Notice;
import com.welvaren.plugin.assistant.sdk.assistant.data.WebEvent;
import com.welvaren.plugin.assistant.sdk.assistant.activity.FileChooserActivity;
import com.welvaren.plugin.assistant.sdk.assistant.menu.FloatMenuManager;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DialogFactory;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.common.HttpHelper2;
import com.welvaren.plugin.assistant.sdk.util.LogUtil;
import com.welvaren.plugin.assistant.sdk.common.ToastUtil;
import com.welvaren.utils.Ut;

import java.net.URISyntaxException;
import java.net.URL;
import java.util.Date;

/**
 * Used only through its static members; the view fields below belong to whichever dialog was built
 * last.
 */
public class WebCtrl {
	private final static String logTag = WebCtrl.class.getSimpleName();

	/**
	 * Assigned by showWebDialog to the toolbar it builds.
	 */
	public static View toolbar;
	public static View contentView;

	/**
	 * Toolbar buttons built by createWebToolbar; the page-finished callbacks of the web clients
	 * swap their images between enabled and disabled drawables.
	 */
	private static ImageView backButton;
	private static ImageView forwardButton;
	private static ImageView refreshButton;
	private static ImageView closeButton;

	/**
	 * Assigned by showWebDialog to the URL it loads.
	 */
	private static String currentUrl;
	/**
	 * True when showWebDialog got width 1; read by the focus handler in createWebLayout to size
	 * the dialog window.
	 */
	private static boolean fullScreen;
	/**
	 * Main web view of the open dialog; showNoticeDialog also assigns it, and closeWebViews resets
	 * it to null.
	 */
	public static FNWebView sWebView = null;
	/** From the server config: the web pages may not upload files. */
	public static boolean cannotUploadFile = false;
	/**
	 * Window created by PopupChromeClient.onCreateWindow; while non-null, back, forward and
	 * refresh act on it instead of sWebView.
	 */
	private static FNWebView popupWebView = null;
	/**
	 * Frame that holds sWebView and, stacked on top, any popup window.
	 */
	private static FrameLayout popupContainer = null;
	private static String title = "";

	private static boolean handled = false;

	/**
	 * Web dialog built by createWebDialog; showNoticeDialog checks it so a notice is not shown
	 * over an open web dialog.
	 */
	private static Dialog dialog = null;
	/**
	 * Context of the current web dialog, used to build popup windows and to clear cookies;
	 * closeWebViews resets it to null.
	 */
	public static Context dialogContext = null;

	// 方向
	private static int orientation = Configuration.ORIENTATION_PORTRAIT;
	private static String errorUrl = "";

	private static boolean pageLoading = false;
	private static int loadCount = 0;
	private static long lastClickTime = 0L;

	/*
	 * 顶部按钮.
	 */
	private static View.OnClickListener toolbarClickListener = new View.OnClickListener() {
		// Dispatches on the ids set in createWebToolbar: 1 back, 2 forward, 3 refresh or stop, 5
		// close; FileChooserActivity.clearCallback runs before every action.
		public void onClick(View view) {
			FileChooserActivity.clearCallback();
			switch (view.getId()) {
			case 1: // 后退(返回)
				if (sWebView != null) {
					// With a popup open, its own history is walked first; once it has none, the
					// popup is removed and the buttons are reset from the history of sWebView.
					if (popupWebView != null) {
						if (popupWebView.canGoBack()) {
							popupWebView.goBack();
						} else {
							// 清除加入的新的popup-webview view
							popupContainer.removeView(popupWebView);
							if (sWebView.canGoBack()) {
								backButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_back.png", "assi_usercenter_btn_back_pressed.png"));
							} else {
								backButton.setImageDrawable(UiHelper.createDisabledDrawable("assi_usercenter_btn_back_disabled.png"));
							}

							if (sWebView.canGoForward()) {
								forwardButton.setImageDrawable(createButtonDrawable("assi_usercenter_btn_forward.png", "assi_usercenter_btn_forward_pressed.png"));
							} else {
								forwardButton.setImageDrawable(UiHelper.createDisabledDrawable("assi_usercenter_btn_forward_disabled.png"));
							}
							// Clearing this makes later toolbar clicks target sWebView again.
							popupWebView = null;
						}
					} else {
						if (sWebView.canGoBack()) { // 还没到首页时后退
							sWebView.goBack();
						}
					}
				}
				break;
			case 2: // 前进(向前)
				// A popup, when present, takes the forward action even if sWebView has forward
				// history.
				if (popupWebView != null) {
					if (popupWebView.canGoForward()) {
						popupWebView.goForward();
					}
				} else {
					if (sWebView.canGoForward()) {
						sWebView.goForward();
					}
				}
				break;
			case 3:// 刷新
				// The button's animation serves as a loading flag: with none running, a click
				// starts a spinning reload (500 ms per turn, repeated until cleared); with one
				// running, the click stops loading instead. The page-finished callbacks clear the
				// animation.
				if (refreshButton.getAnimation() == null) {
					if (popupWebView != null) {
						RotateAnimation mRotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						mRotateAnimation.setDuration(500);
						mRotateAnimation.setRepeatCount(Animation.INFINITE);
						mRotateAnimation.setRepeatMode(Animation.RESTART);
						mRotateAnimation.setInterpolator(new LinearInterpolator());
						refreshButton.startAnimation(mRotateAnimation);
						popupWebView.reload();
					} else if (sWebView != null) {
						RotateAnimation mRotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						mRotateAnimation.setDuration(500);
						mRotateAnimation.setRepeatCount(Animation.INFINITE);
						mRotateAnimation.setRepeatMode(Animation.RESTART);
						mRotateAnimation.setInterpolator(new LinearInterpolator());
						refreshButton.startAnimation(mRotateAnimation);
						sWebView.reload();
					}
				} else {
					if (popupWebView != null) {
						popupWebView.stopLoading();
					} else if (sWebView != null) {
						sWebView.stopLoading();
					}
				}
				break;
			case 5://关闭
				WebView webView = sWebView;
				// Tears down both web views and dismisses the dialog.
				closeWebViews();
				break;
			}
		}
	};

	/**
	 * A showCount of -1 means always show and 0 means never; otherwise the notice must be inside
	 * its time window and shown fewer times than showCount. The stored id, update time and URL
	 * identify the last notice seen, and any difference resets the stored count to 0. Example:
	 * showCount 3, same notice, stored count 2 gives true; once showNoticeDialog raises the count
	 * to 3, the next call gives false.
	 */
	public static boolean shouldShowNotice(Context context, Notice notice) {
		if (notice == null) {
			return false;
		}

		LogUtil.d(logTag, "isShowWhenOpen, notice.showCount = " + notice.showCount);
		if (notice.showCount == -1) {
			return true;
		} else if (notice.showCount == 0) {
			return false;
		}

		if (!isInShowTime(notice)) {
			LogUtil.d(logTag, "cancel pop! is not in show time.");
			return false;
		}

		int lastNoticeId = UiHelper.getInt2(context, "key_notice_last_id", 0);
		long lastNoticeUpdateTime = UiHelper.getLong2(context, "key_notice_update_time", 0L);
		int lastShowCount = UiHelper.getInt2(context, "key_notice_show_count", 0);
		String lastUrl = UiHelper.getString2(context, "key_notice_url", "");
		// 如果公告有变化则重置次数.
		if (lastNoticeId != notice.id || lastNoticeUpdateTime != notice.updateTime || !lastUrl.equalsIgnoreCase(notice.url)) {

			int id = notice.id;
			long time = notice.updateTime;
			String url = notice.url;

			UiHelper.putInt2(context, "key_notice_last_id", id);
			UiHelper.putLong2(context, "key_notice_update_time", time);
			UiHelper.putInt2(context, "key_notice_show_count", 0);
			UiHelper.putString2(context, "key_notice_url", url);
			lastShowCount = 0;
			LogUtil.d(logTag, "notice has change!");
		}

		// Negative showCount values other than -1 always give false here.
		return lastShowCount < notice.showCount;
	}

	/**
	 * 递增并返回公告显示次数.
	 * 
	 * @return 返回最终的显示次数.
	 */
	private static int incrementNoticeShowCount(Context context) {
		int count = UiHelper.getInt2(context, "key_notice_show_count", 0);
		count++;
		UiHelper.putInt2(context, "key_notice_show_count", count);
		return count;
	}

	/**
	 * 检查当前的instant是否处于显示时间范围内.
	 */
	private static boolean isInShowTime(Notice notice) {
		// Both bounds are inclusive and compared with the current time in milliseconds, so
		// startTime and expiredTime must use the same unit.
		Date now = new Date();
		long curTime = now.getTime();
		return curTime >= notice.startTime && curTime <= notice.expiredTime;
	}

	/**
	 * 判定一个URL链接是否有效,如果无效将不显示或提示.
	 */
	/** Reloads the open assistant page, e.g. after a new login. */
	public static void refresh() {
		if (sWebView != null) {
			sWebView.reload();
		}
	}

	public static boolean isValidUrl(String url) {
		return url != null && url.trim().length() != 0 && !url.trim().equalsIgnoreCase("http://") && !url.trim().equalsIgnoreCase("https://");
	}

	/**
	 * 打开一个弹出窗口.
	 */
	public static void openWebItem(Context activity, Event item) {
		// eventData must be a WebEvent, or the cast below throws.
		boolean isWebEvent = item.eventData instanceof WebEvent;
		WebEvent webEvent = (WebEvent) item.eventData;
		String url = webEvent.url;
		showWebDialog(activity, url + (url.indexOf("?") >= 0 ? "&" : "?") + AssistantSdk.getInstance().buildWebParams(), webEvent.isFullScreen, true, webEvent.isShowBtnClose, webEvent.isShowBtnBack);
	}

	/**
	 * 关闭WebViews.
	 */
	public static void closeWebViews() {
		// Clients are detached before stopping, so no page-finished callback touches the toolbar
		// during teardown. Each step checks for null, so a call with nothing open does nothing.
		if (popupWebView != null) {
			popupWebView.setWebChromeClient(null);
			popupWebView.setWebViewClient(null);
			popupWebView.stopLoading();
			popupWebView = null;
		}

		if (sWebView != null) {
			sWebView.setWebChromeClient(null);
			sWebView.setWebViewClient(null);
			sWebView.stopLoading();
			sWebView = null;

			if (dialogContext != null) {
				// Cookies are cleared only when a main web view and its context existed.
				clearCookies(dialogContext);

				dialogContext = null;
			}
		}

		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			dialog = null;
		}
	}

	public static void clearCookies(Context context) {
		// 先创建CookieSyncManager实例,再使用CookieManager
		CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Removes every cookie in the web view cookie store, including the ones set by
		// syncCookies.
		cookieManager.removeAllCookie();
	}

	/**
	 * 创建一个基础dialog,包含背景等
	 */
	private static Dialog createWebDialog(Context context) {
		// Closing first makes the static fields refer only to the dialog built here.
		closeWebViews();
		dialogContext = context;
		// 创建背景
		dialog = DialogFactory.create(context);
		return dialog;
	}

	/**
	 * Type 3002 opens the URL in the in-app dialog, 2009 only clears the icon badge and sends a
	 * notification without loading anything, and every other type goes to openInBrowser. For type
	 * 5001 the title is the last two host labels, e.g. host "a.b.c" gives "b.c".
	 */
	public static void showWebByType(Context act, int type, String url, int width, int height, int gravity) {
		if (type == 3001) { // 帐号中心
			title = LanguageManager.translate("帳號中心");
			openInBrowser(act, url);
		} else if (type == 3006) {
			title = LanguageManager.translate("遊戲禮包");
			openInBrowser(act, url);
		} else if (type == 2009) { // 客服中心
			title = LanguageManager.translate("線上客服");

			// 取消助手图标的更新角标
			Plugin.getInstance().updateAssistantIcon(false);
			Plugin.getInstance().notifyChanged("base", "aihelp", "");

		} else if (type == 3003) { // 网页充值
			title = LanguageManager.translate("網頁儲值");
			openInBrowser(act, url);
		} else if (type == 3004) { // 游戏官网
			title = LanguageManager.translate("遊戲官網");
			openInBrowser(act, url);
		} else if (type == 5001) {
			title = getDomain(url);
			openInBrowser(act, url);
		} else if (type == 3002) { // 站内打开
			// Width 1 means full screen; height and gravity fill the last two parameters of
			// showWebDialog.
			showWebDialog(act, url, width, false, height, gravity);
		} else {
			openInBrowser(act, url);
		}
	}

	/**
	 * Starts an ACTION_VIEW intent, pinned to the platform browser component only when that
	 * component resolves. If starting fails, it retries once with a plain ACTION_VIEW intent, and
	 * a second failure is caught and not rethrown.
	 */
	private static void openInBrowser(Context context, String url) {
		Ut.logAssistantI(logTag, "showWeb, " + url);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			String packageName = "com.android.browser";
			String className = "com.android.browser.BrowserActivity";
			if (isActivityAvailable(context, packageName, className)) { // 网页用自带浏览器打开
				intent.setClassName(packageName, className);
			}
			context.startActivity(intent);
		} catch (Exception ex) {
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				context.startActivity(intent);
			} catch (Exception e2) {
				Ut.logCommonException(e2);
			}
		}
	}

	/**
	 * An explicit component resolves to null when that activity is not installed.
	 */
	private static boolean isActivityAvailable(Context context, String packageName, String className) {
		Intent intent = new Intent();
		intent.setClassName(packageName, className);
		PackageManager packageManager = context.getPackageManager();
		return packageManager.resolveActivity(intent, 0) != null;
	}

	/**
	 * 显示弹出网页窗口dialog.
	 */
	private static void showWebDialog(final Context context, final String url, int width, boolean isValiate, int height, int gravity) {
		LogUtil.d(logTag, "showWeb(), url = " + url);

		if (width == 1) {
			fullScreen = true;
		} else {
			fullScreen = false;
		}

		// 创建弹出webview的dialog
		final Dialog dialog = createWebDialog(context);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		// 创建主体
		final View contentView = createWebLayout(context);
		DisplayMetrics dm = new DisplayMetrics();
		if (context instanceof Activity) {
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			orientation = ((Activity) context).getResources().getConfiguration().orientation;
		}

		// 创建顶部
		toolbar = createWebToolbar(context, toolbarClickListener);

		// Id 100001 is the inner frame created by createWebLayout.
		FrameLayout contentWrapper = (FrameLayout) contentView.findViewById(100001);

		// 创建web view
		sWebView = createWebView(context);

		// 组装主体
		// 创建顶部和popupWebView的分类布局
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(toolbar, linp);
		popupContainer = new FrameLayout(context);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupContainer.addView(sWebView, flp);
		linp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linp.weight = 1;
		linearLayout.addView(popupContainer, linp);

		// In this variant the dialog is shown each time a page finishes. A finished URL starting
		// with ApiClient.apiRootUrl ends the flow: one containing action=bindAccount is handed to
		// handleBindResult, and the views are then closed.
		if (isValiate) { // 重新绑定操作才会进入
			sWebView.setWebViewClient(new FNWebClient(sWebView) {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					LogUtil.d(logTag, "onPageFinished");
					try {
						if (WebCtrl.dialog != null) {
							WebCtrl.dialog.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (url.startsWith(ApiClient.apiRootUrl)) {
						if (!handled) {
							if (url.contains("action=bindAccount")) {
								handleBindResult(view.getContext(), url);
							}
							closeWebViews();
						}
					}
				}
			});
		} else {
			// Replaces the client set by createWebView with a fresh one of the same class.
			sWebView.setWebViewClient(new FNWebClient(sWebView));
		}

		contentWrapper.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP;

		sWebView.setVisibility(View.VISIBLE);

		currentUrl = url;
		// Cookies go in before loadUrl so the first request already carries them.
		syncCookies(dialogContext, url);
		sWebView.loadUrl(url);

		dialog.setContentView(contentView);
		// The binding variant waits for onPageFinished to show the dialog.
		if (!isValiate) { // 非重新绑定时直接显示
			dialog.show();
		}

	}

	/**
	 * 创建webview顶部工具条.
	 */
	private static View createWebToolbar(Context context, View.OnClickListener clickListener) {
		LinearLayout parentLayout = new LinearLayout(context);
		parentLayout.setBackgroundColor(Color.WHITE);
		parentLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setBackgroundColor(Color.WHITE);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams linp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linp.weight = 1;
		linp.height = UiHelper.dpToPx(45);
		LinearLayout.LayoutParams unusedLinp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		unusedLinp.height = UiHelper.dpToPx(45);

		backButton = new ImageView(context);
		backButton.setId(1);
		Drawable drawable = UiHelper.createDisabledDrawable("assi_usercenter_btn_back_disabled.png");
		backButton.setImageDrawable(drawable);
		backButton.setPadding(0, UiHelper.dpToPx(10), 0, UiHelper.dpToPx(10));
		backButton.setOnClickListener(clickListener);
		topLayout.addView(backButton, linp);
		forwardButton = new ImageView(context);
		forwardButton.setId(2);
		drawable = UiHelper.createDisabledDrawable("assi_usercenter_btn_forward_disabled.png");
		forwardButton.setImageDrawable(drawable);
		forwardButton.setPadding(0, UiHelper.dpToPx(10), 0, UiHelper.dpToPx(10));
		forwardButton.setOnClickListener(clickListener);
		topLayout.addView(forwardButton, linp);

		refreshButton = new ImageView(context);
		refreshButton.setId(3);
		drawable = createButtonDrawable("assi_usercenter_btn_refresh.png", "assi_usercenter_btn_refresh_pressed.png");
		refreshButton.setImageDrawable(drawable);
		refreshButton.setPadding(0, UiHelper.dpToPx(10), 0, UiHelper.dpToPx(10));
		refreshButton.setOnClickListener(clickListener);
		topLayout.addView(refreshButton, linp);
		closeButton = new ImageView(context);
		closeButton.setId(5);
		drawable = createButtonDrawable("assi_usercenter_btn_close.png", "assi_usercenter_btn_close_pressed.png");
		closeButton.setImageDrawable(drawable);
		closeButton.setPadding(0, UiHelper.dpToPx(10), 0, UiHelper.dpToPx(10));
		closeButton.setOnClickListener(clickListener);
		topLayout.addView(closeButton, linp);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView TextView = new TextView(context);
		TextView.setHeight(UiHelper.dpToPx(1));
		TextView.setBackgroundColor(Color.rgb(239, 239, 239));

		parentLayout.addView(TextView, lp2);
		parentLayout.addView(topLayout, lp2);

		return parentLayout;
	}

	/**
	 * Takes the first event whose type matches SHOW_NOTICE ignoring case and shows it only if
	 * shouldShowNotice agrees. The count goes up only once the notice page finishes loading.
	 */
	public static void showNotice(Context context, AppConfig appConfig) {
		if (appConfig == null || appConfig.configs == null) {
			LogUtil.d(logTag, "show notice, null 1");
			return;
		}

		Event noticeItem = null;
		for (Event item : appConfig.configs) {
			if ("SHOW_NOTICE".equalsIgnoreCase(item.eventType)) {
				noticeItem = item;
				break;
			}
		}

		if (noticeItem == null) {
			LogUtil.d(logTag, "show notice, null 2");
			return;
		}

		// The matched event's data must be a Notice, or the cast throws.
		Notice notice = (Notice) noticeItem.eventData;
		if (!shouldShowNotice(context, notice)) {
			LogUtil.d(logTag, "show when open: false");
			return;
		}

		if (noticeItem != null) {
			showNoticeDialog(context, noticeItem);
		}
	}

	/**
	 * Returns an outer frame holding a content slot with id 100001 (10 dp margins and padding,
	 * nine-patch background) and a close button. The button is added second so it draws over the
	 * slot, and callers put their content into the slot.
	 */
	public static View createCloseWrapper(Context context, View.OnClickListener clickListener) {
		FrameLayout wrapper = new FrameLayout(context);
		FrameLayout layout = new FrameLayout(context);
		layout.setId(100001);
		wrapper.addView(layout);
		int padding = UiHelper.dpToPx(10);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.topMargin = UiHelper.dpToPx(10);
		flp.bottomMargin = UiHelper.dpToPx(10);
		flp.leftMargin = UiHelper.dpToPx(10);
		flp.rightMargin = UiHelper.dpToPx(10);
		layout.setLayoutParams(flp);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundDrawable(DrawableLoader.getDrawable("dlg_bg_web.9.png"));

		Button closeBtn = new Button(context);
		closeBtn.setId(100002);
		flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		flp.width = UiHelper.dpToPx(UiSizes.iconSize);
		flp.height = UiHelper.dpToPx(UiSizes.iconSizeSmall);
		flp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		flp.setMargins(0, UiHelper.dpToPx(10), UiHelper.dpToPx(10), UiHelper.dpToPx(10));
		closeBtn.setLayoutParams(flp);
		padding = UiHelper.dpToPx(10);
		closeBtn.setPadding(padding, padding, padding, padding);
		Drawable drawable = createButtonDrawable("assi_usercenter_btn_close_black.png", "assi_usercenter_btn_close_red.png");
		closeBtn.setBackgroundDrawable(drawable);
		wrapper.addView(closeBtn);
		closeBtn.setOnClickListener(clickListener);

		return wrapper;
	}

	/**
	 * 创建webView的外框.
	 */
	private static View createWebLayout(Context context) {
		// The outer frame resizes the dialog window each time it regains focus, so the size holds
		// after rotation or a return from another window.
		FrameLayout mainFrame = new FrameLayout(context) {

			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				super.onWindowFocusChanged(hasFocus);

				if (hasFocus) {
					if (dialog != null) {
						// 每次获得焦点时重设一下宽高
						Window window = dialog.getWindow();
						WindowManager.LayoutParams params = window.getAttributes();

						if (fullScreen) {
							params.width = WindowManager.LayoutParams.MATCH_PARENT;
							params.height = WindowManager.LayoutParams.MATCH_PARENT;
						} else {
							// Example: a 1920 by 1080 screen gives a window of 1440 by 810.
							params.width = (int) (UiHelper.screenWidth * 0.75);
							params.height = (int) (UiHelper.screenHeight * 0.75);
						}

						dialog.getWindow().setAttributes(params);
					}
				}
			}
		};
		// Content slot found by id 100001 in showWebDialog; its second setLayoutParams call
		// replaces the first one.
		FrameLayout layout = new FrameLayout(context);
		layout.setId(100001);
		mainFrame.addView(layout);
		layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.setBackgroundColor(0xffeeeeee);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		flp.gravity = Gravity.CENTER;
		layout.setLayoutParams(flp);

		return mainFrame;
	}

	/**
	 * Does nothing without a notice URL. Builds its own local dialog, not stored in the static
	 * field, loads the notice into a popup-sized view and shows the dialog only when the first
	 * page finishes.
	 */
	private static void showNoticeDialog(final Context context, Event noticeItem) {
		Notice noticeItemEvent = (Notice) noticeItem.eventData;
		if (noticeItemEvent == null || noticeItemEvent.url == null || noticeItemEvent.url.length() == 0)
			return;

		final Dialog dialog = DialogFactory.create(context);
		final View wrapper = createCloseWrapper(context, new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// This replaces the shared sWebView, so refresh and closeWebViews then act on the notice
		// view.
		sWebView = createWebViewWithParams(context, createPopupLayoutParams());
		sWebView.setWebViewClient(new AssistantWebClient() {
			public void onPageFinished(WebView view, String url) {
				// 只加载一次notice.
				view.setWebViewClient(null);
				// An open web dialog takes precedence; the notice is then neither shown nor
				// counted.
				if (WebCtrl.dialog != null) {
					return;
				}

				dialog.setContentView(wrapper);
				dialog.show();

				incrementNoticeShowCount(context);

				LogUtil.d(logTag, "pop notice, count = " + UiHelper.getInt2(context, "key_notice_show_count", 0));
				LogUtil.d(logTag, "pop notice, url = " + UiHelper.getString2(context, "key_notice_url", ""));
			}
		});
		FrameLayout layout = (FrameLayout) wrapper.findViewById(100001);

		layout.addView(sWebView);

		sWebView.loadUrl(noticeItemEvent.url);
	}

	/**
	 * 构造公告webView的布局参数.
	 */
	public static FrameLayout.LayoutParams createPopupLayoutParams() {
		// Landscape uses 80% of both sides, portrait 90% of the width and 80% of the height; e.g.
		// 1080 by 1920 gives 972 by 1536.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (UiHelper.screenWidth > UiHelper.screenHeight) {
			flp.width = (int) (UiHelper.screenWidth * 0.8);
			flp.height = (int) (UiHelper.screenHeight * 0.8);
		} else {
			flp.width = (int) (UiHelper.screenWidth * 0.9);
			flp.height = (int) (UiHelper.screenHeight * 0.8);
		}

		flp.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL;
		flp.topMargin = UiHelper.dpToPx(10);
		flp.bottomMargin = UiHelper.dpToPx(10);
		flp.leftMargin = UiHelper.dpToPx(10);
		flp.rightMargin = UiHelper.dpToPx(10);

		return flp;
	}

	public static boolean enabled = false;

	public static Drawable createButtonDrawable(String normalName, String pressedName) {
		// Both images come from DrawableLoader by name.
		return createStateListDrawable(DrawableLoader.getDrawable(normalName), DrawableLoader.getDrawable(pressedName));
	}

	public static Drawable createStateListDrawable(Drawable normal, Drawable pressed) {
		StateListDrawable drawable = new StateListDrawable();
		// A StateListDrawable uses the first state that matches, and the empty set matches every
		// state, so the pressed entry must be added first.
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}

	/**
	 * 创建webview.
	 * 
	 * @return
	 */
	private static FNWebView createWebView(Context context) {
		// Multiple windows plus automatic window opening by scripts route window-open requests to
		// PopupChromeClient.onCreateWindow; downloads go to DownloadHandler.
		FNWebView webView = new FNWebView(context);

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// webview基础设置
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setBackgroundColor(Color.WHITE);

        webView.setWebViewClient(new FNWebClient(webView));
        webView.setWebChromeClient(new PopupChromeClient());
        webView.setDownloadListener(new DownloadHandler(context));

		return webView;
	}

	public static FNWebView createWebViewWithParams(Context context, FrameLayout.LayoutParams flp) {
		// Same setup as createWebView but with the given layout params and without enabling
		// multiple windows, DOM storage or file access.
		FNWebView webView = new FNWebView(context);
		webView.setLayoutParams(flp);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		// webview基础设置
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setNeedInitialFocus(false);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setBackgroundColor(Color.WHITE);

		webView.setWebViewClient(new FNWebClient(webView));
		webView.setWebChromeClient(new PopupChromeClient());
		webView.setDownloadListener(new DownloadHandler(context));

		return webView;
	}

	/**
	 * Base client for the dialog views: it registers the script function wrappers, swaps a failed
	 * load for a local error page, refreshes the toolbar buttons when a page finishes and cancels
	 * pages with SSL errors.
	 */
	public static class FNWebClient extends AbsFNWebViewClient {

		int errorCount = 0;
		int pageStartCount = 0;
		String lastUrl = "";

		public FNWebClient(WebView view) {
			super(view);
		}

		@Override
		public void onAddFuncWrapper(FNJSSetter fnjsSetter) {
			// Registers the global wrappers from FuncConfig, then FuncAssiWeb.
			fnjsSetter.addFuncWrappers(FuncConfig.getGlobalWrapper());
			fnjsSetter.addFuncWrapper(new FuncAssiWeb());
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			WebCtrl.errorUrl = failingUrl;

			Context context = view.getContext();
			LogUtil.d(logTag, "onReceivedError, errorCode = " + errorCode + ", url = " + failingUrl + ", description = " + description);

			// 加载本地错误页面
			view.loadDataWithBaseURL(failingUrl, ErrorPage.ERROR_PAGE_HTML, "text/html", "utf-8", failingUrl);
			System.out.println("error url: " + view.getUrl());
		}

		/**
		 * Parses the URL's parameters into a Bundle. An error_code parameter means failure and
		 * gives only a toast. On success, bind_account is copied to username, the account is
		 * saved, the views are closed and the menu badges are cleared; a toast is shown in both
		 * cases.
		 */
		protected void handleBindResult(Context context, String url) {
			Bundle params = HttpHelper2.parseUrl(url);

			String msg = LanguageManager.translate("綁定成功");
			if (params.containsKey("error_code")) {
				msg = LanguageManager.translate("綁定失敗！此用戶已經被綁定過。");
			} else {
				params.putString("username", params.getString("bind_account"));
				WebCtrl.saveBindAccount(context, params);

				closeWebViews();
				FloatMenuManager.getInstance().clearBadges();
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

		View.OnClickListener reloadListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Ut.logAssistantI(logTag, "click");
				if (sWebView != null) {

					sWebView.reload();
				}
			}
		};

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtil.d(logTag, "onPageStarted(), url = " + url);
			pageStartCount++;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtil.d(logTag, "onPageFinished()");
			System.out.println("加载完成");
			if (view.canGoBack()) {
				Drawable drawable = createButtonDrawable("assi_usercenter_btn_back.png", "assi_usercenter_btn_back_pressed.png");
				backButton.setImageDrawable(drawable);
			} else {
				Drawable drawable = UiHelper.createDisabledDrawable("assi_usercenter_btn_back_disabled.png");
				backButton.setImageDrawable(drawable);
			}

			if (view.canGoForward()) {
				Drawable drawable = createButtonDrawable("assi_usercenter_btn_forward.png", "assi_usercenter_btn_forward_pressed.png");
				forwardButton.setImageDrawable(drawable);
			} else {
				Drawable drawable = UiHelper.createDisabledDrawable("assi_usercenter_btn_forward_disabled.png");
				forwardButton.setImageDrawable(drawable);
			}

			if (refreshButton != null) {
				if (refreshButton.getAnimation() != null) {
					refreshButton.clearAnimation();
				}
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel(); // Android默认的的处理方式，WebView変成空白页

			LogUtil.d(logTag, "onReceivedSslError, onReceivedSslError = " + error);
		}

	}

	/**
	 * Used by the notice dialog; it takes over every navigation, and returning true keeps the
	 * WebView from loading the URL by itself.
	 */
	public static class AssistantWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d(logTag, "shouldOverrideUrlLoading, url = " + url);
			if (url == null) {
				return true;
			}

			// This scheme goes to an external app; when no activity handles it, a toast asks the
			// user to install the app.
			if (url.startsWith("mqqwpa://")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					view.getContext().startActivity(intent);
				} catch (Exception e) {
					if (e instanceof ActivityNotFoundException && url.startsWith("mqqwpa://")) {
						Toast.makeText(view.getContext(), "请先安装手机QQ客户端", Toast.LENGTH_SHORT).show();
					}
					e.printStackTrace();
				}
				return true;
			}

			// Closing does not end this call; the URL still gets cookies and is loaded below.
			if (url.endsWith("welvaren://close")) {
				closeWebViews();
			}
			syncCookies(view.getContext(), url);
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}

	private static class PopupChromeClient extends WebChromeClient {
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// Needs showWebDialog to have run first, since it uses dialogContext and
			// popupContainer. The new view is stacked over sWebView, and returning true tells the
			// WebView that a window was supplied.
			Ut.logAssistantI(logTag, "创建新窗口...");
			popupWebView = new FNWebView(WebCtrl.dialogContext);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);

			WebSettings settings = popupWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setLoadWithOverviewMode(true);
			settings.setLoadsImagesAutomatically(true);
			settings.setDomStorageEnabled(true);

			settings.setBuiltInZoomControls(true);
			settings.setUseWideViewPort(true);

			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			popupContainer.addView(popupWebView, flp);

			// The new view is passed back through the WebViewTransport in the message, and
			// sendToTarget lets the opener load the window's content into it.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(popupWebView);
			resultMsg.sendToTarget();

			// 新窗口内webclient.
			popupWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Schemes other than http and https are parsed as intent URIs. The intent is
					// limited to browsable activities and drops any explicit component or
					// selector. It is started when an activity resolves, and otherwise the view
					// loads the URI's browser_fallback_url extra.
					if (!url.startsWith("http://") && !url.startsWith("https://")) {
						try {
							Context context = view.getContext();
							Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							if (intent != null) {
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								intent.setSelector(null);
								view.stopLoading();

								PackageManager packageManager = context.getPackageManager();
								ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
								if (info != null) {
									context.startActivity(intent);
								} else {
									String fallbackUrl = intent.getStringExtra("browser_fallback_url");
									view.loadUrl(fallbackUrl);
								}

								return true;
							}
						} catch (URISyntaxException e) {
							Ut.logAssistantE(logTag, "Can't resolve intent://");
							Ut.logAssistantException(logTag, e);
						}
					}

					// http and https links, and URIs that fail to parse, load inside the popup
					// itself.
					view.loadUrl(url);

					return true;
				}

				public void onPageFinished(WebView view, String url) {
					if (refreshButton != null) {
						if (refreshButton.getAnimation() != null) {
							refreshButton.clearAnimation();
						}
					}

					// Back stays enabled, because a back click with no popup history still removes
					// the popup.
					Drawable drawable = createButtonDrawable("assi_usercenter_btn_back.png", "assi_usercenter_btn_back_pressed.png");
					backButton.setImageDrawable(drawable);

					if (view.canGoForward()) {
						drawable = createButtonDrawable("assi_usercenter_btn_forward.png", "assi_usercenter_btn_forward_pressed.png");
						forwardButton.setImageDrawable(drawable);
					} else {
						drawable = UiHelper.createDisabledDrawable("assi_usercenter_btn_forward_disabled.png");
						forwardButton.setImageDrawable(drawable);
					}
				}
			});

			return true;
		}
	}

	/**
	 * Hands each download URL to an ACTION_VIEW intent; user agent, disposition, MIME type and
	 * length are ignored, and start failures are caught.
	 */
	private static class DownloadHandler implements DownloadListener {

		Context context;

		DownloadHandler(Context context) {
			this.context = context;
		}

		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Click handler for a menu entry; the fields are filled from the event's data type when the
	 * listener is built.
	 */
	static class NoticeClickListener implements View.OnClickListener {

		String emptyText = "暂无数据！";
		String url;
		String typeTag = "";
		int width = 0;
		int height = 1;
		int gravity = 1;
		int isUsedParams = 1; // 是否在web中带上参数
		Context context;
		Event item;

		NoticeClickListener(Context context, Event item) {
			this.item = item;
			this.context = context;
			url = null;

			if (item.eventData instanceof WebEvent) { // 普通
				WebEvent webEvent = ((WebEvent) item.eventData);
				url = webEvent.url;
				// The WebEvent flags are stored as width, height and gravity because showWebByType
				// takes them in those positions.
				width = webEvent.isFullScreen;
				height = webEvent.isShowBtnClose;
				gravity = webEvent.isShowBtnBack;
				isUsedParams = webEvent.isUsedParams;
			} else if (item.eventData instanceof Notice) { // 官宣
				// Notice and community entries keep isUsedParams at 1, so the web params are
				// always appended to their URLs.
				url = ((Notice) item.eventData).url;
				if (!isValidUrl(url)) {
					emptyText = "暂无通知！";
				}
				typeTag = "SHOW_NOTICE";
			} else if (item.eventData instanceof CommunityInfo) { // 官方社群
				url = ((CommunityInfo) item.eventData).url;
				if (!isValidUrl(url)) {
					emptyText = "暂无通知！";
				}
				typeTag = "SHOW_SOCIETY";
			}
		}

		@Override
		public void onClick(View v) {
			FileChooserActivity.clearCallback();

			if (item != null) {
				AssistantMenu.getMenuKey(item);
			}

			if (!isValidUrl(url)) {
				ToastUtil.show(context, emptyText);
			} else {
				url = url.trim();
				String newUrl = url;
				if (isUsedParams != 0) {
					String spChar = url.indexOf("?") >= 0 ? "&" : "?";
					newUrl = url + spChar + AssistantSdk.getInstance().buildWebParams();
				}
				showWebByType(context, item.iconId, newUrl, width, height, gravity);
			}
		}
	}

	/**
	 * Copies the token and expiry strings into the current login info, then broadcasts
	 * bindUserSuccess with the whole bundle.
	 */
	private static void saveBindAccount(Context context, Bundle values) {
		AssistantSdk.getInstance().getLoginInfo().accessToken = values.getString("access_token");
		AssistantSdk.getInstance().getLoginInfo().expiresIn = values.getString("expires_in");
		 
		Plugin.getInstance().notifyChanged("all", "bindUserSuccess", values);
	}
	
	private static String getDomain(String url){
		String domain = "";
		try{
			URL urlObj = new URL(url);
			String host = urlObj.getHost();
			String[] areas = host.split("\\.");
			if(areas != null && areas.length >= 2){
				domain = areas[areas.length - 2] + "." + areas[areas.length - 1];
			}
		}catch(Exception e){}
		return domain;
	}
	
	/**
	 * Sets a fixed client_name cookie and the current language code for the URL. It is called
	 * before every load in showWebDialog and AssistantWebClient, so each request carries the
	 * current language.
	 */
	private static void syncCookies(Context context, String url) {
		Log.i("TEST", "add cookie: " + url);
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);//在同步 Cookie 之前先调用
		cookieManager.setCookie(url, "client_name=android_sdk");
        cookieManager.setCookie(url, "spec_lang=" + LanguageConfig.getLanguageCode());
	}
}
