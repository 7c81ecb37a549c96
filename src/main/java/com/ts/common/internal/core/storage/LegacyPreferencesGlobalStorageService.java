package com.ts.common.internal.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.ts.common.api.core.common.PreferencesStorage;
import com.ts.common.api.core.storage.GlobalStorageService;
import com.ts.common.internal.core.logger.Log;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

@SuppressWarnings("WeakerAccess")
@Deprecated
public class LegacyPreferencesGlobalStorageService extends PreferencesStorage implements GlobalStorageService {
    /**
     * Preferences file name.
     */
    private static final String PREFS_GLOBAL_FILE_NAME = "global";
    private static final String PREFS_GLOBAL_OLD_FILE_NAME = "com.ts.common.internal.core.storage.PreferencesGlobalStorageService";
    private static final String TAG = Log.getLogTag(LegacyPreferencesGlobalStorageService.class);

    /**
     * Preference name for last successfully logged in username in this device.
     */
    private static final String PREF_LAST_USERNAME = ".pref.last_username";

    /**
     * Preference name for known usernames in this device.
     */
    private static final String PREF_KNOWN_USERNAMES = ".pref.known_usernames";

    private String mPendingUsername;

    @Inject
    public LegacyPreferencesGlobalStorageService(@NonNull Context context) {
        super(context, PREFS_GLOBAL_FILE_NAME);
        // Migration from the old file runs only when the "global" file has no entries, so existing
        // values are never overwritten by the old file.
        if (isEmpty()) {
            migrate(PREFS_GLOBAL_OLD_FILE_NAME);
        }
        // Seeded from the persisted last username; clearAll() resets it to null.
        mPendingUsername = getLastLoggedUsername();
    }

    @Override
    public void clearAll() {
        clearAllPrefs();
        mPendingUsername = null;
    }

    public Map<String, ?> getAll() {
        return getPreferences().getAll();
    }

    public String getLastLoggedUsername() {
        return getStringPref(PREF_LAST_USERNAME);
    }

    /**
     * Set the currently logged in username.
     *
     * @param username the current username being (re-)enrolled
     */
    public void setCurrentUsername(String username) {
        mPendingUsername = username;
        setStringPref(PREF_LAST_USERNAME, username);
    }

    /**
     * Retrieve list of known users on device. If none are stored in the preferences, the legacy per-user
     * preference files are inspected and the result is stored.
     *
     * @return List of known usernames on device
     */
    @NonNull
    @SuppressWarnings("ConstantConditions")
    public Set<String> getKnownUsernames() {
        Set<String> usernames = getStringSetPref(PREF_KNOWN_USERNAMES);
        // The stored set is saved only when non-empty, so while no bound user exists every call
        // scans the per-user files again.
        if (usernames.isEmpty()) {
            Log.d(TAG, "No known usernames in preferences, checking individual files");
            usernames = getLegacyKnownUsernames();
            if (!usernames.isEmpty()) {
                setStringSetPref(PREF_KNOWN_USERNAMES, usernames);
            }
        }
        return usernames;
    }

    @Override
    public void writeString(@NonNull String key, @NonNull String value) {
        setStringPref(key, value);
    }

    @Override
    public String readString(@NonNull String key) {
        return getStringPref(key);
    }

    @Override
    public void removeString(@NonNull String key) {
        removeStringPref(key);
    }

    /**
     * A method used to remove a username from the list of known users in this device.
     *
     * @param username Username to remove
     */
    public void removeKnownUsername(String username) {
        Set<String> usernames = getStringSetPref(PREF_KNOWN_USERNAMES);
        // Writes back only when the name was present, so removing an unknown name leaves the
        // preferences untouched.
        if (usernames.contains(username)) {
            usernames.remove(username);
            setStringSetPref(PREF_KNOWN_USERNAMES, usernames);
        }
    }

    /**
     * Scans the shared preferences directory for per-user preference files marked as bound.
     */
    private Set<String> getLegacyKnownUsernames() {
        Set<String> usernames = new HashSet<>();

        File sharedPrefsDir = new File(mContext.getApplicationInfo().dataDir, "shared_prefs");
        // A missing directory yields an empty set.
        if (sharedPrefsDir.exists() && sharedPrefsDir.isDirectory()) {
            String[] prefsFiles = sharedPrefsDir.list();
            for (String file : prefsFiles) {
                Log.d(TAG, "Inspecting preferences file " + file);
                // The suffix is stripped before the file is opened, and the prefix after, e.g.
                // "com.ts.prefs.user.user1.xml" opens "com.ts.prefs.user.user1" and records "user1".
                if (file.endsWith(".xml")) {
                    file = file.substring(0, file.length() - 4);
                    Log.d(TAG, "Suspect ends with xml, normalized to " + file);
                }
                SharedPreferences suspect = mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
                if (file.startsWith("com.ts.prefs.user.")) {
                    file = file.substring("com.ts.prefs.user.".length(), file.length());
                    Log.d(TAG, "Suspect starts with prefix, normalized to " + file);
                }
                // Files without a "bound" key read as false and are skipped.
                Boolean bound = suspect.getBoolean("bound", false);
                if (bound) {
                    Log.d(TAG, "Suspect is a bound user: " + file);
                    usernames.add(file);
                }
            }
        }

        return usernames;
    }
}
