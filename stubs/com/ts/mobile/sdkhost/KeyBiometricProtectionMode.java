// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): whether a key needs a biometric check.
package com.ts.mobile.sdkhost;

public enum KeyBiometricProtectionMode {
	None
}
