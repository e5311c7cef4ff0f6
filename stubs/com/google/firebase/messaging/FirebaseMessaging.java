// Stand-in for Firebase's FirebaseMessaging (outside SDK, not served): the registration token is made once per install.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        try {
            FirebaseApp app = FirebaseApp.getInstance();
            source.setResult(app.installationValue("fid") + ":APA91b" + app.installationValue("fcmToken"));
        } catch (IllegalStateException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
