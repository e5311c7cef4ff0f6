// Stand-in for Firebase's FirebaseAppCheck (outside SDK, not served): asks the installed provider for a token and keeps it until it expires.
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

public class FirebaseAppCheck {
    private static FirebaseAppCheck instance;
    private final FirebaseApp app;
    private AppCheckProviderFactory factory;
    private AppCheckToken cached;

    private FirebaseAppCheck(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAppCheck getInstance() {
        if (instance == null) {
            instance = new FirebaseAppCheck(FirebaseApp.getInstance());
        }
        return instance;
    }

    public void installAppCheckProviderFactory(AppCheckProviderFactory factory) {
        this.factory = factory;
        cached = null;
    }

    public Task<AppCheckToken> getAppCheckToken(boolean forceRefresh) {
        TaskCompletionSource<AppCheckToken> source = new TaskCompletionSource<>();
        if (factory == null) {
            source.setException(new IllegalStateException("No AppCheckProvider installed."));
        } else {
            if (forceRefresh || cached == null || cached.getExpireTimeMillis() <= System.currentTimeMillis()) {
                cached = factory.createToken(app);
            }
            source.setResult(cached);
        }
        return source.getTask();
    }
}
