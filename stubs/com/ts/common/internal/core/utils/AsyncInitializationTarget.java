// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): one piece of the SDK that initializes asynchronously
// and reports its class when done.
package com.ts.common.internal.core.utils;

public interface AsyncInitializationTarget {
	interface Listener {
		void success(Class<? extends AsyncInitializationTarget> target);

		void failure(Class<? extends AsyncInitializationTarget> target);
	}

	void initialize(Listener listener);
}
