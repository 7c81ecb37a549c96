/*
 * Robolectric tests checking that MainApplication and MainActivity forward their callbacks to
 * handlers registered per managed type name in mono.android.Runtime. recordThenBase installs a
 * handler that appends each method name and its argument array to calls and then, except for the
 * constructor, replays the peer class's base behaviour, so the activity still works normally.
 * After each test, clear removes both handlers so one test's recording cannot leak into the next.
 */
package bratevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import java.util.ArrayList;
import java.util.List;
import mono.android.Runtime;
import mono.android.TypeManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The activity's calls reach the test's handler only when this string matches the type name
	 * they are forwarded under.
	 */
	static final String MANAGED = "AlightMobile.Droid.MainActivity, AlightMobile.Android";
	final List<Object[]> calls = new ArrayList<>();

	/** Records each forwarded call, then does what a managed type that does not override it does. */
	void recordThenBase(String type, Class<?> peer) {
		Runtime.setHandler(type, (self, method, desc, args) -> {
			calls.add(new Object[] { method, args });
			// The constructor has no base behaviour to replay, so it returns null. Every other
			// method goes to invokeBase with the same descriptor and arguments.
			return method.equals("<init>") ? null : Runtime.invokeBase(self, peer, method, desc, args);
		});
	}

	@After
	public void clear() {
		Runtime.setHandler(MANAGED, null);
		Runtime.setHandler(MainApplication.class.getName(), null);
	}

	@Test
	public void applicationFromManifestHandsOverContextAndForwardsOnCreate() {
		MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
		assertSame(app, mono.MonoPackageManager.getContext());
		// The handler is installed after the application already exists, so only the explicit
		// onCreate below is recorded and becomes entry 0.
		recordThenBase(MainApplication.class.getName(), MainApplication.class);
		app.onCreate();
		assertEquals("onCreate", calls.get(0)[0]);
	}

	@Test
	public void activityCallbacksReachTheHostAndEndInBaseBehaviour() {
		recordThenBase(MANAGED, MainActivity.class);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(TypeManager.peers(MANAGED).contains(a));
		// Entries 0 and 1 are the constructor and onCreate from setup, which is why the later
		// check starts at index 2.
		assertEquals("<init>", calls.get(0)[0]);
		assertEquals("onCreate", calls.get(1)[0]);
		assertTrue(a.getDelegate() != null && a.getSupportActionBar() != null);

		Intent intent = new Intent("x");
		a.onNewIntent(intent);
		a.onActivityResult(3, -1, intent);
		a.onRequestPermissionsResult(4, new String[] { "p" }, new int[] { 0 });
		Configuration config = new Configuration(a.getResources().getConfiguration());
		a.onConfigurationChanged(config);
		a.onUserInteraction();
		// With base behaviour replayed, back press finishes the activity, which the final
		// assertion checks.
		a.onBackPressed();
		List<String> names = new ArrayList<>();
		for (Object[] c : calls.subList(2, calls.size()))
			names.add((String) c[0]);
		assertEquals(List.of("onNewIntent", "onActivityResult", "onRequestPermissionsResult",
				"onConfigurationChanged", "onUserInteraction", "onBackPressed"), names);
		// Arguments arrive as the handler's Object[]; for example, onActivityResult(3, -1, intent)
		// records {3, -1, intent}.
		assertArrayEquals(new Object[] { intent }, (Object[]) calls.get(2)[1]);
		assertArrayEquals(new Object[] { 3, -1, intent }, (Object[]) calls.get(3)[1]);
		// Only the request code is compared, since the arrays inside the permission arguments
		// would not match by equality.
		assertEquals(4, ((Object[]) calls.get(4)[1])[0]);
		assertSame(config, ((Object[]) calls.get(5)[1])[0]);
		assertTrue(a.isFinishing());
	}
}
