// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): describes one authenticator.
package com.ts.mobile.sdk;

public interface AuthenticatorDescription {
}
