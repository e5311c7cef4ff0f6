// Stand-in for Play services' tasks API OnFailureListener (outside SDK, not served).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
