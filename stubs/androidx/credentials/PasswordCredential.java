// Stand-in for androidx.credentials' PasswordCredential (outside library).
package androidx.credentials;

import android.os.Bundle;

public class PasswordCredential extends Credential {
    private final String id;

    public PasswordCredential(String id, String password) {
        super("android.credentials.TYPE_PASSWORD_CREDENTIAL", new Bundle());
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
