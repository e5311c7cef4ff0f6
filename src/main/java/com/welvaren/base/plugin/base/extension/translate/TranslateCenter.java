/*
 * Translates text through a remote service with a local cache in front, for one string or for a
 * JSON array of items. Each public overload falls through to a full overload, which rejects empty
 * content, calls TranslateCache.init, and picks the device language when no target is given. It
 * then answers from the cache when it can. On a miss, buildRequest HTML-escapes and signs the
 * content, and a send method POSTs it asynchronously. The reply is checked against success codes,
 * unescaped, cached, and passed to the listener through callbackSuccess or callbackError. Failures
 * that reach the network are reported with code 106001 for single calls or 106003 for batch calls.
 */
package com.welvaren.base.plugin.base.extension.translate;

import android.content.Context;

import com.welvaren.base.plugin.base.Language;
import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.base.plugin.base.init.data.AppInfo;
import com.welvaren.base.plugin.base.init.net.ApiEndpoints;
import com.welvaren.net.SsjjHaiWaiListener;
import com.welvaren.net.SsjjHaiWaiParams;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.ResultParser;
import com.welvaren.utils.business.query.RequestParams2;
import com.welvaren.utils.business.report.ReportManager;
import com.welvaren.utils.http.HttpCallback;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.client.exception.HttpErrorException;
import com.welvaren.utils.http.client.model.HttpRequest;
import com.welvaren.utils.http.client.model.HttpResponse2;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateCenter {
  private static final String TAG = "TranslateCenter";

  /**
   * An enum holder gives one lazily created instance: the JVM builds INSTANCE, and so the
   * TranslateCenter, only once, on the holder's first use, with class-initialisation locking
   * making that thread-safe.
   */
  private enum InstanceHolder {
    INSTANCE;

    private TranslateCenter instance;

    private InstanceHolder() {
      this.instance = new TranslateCenter();
    }

    public TranslateCenter getInstance() {
      return this.instance;
    }
  }

  public static TranslateCenter getInstance() {
    return InstanceHolder.INSTANCE.getInstance();
  }

  /**
   * Reads source, target, content and ext from the SDK params and passes them to the full overload
   * unchanged.
   */
  public void translate(Context context, SsjjHaiWaiParams params, SsjjHaiWaiListener listener) {
    String source = params.getStringParam("hw_param_translate_source");
    String target = params.getStringParam("hw_param_translate_target");
    String content = params.getStringParam("hw_param_translate_content");
    String ext = params.getStringParam("hw_param_translate_ext");
    this.translate(context, source, target, content, ext, listener);
  }

  /**
   * Source, target and ext are all blank, so the target comes from the device language and the
   * source is sent as an empty string.
   */
  public void translate(Context context, String content,
        SsjjHaiWaiListener listener) {
    this.translate(context, "", "", content, "", listener);
  }

  public void translate(Context context, String source, String target, String content,
        SsjjHaiWaiListener listener) {
    this.translate(context, source, target, content, "", listener);
  }

  /**
   * The cache lookup uses the resolved target, but buildRequest receives the caller's original
   * target and resolves a blank one again itself.
   */
  public void translate(Context context, String source, String target, String content, String ext,
        SsjjHaiWaiListener listener) {
    // Content is rejected before any request exists, so callbackError gets a null request and
    // nothing is reported.
    if (Ut.isStringEmpty(content)) {
      this.callbackError("translate failed: input content is empty", false, null, listener);
      return;
    }

    // 1. 初始化缓存
    TranslateCache.getInstance().init(context);

    // 2. 确定目标语言
    String realTarget = target;
    // The target is resolved here so the cache key holds a concrete language: for example, device
    // "zh" with region "CN" gives "zh_CN".
    if (Ut.isStringEmpty(realTarget)) {
      realTarget = this.getSystemTargetLanguage(context);
    }

    // 3. 查询缓存
    TranslateCache.CacheEntry cached = TranslateCache.getInstance().get(source, realTarget,
          content);
    // A cache hit answers synchronously on the caller's thread with the stored result and ext.
    if (cached != null) {
      Ut.logBaseI(TAG, "使用缓存结果，无需请求服务器");
      this.callbackSuccess(cached.result, cached.ext, listener);
      return;
    }

    // 4. 构建请求
    RequestParams2 requestParams = this.buildRequest(context, source, target, content, ext, false);
    // buildRequest returns null only after it has already reported why, so this branch only
    // notifies the listener.
    if (requestParams != null) {
      this.sendTranslateRequest(requestParams, false, source, realTarget, content, ext, listener);
    } else {
      this.callbackError("translate failed: request param is empty", false, null, listener);
    }
  }

  public void batchTranslate(Context context, SsjjHaiWaiParams params,
        SsjjHaiWaiListener listener) {
    String source = params.getStringParam("hw_param_translate_source");
    String target = params.getStringParam("hw_param_translate_target");
    String content = params.getStringParam("hw_param_translate_content");
    String ext = params.getStringParam("hw_param_translate_ext");
    this.batchTranslate(context, source, target, content, ext, listener);
  }

  public void batchTranslate(Context context, String content,
        SsjjHaiWaiListener listener) {
    this.batchTranslate(context, "", "", content, "", listener);
  }

  public void batchTranslate(Context context, String source, String target, String content,
        SsjjHaiWaiListener listener) {
    this.batchTranslate(context, source, target, content, "", listener);
  }

  /**
   * Content must be a strict JSON array; the escape and unescape helpers treat each element as an
   * object whose "text" field holds the string to translate.
   */
  public void batchTranslate(Context context, String source, String target, String content,
        String ext, SsjjHaiWaiListener listener) {
    if (Ut.isStringEmpty(content)) {
      this.callbackError("translate failed: input content is empty", true, null, listener);
      return;
    }

    // Malformed input is reported at once with the raw content attached, since no request is ever
    // built for it.
    if (!Ut.isStrictJsonArray(content)) {
      String errorStr = "json format error";
      Ut.logBaseE(TAG, errorStr);
      this.callbackError(errorStr, true, null, listener);
      ReportManager.getInstance().reportError(106003, errorStr + ": " + content);
      return;
    }

    // 1. 初始化缓存
    TranslateCache.getInstance().init(context);

    // 2. 确定目标语言
    String realTarget = target;
    if (Ut.isStringEmpty(realTarget)) {
      realTarget = this.getSystemTargetLanguage(context);
    }

    // 3. 批量查询缓存
    TranslateCache.BatchResult batchResult = TranslateCache.getInstance().batchGet(source,
          realTarget, content);

    // 4. 如果全部命中
    if (batchResult.allHit) {
      Ut.logBaseI(TAG, "批量翻译全部命中缓存，无需请求服务器");
      // Cache hits go through the same unescape step as server results, so any "text" fields come
      // back without HTML entities.
      this.callbackSuccess(this.unescapeHtmlText(batchResult.hits.toString()), ext, listener);
      return;
    }

    // 5. 部分命中或全部未命中：构建请求
    if (batchResult.hasMisses) {
      // Only the items missing from the cache are sent, so the server's array covers the misses
      // alone and is merged with the hits later.
      String missesContent = batchResult.misses.toString();
      RequestParams2 requestParams = this.buildRequest(context, source, target, missesContent, ext,
            true);
      if (requestParams != null) {
        this.sendBatchTranslateRequest(requestParams, source, realTarget, missesContent, ext,
              batchResult.hits, listener);
      } else {
        this.callbackError("translate failed: request param is empty", true, null, listener);
      }
    } else {
      this.callbackError("translate failed: input content is empty", true, null, listener);
    }
  }

  /**
   * 发送翻译请求
   */
  private void sendTranslateRequest(RequestParams2 requestParams, final boolean isBatch,
        final String source, final String target, final String content,
        final String ext, final SsjjHaiWaiListener listener) {
    // The Microsoft URL is the default and is swapped for Google when the type is "google".
    // isBatch then overrides both and picks the batch URL whatever the type is.
    String translateUrl = ApiEndpoints.sMsTranslateUrl;
    if ("google".equalsIgnoreCase(WelvarenLocalConfig.sTranslateType)) {
      translateUrl = ApiEndpoints.sGoogleTranslateUrl;
    }
    if (isBatch) {
      translateUrl = ApiEndpoints.sMsTranslateBatchUrl;
    }

    final HttpRequest request = new HttpRequest.RequestBuilder()
          .setUrl(translateUrl)
          .setCacheable(true)
          .setMethod(HttpRequest.HttpMethod.POST)
          .addHeaders(requestParams.getHeaders())
          .addParams(requestParams.getParams())
          .build();

    // Each call creates its own helper with a timeout of 10; failures, including timeouts, arrive
    // in onFailure.
    HttpHelper helper = HttpHelper.createWithTimeout(10);
    helper.executeAsync(request, new HttpCallback() {
      @Override
      public void onSuccess(HttpResponse2 response) {
        if (response != null) {
          String resultString = response.getMessage();
          Ut.logBaseI(TAG, resultString);
          if (Ut.isStringEmpty(resultString)) {
            TranslateCenter.this.callbackError("result is empty", isBatch, request, listener);
            return;
          }

          // Codes "0" and "1" both count as success unless the type is "ms", which accepts only
          // "1". For example, a reply code "0" under type "ms" goes to the error branch.
          String[] successCodes = new String[]{"0", "1"};
          if ("ms".equalsIgnoreCase(WelvarenLocalConfig.sTranslateType)) {
            successCodes = new String[]{"1"};
          }

          try {
            JSONObject resultJO = new JSONObject(resultString);
            String cd = ResultParser.getCode(resultJO);
            // The decrypted content is the translation on success and is also used as the error
            // message on failure.
            String translateResult = ResultParser.getDecryptedContent(resultJO);
            String translateExt = Ut.getJsonString(resultJO, "translate_ext", "");
            boolean realSuccess = false;
            for (String successCode : successCodes) {
              if (successCode.equalsIgnoreCase(cd)) {
                realSuccess = true;
                break;
              }
            }
            if (realSuccess) {
              Ut.logBaseI(TAG, "翻译成功：" + translateResult);
              String finalResult = TranslateCenter.this.unescapeHtmlText(translateResult);
              Ut.logBaseI(TAG, "转义后：" + finalResult + ", ext：" + translateExt);

              // 存入缓存
              if (!isBatch) {
                TranslateCache.getInstance().put(source, target, content, finalResult, translateExt);
              }

              TranslateCenter.this.callbackSuccess(finalResult, translateExt, listener);
            } else {
              Ut.logBaseE(TAG, "翻译失败：" + translateResult);
              TranslateCenter.this.callbackError(translateResult, isBatch, request, listener);
            }
          } catch (Exception e) {
            Ut.logBaseE(TAG, "翻译异常：" + e.getMessage());
            TranslateCenter.this.callbackError("Translate exception：" + e.getMessage(), isBatch,
                  request, listener);
          }
        } else {
          Ut.logBaseE(TAG, "翻译服务端返回为空");
          TranslateCenter.this.callbackError("Translate failed: HttpResponse is empty", isBatch,
                request, listener);
        }
      }

      @Override
      public void onFailure(HttpErrorException exception) {
        Ut.logBaseE(TAG, "翻译服务端异常：" + exception.getMessage());
        TranslateCenter.this.callbackError("Translate server error: " + exception.getMessage(),
              isBatch, request, listener);
      }
    });
  }

  /**
   * 发送批量翻译请求
   */
  private void sendBatchTranslateRequest(RequestParams2 requestParams, final String source,
        final String target, final String missesContent,
        final String ext, final JSONArray cachedResults,
        final SsjjHaiWaiListener listener) {
    // This path always uses the batch URL; the translate type only affects which success codes are
    // accepted.
    String translateUrl = ApiEndpoints.sMsTranslateBatchUrl;

    final HttpRequest request = new HttpRequest.RequestBuilder()
          .setUrl(translateUrl)
          .setCacheable(true)
          .setMethod(HttpRequest.HttpMethod.POST)
          .addHeaders(requestParams.getHeaders())
          .addParams(requestParams.getParams())
          .build();

    HttpHelper helper = HttpHelper.createWithTimeout(10);
    helper.executeAsync(request, new HttpCallback() {
      @Override
      public void onSuccess(HttpResponse2 response) {
        if (response != null) {
          String resultString = response.getMessage();
          Ut.logBaseI(TAG, resultString);
          if (Ut.isStringEmpty(resultString)) {
            TranslateCenter.this.callbackError("result is empty", true, request, listener);
            return;
          }

          String[] successCodes = new String[]{"0", "1"};
          if ("ms".equalsIgnoreCase(WelvarenLocalConfig.sTranslateType)) {
            successCodes = new String[]{"1"};
          }

          try {
            JSONObject resultJO = new JSONObject(resultString);
            String cd = ResultParser.getCode(resultJO);
            String translateResult = ResultParser.getDecryptedContent(resultJO);
            String translateExt = Ut.getJsonString(resultJO, "translate_ext", "");
            boolean realSuccess = false;
            for (String successCode : successCodes) {
              if (successCode.equalsIgnoreCase(cd)) {
                realSuccess = true;
                break;
              }
            }
            // On success the misses are cached per item with batchPut, keyed by the unescaped
            // misses array. The reply is then merged with the earlier hits before the listener is
            // called.
            if (realSuccess) {
              Ut.logBaseI(TAG, "批量翻译成功：" + translateResult);
              String finalResult = TranslateCenter.this.unescapeHtmlText(translateResult);
              Ut.logBaseI(TAG, "转义后：" + finalResult + ", ext：" + translateExt);

              // 将服务器返回结果存入缓存
              TranslateCache.getInstance().batchPut(source, target, missesContent, finalResult,
                    translateExt);

              // 合并缓存结果和服务器结果
              String mergedResult = TranslateCenter.this.mergeResults(cachedResults, finalResult);
              TranslateCenter.this.callbackSuccess(mergedResult, translateExt, listener);
            } else {
              Ut.logBaseE(TAG, "批量翻译失败：" + translateResult);
              TranslateCenter.this.callbackError(translateResult, true, request, listener);
            }
          } catch (Exception e) {
            Ut.logBaseE(TAG, "批量翻译异常：" + e.getMessage());
            TranslateCenter.this.callbackError("Translate exception：" + e.getMessage(), true,
                  request, listener);
          }
        } else {
          Ut.logBaseE(TAG, "批量翻译服务端返回为空");
          TranslateCenter.this.callbackError("Translate failed: HttpResponse is empty", true,
                request, listener);
        }
      }

      @Override
      public void onFailure(HttpErrorException exception) {
        Ut.logBaseE(TAG, "批量翻译服务端异常：" + exception.getMessage());
        TranslateCenter.this.callbackError("Translate server error: " + exception.getMessage(), true,
              request, listener);
      }
    });
  }

  /**
   * 合并缓存结果和服务器结果
   */
  private String mergeResults(JSONArray cachedResults, String serverResult) {
    // Cached items come first and server items after them, so order can differ from the input. For
    // example, input [a, b, c] with only b cached gives [b, a', c'].
    try {
      // With no cached hits, the server reply is already the full answer.
      if (cachedResults == null || cachedResults.length() == 0) {
        return serverResult;
      }

      // An empty server reply falls back to the cached items alone.
      if (Ut.isStringEmpty(serverResult)) {
        return cachedResults.toString();
      }

      // If the reply is not a JSON array, parsing throws and the catch returns the server string
      // alone, without the cached items.
      JSONArray serverArray = new JSONArray(serverResult);
      JSONArray merged = new JSONArray();

      // 先添加缓存结果
      for (int i = 0; i < cachedResults.length(); i++) {
        merged.put(cachedResults.get(i));
      }

      // 再添加服务器结果
      for (int i = 0; i < serverArray.length(); i++) {
        merged.put(serverArray.get(i));
      }

      Ut.logBaseI(TAG, "合并结果：缓存" + cachedResults.length() + "条，服务器" + serverArray.length() + "条");
      return merged.toString();
    } catch (Exception e) {
      Ut.logBaseE(TAG, "合并结果异常：" + e.getMessage());
      return serverResult;
    }
  }

  private RequestParams2 buildRequest(Context context, String source, String target,
        String content, String ext, boolean isBatch) {
    String realSource = source;
    // A null source is normalised to "", so the signature and the "source" param always hold a
    // string.
    if (Ut.isStringEmpty(realSource)) {
      realSource = "";
    }

    // The error is reported under 106003 or 106001 to match the call kind, and null tells the
    // caller not to send anything.
    if (Ut.isStringEmpty(content)) {
      Ut.logBaseE(TAG, "翻译失败,需要翻译的语言内容为：" + content);
      if (isBatch) {
        ReportManager.getInstance().reportError(106003, "translate failed, content is empty");
      } else {
        ReportManager.getInstance().reportError(106001, "translate failed, content is empty");
      }
      return null;
    } else {
      String realTarget = target;
      if (Ut.isStringEmpty(realTarget)) {
        realTarget = this.getSystemTargetLanguage(context);
        // Both the caller's target and the device-derived target are empty here, so no request can
        // be built.
        if (Ut.isStringEmpty(realTarget)) {
          Ut.logBaseE(TAG, "翻译失败，没有设置target语言 获取当前语言失败...");
          if (isBatch) {
            ReportManager.getInstance().reportError(106003,
                  "translate failed, target language is empty");
          } else {
            ReportManager.getInstance().reportError(106001,
                  "translate failed, target language is empty");
          }
          return null;
        }
      }

      // The timestamp is in whole seconds: milliseconds divided by 1000 and truncated. The same
      // string goes into the common params and into the signature.
      long now = System.currentTimeMillis() / 1000L;
      String timestamp_s = String.valueOf(now);
      RequestParams2 requestParams = AppInfo.getInstance().getCommonHttpRequestInfo(timestamp_s);
      // Content is escaped before hashing, so content_md5 and the signature match the exact
      // content string that is sent.
      content = this.escapeHtmlText(content);
      String content_md5 = Ut.md5(content);
      requestParams.putParam("source", realSource);
      requestParams.putParam("target", realTarget);
      requestParams.putParam("content", content);
      requestParams.putParam("content_md5", content_md5);
      requestParams.putParam("multi_language", "0");
      // The signature is the MD5 of source + target + content MD5 + client id + timestamp + client
      // key concatenated in that order. The client key enters only through this hash and is not
      // added as a param here.
      String signature = realSource + realTarget + content_md5 + AppInfo.getInstance().getClientId()
            + timestamp_s + AppInfo.getInstance().getClientKey();
      String sig = Ut.md5(signature);
      requestParams.putParam("signature", sig);
      // translate_ext is sent only when the caller gave one, so an empty ext leaves the param out
      // entirely.
      if (!Ut.isStringEmpty(ext)) {
        requestParams.putParam("translate_ext", ext);
      }

      return requestParams;
    }
  }

  /**
   * Success is code 0, with the result as the message and both the result and the ext in the
   * params.
   */
  private void callbackSuccess(String resultString, String ext,
        SsjjHaiWaiListener listener) {
    SsjjHaiWaiParams sdkParams = new SsjjHaiWaiParams();
    sdkParams.add("hw_param_translate_result", resultString);
    sdkParams.add("hw_param_translate_ext", ext);
    if (null != listener) {
      listener.onCallback(0, resultString, sdkParams);
    } else {
      Ut.logBaseE(TAG, "翻译成功，但研发传入的回调为空...");
    }
  }

  /**
   * Errors are code 1 with empty params. A report is filed only when a request was built, so
   * failures before the network, such as empty content, are not reported here.
   */
  private void callbackError(String msg, boolean isBatch, HttpRequest request,
        SsjjHaiWaiListener listener) {
    if (null != listener) {
      listener.onCallback(1, msg, new SsjjHaiWaiParams());
    } else {
      Ut.logBaseE(TAG, "翻译失败，但研发传入的回调为空...");
    }
    if (null != request) {
      if (isBatch) {
        ReportManager.getInstance().reportError(106003, msg, request);
      } else {
        ReportManager.getInstance().reportError(106001, msg, request);
      }
    }
  }

  /**
   * When the device language is empty, the SDK's current language is used instead. Only "zh" gets
   * the region appended, for example "zh" and "TW" give "zh_TW", while "en" stays "en". An empty
   * region would give "zh_".
   */
  private String getSystemTargetLanguage(Context context) {
    String language = Ut.getSystemLanguage(context);
    String region = Ut.getSystemLanguageRegion(context);
    if (Ut.isStringEmpty(language)) {
      return Language.getCurrentSpecLang();
    } else {
      if ("zh".equals(language)) {
        Ut.logBaseI(TAG, "获取设备语言：" + language + "_" + region);
        return language + "_" + region;
      } else {
        Ut.logBaseI(TAG, "获取设备语言：" + language);
        return language;
      }
    }
  }

  /**
   * For a JSON array, only each element's non-empty "text" field is converted to HTML entities and
   * the array is re-serialised. Any other string is converted as a whole. Any failure, or an empty
   * re-serialisation, returns the input unchanged.
   */
  private String escapeHtmlText(String text) {
    if (Ut.isStringEmpty(text)) {
      return text;
    } else {
      if (Ut.isStrictJsonArray(text)) {
        try {
          JSONArray jsonArray = Ut.transformStrToJsonArray(text);
          if (null == jsonArray) {
            return text;
          } else {
            for (int i = 0; i < jsonArray.length(); ++i) {
              JSONObject jsonObject = Ut.getJsonObject(jsonArray, i);
              String textStr = Ut.getJsonString(jsonObject, "text", "");
              if (!Ut.isStringEmpty(textStr)) {
                Ut.putJsonString(jsonObject, "text", Ut.replaceStrToHtml(textStr));
              }
            }

            String resultStr = Ut.transformJsonArrayToStr(jsonArray);
            return !Ut.isStringEmpty(resultStr) ? resultStr : text;
          }
        } catch (Throwable e) {
          return text;
        }
      } else {
        return Ut.replaceStrToHtml(text);
      }
    }
  }

  /**
   * The inverse of escapeHtmlText, with the same JSON-array handling and the same fallback to the
   * original text when parsing or re-serialising fails.
   */
  private String unescapeHtmlText(String text) {
    if (Ut.isStringEmpty(text)) {
      return text;
    } else {
      if (Ut.isStrictJsonArray(text)) {
        try {
          JSONArray jsonArray = Ut.transformStrToJsonArray(text);
          if (null == jsonArray) {
            return text;
          } else {
            for (int i = 0; i < jsonArray.length(); ++i) {
              JSONObject jsonObject = Ut.getJsonObject(jsonArray, i);
              String textStr = Ut.getJsonString(jsonObject, "text", "");
              if (!Ut.isStringEmpty(textStr)) {
                Ut.putJsonString(jsonObject, "text", Ut.htmlReplace(textStr));
              }
            }

            String resultStr = Ut.transformJsonArrayToStr(jsonArray);
            return !Ut.isStringEmpty(resultStr) ? resultStr : text;
          }
        } catch (Throwable e) {
          return text;
        }
      } else {
        return Ut.htmlReplace(text);
      }
    }
  }
}
