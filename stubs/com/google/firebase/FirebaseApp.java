// Stand-in for Firebase's FirebaseApp (outside SDK, not served): the default app made from the context it is given.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp(context);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** An id kept in the app's preferences, made once per install. */
    public String installationValue(String key) {
        android.content.SharedPreferences p = context.getSharedPreferences("standin-firebase", Context.MODE_PRIVATE);
        String v = p.getString(key, null);
        if (v == null) {
            v = java.util.UUID.randomUUID().toString().replace("-", "");
            p.edit().putString(key, v).apply();
        }
        return v;
    }
}
