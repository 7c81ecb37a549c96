// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): what a key is for.
package com.ts.mobile.sdkhost;

public enum KeyClass {
	FidoECCSigningKey
}
