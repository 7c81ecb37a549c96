// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): runs doInBackground on a worker thread between
// onPreExecute (caller's thread) and onPostExecute (main thread).
package com.ts.mobile.sdk.util;

import android.os.Handler;
import android.os.Looper;

public abstract class AsyncTask<Params, Result> {
	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final void execute(final Params... params) {
		onPreExecute();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			final Result r = doInBackground(params);
			main.post(() -> onPostExecute(r));
		}, getClass().getSimpleName()).start();
	}
}
