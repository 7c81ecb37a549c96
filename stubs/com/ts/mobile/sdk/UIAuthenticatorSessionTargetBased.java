// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): a session whose input goes to one of several targets.
package com.ts.mobile.sdk;

import java.util.List;

public interface UIAuthenticatorSessionTargetBased<T> extends UIAuthenticatorSession<T> {
	void setAvailableTargets(List<?> targets);
}
