// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): an AuthenticationError with a code and a message.
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;

public class AuthenticationErrorImpl implements AuthenticationError {
	private final AuthenticationErrorCode code;
	private final String message;

	public AuthenticationErrorImpl(AuthenticationErrorCode code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public String toString() {
		return code + ": " + message;
	}
}
