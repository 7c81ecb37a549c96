// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): a symmetric key whose raw bytes are held in memory.
package com.ts.sdkhost.impl;

import com.ts.common.api.core.encryption.Encryptor;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.SymmetricKey;

public class SymmetricKeyImpl implements SymmetricKey {
	private final KeyClass keyClass;
	private final byte[] keyData;

	private SymmetricKeyImpl(KeyClass keyClass, byte[] keyData) {
		this.keyClass = keyClass;
		this.keyData = keyData.clone();
	}

	/** A key from unwrapped raw bytes; the encryptor (which protects keys at rest) is not needed in memory. */
	public static SymmetricKey createFromWrappedData(KeyClass keyClass, Encryptor encryptor, byte[] data) {
		return new SymmetricKeyImpl(keyClass, data);
	}

	@Override
	public KeyClass getKeyClass() {
		return keyClass;
	}

	public byte[] getKeyData() {
		return keyData.clone();
	}
}
