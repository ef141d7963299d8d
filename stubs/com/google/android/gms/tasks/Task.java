// Stand-in for Play services' Task: here every Task is already complete when it is handed out,
// either with a result or with the exception that made it fail. isSuccessful() tells whether it
// succeeded, getException() gives the exception, getResult(Class) gives the result or throws the failure.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** For the stand-ins that hand out Tasks: a successful Task. */
    public static <T> Task<T> forResult(T result) {
        return new Task<T>(result, null);
    }

    /** For the stand-ins that hand out Tasks: a failed Task. */
    public static <T> Task<T> forException(Exception exception) {
        return new Task<T>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * The result, or the failure thrown as type X when it is one, else wrapped in an
     * IllegalStateException.
     */
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception == null) {
            return result;
        }
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        // The library throws RuntimeExecutionException here instead of IllegalStateException.
        throw new IllegalStateException(exception);
    }

    /** The Task is already complete, so the listener is called at once. */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        // The listener runs inside this call; the library posts it to the main thread, so code
        // after the call runs first there.
        listener.onComplete(this);
        return this;
    }
}
