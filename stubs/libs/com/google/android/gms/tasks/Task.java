// Stand-in for Play services' Task: finished work holding a result or an exception. Listeners
// are called on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** Throws, wrapping the failure, when the task failed. */
    public TResult getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    /** The listener is dropped if the activity has been destroyed by the time it would be called. */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isDestroyed()) {
                listener.onComplete(this);
            }
        });
        return this;
    }
}
