// Stand-in for Firebase's PlayIntegrityAppCheckProviderFactory (outside SDK, not served): a token made from the app's package, valid for an hour.
package com.google.firebase.appcheck.playintegrity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.AppCheckProviderFactory;
import com.google.firebase.appcheck.AppCheckToken;

public class PlayIntegrityAppCheckProviderFactory implements AppCheckProviderFactory {
    private static final PlayIntegrityAppCheckProviderFactory INSTANCE = new PlayIntegrityAppCheckProviderFactory();

    public static PlayIntegrityAppCheckProviderFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public AppCheckToken createToken(FirebaseApp app) {
        long now = System.currentTimeMillis();
        String pkg = app.getApplicationContext().getPackageName();
        return new AppCheckToken("integrity." + pkg + "." + app.installationValue("fid") + "." + now, now + 3600_000L);
    }
}
