package com.google.android.play.core.tasks;

/** Stand-in for Play Core's task API: called when a task fails. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
