// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): where an OTP is sent.
package com.ts.mobile.sdk;

public interface OtpTarget {
}
