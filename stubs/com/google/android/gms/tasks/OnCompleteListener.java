// Stand-in for Play services' tasks API OnCompleteListener (outside SDK, not served).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
