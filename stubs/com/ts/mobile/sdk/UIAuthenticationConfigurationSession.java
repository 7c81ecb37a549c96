// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the authenticator-configuration session.
package com.ts.mobile.sdk;

import java.util.List;
import java.util.Map;

public interface UIAuthenticationConfigurationSession {
	void startSession(AuthenticationConfigurationSessionServices services, PolicyAction action, Map<String, Object> context);

	void setAuthenticatorsList(List<?> authenticators);

	void endSession();
}
