// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): how a session goes on after an error.
package com.ts.mobile.sdk;

public enum AuthenticationErrorRecovery {
}
