// Stand-in for androidx.credentials' ClearCredentialStateRequest (outside library).
package androidx.credentials;

public class ClearCredentialStateRequest {
    public ClearCredentialStateRequest() {
    }
}
