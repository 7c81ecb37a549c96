// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): a symmetric key held for the SDK.
package com.ts.mobile.sdkhost;

public interface SymmetricKey {
	KeyClass getKeyClass();
}
