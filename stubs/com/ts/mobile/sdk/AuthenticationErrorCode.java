// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the kind of an AuthenticationError.
package com.ts.mobile.sdk;

public enum AuthenticationErrorCode {
	Internal
}
