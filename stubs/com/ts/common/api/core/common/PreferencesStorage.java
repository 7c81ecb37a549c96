// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): storage over one SharedPreferences file.
package com.ts.common.api.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class PreferencesStorage {
	protected Context mContext;
	private final SharedPreferences prefs;

	protected PreferencesStorage(Context context, String fileName) {
		mContext = context;
		prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public SharedPreferences getPreferences() {
		return prefs;
	}

	public boolean isEmpty() {
		return prefs.getAll().isEmpty();
	}

	/** Copies every entry of the old file into this one, then empties the old file. */
	@SuppressWarnings("unchecked")
	public void migrate(String oldFileName) {
		SharedPreferences old = mContext.getSharedPreferences(oldFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = prefs.edit();
		for (Map.Entry<String, ?> entry : old.getAll().entrySet()) {
			Object v = entry.getValue();
			if (v instanceof String)
				e.putString(entry.getKey(), (String) v);
			else if (v instanceof Set)
				e.putStringSet(entry.getKey(), (Set<String>) v);
			else if (v instanceof Boolean)
				e.putBoolean(entry.getKey(), (Boolean) v);
			else if (v instanceof Integer)
				e.putInt(entry.getKey(), (Integer) v);
			else if (v instanceof Long)
				e.putLong(entry.getKey(), (Long) v);
			else if (v instanceof Float)
				e.putFloat(entry.getKey(), (Float) v);
		}
		e.commit();
		old.edit().clear().commit();
	}

	public void clearAllPrefs() {
		prefs.edit().clear().commit();
	}

	public String getStringPref(String key) {
		return prefs.getString(key, null);
	}

	public void setStringPref(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void removeStringPref(String key) {
		prefs.edit().remove(key).commit();
	}

	/** A changeable copy; empty when the key is absent. */
	public Set<String> getStringSetPref(String key) {
		return new HashSet<>(prefs.getStringSet(key, new HashSet<>()));
	}

	public void setStringSetPref(String key, Set<String> value) {
		prefs.edit().putStringSet(key, new HashSet<>(value)).commit();
	}
}
