// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the SDK's cryptography service.
package com.ts.common.api.core.encryption;

public interface CryptographyProvider {
	interface CryptographyListener {
		void cryptographySuccess(String value);

		void cryptographyError(com.ts.common.api.core.Error error);

		void cryptographyCancel(String value);
	}
}
