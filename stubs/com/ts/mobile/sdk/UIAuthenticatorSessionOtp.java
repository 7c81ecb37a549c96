// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): an OTP authenticator session.
package com.ts.mobile.sdk;

public interface UIAuthenticatorSessionOtp<T> extends UIAuthenticatorSessionTargetBased<T> {
	void setGeneratedOtp(OtpFormat format, OtpTarget target);
}
