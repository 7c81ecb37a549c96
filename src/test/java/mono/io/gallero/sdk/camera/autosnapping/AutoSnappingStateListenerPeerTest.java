/*
 * Checks that constructing the listener implementor registers it as a peer of its managed type and
 * that each listener callback reaches the Runtime handler for that type with its name, descriptor
 * and arguments; the @After step removes the handler so no later test sees it.
 */
package mono.io.gallero.sdk.camera.autosnapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.gallero.sdk.camera.autosnapping.IAutoSnappingController;
import java.util.ArrayList;
import java.util.List;
import mono.android.Runtime;
import mono.android.TypeManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoSnappingStateListenerPeerTest {
	static final String MANAGED =
			"IO.Gallero.Sdk.Camera.Autosnapping.IAutoSnappingControllerAutoSnappingStateListenerImplementor, Gallero.Camera.SDK";

	@After
	public void clear() {
		Runtime.setHandler(MANAGED, null);
	}

	@Test
	public void registersAndForwardsTheListenerCallsToTheManagedSide() {
		List<Object[]> calls = new ArrayList<>();
		// Installed before construction, so the activation call is captured first as "<init>".
		Runtime.setHandler(MANAGED, (self, method, desc, args) -> {
			calls.add(new Object[] { method, desc, args });
			return null;
		});
		IAutoSnappingController.AutoSnappingStateListener listener =
				new IAutoSnappingController_AutoSnappingStateListenerImplementor();
		assertTrue(TypeManager.peers(MANAGED).contains(listener));
		listener.onAutoSnappingIn(1500L);
		listener.onAutoSnappingCanceled();
		assertEquals("<init>", calls.get(0)[0]);
		assertEquals("onAutoSnappingIn", calls.get(1)[0]);
		// (J)V is the JVM descriptor for one long parameter and a void result; 1500L arrives boxed
		// in the argument array.
		assertEquals("(J)V", calls.get(1)[1]);
		assertArrayEquals(new Object[] { 1500L }, (Object[]) calls.get(1)[2]);
		assertEquals("onAutoSnappingCanceled", calls.get(2)[0]);
	}
}
