package com.welvaren.net;

import android.os.Bundle;

/**
 * Result of the login and switch-account dialogs: the account values on completion, or the error,
 * exception or cancel that ended the dialog.
 */
public interface WelvarenDialogListener {

    void onComplete(Bundle values);

    void onWelvarenException(WelvarenException e);

    void onError(DialogError e);

    void onCancel();
}
