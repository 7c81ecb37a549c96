// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): an error that settles a rejected promise.
package com.ts.mobile.sdk;

public interface AuthenticationError {
}
