// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): device-global key/value storage.
package com.ts.common.api.core.storage;

public interface GlobalStorageService {
	void clearAll();

	void writeString(String key, String value);

	String readString(String key);

	void removeString(String key);
}
