/*
 * Checks LegacyPreferencesGlobalStorageService against real SharedPreferences under Robolectric.
 * Values land in the file named global, and a later instance reads what an earlier one wrote.
 * Known usernames come from user files whose bound flag is true, and an older file's contents move
 * into the global file.
 */
package com.ts.common.internal.core.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LegacyPreferencesGlobalStorageServiceTest {
	final Context app = RuntimeEnvironment.getApplication();

	SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void valuesAndTheCurrentUsernameLastInTheGlobalFile() {
		LegacyPreferencesGlobalStorageService store = new LegacyPreferencesGlobalStorageService(app);
		store.writeString("device.id", "d-1");
		store.writeString("token", "t");
		store.removeString("token");
		store.setCurrentUsername("alice");
		// Reading straight from the file shows that values are stored under the name global with
		// their keys unchanged.
		assertEquals("d-1", prefs("global").getString("device.id", null));

		LegacyPreferencesGlobalStorageService again = new LegacyPreferencesGlobalStorageService(app);
		assertEquals("d-1", again.readString("device.id"));
		assertNull(again.readString("token"));
		assertEquals("alice", again.getLastLoggedUsername());
		again.clearAll();
		assertTrue(again.getAll().isEmpty());
		// After clearAll a new instance has no last username, so the username was kept in the
		// cleared global file.
		assertNull(new LegacyPreferencesGlobalStorageService(app).getLastLoggedUsername());
	}

	@Test
	public void knownUsernamesComeFromBoundLegacyUserFilesAndCanBeRemoved() {
		prefs("com.ts.prefs.user.alice").edit().putBoolean("bound", true).commit();
		prefs("bob").edit().putBoolean("bound", true).commit();
		prefs("com.ts.prefs.user.carol").edit().putBoolean("bound", false).commit();
		LegacyPreferencesGlobalStorageService store = new LegacyPreferencesGlobalStorageService(app);
		// alice comes from a file with the com.ts.prefs.user. prefix stripped, bob from a file
		// named just bob, and carol is left out because her bound flag is false; the set is also
		// written to the global file.
		assertEquals(Set.of("alice", "bob"), store.getKnownUsernames());
		assertEquals(Set.of("alice", "bob"), prefs("global").getStringSet(".pref.known_usernames", null));
		store.removeKnownUsername("alice");
		// Removing a name that is not known leaves the set unchanged.
		store.removeKnownUsername("nobody");
		assertEquals(Set.of("bob"), store.getKnownUsernames());
	}

	@Test
	public void oldFileMigratesOnlyIntoAnEmptyGlobalFile() {
		String old = "com.ts.common.internal.core.storage.PreferencesGlobalStorageService";
		prefs(old).edit().putString("k", "old").putString(".pref.last_username", "bob").commit();
		LegacyPreferencesGlobalStorageService store = new LegacyPreferencesGlobalStorageService(app);
		assertEquals("old", store.readString("k"));
		assertEquals("bob", store.getLastLoggedUsername());
		// Migration copies every key, the last username included, then empties the old file.
		assertTrue(prefs(old).getAll().isEmpty());

		// A value written to the old file afterwards is ignored, because the global file is no
		// longer empty.
		prefs(old).edit().putString("k", "older").commit();
		assertEquals("old", new LegacyPreferencesGlobalStorageService(app).readString("k"));
	}
}
