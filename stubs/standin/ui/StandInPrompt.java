// Stand-in UI shared by the sign-in and share SDK stand-ins: a plain dialog whose buttons decide success or cancel.
package standin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class StandInPrompt {

    /** Gets the text typed (sign-in) or the message shown (share) on OK, null on cancel. */
    public interface Answer {
        void onAnswer(String text);
    }

    private StandInPrompt() {
    }

    /**
     * Shows a dialog titled {@code title} on the main thread. With {@code input} non-null an edit
     * field holding it is shown (the account name), and OK answers what it holds.
     */
    public static void show(final Context context, final String title, final String message, final String input,
                            final String okText, final Answer answer) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(context);
                dialog.setTitle(title);
                LinearLayout root = new LinearLayout(context);
                root.setOrientation(LinearLayout.VERTICAL);
                root.setBackgroundColor(Color.WHITE);
                root.setPadding(32, 32, 32, 32);
                TextView head = new TextView(context);
                head.setText(title);
                head.setTextColor(Color.BLACK);
                head.setTextSize(18);
                root.addView(head);
                if (message != null) {
                    TextView body = new TextView(context);
                    body.setText(message);
                    body.setTextColor(Color.DKGRAY);
                    root.addView(body);
                }
                final EditText field = new EditText(context);
                if (input != null) {
                    field.setText(input);
                    field.setTextColor(Color.BLACK);
                    root.addView(field);
                }
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                Button ok = new Button(context);
                ok.setText(okText);
                ok.setBackgroundColor(Color.rgb(40, 110, 220));
                ok.setTextColor(Color.WHITE);
                Button cancel = new Button(context);
                cancel.setText("Cancel");
                cancel.setBackgroundColor(Color.LTGRAY);
                cancel.setTextColor(Color.BLACK);
                row.addView(ok);
                row.addView(cancel);
                root.addView(row);
                final boolean[] answered = new boolean[1];
                ok.setOnClickListener(v -> {
                    answered[0] = true;
                    dialog.dismiss();
                    answer.onAnswer(input != null ? field.getText().toString() : (message == null ? "" : message));
                });
                cancel.setOnClickListener(v -> {
                    answered[0] = true;
                    dialog.dismiss();
                    answer.onAnswer(null);
                });
                dialog.setOnCancelListener(d -> {
                    if (!answered[0]) {
                        answered[0] = true;
                        answer.onAnswer(null);
                    }
                });
                dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(r);
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * Hands a result to the activity that asked for it, as the system does when the SDK's own
     * screen finishes: through the activity's onActivityResult.
     */
    public static void deliverResult(Activity activity, int requestCode, int resultCode, android.content.Intent data) {
        Class<?> c = activity.getClass();
        while (c != null) {
            try {
                java.lang.reflect.Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, android.content.Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, resultCode, data);
                return;
            } catch (NoSuchMethodException e) {
                c = c.getSuperclass();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
            }
        }
    }

    /** A stable token made from the account name the user gave. */
    public static String token(String prefix, String name) {
        return prefix + "-" + Integer.toHexString(name.hashCode()) + "-" + name.replaceAll("[^A-Za-z0-9]", "");
    }
}
