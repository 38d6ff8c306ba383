/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks): Maven Central serves it only as an
 * AAR that needs play-services-basement and the androidx fragment/core chain, which a plain Maven build can't use.
 * A task is complete when it is handed out: a success with a result or a failure with an exception.
 * Each listener is called at once, on the caller's thread.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

import androidx.annotation.NonNull;

public class Task<TResult> {

    private final TResult mResult;
    private final Exception mException;

    Task(TResult result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public TResult getResult() {
        if (mException != null) {
            // Throws IllegalStateException, unlike Play services, which throws
            // RuntimeExecutionException wrapping the failure.
            throw new IllegalStateException(mException);
        }
        return mResult;
    }

    public Exception getException() {
        return mException;
    }

    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }

    @NonNull
    public Task<TResult> addOnCompleteListener(@NonNull Activity activity, @NonNull OnCompleteListener<TResult> listener) {
        // The activity is ignored, unlike Play services, which removes the listener when the
        // activity stops.
        return addOnCompleteListener(listener);
    }

    @NonNull
    public Task<TResult> addOnSuccessListener(@NonNull OnSuccessListener<? super TResult> listener) {
        if (isSuccessful()) {
            listener.onSuccess(mResult);
        }
        return this;
    }

    @NonNull
    public Task<TResult> addOnFailureListener(@NonNull OnFailureListener listener) {
        if (!isSuccessful()) {
            listener.onFailure(mException);
        }
        return this;
    }
}
