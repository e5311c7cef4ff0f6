// Stand-in for Play services' tasks API OnSuccessListener (outside SDK, not served).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
