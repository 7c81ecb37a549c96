package com.google.android.play.core.tasks;

/** Stand-in for Play Core's task API: called when a task finishes. */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
