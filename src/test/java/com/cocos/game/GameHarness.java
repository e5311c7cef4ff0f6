package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.cocos.lib.JsbBridgeWrapper;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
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
    private static final String GAME_CONFIG = "/setting/game/game_op_conf";
    private static final Map<String, Integer> seen = new HashMap<>();
    public static ActivityController<AppActivity> controller;

    private GameHarness() {
    }

    /** Starts the platform stand-in and the game; returns once init answered (or after 10 s). */
    public static AppActivity boot() {
        standin.server.PlatformServer.start();
        // the floating windows move by view animations, which run only when real
        ShadowView.setUseRealViewAnimations(true);
        // a device's storage is there, with room; unmounted, the chat would keep its store at an absolute /data path
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100_000, 100_000, 100_000);
        // and its shared folders, as a device has them (the crop app writes into Pictures)
        new java.io.File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES).mkdirs();
        JsbBridgeWrapper.getInstance().reset();
        seen.clear();
        resetStatics();
        // The device's battery state, which the system keeps as a sticky broadcast.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100));
        int configs = standin.server.PlatformServer.get().requests(GAME_CONFIG).size();
        controller = Robolectric.buildActivity(AppActivity.class).create().start().resume().visible();
        long end = System.currentTimeMillis() + 10_000;
        while (!AppActivity.isSDKInited && System.currentTimeMillis() < end) {
            step();
        }
        // the game's operation settings (agreement, login buttons...) arrive before the player acts
        while (standin.server.PlatformServer.get().requests(GAME_CONFIG).size() == configs && System.currentTimeMillis() < end) {
            step();
        }
        for (int i = 0; i < 15; i++) {
            step();
        }
        return controller.get();
    }

    /** The game's own packages: their classes start anew with each process (the crash catcher is the Application's). */
    private static final String[] OWN = {"bgp", "com/cocos/game", "com/lanvelor", "com/twitter/sdk/android/tweetcomposer",
            "com/welvaren", "log", "net/jalvovia"};

    /**
     * Earlier boots in this JVM leave the program's static state behind (singletons, flags, views,
     * listeners, caches). A new process starts with each class as its static initializer leaves it:
     * every static field of the game's own classes goes back to that value (its constant, a new
     * instance of `new X()`, or the default where the initializer does not set it). Fields the
     * initializer computes otherwise, and what the Application set up, stay.
     */
    private static void resetStatics() {
        ClassLoader loader = GameHarness.class.getClassLoader();
        sun.misc.Unsafe unsafe = unsafe();
        Object app = RuntimeEnvironment.getApplication();
        Object base = ((android.content.ContextWrapper) app).getBaseContext();
        List<java.util.concurrent.Callable<Object>> fresh = new ArrayList<>();
        for (String name : ownClasses(loader)) {
            Class<?> c;
            try {
                c = Class.forName(name, false, loader);
            } catch (Throwable e) {
                continue;
            }
            if (c.isInterface() || unsafe.shouldBeInitialized(c)) {
                continue;
            }
            Map<String, Object> init = Clinit.of(loader, name);
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!java.lang.reflect.Modifier.isStatic(m) || f.isSynthetic() || f.isEnumConstant()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object was = f.get(null);
                    Object v = init.get(f.getName());
                    if (java.lang.reflect.Modifier.isFinal(m)) {
                        if (v instanceof Type && was != null && (was instanceof java.util.Collection || was instanceof Map)) {
                            if (was instanceof Map) {
                                ((Map<?, ?>) was).clear();
                            } else {
                                ((java.util.Collection<?>) was).clear();
                            }
                        } else if (v instanceof Type && was != null && was.getClass() == c) {
                            fresh.add(() -> {
                                unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), newInstance((Type) v, loader));
                                return null;
                            });
                        }
                    } else if (v == Clinit.COMPUTED || was == app || was == base) {
                        continue;
                    } else if (v instanceof Type) {
                        fresh.add(() -> {
                            set(f, newInstance((Type) v, loader));
                            return null;
                        });
                    } else {
                        set(f, v);
                    }
                } catch (Throwable e) {
                    // a field that can't be reached keeps its value
                }
            }
        }
        for (java.util.concurrent.Callable<Object> r : fresh) {
            try {
                r.call();
            } catch (Throwable e) {
                // a class whose constructor fails now keeps its old instance
            }
        }
    }

    private static List<String> ownClasses(ClassLoader loader) {
        List<String> out = new ArrayList<>();
        try {
            for (String pkg : OWN) {
                for (java.net.URL url : java.util.Collections.list(loader.getResources(pkg))) {
                    // the program's classes, not the tests'
                    if (!"file".equals(url.getProtocol()) || url.getPath().contains("/test-classes/")) {
                        continue;
                    }
                    java.nio.file.Path root = java.nio.file.Paths.get(url.toURI());
                    java.nio.file.Path top = root;
                    for (int i = pkg.split("/").length; i > 0; i--) {
                        top = top.getParent();
                    }
                    java.nio.file.Path classes = top;
                    try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(root)) {
                        files.map(p -> classes.relativize(p).toString())
                                .filter(n -> n.endsWith(".class") && !n.startsWith("com/lanvelor/fnsdk/tool/crashcatch2/"))
                                .forEach(n -> out.add(n.substring(0, n.length() - 6).replace('/', '.')));
                    }
                }
            }
        } catch (java.io.IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** A field's value from its initializer: a constant, Clinit.NULL, a Type (new instance), or COMPUTED. */
    private static void set(Field f, Object v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (v == null || v == Clinit.NULL) {
            if (!t.isPrimitive()) {
                f.set(null, null);
            } else if (t == boolean.class) {
                f.setBoolean(null, false);
            } else if (t == char.class) {
                f.setChar(null, (char) 0);
            } else {
                f.set(null, convert(t, 0));
            }
        } else if (t == boolean.class) {
            f.setBoolean(null, ((Number) v).intValue() != 0);
        } else if (t == char.class) {
            f.setChar(null, (char) ((Number) v).intValue());
        } else if (t.isPrimitive() || Number.class.isAssignableFrom(t)) {
            f.set(null, v instanceof Number ? convert(t, (Number) v) : v);
        } else {
            f.set(null, v);
        }
    }

    private static Object convert(Class<?> t, Number n) {
        if (t == int.class || t == Integer.class) {
            return n.intValue();
        } else if (t == long.class || t == Long.class) {
            return n.longValue();
        } else if (t == float.class || t == Float.class) {
            return n.floatValue();
        } else if (t == double.class || t == Double.class) {
            return n.doubleValue();
        } else if (t == short.class || t == Short.class) {
            return n.shortValue();
        } else if (t == byte.class || t == Byte.class) {
            return n.byteValue();
        }
        return n;
    }

    private static Object newInstance(Type type, ClassLoader loader) {
        try {
            java.lang.reflect.Constructor<?> k = Class.forName(type.getClassName(), true, loader).getDeclaredConstructor();
            k.setAccessible(true);
            return k.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static sun.misc.Unsafe unsafe() {
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            return (sun.misc.Unsafe) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads what a class's static initializer puts in each of its own static fields. */
    private static final class Clinit extends MethodVisitor {
        static final Object NULL = new Object();
        static final Object COMPUTED = new Object();
        private final String owner;
        private final Map<String, Object> values = new HashMap<>();
        private Object pending;
        private String newType;

        private Clinit(String owner) {
            super(Opcodes.ASM9);
            this.owner = owner;
        }

        static Map<String, Object> of(ClassLoader loader, String name) {
            String path = name.replace('.', '/');
            Clinit clinit = new Clinit(path);
            try (java.io.InputStream in = loader.getResourceAsStream(path + ".class")) {
                new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public MethodVisitor visitMethod(int access, String n, String desc, String sig, String[] ex) {
                        return "<clinit>".equals(n) ? clinit : null;
                    }
                }, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            } catch (Exception e) {
                return new HashMap<>();
            }
            return clinit.values;
        }

        private void other() {
            pending = null;
            newType = null;
        }

        @Override
        public void visitInsn(int op) {
            if (op == Opcodes.ACONST_NULL) {
                pending = NULL;
            } else if (op >= Opcodes.ICONST_M1 && op <= Opcodes.ICONST_5) {
                pending = op - Opcodes.ICONST_0;
            } else if (op == Opcodes.LCONST_0 || op == Opcodes.LCONST_1) {
                pending = (long) (op - Opcodes.LCONST_0);
            } else if (op >= Opcodes.FCONST_0 && op <= Opcodes.FCONST_2) {
                pending = (float) (op - Opcodes.FCONST_0);
            } else if (op == Opcodes.DCONST_0 || op == Opcodes.DCONST_1) {
                pending = (double) (op - Opcodes.DCONST_0);
            } else if (op != Opcodes.DUP || newType == null) {
                other();
            }
        }

        @Override
        public void visitIntInsn(int op, int operand) {
            other();
            if (op == Opcodes.BIPUSH || op == Opcodes.SIPUSH) {
                pending = operand;
            }
        }

        @Override
        public void visitLdcInsn(Object cst) {
            other();
            if (cst instanceof String || cst instanceof Number) {
                pending = cst;
            }
        }

        @Override
        public void visitTypeInsn(int op, String type) {
            other();
            if (op == Opcodes.NEW) {
                newType = type;
            }
        }

        @Override
        public void visitMethodInsn(int op, String o, String name, String desc, boolean itf) {
            boolean made = op == Opcodes.INVOKESPECIAL && o.equals(newType) && "<init>".equals(name) && "()V".equals(desc);
            other();
            if (made) {
                pending = Type.getObjectType(o);
            }
        }

        @Override
        public void visitFieldInsn(int op, String o, String name, String desc) {
            if (o.equals(owner) && op == Opcodes.PUTSTATIC) {
                values.put(name, pending == null || values.get(name) == COMPUTED ? COMPUTED : pending);
            } else if (o.equals(owner) && op == Opcodes.GETSTATIC) {
                values.put(name, COMPUTED);
            }
            other();
        }

        @Override
        public void visitVarInsn(int op, int var) {
            other();
        }

        @Override
        public void visitJumpInsn(int op, Label label) {
            other();
        }

        @Override
        public void visitLabel(Label label) {
            other();
        }

        @Override
        public void visitIincInsn(int var, int inc) {
            other();
        }

        @Override
        public void visitTableSwitchInsn(int min, int max, Label dflt, Label... labels) {
            other();
        }

        @Override
        public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) {
            other();
        }

        @Override
        public void visitMultiANewArrayInsn(String desc, int dims) {
            other();
        }

        @Override
        public void visitInvokeDynamicInsn(String name, String desc, org.objectweb.asm.Handle bsm, Object... args) {
            other();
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

    /** How many events of that name the game has sent to the script so far (awaited or not). */
    public static int sentCount(String event) {
        int n = 0;
        for (String[] e : JsbBridgeWrapper.getInstance().sentEvents()) {
            if (e[0].equals(event)) {
                n++;
            }
        }
        return n;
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

    /**
     * A microphone that gives a 440 Hz tone at a real one's pace (8 samples a millisecond), and a
     * player that knows each file's length; Robolectric's own recorder returns at once.
     */
    public static void microphone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int t = 0;

            @Override
            public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    a[off + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (t++) / 8000.0));
                }
                try {
                    Thread.sleep(size / 8);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** Texts of the toasts shown so far (of the SDK's own toast views, their texts). */
    public static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null) {
                for (View v : LoginScreens.views(t.getView())) {
                    if (v instanceof android.widget.TextView) {
                        out.add(String.valueOf(((android.widget.TextView) v).getText()));
                    }
                }
                continue;
            }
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
