// Stand-in for androidx.credentials' ClearCredentialException (outside library).
package androidx.credentials.exceptions;

public class ClearCredentialException extends Exception {
    public ClearCredentialException(String message) {
        super(message);
    }
}
