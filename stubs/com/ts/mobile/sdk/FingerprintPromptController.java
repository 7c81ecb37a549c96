// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the fingerprint prompt shown during a session.
package com.ts.mobile.sdk;

public interface FingerprintPromptController {
}
