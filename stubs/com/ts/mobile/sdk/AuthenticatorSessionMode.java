// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): whether a session authenticates or registers.
package com.ts.mobile.sdk;

public enum AuthenticatorSessionMode {
}
