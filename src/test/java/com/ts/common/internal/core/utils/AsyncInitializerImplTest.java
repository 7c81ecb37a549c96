/*
 * Runs AsyncInitializerImpl with a face-server initializer that succeeds, fails or never answers,
 * recording what the InitializationListener is told in the shared told list. run adds the
 * listener, checks that initialization is not yet reported, and idles the main looper in 10 ms
 * steps until the list gets an entry.
 */
package com.ts.common.internal.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import com.ts.common.internal.core.external_authenticators.AsyncAuthenticatorInitializer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AsyncInitializerImplTest {
	/** The face-server initializer: answers at once with success, failure, or (null) never. */
	static class FaceServer implements AsyncAuthenticatorInitializer {
		final Boolean ok;

		FaceServer(Boolean ok) {
			this.ok = ok;
		}

		@Override
		public void initialize(Listener listener) {
			// Comparing by identity works because autoboxed true and false are the cached
			// Boolean.TRUE and Boolean.FALSE; null matches neither, so the listener is never
			// called.
			if (ok == Boolean.TRUE)
				listener.success(getClass());
			else if (ok == Boolean.FALSE)
				listener.failure(getClass());
		}
	}

	final List<String> told = new ArrayList<>();
	final AsyncInitializer.InitializationListener listener = new AsyncInitializer.InitializationListener() {
		@Override
		public void initialized() {
			told.add("initialized");
		}

		@Override
		public void failedToInitialize(int reason) {
			told.add("failed " + reason);
		}
	};

	/** Starts initialization and runs the main looper until the listener is told. */
	List<String> run(AsyncInitializerImpl init) throws InterruptedException {
		init.addListener(listener);
		assertFalse(init.wasInitialized(true));
		// Up to 1500 rounds of 10 ms, about 15 s, which bounds the wait when the initializer never
		// answers.
		for (int i = 0; i < 1500 && told.isEmpty(); i++) {
			Thread.sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		return told;
	}

	@Test
	public void listenersAreToldWhenTheFaceServerInitializes() throws Exception {
		AsyncInitializerImpl init = new AsyncInitializerImpl(new FaceServer(true));
		assertEquals(List.of("initialized"), run(init));
		assertTrue(init.wasInitialized(false));
		// A listener added after success is told at once, with no looper run in between.
		init.addListener(listener);
		assertEquals(List.of("initialized", "initialized"), told);
	}

	@Test
	public void aFailedOrTimedOutFaceServerFailsInitialization() throws Exception {
		AsyncInitializerImpl failed = new AsyncInitializerImpl(new FaceServer(false));
		assertEquals(List.of("failed 0"), run(failed));
		assertFalse(failed.wasInitialized(false));
		told.clear();
		// An initializer that never answers ends the same way as one that fails, with reason 0.
		assertEquals(List.of("failed 0"), run(new AsyncInitializerImpl(new FaceServer(null))));
	}
}
