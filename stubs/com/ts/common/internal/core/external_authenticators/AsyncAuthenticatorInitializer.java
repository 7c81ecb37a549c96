// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): an external authenticator
// (e.g. the face server) that initializes asynchronously; the SDK injects it.
package com.ts.common.internal.core.external_authenticators;

import com.ts.common.internal.core.utils.AsyncInitializationTarget;

public interface AsyncAuthenticatorInitializer extends AsyncInitializationTarget {
}
