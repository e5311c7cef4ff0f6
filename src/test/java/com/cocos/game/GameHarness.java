package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.cocos.lib.JsbBridgeWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the game engine for tests: boots AppActivity under Robolectric, sends script events the
 * way the script does, and waits for the events the game sends back.
 */
public final class GameHarness {
    private static final long STEP_MS = 20;
    private static final Map<String, Integer> seen = new HashMap<>();
    public static ActivityController<AppActivity> controller;

    private GameHarness() {
    }

    /** Starts the platform stand-in and the game; returns once init answered (or after 10 s). */
    public static AppActivity boot() {
        standin.server.PlatformServer.start();
        // the floating windows move by view animations, which run only when real
        ShadowView.setUseRealViewAnimations(true);
        JsbBridgeWrapper.getInstance().reset();
        seen.clear();
        resetStatics();
        // The device's battery state, which the system keeps as a sticky broadcast.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100));
        controller = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible();
        long end = System.currentTimeMillis() + 10_000;
        while (!AppActivity.isSDKInited && System.currentTimeMillis() < end) {
            step();
        }
        idle();
        return controller.get();
    }

    /** Earlier boots in this JVM leave the SDK's singletons behind; a new game starts them anew. */
    private static void resetStatics() {
        AppActivity.isSDKInited = false;
        SdkManager.isNeedLogin = false;
        try {
            Field f = com.lanvelor.fnsdk.core.SsjjFNSDK.class.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Dispatches a script event to the game as the script does, then runs what is due. */
    public static void send(String event, String arg) {
        JsbBridgeWrapper.getInstance().dispatchEventToNative(event, arg);
        idle();
    }

    /** The arg of the next event of that name sent to the script, null if none came within ms. */
    public static String await(String event, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            idle();
            int n = 0;
            int used = seen.getOrDefault(event, 0);
            for (String[] e : JsbBridgeWrapper.getInstance().sentEvents()) {
                if (e[0].equals(event) && n++ == used) {
                    seen.put(event, used + 1);
                    return e[1];
                }
            }
            if (System.currentTimeMillis() >= end) {
                return null;
            }
            step();
        }
    }

    /** Runs the main looper's due tasks. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a little time pass, on the clock and for other threads. */
    static void step() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
    }

    /** The decor view of the top window: the last dialog or popup shown, else the activity's. */
    public static View topView() {
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object global = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<View> views = new ArrayList<>((List<View>) f.get(global));
            for (int i = views.size() - 1; i >= 0; i--) {
                View v = views.get(i);
                if (v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) {
                    return v;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return controller.get().getWindow().getDecorView();
    }

    /** Texts of the toasts shown so far. */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            try {
                Object shadow = Shadow.extract(t);
                Field f = shadow.getClass().getDeclaredField("text");
                f.setAccessible(true);
                out.add(String.valueOf(f.get(shadow)));
            } catch (ReflectiveOperationException e) {
                out.add(String.valueOf(t));
            }
        }
        return out;
    }
}
