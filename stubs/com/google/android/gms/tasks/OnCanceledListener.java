// Stand-in for Play services' tasks API OnCanceledListener (outside SDK, not served).
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
