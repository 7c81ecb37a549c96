// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the session a UI handler hands the SDK for one authenticator.
package com.ts.mobile.sdk;

import com.ts.mobile.sdk.util.PromiseFuture;
import java.util.List;
import java.util.Map;

public interface UIAuthenticatorSession<T> {
	void startSession(AuthenticatorDescription description, AuthenticatorSessionMode mode, PolicyAction action, Map<String, Object> context);

	PromiseFuture<?, ?> promiseInput();

	PromiseFuture<?, ?> promiseRecoveryForError(AuthenticationError error, List<AuthenticationErrorRecovery> recoveries, AuthenticationErrorRecovery defaultRecovery);

	void changeSessionModeToRegistrationAfterExpiration();

	void endSession();
}
