// Stand-in for androidx.credentials' CredentialManager (outside library): its own account dialog makes a Google ID token credential from the name typed, or cancels.
package androidx.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

import standin.ui.StandInPrompt;

public class CredentialManager {
    private final Context context;

    private CredentialManager(Context context) {
        this.context = context;
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager(context);
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                   final Executor executor,
                                   final CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        GetSignInWithGoogleOption google = null;
        for (CredentialOption o : request.getCredentialOptions()) {
            if (o instanceof GetSignInWithGoogleOption) google = (GetSignInWithGoogleOption) o;
        }
        if (google == null) {
            executor.execute(() -> callback.onError(new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL,
                    "No credentials available")));
            return;
        }
        final String clientId = google.getServerClientId();
        StandInPrompt.show(context, "Sign in with Google", "Choose an account", "google.user@example.com", "Continue", name -> {
            if (name == null) {
                executor.execute(() -> callback.onError(new GetCredentialException(GetCredentialException.TYPE_USER_CANCELED,
                        "activity is cancelled by the user.")));
                return;
            }
            final String account = name.trim();
            if (account.isEmpty()) {
                executor.execute(() -> callback.onError(new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL,
                        "No credentials available")));
                return;
            }
            Bundle data = GoogleIdTokenCredential.toBundle(account, account,
                    StandInPrompt.token("google-" + (clientId == null ? "" : clientId), account));
            final GetCredentialResponse response = new GetCredentialResponse(
                    new CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data));
            executor.execute(() -> callback.onResult(response));
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                          Executor executor, final CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
