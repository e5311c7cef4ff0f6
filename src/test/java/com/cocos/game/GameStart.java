package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.lib.JsbBridgeWrapper;
import com.lanvelor.fnsdk.cocos.sdk.FNSDKCocos;
import com.lanvelor.fnsdk.lib.sdk.FNParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The start command: boots the game, plays the script events of the file named by -Devents (one
 * "name argument" a line; "FNSDKCocos.init {json}", "FNSDKCocos.invoke {json}" and
 * "FNSDKCocos.isSupport name" call the script API, "tap text" taps the shown view with that text as
 * a player does), prints what comes back to the script and every toast, and saves
 * target/start/NN-name.png of the top window after each event.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
    private int toastsPrinted;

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
        GameHarness.boot();
        JsbBridgeWrapper.getInstance().setScriptSink((name, arg) -> System.out.println("   <- " + name + " " + arg));
        System.out.println("== boot (init answered: " + AppActivity.isSDKInited + ")");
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
            String[] parts = line.split("\\s+", 2);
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

    private static void dispatch(String name, String arg) {
        if (name.equals("FNSDKCocos.init")) {
            FNSDKCocos.init(new FNParam(arg), (code, msg, p) -> System.out.println("   init back " + code + " " + msg));
        } else if (name.equals("FNSDKCocos.invoke")) {
            System.out.println("   invoke returned \"" + FNSDKCocos.invoke(arg) + "\"");
        } else if (name.equals("FNSDKCocos.isSupport")) {
            System.out.println("   isSupport " + FNSDKCocos.isSupport(arg));
        } else if (name.equals("tap")) {
            LoginScreens.tap(LoginScreens.byText(arg));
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
            if (next.getComponent() == null) {
                System.out.println("   intent " + next.getAction() + " " + next.getData());
                continue;
            }
            System.out.println("   activity " + next.getComponent().getClassName());
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            LoginScreens.settle(500);
        }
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
