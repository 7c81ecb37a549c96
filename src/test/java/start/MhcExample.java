package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import com.obberex.mhcsdk.AESCipher;
import com.obberex.mhcsdk.MHCSDK;
import mhcserver.MhcServer;
import mono.android.Runtime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host app's part for the MHC SDK (README): starts the program and the SDK's server stand-in, lets the
 * MHCEventCallback peer's managed side print each event, sets the SDK up, authenticates, loads the home page
 * into MainActivity's content view and prints what it shows (PNG in target/mhc-screen.png).
 * Not part of the test run (no Test suffix); run with -Dtest=MhcExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MhcExample {
	@Test
	public void run() throws Exception {
		MhcServer server = MhcServer.start();
		try {
			bratevex.MainActivity activity = Robolectric.buildActivity(bratevex.MainActivity.class).setup().get();
			sysania.MHCEventCallback callback = new sysania.MHCEventCallback();
			String managed = Runtime.managedType(sysania.MHCEventCallback.class);
			Runtime.setHandler(managed, (self, method, desc, args) -> {
				if (method.equals("onEvent"))
					System.out.println("Event: " + args[0] + " (" + args[1] + ")");
				return null;
			});
			JSONObject data = server.getData(), user = data.getJSONArray("users").getJSONObject(0);
			MHCSDK.getInstance().init(activity);
			System.out.println("setAppName: \"" + MHCSDK.setAppName(managed.substring(0, managed.indexOf('.'))) + "\"");
			MHCSDK.setSupportsToolBar(true);
			MHCSDK.storeValue(AESCipher.KEY_SETTING, data.getString("cipherKey"));
			HashMap<String, Object> options = new HashMap<>();
			options.put("hostname", server.getHost());
			options.put("logLevel", MHCSDK.LOG_DEBUG);

			MHCSDK.loadPage(activity, android.R.id.content, "com.obberex://PageLayout/1", options, callback);
			String ts = String.valueOf(System.currentTimeMillis() / 1000);
			String signature = MhcServer.sign(user.getString("clientSecret"), user.getString("clientIdentifier"),
					user.getString("userIdentifier"), ts);
			System.out.println("authenticate: " + MHCSDK.authenticate(activity, data.getString("apiKey"),
					user.getString("clientIdentifier"), user.getString("userIdentifier"), signature, ts, options, callback));
			settle(() -> find(activity.findViewById(android.R.id.content), "Sleep diary"));
			View row = activity.findViewById(com.obberex.mhcsdk.R.id.leadingImageView);
			settle(() -> ((android.widget.ImageView) row).getDrawable() != null);
			StartProgram.show(activity, "target/mhc-screen.png");
			for (android.webkit.WebView web : webViews(activity.getWindow().getDecorView(), new java.util.ArrayList<>()))
				if (shadowOf(web).getLastLoadDataWithBaseURL() != null)
					System.out.println("WebView HTML: " + shadowOf(web).getLastLoadDataWithBaseURL().data);
		} finally {
			server.stop();
		}
	}

	/** Runs the main looper while the SDK's tasks finish, until done or 20 s have passed. */
	static void settle(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static java.util.List<android.webkit.WebView> webViews(View v, java.util.List<android.webkit.WebView> into) {
		if (v instanceof android.webkit.WebView)
			into.add((android.webkit.WebView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				webViews(((ViewGroup) v).getChildAt(i), into);
		return into;
	}

	/** Whether a shown TextView in the tree has this text. */
	static boolean find(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown())
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (find(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}
}
