package com.lanvelor.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cocos.game.AppActivity;
import com.cocos.game.GameHarness;
import com.lanvelor.common.fn.web.policy.PolicyCallback;
import com.lanvelor.common.fromfn.web.CaptchaManager;
import com.lanvelor.common.fromfn.web.captcha.CaptchaParam;
import com.lanvelor.common.fromfn.web.captcha.CaptchaResultListener;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.welvaren.base.plugin.base.init.net.SiteConfig;
import com.welvaren.base.plugin.base.utils.WebPayDialog;
import com.welvaren.net.DialogError;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import standin.server.WebRoutes;

/**
 * The web dialogs show their page and answer what the page (its script, played here) says: the
 * policy dialog hides its title bar and goes back to the game; the captcha dialog reports a passed
 * check with the server's token.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDialogsJobTest {

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** What the page's script does: hand a call to the SDK's bridge. */
    private static void pageCalls(WebView wv, JSONObject call) throws Exception {
        Object bridge = shadowOf(wv).getJavascriptInterface("fnsdk");
        java.lang.reflect.Method invoke = bridge.getClass().getMethod("invoke", String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, call.toString());
        GameHarness.idle();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void policyDialogShowsAndGoesBackToGame() throws Exception {
        AppActivity app = GameHarness.boot();
        PolicyCallback policy = new PolicyCallback();
        policy.url = "https://policy.test/policy/privacy?lang=en";
        FNPolicyManager.getInstance().showWebViewByUrl(app, policy);
        GameHarness.idle();
        View top = GameHarness.topView();
        WebView wv = webView(top);
        assertNotNull(wv);
        assertEquals(policy.url, shadowOf(wv).getLastLoadedUrl());
        View titleBar = top.findViewById(83914753);
        assertEquals(View.VISIBLE, titleBar.getVisibility());

        pageCalls(wv, new JSONObject().put("_api_", "titleChange").put("show", "0"));
        assertEquals(View.GONE, titleBar.getVisibility());

        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "welvaren://back_to_game"));
        GameHarness.idle();
        assertFalse(top.isAttachedToWindow());
    }

    @Test
    public void captchaDialogReportsPassedCheck() throws Exception {
        AppActivity app = GameHarness.boot();
        final String[] result = new String[1];
        CaptchaParam param = new CaptchaParam();
        param.captchaId = "c9";
        param.url = "https://captcha.test/captcha/show/index?id=c9&uid=u5";
        param.autoClose = true;
        CaptchaManager.getInstance().showCaptcha(app, param, new CaptchaResultListener() {
            public void onVerifySucc(int code, String token, String validate, String verifyTimes, String desc) {
                result[0] = code + "|" + token + "|" + verifyTimes;
            }

            public void onVerifyFail(int code, String verifyTimes, String desc) {
                result[0] = "fail " + verifyTimes;
            }

            public void onVerifyCancel() {
                result[0] = "cancel";
            }

            public void onLoadErr() {
                result[0] = "loadErr";
            }
        });
        GameHarness.idle();
        WebView wv = webView(GameHarness.topView());
        assertNotNull(wv);
        String page = shadowOf(wv).getLastLoadedUrl();
        assertEquals(param.url, page);

        // the page loads, says it is ready, and sends the player's answer to the server
        get(page);
        pageCalls(wv, new JSONObject().put("_api_", "innerCaptchaOnReady"));
        String wrong = get("https://captcha.test/captcha/show/verify?id=c9&uid=u5&answer=x");
        pageCalls(wv, new JSONObject(wrong).put("_api_", "innerCaptchaOnVerify"));
        assertEquals("fail 1", result[0]);

        String answer = WebRoutes.challenge("c9", "u5");
        String right = get("https://captcha.test/captcha/show/verify?id=c9&uid=u5&answer=" + answer);
        pageCalls(wv, new JSONObject(right).put("_api_", "innerCaptchaOnVerify"));
        String[] parts = result[0].split("\\|");
        assertEquals("0", parts[0]);
        assertEquals(new JSONObject(right).getString("token"), parts[1]);
        assertEquals("2", parts[2]);
    }

    @Test
    public void captchaPageGetsTheAppsPermissionsAsAList() throws Exception {
        AppActivity app = GameHarness.boot();
        CaptchaParam param = new CaptchaParam();
        param.captchaId = "c9";
        param.url = "https://captcha.test/captcha/show/index?id=c9&uid=u5";
        CaptchaManager.getInstance().showCaptcha(app, param, null);
        GameHarness.idle();
        WebView wv = webView(GameHarness.topView());
        assertNotNull(wv);

        pageCalls(wv, new JSONObject().put("_api_", "getPermissions").put("_id_", "p1"));
        String call = shadowOf(wv).getLastLoadedUrl();
        JSONObject back = new JSONObject(call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')));
        assertEquals("android.permission.INTERNET",
                back.getJSONObject("data").getJSONArray("permissions").getString(0));
    }

    @Test
    public void webLoginDialogGoesBackOnePagePerPressAndAnswersOnce() throws Exception {
        AppActivity app = GameHarness.boot();
        final int[] answers = new int[1];
        new WebPayDialog(app, "https://login.test/a", new WelvarenDialogListener() {
            public void onComplete(Bundle values) {
                answers[0]++;
            }

            public void onWelvarenException(WelvarenException e) {
            }

            public void onError(DialogError e) {
            }

            public void onCancel() {
            }
        }).show3("Login");
        GameHarness.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView wv = webView(GameHarness.topView());
        assertNotNull(wv);
        // the player has walked through three pages
        shadowOf(wv).pushEntryToHistory("https://login.test/a");
        shadowOf(wv).pushEntryToHistory("https://login.test/b");
        shadowOf(wv).pushEntryToHistory("https://login.test/c");

        // one press of back: key down, then key up
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(wv).getGoBackInvocations());

        // the result page finishes loading twice
        String result = SiteConfig.sRedireceSite + "?code=7";
        shadowOf(wv).getWebViewClient().onPageFinished(wv, result);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, result);
        assertEquals(1, answers[0]);
    }
}
