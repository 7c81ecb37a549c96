// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): a promise that the one holding it settles.
package com.ts.mobile.sdk.util;

public class PromiseFuture<T, E> extends ObservableFuture<T, E> {
	public void complete(T result) {
		settle(false, result, null);
	}

	public void reject(E error) {
		settle(true, null, error);
	}
}
