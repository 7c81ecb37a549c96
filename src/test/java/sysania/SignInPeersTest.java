/*
 * Checks the sign-in peer classes: the main test walks every class in PEERS, records it,
 * constructs it, checks its peer registration and activation arguments, then calls each public
 * method reflectively with distinct sample arguments and checks the recorded name, arguments and
 * that the answered result comes back unchanged. The other tests reach peers the way the SDK and
 * platform do, through its interfaces, settled promises, a broadcast and an activity launch.
 */
package sysania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.util.PromiseFuture;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import mono.android.Recorder;
import mono.android.TypeManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SignInPeersTest {
	/**
	 * Only FingerprintController is built with a Context; every other class here must have a
	 * public no-argument constructor.
	 */
	static final Class<?>[] PEERS = { UIHandlerProxy.class, PasswordAuthProxy.class,
			FingerprintAuthenticatorSession.class, DeviceBiometricSession.class, OTPAuthProxy.class, ApprovalProxy.class,
			ConfigurationProxy.class, PromotionProxy.class, FingerprintController.class, TransmitLoggerProxy.class,
			PromiseFutureBoolean.class, PromiseFutureResult.class, PromiseFutureNoHanlder.class,
			mono.com.ts.mobile.sdk.util.ObservableFuture_ListenerImplementor.class,
			mono.com.ts.mobile.sdk.FingerprintPromptControllerListenerImplementor.class,
			mono.com.ts.mobile.sdk.util.defaults.common.QrDialog_QrDialogListenerImplementor.class,
			mono.com.ts.common.api.core.encryption.Encryptor_GenerateKeysListenerImplementor.class,
			mono.com.ts.common.api.core.encryption.CryptographyProvider_CryptographyListenerImplementor.class,
			mono.com.ts.policy_sdk.internal.ui.controlflow.actions.authentication.pattern.util.FloatAnimator_EventListenerImplementor.class,
			mono.com.eclipsesource.v8.inspector.DebuggerConnectionListenerImplementor.class,
			ixmelia.Function1Impl_1.class };

	final Context app = RuntimeEnvironment.getApplication();

	@After
	public void clear() {
		Recorder.clear();
	}

	/** A distinct value of type t (null for an enum without constants). */
	Object sample(Class<?> t, int i) throws Exception {
		// Each index gives a different value, so swapped arguments fail the array check; a
		// (String, int) method gets { "s1", 2 }.
		if (t == String.class) return "s" + i;
		if (t == int.class || t == Integer.class) return i;
		if (t == long.class) return (long) i;
		if (t == boolean.class || t == Boolean.class) return i % 2 == 0;
		if (t == byte[].class) return new byte[] { (byte) i };
		if (t == Object.class) return "o" + i;
		if (t == List.class) return List.of(i);
		if (t == Map.class) return Map.of("k", i);
		if (t == JSONObject.class) return new JSONObject().put("k", i);
		if (t == Context.class) return app;
		if (t.isEnum()) return null;
		// Interface arguments are proxies whose equals and hashCode use identity, so a proxy
		// compares equal to itself in the recorded arguments; other calls return the interface's
		// simple name.
		if (t.isInterface())
			return Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[] { t }, (p, m, a) -> m.getName().equals("equals") ? p == a[0]
					: m.getName().equals("hashCode") ? System.identityHashCode(p) : t.getSimpleName());
		// Any other type needs a public no-argument constructor, or the test fails with an
		// exception.
		return t.getConstructor().newInstance();
	}

	@Test
	public void everySignInPeerActivatesAndForwardsEachCallbackWithItsArgumentsAndResult() throws Exception {
		for (Class<?> peer : PEERS) {
			Recorder r = Recorder.of(peer);
			// A one-element array lets the answer lambda see the result chosen for each method.
			Object[] results = new Object[1];
			r.answer = (m, d) -> results[0];
			boolean withContext = peer == FingerprintController.class;
			Object p = withContext ? peer.getConstructor(Context.class).newInstance(app) : peer.getConstructor().newInstance();
			assertTrue(peer.getName(), TypeManager.peers(mono.android.Runtime.managedType(peer)).contains(p));
			assertEquals("<init>", r.names.get(0));
			assertArrayEquals(withContext ? new Object[] { app } : new Object[0], r.args.get(0));
			int forwarded = 0;
			for (Method m : peer.getDeclaredMethods()) {
				// Non-public methods and those whose names start with monodroid are left out of
				// the forwarding check.
				if (!Modifier.isPublic(m.getModifiers()) || m.getName().startsWith("monodroid"))
					continue;
				Class<?>[] types = m.getParameterTypes();
				Object[] a = new Object[types.length];
				for (int i = 0; i < a.length; i++)
					a[i] = sample(types[i], i + 1);
				// Index 9 keeps the result apart from the arguments; void methods expect null.
				results[0] = m.getReturnType() == void.class ? null : sample(m.getReturnType(), 9);
				Object got = m.invoke(p, a);
				assertEquals(peer.getSimpleName(), m.getName(), r.last());
				assertArrayEquals(peer.getSimpleName() + "." + m.getName(), a, r.lastArgs());
				// assertSame checks that the managed answer reaches the caller as is.
				assertSame(results[0], got);
				forwarded++;
			}
			// A peer with no forwarded public method fails the test.
			assertTrue(peer.getName(), forwarded > 0);
		}
	}

	@Test
	public void theSdkCallsTheUiHandlerAndItsSessionsThroughTheirInterfaces() {
		Recorder handler = Recorder.of(UIHandlerProxy.class), session = Recorder.of(PasswordAuthProxy.class);
		PasswordAuthProxy password = new PasswordAuthProxy();
		PromiseFuture<Object, Object> input = new PromiseFuture<>();
		// Every handler call answers with the password session, so createPasswordAuthSession
		// returns that peer.
		handler.answer = (m, d) -> password;
		// Only promiseInput gets an answer; startSession and endSession return null.
		session.answer = (m, d) -> m.equals("promiseInput") ? input : null;
		UIHandler ui = new UIHandlerProxy();
		UIAuthenticatorSession<?> s = ui.createPasswordAuthSession("Password", "user1");
		assertSame(password, s);
		assertArrayEquals(new Object[] { "Password", "user1" }, handler.lastArgs());
		s.startSession(null, null, null, Map.of());
		assertSame(input, s.promiseInput());
		s.endSession();
		// Each interface call reached the session's managed side once, in call order.
		assertEquals(List.of("<init>", "startSession", "promiseInput", "endSession"), session.names);
	}

	@Test
	public void settledPromisesReachTheManagedListeners() {
		Recorder result = Recorder.of(PromiseFutureResult.class), bool = Recorder.of(PromiseFutureBoolean.class);
		PromiseFuture<Object, Object> done = new PromiseFuture<>(), failed = new PromiseFuture<>();
		done.addListener(new PromiseFutureResult());
		done.complete("answer");
		// Rejecting after completion reaches no listener, as the recorded names show.
		done.reject("ignored once settled");
		failed.reject("error");
		// Added after the rejection, the listener still receives it.
		failed.addListener(new PromiseFutureBoolean());
		assertEquals(List.of("<init>", "onComplete"), result.names);
		assertArrayEquals(new Object[] { "answer" }, result.lastArgs());
		assertEquals(List.of("<init>", "onReject"), bool.names);
		assertArrayEquals(new Object[] { "error" }, bool.lastArgs());
	}

	@Test
	public void alarmBroadcastReachesTheManifestReceiver() {
		Recorder r = Recorder.of(AlarmHandler.class);
		Intent alarm = new Intent(app, AlarmHandler.class).putExtra("id", 5);
		app.sendBroadcast(alarm);
		// The broadcast is delivered when the main looper runs.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("onReceive", r.last());
		// The intent is the second argument of onReceive and keeps its extra.
		assertEquals(5, ((Intent) r.lastArgs()[1]).getIntExtra("id", 0));
	}

	@Test
	public void openExternalAppActivityStartsThroughItsManagedOnCreate() {
		Recorder r = Recorder.of(OpenExternalAppAndroid.class);
		OpenExternalAppAndroid a = Robolectric.buildActivity(OpenExternalAppAndroid.class).setup().get();
		// Only the first two calls are checked; later lifecycle calls may follow.
		assertEquals(List.of("<init>", "onCreate"), r.names.subList(0, 2));
		assertTrue(TypeManager.peers(mono.android.Runtime.managedType(OpenExternalAppAndroid.class)).contains(a));
	}
}
