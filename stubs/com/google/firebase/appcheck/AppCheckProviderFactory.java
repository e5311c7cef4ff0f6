// Stand-in for Firebase's AppCheckProviderFactory (outside SDK, not served).
package com.google.firebase.appcheck;

import com.google.firebase.FirebaseApp;

public interface AppCheckProviderFactory {
    AppCheckToken createToken(FirebaseApp app);
}
