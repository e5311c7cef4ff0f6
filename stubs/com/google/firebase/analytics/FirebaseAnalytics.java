// Stand-in for Firebase's FirebaseAnalytics (outside SDK, not served): writes each event it is given to the log under tag "FirebaseAnalytics".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.Map;
import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;
    private final FirebaseApp app;

    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private FirebaseAnalytics(Context context) {
        app = FirebaseApp.initializeApp(context);
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context);
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder s = new StringBuilder("{");
        if (params != null) {
            for (String k : new TreeSet<>(params.keySet())) {
                if (s.length() > 1) s.append(", ");
                s.append(k).append('=').append(params.get(k));
            }
        }
        Log.i(TAG, name + " " + s.append('}'));
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        Log.i(TAG, "consent " + consentSettings);
    }

    public Task<String> getAppInstanceId() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(app.installationValue("appInstanceId"));
        return source.getTask();
    }
}
