// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): a result that arrives later and is told to listeners.
package com.ts.mobile.sdk.util;

import java.util.ArrayList;
import java.util.List;

public class ObservableFuture<T, E> {
	public interface Listener<T, E> {
		void onComplete(T result);

		void onReject(E error);
	}

	private final List<Listener<T, E>> listeners = new ArrayList<>();
	private boolean settled, rejected;
	private T result;
	private E error;

	/** Tells the listener at once when already settled. */
	public void addListener(Listener<T, E> listener) {
		synchronized (this) {
			if (!settled) {
				listeners.add(listener);
				return;
			}
		}
		tell(listener);
	}

	/** Settles once; later calls are ignored. */
	protected void settle(boolean isRejected, T value, E err) {
		List<Listener<T, E>> told;
		synchronized (this) {
			if (settled)
				return;
			settled = true;
			rejected = isRejected;
			result = value;
			error = err;
			told = new ArrayList<>(listeners);
			listeners.clear();
		}
		for (Listener<T, E> l : told)
			tell(l);
	}

	private void tell(Listener<T, E> l) {
		if (rejected)
			l.onReject(error);
		else
			l.onComplete(result);
	}
}
