// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): runs the SDK's asynchronous initialization.
package com.ts.common.internal.core.utils;

public interface AsyncInitializer {
	interface InitializationListener {
		void initialized();

		void failedToInitialize(int reason);
	}

	void addListener(InitializationListener listener);

	void removeListener(InitializationListener listener);

	boolean wasInitialized(boolean doInitialize);
}
