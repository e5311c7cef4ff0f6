package com.cocos.game;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.webkit.WebView;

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

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start command: boots the game, plays the script events of the file named by -Devents (one
 * "name argument" a line; "FNSDKCocos.init {json}", "FNSDKCocos.invoke {json}" and
 * "FNSDKCocos.isSupport name" call the script API; the player's and the system's part: "tap text",
 * "tapid name", "permit" (allows what the game asked for last), "js {json}" (the shown page calls
 * the SDK's bridge), "throw text" (the game's logic throws), "restart"; ${Event~text~field} puts in
 * a field of an earlier answer), prints what comes back to the script, every toast and
 * notification, and saves target/start/NN-name.png of the top window after each event.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
    private int toastsPrinted;
    private Set<String> notified = new HashSet<>();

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
        GameHarness.boot();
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
            LoginScreens.tap(LoginScreens.byText(arg));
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
     * Runs the game for a while so that answers from other threads, timers and view animations
     * arrive, and opens each activity that the game started (Robolectric starts none itself).
     */
    private void settle() throws Exception {
        LoginScreens.settle(Long.getLong("settleMs", 1500L));
        Intent next;
        while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<?> type = null;
            try {
                type = next.getComponent() == null ? null : Class.forName(next.getComponent().getClassName());
            } catch (ClassNotFoundException notInTheApp) {
                // another app's activity, which this machine hasn't got
            }
            if (type == null) {
                System.out.println("   intent " + next.getAction() + " " + next.getData() + " " + next.getComponent());
                continue;
            }
            System.out.println("   activity " + type.getName());
            Robolectric.buildActivity(type.asSubclass(Activity.class), next).setup();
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

    private static void snap(File dir, int n, String name) throws Exception {
        View v = GameHarness.topView();
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            int w = v.getResources().getDisplayMetrics().widthPixels;
            int h = v.getResources().getDisplayMetrics().heightPixels;
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, Math.max(1, v.getMeasuredWidth()), Math.max(1, v.getMeasuredHeight()));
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
