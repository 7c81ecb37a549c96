// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the format of a generated OTP.
package com.ts.mobile.sdk;

public interface OtpFormat {
}
