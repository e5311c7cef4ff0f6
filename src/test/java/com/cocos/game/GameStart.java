package com.cocos.game;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.lib.JsbBridgeWrapper;
import com.lanvelor.fnsdk.cocos.sdk.FNSDKCocos;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command: boots the game, plays the script events of the file named by -Devents (one
 * "name argument" a line; "FNSDKCocos.init {json}", "FNSDKCocos.invoke {json}" and
 * "FNSDKCocos.isSupport name" call the script API; the player's and the system's part: "tap text",
 * "tapid name", "type N text" (into the N-th shown text field), "permit" (allows what the game asked
 * for last), "pick file" (another app's answer to what the game asked of it last; no file: cancelled),
 * "js {json}" (the shown page calls the SDK's bridge), "throw text" (the game's logic throws),
 * "restart"; ${Event~text~field} puts in
 * a field of an earlier answer), prints what comes back to the script, every toast and
 * notification, and saves target/start/NN-name.png of the top window after each event.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
    private int toastsPrinted;
    private Set<String> notified = new HashSet<>();
    /**
     * The game's activities, the last opened last, each with {the activity that asked, the request}
     * where it was asked for a result (Robolectric hands no result back itself).
     */
    private static final Map<Activity, Object[]> opened = new LinkedHashMap<>();
    /** The requests for a result not yet met by a started activity, as {the activity that asked, the request}. */
    private static final List<Object[]> asks = new ArrayList<>();
    /** What the game asked of another app last, and which of its activities asked. */
    private static ShadowActivity.IntentForResult asked;
    private static Activity asker;

    @Test
    public void play() throws Exception {
        File events = new File(System.getProperty("events", "examples/start.events"));
        File out = new File("target/start");
        out.mkdirs();
        File[] old = out.listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        CocosJavascriptJavaBridge.setListener(script -> System.out.println("   evalString " + script));
        GameHarness.microphone();
        boot();
        for (String[] e : JsbBridgeWrapper.getInstance().sentEvents()) {
            System.out.println("   <- " + e[0] + " " + e[1]);
        }
        settle();
        snap(out, 0, "boot");
        int n = 0;
        for (String line : Files.readAllLines(events.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = withAnswers(line).split("\\s+", 2);
            String name = parts[0];
            String arg = parts.length > 1 ? parts[1] : "";
            System.out.println("== " + name + (arg.isEmpty() ? "" : " " + arg));
            try {
                dispatch(name, arg);
            } catch (Throwable t) {
                System.out.println("   error: " + t);
            }
            settle();
            snap(out, ++n, name);
        }
    }

    private static void boot() {
        opened.clear();
        opened.put(GameHarness.boot(), null);
        // the device's usual apps: a browser for links, and the Facebook app
        android.content.ComponentName browser = new android.content.ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addCategory(Intent.CATEGORY_BROWSABLE);
        links.addDataScheme("http");
        links.addDataScheme("https");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, links);
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        JsbBridgeWrapper.getInstance().setScriptSink((name, arg) -> System.out.println("   <- " + name + " " + arg));
        System.out.println("== boot (init answered: " + AppActivity.isSDKInited + ")");
    }

    /**
     * The line with each ${Event~text~field} replaced by that field (a name, or an index of an
     * array) of the last answer of that event that holds the text, as the script reads it.
     */
    private static String withAnswers(String line) throws Exception {
        Matcher m = Pattern.compile("\\$\\{([^~}]+)~([^~}]*)~([^}]+)\\}").matcher(line);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String v = "";
            for (String[] e : JsbBridgeWrapper.getInstance().sentEvents()) {
                if (e[0].equals(m.group(1)) && e[1].contains(m.group(2))) {
                    String a = e[1].trim();
                    v = a.startsWith("[") ? new JSONArray(a).getString(Integer.parseInt(m.group(3))) : new JSONObject(a).getString(m.group(3));
                }
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        return m.appendTail(sb).toString();
    }

    private static void dispatch(String name, String arg) throws Exception {
        if (name.equals("FNSDKCocos.init")) {
            FNSDKCocos.init(new FNParam(arg), (code, msg, p) -> System.out.println("   init back " + code + " " + msg));
        } else if (name.equals("FNSDKCocos.invoke")) {
            System.out.println("   invoke returned \"" + FNSDKCocos.invoke(arg) + "\"");
        } else if (name.equals("FNSDKCocos.isSupport")) {
            System.out.println("   isSupport " + FNSDKCocos.isSupport(arg));
        } else if (name.equals("tap")) {
            View v = LoginScreens.byText(arg);
            View hit = v == null ? null : hit(v);
            if (hit instanceof android.widget.Checkable || (hit != null && hit.hasOnClickListeners())) {
                hit.performClick();
                LoginScreens.settle(1100);
            } else {
                LoginScreens.tap(v);
            }
        } else if (name.equals("type")) {
            String[] nt = (arg + " ").split(" ", 2);
            LoginScreens.find(EditText.class, Integer.parseInt(nt[0])).setText(nt[1].trim());
        } else if (name.equals("pick")) {
            pick(arg);
        } else if (name.equals("tapid")) {
            View top = GameHarness.topView();
            LoginScreens.tap(top.findViewById(top.getResources().getIdentifier(arg, "id", top.getContext().getPackageName())));
        } else if (name.equals("js")) {
            // the shown page's script calls the SDK's bridge (Robolectric's web view runs no script)
            Object bridge = Shadows.shadowOf(LoginScreens.find(WebView.class, 0)).getJavascriptInterface("fnsdk");
            Method invoke = bridge.getClass().getMethod("invoke", String.class);
            invoke.setAccessible(true);
            System.out.println("   page returned \"" + invoke.invoke(bridge, arg) + "\"");
        } else if (name.equals("permit")) {
            // the player allows what the game asked for last
            Activity a = GameHarness.controller.get();
            ShadowActivity.PermissionsRequest r = Shadows.shadowOf(a).getLastRequestedPermission();
            Shadows.shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
            System.out.println("   permit " + Arrays.toString(r.requestedPermissions));
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[r.requestedPermissions.length]);
        } else if (name.equals("throw")) {
            // the game's logic throws on a thread of its own and nothing catches it
            Thread t = new Thread(() -> {
                throw new IllegalStateException(arg);
            }, "game-logic");
            t.start();
            t.join();
        } else if (name.equals("restart")) {
            boot();
        } else if (!JsbBridgeWrapper.getInstance().dispatchEventToNative(name, arg)) {
            System.out.println("   (no listener for " + name + ")");
        }
    }

    /**
     * The clickable view that a finger on the start of the text touches, the topmost where views lie
     * over each other (a check box laid over the start of its text); null if none is laid out there.
     * A "tap" clicks it where it toggles or listens, else the text's nearest ancestor that listens.
     */
    private static View hit(View text) {
        int[] at = new int[2];
        text.getLocationOnScreen(at);
        return hit(GameHarness.topView(), at[0] + text.getPaddingLeft() + Math.min(text.getHeight(), text.getWidth()) / 2, at[1] + text.getHeight() / 2);
    }

    private static View hit(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        if (!v.isShown() || x < at[0] || x >= at[0] + v.getWidth() || y < at[1] || y >= at[1] + v.getHeight()) {
            return null;
        }
        for (int i = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() - 1 : -1; i >= 0; i--) {
            View h = hit(((ViewGroup) v).getChildAt(i), x, y);
            if (h != null) {
                return h;
            }
        }
        return v.isClickable() ? v : null;
    }

    /**
     * Answers what the game asked of another app last, as the gallery, camera or crop app does: the
     * file's bytes written to the request's EXTRA_OUTPUT, else the file's uri; no file: cancelled.
     */
    private static void pick(String file) throws Exception {
        System.out.println("   pick answers " + asked.intent.getAction() + (file.isEmpty() ? " cancelled" : " OK"));
        answer(asker, asked, file.isEmpty() ? null : new File(file));
    }

    /** The other app's answer to the request that asker made: the image (into EXTRA_OUTPUT where asked, else as the data), or, for null, a cancel. */
    static void answer(Activity asker, ShadowActivity.IntentForResult asked, File image) throws Exception {
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (image != null && out != null) {
            try (OutputStream os = asker.getContentResolver().openOutputStream(out)) {
                os.write(Files.readAllBytes(image.toPath()));
            }
        }
        Intent data = image == null || out != null ? null : new Intent().setData(Uri.fromFile(image.getAbsoluteFile()));
        Shadows.shadowOf(asker).receiveResult(asked.intent, image == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    /**
     * Runs the game for a while so that answers from other threads, timers and view animations
     * arrive, and opens each activity that the game started (Robolectric starts none itself).
     */
    private void settle() throws Exception {
        LoginScreens.settle(Long.getLong("settleMs", 1500L));
        for (Intent next = nextStarted(); next != null || handResultsBack(); next = nextStarted()) {
            if (next == null) {
                continue;
            }
            Object[] request = null;
            for (Object[] r : asks) {
                if (((ShadowActivity.IntentForResult) r[1]).intent.filterEquals(next)) {
                    request = r;
                }
            }
            asks.remove(request);
            Class<?> type = null;
            try {
                type = next.getComponent() == null ? null : Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException notInTheApp) {
                // another app's activity, which this machine hasn't got
            }
            if (type == null) {
                System.out.println("   intent " + next.getAction() + " " + next.getData() + " " + next.getComponent());
                if (request != null) {
                    asker = (Activity) request[0];
                    asked = (ShadowActivity.IntentForResult) request[1];
                }
                continue;
            }
            System.out.println("   activity " + type.getName());
            opened.put(Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup().get(), request);
            LoginScreens.settle(500);
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> shown = new HashSet<>();
        for (StatusBarNotification sb : nm.getActiveNotifications()) {
            Bundle x = sb.getNotification().extras;
            String line = "notification " + sb.getId() + ": " + x.getCharSequence(Notification.EXTRA_TITLE) + " | "
                    + x.getCharSequence(Notification.EXTRA_TEXT) + (x.getInt(Notification.EXTRA_PROGRESS_MAX) > 0
                    ? " | progress " + x.getInt(Notification.EXTRA_PROGRESS) + "/" + x.getInt(Notification.EXTRA_PROGRESS_MAX) : "");
            shown.add(line);
            if (!notified.contains(line)) {
                System.out.println("   " + line);
            }
        }
        notified = shown;
        List<String> toasts = GameHarness.toasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("   toast: " + toasts.get(toastsPrinted));
        }
    }

    /** The next activity that the game started, after noting its requests for a result with the front activity that asked. */
    private static Intent nextStarted() {
        ShadowActivity.IntentForResult r;
        while ((r = Shadows.shadowOf(opened.keySet().iterator().next()).getNextStartedActivityForResult()) != null) {
            Activity front = null;
            for (Activity a : opened.keySet()) {
                if (!a.isFinishing()) {
                    front = a;
                }
            }
            asks.add(new Object[] {front, r});
        }
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Hands the result of each finished activity that was asked for one back to the activity that asked; true if any. */
    private static boolean handResultsBack() {
        boolean any = false;
        for (Map.Entry<Activity, Object[]> e : opened.entrySet()) {
            if (e.getValue() != null && e.getKey().isFinishing()) {
                ShadowActivity done = Shadows.shadowOf(e.getKey());
                Shadows.shadowOf((Activity) e.getValue()[0]).receiveResult(((ShadowActivity.IntentForResult) e.getValue()[1]).intent,
                        done.getResultCode(), done.getResultIntent());
                e.setValue(null);
                any = true;
            }
        }
        if (any) {
            LoginScreens.settle(500);
        }
        return any;
    }

    private static void snap(File dir, int n, String name) throws Exception {
        View v = GameHarness.topView();
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            int w = v.getResources().getDisplayMetrics().widthPixels;
            int h = v.getResources().getDisplayMetrics().heightPixels;
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, Math.max(1, v.getMeasuredWidth()), Math.max(1, v.getMeasuredHeight()));
        }
        // the frame's time, at which the pages' slide animations are drawn (as ViewRootImpl sets it each frame)
        Object frame = ReflectionHelpers.getField(v, "mAttachInfo");
        if (frame != null) {
            ReflectionHelpers.setField(frame, "mDrawingTime", android.view.animation.AnimationUtils.currentAnimationTimeMillis());
        }
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        File f = new File(dir, String.format("%02d-%s.png", n, name.replaceAll("[^A-Za-z0-9_.]", "_")));
        try (FileOutputStream os = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   png " + f.getPath());
    }
}
