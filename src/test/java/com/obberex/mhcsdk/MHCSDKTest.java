/*
 * Robolectric tests driving MHCSDK against the server object inherited from MhcTestHost, covering
 * authentication by identifiers, by a parameters object and by password, page loading and drawing,
 * navigation, links, images, photo cropping and error events. authenticate, user, open, find,
 * settle, all, activity, options, callback and events all come from that base class. Session state
 * lives in the MhcUser singleton, so tests that need a session authenticate first. settle is
 * handed the condition that the following assertions depend on, because pages load asynchronously.
 */
package com.obberex.mhcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import androidx.appcompat.widget.Toolbar;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MHCSDKTest extends MhcTestHost {

	@Test
	public void authenticateByIdentifiersGivesASessionThatDeauthenticateClears() throws Exception {
		// The real client secret makes the signature match, so a session key is stored.
		// deauthenticate then resets the key to an empty string, not null.
		assertEquals(MHCSDK.AUTH_SUCCEEDED, authenticate(user().getString("clientSecret")));
		assertTrue(!MhcUser.getInstance().getSessionKey().isEmpty());
		assertEquals("Jane Doe", MhcUser.getInstance().getFullName());
		assertEquals(MHCSDK.DEAUTH_SUCCEEDED, MHCSDK.deauthenticate());
		assertEquals("", MhcUser.getInstance().getSessionKey());
	}

	@Test
	public void eventsReachTheHostThroughItsMonoPeer() {
		// Events from this peer go to whatever handler is registered under its managed type name;
		// here that handler records the method name and first argument.
		sysania.MHCEventCallback peer = new sysania.MHCEventCallback();
		String managed = mono.android.Runtime.managedType(sysania.MHCEventCallback.class);
		java.util.List<Object[]> got = new java.util.ArrayList<>();
		mono.android.Runtime.setHandler(managed, (self, method, desc, args) -> got.add(new Object[] { method, args[0] }));
		// The handler is removed in finally so a throwing loadPage cannot leave it registered for
		// other tests.
		try {
			MHCSDK.loadPage(activity, android.R.id.content, "com.obberex://PageLayout/1", options, peer);
		} finally {
			mono.android.Runtime.setHandler(managed, null);
		}
		// Without a session, loadPage reports EVENT_AUTH_ERR through the peer's onEvent.
		assertEquals("onEvent", got.get(0)[0]);
		assertEquals(MHCSDK.EVENT_AUTH_ERR, got.get(0)[1]);
	}

	@Test
	public void wrongSignatureFailsAuthentication() throws Exception {
		// A wrong secret yields AUTH_FAILED and leaves the session key empty.
		assertEquals(MHCSDK.AUTH_FAILED, authenticate("not-the-secret"));
		assertEquals("", MhcUser.getInstance().getSessionKey());
	}

	@Test
	public void passwordLoginTravelsEncryptedWithTheSharedCipherKey() throws Exception {
		// The stored login_server points the password login at the test server.
		MHCSDK.storeValue("login_server", server.getHost());
		com.obberex.mhcsdk.utils.LoginUtil login = new com.obberex.mhcsdk.utils.LoginUtil(activity);
		// A failed attempt does not block the correct password that follows it.
		assertEquals(com.obberex.mhcsdk.utils.LoginUtil.LOGIN_FAILURE, login.login("jdoe", "wrong", null, null, false));
		assertEquals(com.obberex.mhcsdk.utils.LoginUtil.LOGIN_SUCCESS, login.login("jdoe", "river-42", null, null, false));
		assertTrue(!MhcUser.getInstance().getSessionKey().isEmpty());
	}

	@Test
	public void authenticateByParametersObject() throws Exception {
		JSONObject u = user();
		// A fixed timestamp works because the signature is computed here from the same secret,
		// client identifier, user identifier and timestamp.
		String ts = "1700000000";
		Map<String, String> values = new HashMap<>();
		values.put("userIdentifier", u.getString("userIdentifier"));
		values.put("clientIdentifier", u.getString("clientIdentifier"));
		values.put("authenticationTimestamp", ts);
		values.put("authenticationSignature", mhcserver.MhcServer.sign(u.getString("clientSecret"),
				u.getString("clientIdentifier"), u.getString("userIdentifier"), ts));
		assertEquals(MHCSDK.AUTH_SUCCEEDED, MHCSDK.authenticate(server.getData().getString("apiKey"),
				new MHCAuthenticationParameters(values), options));
		assertTrue(!MhcUser.getInstance().getSessionKey().isEmpty());
		// The same valid parameters fail with a different API key, so the key is checked
		// separately from the signature.
		assertEquals(MHCSDK.AUTH_FAILED, MHCSDK.authenticate("other-key", new MHCAuthenticationParameters(values), options));
	}

	@Test
	public void loadPageAsksForAuthenticationThenDrawsTheSavedPageInPhases() throws Exception {
		MHCSDK.loadPage(activity, android.R.id.content, "com.obberex://PageLayout/1", options, callback);
		// No second loadPage follows; the page appears once the later authenticate succeeds.
		assertEquals(MHCSDK.EVENT_AUTH_ERR, events.get(0));
		authenticate(user().getString("clientSecret"));
		settle(() -> find("Sleep diary") != null);
		// phase 0 drew the HTML and a placeholder; phase 1 filled the placeholder's list
		assertNotNull(find("Sleep diary"));
		Toolbar toolbar = activity.findViewById(R.id.toolbar);
		assertEquals("My Health", toolbar.getTitle());
		// The cast requires the toolbar's background to be a ColorDrawable.
		assertEquals(0xFF1565C0, ((android.graphics.drawable.ColorDrawable) toolbar.getBackground()).getColor());
		WebView html = all(activity.getWindow().getDecorView(), WebView.class, new java.util.ArrayList<>()).get(0);
		assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("Welcome back"));
		// the pinned footer's button stays below the page, which is shortened by its height
		android.view.View main = activity.findViewById(R.id.page_linearLayoutView);
		android.view.View pinned = activity.findViewById(R.id.footer_pinned_linearLayoutView);
		assertNotNull(find(pinned, "Link my tracker"));
		// The main layout's height is set to its parent's height minus the pinned footer's height.
		assertEquals(((android.view.View) main.getParent()).getHeight() - pinned.getHeight(), main.getLayoutParams().height);
	}

	@Test
	public void inAppLinksNavigateBetweenPages() throws Exception {
		open("1", "Goals");
		find("Goals").performClick(); // the segmented control's second segment
		settle(() -> find("Steps per day") != null);
		assertEquals("Goals", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
		// Popping the back stack returns to page 1.
		activity.getSupportFragmentManager().popBackStackImmediate();
		settle(() -> find("Sleep diary") != null);
		assertNotNull(find("Sleep diary"));
	}

	@Test
	public void linkingAnExternalAppOpensTheReturnedUri() throws Exception {
		open("1", "Link my tracker");
		find("Link my tracker").performClick();
		// Pressing the link starts an ACTION_VIEW intent whose URI carries a state query.
		settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertTrue(opened.getDataString().startsWith("trackerapp://authorize?state="));
	}

	@Test
	public void linksThatNoAppOpensAreIgnored() throws Exception {
		open("1", "Sleep diary");
		// With checkActivities on, starting an intent that no activity resolves throws, so both
		// calls below must complete without opening anything.
		shadowOf(activity.getApplication()).checkActivities(true);
		com.obberex.mhcsdk.utils.NavigationUtil.getAndLoadFragmentForLink(activity, "mailto:coach@example.org", android.R.id.content, null, null, null);
		WebView html = all(activity.getWindow().getDecorView(), WebView.class, new java.util.ArrayList<>()).get(0);
		android.webkit.WebResourceRequest tap = new android.webkit.WebResourceRequest() {
			public android.net.Uri getUrl() { return android.net.Uri.parse("mailto:coach@example.org"); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return true; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
		};
		// Returning true means the WebView does not load the mailto link itself.
		assertTrue(shadowOf(html).getWebViewClient().shouldOverrideUrlLoading(html, tap));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aCroppedPhotoIsSavedAndHandedToTheElement() throws Exception {
		open("1", "Sleep diary");
		LibPageLayoutFragment page = (LibPageLayoutFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		page.photoFile = java.io.File.createTempFile("photo", ".jpg", activity.getCacheDir());
		java.io.File[] handed = new java.io.File[1];
		// The delegate records the output only on success, so handed stays null on failure.
		page.imageHandlerDelegate = (ok, output) -> handed[0] = ok ? output : null;
		Intent cropped = new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(280, 280, android.graphics.Bitmap.Config.ARGB_8888));
		// The cropped bitmap travels in the "data" extra, and the page writes it into photoFile.
		page.onActivityResult(30 /* REQUEST_CROP_IMAGE */, android.app.Activity.RESULT_OK, cropped);
		assertEquals(page.photoFile, handed[0]);
		assertTrue(page.photoFile.length() > 0);
	}

	@Test
	public void imagesAreDownloadedCachedAndShown() throws Exception {
		open("1", "Blood pressure");
		String url = server.getHost() + "/images/heart.png";
		// The image sits in the row two levels above the text view.
		android.widget.ImageView image = (android.widget.ImageView) ((android.view.View) find("Blood pressure").getParent().getParent())
				.findViewById(R.id.leadingImageView);
		settle(() -> image.getDrawable() != null);
		// After download the image is also cached, keyed by its URL.
		assertNotNull(com.obberex.mhcsdk.utils.Utils.loadImageFromStorage(activity, url));
	}

	@Test
	public void serverRefusalIsShownAndReported() throws Exception {
		authenticate(user().getString("clientSecret"));
		MHCSDK.loadPage(activity, android.R.id.content, "com.obberex://PageLayout/99", options, callback);
		settle(() -> ShadowDialog.getLatestDialog() != null);
		// The server's refusal text is shown in a dialog, and the last event reported is
		// EVENT_RUNTIME_ERR.
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "The page 99 does not exist."));
		assertEquals(MHCSDK.EVENT_RUNTIME_ERR, events.get(events.size() - 1));
	}

	@Test
	public void lostConnectionIsReportedAsConnectionError() throws Exception {
		authenticate(user().getString("clientSecret"));
		// With the server stopped, the load fails at connection level, not with a server reply.
		server.stop();
		MHCSDK.loadPage(activity, android.R.id.content, "com.obberex://PageLayout/1", options, callback);
		settle(() -> events.contains(MHCSDK.EVENT_CONN_ERR));
		assertTrue(events.contains(MHCSDK.EVENT_CONN_ERR));
	}

	@Test
	public void anEndedSessionIsReportedAsAuthenticationRequired() throws Exception {
		authenticate(user().getString("clientSecret"));
		// Replacing the stored session key makes the server treat the session as ended, even
		// though the user authenticated.
		MhcUser.getInstance().setSessionKey("expired");
		MHCSDK.loadPage(activity, android.R.id.content, "com.obberex://PageLayout/1", options, callback);
		settle(() -> events.contains(MHCSDK.EVENT_AUTH_ERR));
		assertTrue(events.contains(MHCSDK.EVENT_AUTH_ERR));
	}
}
