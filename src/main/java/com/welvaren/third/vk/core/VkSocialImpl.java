/*
 * Shares a link, text and image through the VK share dialog and joins a VK community, putting off
 * either action until a login has produced an access token. shareToVK and joinGroup store the
 * activity, callback and inputs in instance fields, and doShare or joinVkGroup then reads them.
 * When no token exists they only raise static pending flags, and callSocialMethod replays the
 * flagged actions later. The stored ThirdCallback gets code 0 for success, 1 for a failure or an
 * existing membership, and 2 for a cancelled share or a failed join.
 */
package com.welvaren.third.vk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.welvaren.third.callback.ThirdCallback;
import com.welvaren.third.base.interfaces.ThirdInitializer;
import com.welvaren.third.params.StringQuad;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;
import com.welvaren.third.params.Params;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import java.io.File;

import org.json.JSONException;

/**
 * 各类社交相关实现
 *
 */
public class VkSocialImpl implements ThirdInitializer {

	/**
	 * Both init and invoke return false and do nothing; the work runs through shareToVK, joinGroup
	 * and callSocialMethod.
	 */
	@Override
	public boolean init(Context context, Params params, ThirdCallback callback) {
		return false;
	}

	public boolean invoke(String method, Params params, ThirdCallback callback) {
		return false;
	}

	/**
	 * Each call to shareToVK or joinGroup overwrites activity and callback, so a pending action
	 * reports to whichever callback was stored last.
	 */
	private Activity activity;
	private ThirdCallback callback;
	/**
	 * As doShare reads it: first is the link URL, second the post text, third a local image path
	 * or an image URL, fourth the link title.
	 */
	private StringQuad shareParams; //分享同时提供数据源
	
	private Integer groupId;
	private String groupUrl;
	/**
	 * This flag is static, so it is shared across instances; callSocialMethod clears it just
	 * before running the join.
	 */
	public static boolean joinPending = false;

	
	public void shareToVK(Activity activity, StringQuad shareParams, ThirdCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.shareParams = shareParams;
		doShare();
	}

	public void joinGroup(Activity activity, Integer groupId, String groupUrl, ThirdCallback callback) {
		this.activity = activity;
		this.groupId = groupId;
		this.groupUrl = groupUrl;
		this.callback = callback;
		try {
			// With no token, no request is sent; the join waits for callSocialMethod(0). A throw
			// here is reported as code 1.
			if (VKAccessToken.currentToken() == null) {
				// 没登陆，登陆后再执行加群动作
				joinPending = true;
			} else {
				// join to vk group
				joinVkGroup();
			}
		} catch (Throwable e) {
			if (this.callback != null) {
				this.callback.onCallback(1, "join exception: " + e.getMessage(), null);
			}
		}
	}
	
	/**
	 * Called after a login attempt. Code 0 resumes whichever of join or share was deferred, and
	 * any other code reports failure to the last stored callback. Each pending flag is cleared
	 * before its action runs, so a later successful login does not run it again.
	 */
	public void callSocialMethod(int errorCode) {
		if (errorCode == 0) {
			if (joinPending) {
				Ut.logCommonI("vk login successful and start join group");
				joinPending = false;
				joinVkGroup();
			}
			// Both flags are checked on their own, so one successful login can replay a join and
			// then a share.
			if (sharePending) {
				Ut.logCommonI("vk login successful and start share");
				sharePending = false;
				doShare();
			}
		}else {
			if (callback != null) {
				callback.onCallback(1, "vk login failed", null);
			}
		}
	}
	
	
	//////////////////////////////////////////////////////////////////////////////////////内部方法
	
	/**
	 * 分享
	 */
	public static boolean shareLoginFlag = false;
	public static boolean sharePending = false;
	private void doShare() {
		try {
			if (VKAccessToken.currentToken() == null) {
				// 没登陆，登陆后再执行分享动作
				shareLoginFlag = true;
				sharePending = true;
			} else {
				
				// This check comes after the token test, so a null shareParams is still put off
				// and only fails at replay.
				if (shareParams == null){
					Ut.logCommonE("VkSocialImpl", "vk share params error!");
					if (callback != null) {
						callback.onCallback(1, "vk share params error!", null);
					}
					return;
				}
				
				// A value with no "http" anywhere in it is used directly as a file path; a value
				// with "http" anywhere, not only as a prefix, takes the download branch. A null
				// third throws and reaches the outer catch as code 1.
				if (!shareParams.third.contains("http")) {
					postShareDialog(activity, shareParams.fourth, shareParams.first, shareParams.third, shareParams.second, callback);	
				} else {
					final String imageUrl = shareParams.third;
					final String saveDir = getShareCacheDir(activity);
					// The file name is the MD5 of the URL, so sharing the same image URL again
					// finds the cached file and skips the download.
					final String saveName = hashUrl(imageUrl);
					final String imagePath = saveDir + saveName;
					
					File saveFile = null;
					if (!Ut.isStringEmpty(imagePath)) {
						try {
							saveFile = new File(imagePath);
							//若图片已存在，不管啦
							if (saveFile.exists()) {
								Ut.logBaseI("VkSocialImpl", "vk share image existed: " + saveName);
								postShareDialog(activity, shareParams.fourth, shareParams.first, imagePath, shareParams.second, callback);	
								return;
							}
						}catch (Exception e) {
						}
					}
					
					//需要创建下载任务
					final HttpRequest httpRequest = new HttpRequest.RequestBuilder()
							.setMethod(HttpRequest.HttpMethod.POST)
							.addFile(imageUrl, saveDir, saveName, new HttpCallback() {
								@Override
								public void onSuccess(HttpResponse2 response) {
									Ut.logBaseI("VkSocialImpl", "vk share image download successful");
									postShareDialog(activity, shareParams.fourth, shareParams.first, imagePath, shareParams.second, callback);	
								}
								
								@Override
								public void onFailure(HttpErrorException exception) {
									Ut.logBaseE("VkSocialImpl", "vk share image download failed");
									if (callback != null) {
										callback.onCallback(1, "vk share image download failed", null);
									}
								}
							}).build();
				
				// The dialog opens only from the HttpCallback after the download; a failed
				// download reports code 1 and shows no dialog.
				HttpHelper.createDefault().startDownloads(httpRequest);
				}
			}
		} catch (Throwable e) {
			if (callback != null) {
				callback.onCallback(1, "vk share exception: " + e.getMessage(), null);
			}
		}
	}
	
	private void postShareDialog(final Activity activity, final String linkTitle, final String linkURL,
			final String imagePath, final String shareContent, final ThirdCallback callback) {
		VKShareDialogBuilder builder = new VKShareDialogBuilder();
		// The text is optional, and the link is attached only when both its URL and its title are
		// present.
		if (shareContent != null) {
			builder.setText(shareContent);
		}
		if (linkURL != null && linkTitle != null) {
			builder.setAttachmentLink(linkURL, linkTitle);
		}
		
		try {
			// decodeFile returns null for a missing or unreadable file; the dialog is then shown
			// without an image instead of failing.
			Bitmap bm = BitmapFactory.decodeFile(imagePath);
			if (bm != null) {
				builder.setAttachmentImages(new VKUploadImage[] {
						new VKUploadImage(bm, VKImageParameters.pngImage())
				});
			}else {
				Ut.logCommonE("分享的bitmap为空");
			}
		}catch (Exception e) {
		}

		// Dialog outcomes map to callback codes: a completed post gives 0, a cancel gives 2, and
		// an error gives 1 with the error text.
		builder.setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
			@Override
			public void onVkShareComplete(int postId) {
				if (callback != null) {
					callback.onCallback(0, null, null);
				}
				Ut.logCommonI("onVkShareComplete");

			}

			@Override
			public void onVkShareCancel() {
				
				if (callback != null) {
					callback.onCallback(2, null, null);
				}
				Ut.logCommonE("onVkShareCancel");

			}

			@Override
			public void onVkShareError(VKError error) {
				if (callback != null) {
					callback.onCallback(1, error.toString(), null);
				}
				Ut.logCommonE("onVkShareError: " + error.toString());
			}
		});
		builder.show(activity.getFragmentManager(), "поделиться B\u041a");
	}
	
	private void joinVkGroup() {
		if (activity == null && callback != null) {
			callback.onCallback(1, "activity is null", null);
			return;
		}
		if (groupId == null && callback != null) {
			callback.onCallback(1, "groupId is null", null);
			return;
		}
		
		// This first checks whether the token's user already belongs to groupId; only a response
		// value of "1" counts as already joined.
		VKRequest req = new VKRequest(
				"groups.isMember",
				VKParameters.from("group_id", groupId, "user_id", VKSdk
						.getAccessToken().userId)
				);
		req.executeWithListener(new VKRequest.VKRequestListener() {
			@Override
			public void onComplete(VKResponse response) {
				try {
					// If already joined, the group page is opened when the VK app is installed,
					// and the callback gets code 1 with "already join".
					if ("1".equals(response.json.getString("response"))) {
						openVkApp();
						if (callback != null) {
							callback.onCallback(1, "already join", null);
						}
						Ut.logCommonE("VkSocialImpl", "already join vk group");
						Ut.toastMsg(activity, "already join");
						return;
					}else {
						// A join success reports code 0 and a join error reports code 2, while a
						// failure of the membership check reports code 1.
						VKRequest req1 = new VKRequest("groups.join", VKParameters.from("group_id", groupId, "not_sure", 0));
						req1.executeWithListener(new VKRequest.VKRequestListener() {
							
							@Override
							public void onComplete(VKResponse response) {
								if (callback != null) {
									callback.onCallback(0, "success", null);
								}
								Ut.toastMsg(activity, "join success");
								Ut.logCommonI("VkSocialImpl", "join vk group successful");
							}
							
							@Override
							public void onError(VKError error) {
								if (callback != null) {
									callback.onCallback(2, error.toString(), null);
								}
								Ut.logCommonE("VkSocialImpl", "join vk group failed");
							}
						});
					}
				} catch (JSONException e) {
					if (callback != null) {
						callback.onCallback(1, e.toString(), null);
					}
				}
			}

			@Override
			public void onError(VKError error) {
				if (callback != null) {
					callback.onCallback(1, error.toString(), null);
				}
			}
		});
	}

	/**
	 * groupUrl opens only when the VK app package is found; otherwise nothing happens and no
	 * callback is made.
	 */
	private void openVkApp() {
		PackageInfo info = null;
		try {
			info = activity.getPackageManager() //
					.getPackageInfo("com.vkontakte.android", 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (info != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(groupUrl));
				activity.startActivity(intent);
			} catch (Exception e) {
				Ut.logCommonException(e);
			}
		}
	}
	
	private String getShareCacheDir(Context context) {
		return context.getFilesDir() + "/welvaren/cache/vk/";
	}

	/**
	 * 对URL hash处理
	 * @return MD5后的URL字符串;
	 *         不合法传参，返回空字符串
	 */
	private String hashUrl(final String url) {
		if (!Ut.isStringEmpty(url)) {
			return Ut.md5(url);
		}
		Ut.logBaseE("vk share image illegal:" + url);
		return "";
	}
}
