// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the input of a fingerprint session.
package com.ts.mobile.sdk;

public interface FingerprintInput {
}
