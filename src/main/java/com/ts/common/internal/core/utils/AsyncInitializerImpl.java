/*
 * Runs a one-shot asynchronous initialization of a list of targets and tells registered listeners
 * whether it succeeded. wasInitialized(true) starts an InitializationTask unless a run is pending
 * or one already succeeded. onPreExecute starts every target with a shared callback that counts
 * down a latch, and doInBackground waits on that latch with a timeout. onPostExecute then decides
 * the outcome from the critical-target map, notifies the queued listeners and clears them.
 * Listeners added after a successful run are called at once; otherwise they wait for the next
 * run's outcome.
 */
package com.ts.common.internal.core.utils;

import androidx.annotation.MainThread;

import com.ts.common.internal.core.external_authenticators.AsyncAuthenticatorInitializer;
import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.util.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

public class AsyncInitializerImpl implements AsyncInitializer {
    private static final String TAG = Log.getLogTag(AsyncInitializerImpl.class);
    /**
     * Seconds doInBackground waits for every target to report before the run is treated as timed
     * out.
     */
    private static final int INITIALIZATION_TARGETS_WAIT_TIMEOUT = 8;
    private boolean mInProgress = false;
    /**
     * Listeners waiting for the outcome of the next run; each run notifies them once and then
     * clears the list.
     */
    private List<InitializationListener > mListeners = new ArrayList<>();
    private boolean mWasInitialized = false;
    private boolean mIsIterating = false;
    private List<AsyncInitializationTarget> mInitializationTargets = new ArrayList<>(3);
    /**
     * Maps each critical target's class to whether it last reported success; only classes put here
     * affect the final result.
     */
    private Map<Class<?>, Boolean> mCriticals = new HashMap<>(1);

    @Inject
    public AsyncInitializerImpl(@Named("FACE_SERVER") AsyncAuthenticatorInitializer faceInitializer) {
        mInitializationTargets.add(faceInitializer);
        // The face-server target is critical: until it reports success it counts as failed.
        mCriticals.put(faceInitializer.getClass(), false);
    }

    @MainThread
    @Override
    public void addListener(InitializationListener listener) {
        // Only a successful run sets mWasInitialized, so after a failed run the listener is queued
        // and waits for a retry.
        if (mWasInitialized) {
            listener.initialized();
        } else {
            mListeners.add(listener);
        }
    }

    @MainThread
    @Override
    public void removeListener(InitializationListener listener) {
        // Removing during the notification loop in onPostExecute would modify mListeners while it
        // is being iterated.
        if(mIsIterating) {
            throw new IllegalStateException("Can't remove while iterating! Don't call removeListener() from initialized() -> " + listener);
        } else {
            mListeners.remove(listener);
        }
    }

    @MainThread
    @Override
    public boolean wasInitialized(boolean doInitialize) {
        // Starts a task only when no run has succeeded and none is pending, so repeated calls
        // during a run start nothing new; the value returned is the state before the new run
        // finishes.
        if (!mWasInitialized && doInitialize && !mInProgress) {
            execute();
        }
        return mWasInitialized;
    }

    private void execute() {
        // Set before the task starts so that further wasInitialized calls during the run do not
        // launch a second task.
        mInProgress = true;
        new InitializationTask().execute();
    }

    private class InitializationTask extends AsyncTask<Void, Boolean> {

        /**
         * Holds one count per target; every success or failure callback counts it down once.
         */
        private CountDownLatch mLatch;

        AsyncInitializationTarget.Listener mInitializationListener = new AsyncInitializationTarget.Listener() {
            @Override
            public synchronized void success(Class<? extends AsyncInitializationTarget> target) {
                Log.d(TAG, "initialization success: " + target.getSimpleName());
                // Targets not registered as critical only count down the latch and never change
                // the result.
                if (mCriticals.containsKey(target)) {
                    mCriticals.put(target, true);
                }
                mLatch.countDown();
            }

            @Override
            public synchronized void failure(Class<? extends AsyncInitializationTarget> target) {
                Log.e(TAG, String.format(Locale.US,"initialization failure: %s", target.getSimpleName()));
                if (mCriticals.containsKey(target)) {
                    mCriticals.put(target, false);
                }
                mLatch.countDown();
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The latch is created before any target starts, so a target that calls back from
            // inside initialize() already finds it.
            mLatch = new CountDownLatch(mInitializationTargets.size());
            for (AsyncInitializationTarget initializationTarget : mInitializationTargets) {
                Log.d(TAG, "invoking initialization for: " + initializationTarget.getClass().getSimpleName());
                initializationTarget.initialize(mInitializationListener);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Boolean result = false;
                // await returns true only if every target reported within the timeout; otherwise
                // the remaining count is logged.
                if(mLatch.await(INITIALIZATION_TARGETS_WAIT_TIMEOUT, TimeUnit.SECONDS)) {
                    Log.d(TAG, "All initialization targets completed");
                    result = true;
                } else {
                    Log.e(TAG, String.format(Locale.US,"initialization timed out (%d elements are pending)", mLatch.getCount()));
                }
                return result;
            } catch (InterruptedException e) {
                Log.e(TAG, "Initialization was interrupted!");
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            mInProgress = false;
            // The outcome depends only on critical targets: a critical target that failed or
            // timed out fails the run; a non-critical failure still counts as initialized.
            mWasInitialized = !mCriticals.containsValue(false);
            // While this is true, removeListener throws instead of changing the list being looped
            // over.
            mIsIterating = true;
            for (InitializationListener listener : mListeners) {
                if(mWasInitialized) {
                    listener.initialized();
                } else {
                    // A failed run is reported to each listener with code 0.
                    listener.failedToInitialize(0);
                }
            }
            // Listeners are notified once; callers must add them again to hear about a later run.
            mListeners.clear();
            mIsIterating = false;
        }
    }

}
