// Stand-in for Google Identity's GoogleIdTokenCredential (outside SDK, not served): reads the account from the credential's data.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

public class GoogleIdTokenCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    private static final String KEY_ID = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID";
    private static final String KEY_NAME = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_DISPLAY_NAME";
    private static final String KEY_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";

    private final String id;
    private final String displayName;
    private final String idToken;

    private GoogleIdTokenCredential(String id, String displayName, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public static Bundle toBundle(String id, String displayName, String idToken) {
        Bundle b = new Bundle();
        b.putString(KEY_ID, id);
        b.putString(KEY_NAME, displayName);
        b.putString(KEY_TOKEN, idToken);
        return b;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        String token = data == null ? null : data.getString(KEY_TOKEN);
        if (token == null) {
            throw new IllegalArgumentException("The bundle holds no Google ID token");
        }
        return new GoogleIdTokenCredential(data.getString(KEY_ID), data.getString(KEY_NAME), token);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }
}
