package com.obberex.mhcsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import mhcserver.MhcServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** The host's part for the tests: the server stand-in, MainActivity, the SDK set up, and helpers to drive pages. */
public abstract class MhcTestHost {
	protected MhcServer server;
	protected bratevex.MainActivity activity;
	protected final List<String> events = new ArrayList<>();
	protected final MHCSDK.MHCEventCallback callback = (id, status, keep) -> events.add(id);
	protected HashMap<String, Object> options = new HashMap<>();

	@Before
	public void startHost() throws Exception {
		server = MhcServer.start();
		activity = Robolectric.buildActivity(bratevex.MainActivity.class).setup().get();
		MHCSDK.getInstance().init(activity);
		MHCSDK.setSupportsToolBar(true);
		MHCSDK.storeValue(AESCipher.KEY_SETTING, server.getData().getString("cipherKey"));
		options.put("hostname", server.getHost());
	}

	@After
	public void stopHost() {
		MHCSDK.deauthenticate();
		MHCSDK.setCurrentPageLink(null);
		server.stop();
	}

	protected JSONObject user() throws Exception {
		return server.getData().getJSONArray("users").getJSONObject(0);
	}

	protected String authenticate(String signatureSecret) throws Exception {
		JSONObject u = user();
		String ts = String.valueOf(System.currentTimeMillis() / 1000);
		String sig = MhcServer.sign(signatureSecret, u.getString("clientIdentifier"), u.getString("userIdentifier"), ts);
		return MHCSDK.authenticate(activity, server.getData().getString("apiKey"), u.getString("clientIdentifier"),
				u.getString("userIdentifier"), sig, ts, options, callback);
	}

	/** Signs in and shows the page, waiting until its text is shown. */
	protected void open(String page, String shownText) throws Exception {
		authenticate(user().getString("clientSecret"));
		MHCSDK.loadPage(activity, android.R.id.content, "com.obberex://PageLayout/" + page, options, callback);
		settle(() -> find(shownText) != null);
	}

	/** Runs the main looper while the SDK's tasks finish, until done or 10 s have passed. */
	protected static void settle(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected TextView find(String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	/** A shown TextView with this text in the tree, or null. */
	protected static TextView find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown())
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** All views of a type in the tree. */
	protected static <T extends View> List<T> all(View v, Class<T> type, List<T> into) {
		if (type.isInstance(v))
			into.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				all(((ViewGroup) v).getChildAt(i), type, into);
		return into;
	}
}
