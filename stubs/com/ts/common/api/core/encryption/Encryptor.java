// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the SDK's key-protecting encryptor.
package com.ts.common.api.core.encryption;

public interface Encryptor {
	interface PublicKeyData {
	}

	interface GenerateKeysListener {
		void onKeyGenerated(PublicKeyData publicKeyData);

		void onKeyGenerationFailure(com.ts.common.api.core.Error error);
	}
}
