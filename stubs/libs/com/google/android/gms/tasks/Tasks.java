// Stand-in for Play services' Tasks: makes finished tasks.
package com.google.android.gms.tasks;

/**
 * Real Tasks also offers await and whenAll.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        if (exception == null) {
            throw new NullPointerException("Exception must not be null");
        }
        return new Task<>(null, exception);
    }
}
