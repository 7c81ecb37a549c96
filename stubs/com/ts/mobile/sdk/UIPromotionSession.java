// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the registration-promotion session.
package com.ts.mobile.sdk;

import com.ts.mobile.sdk.util.PromiseFuture;
import java.util.List;
import java.util.Map;

public interface UIPromotionSession {
	void startSession(Map<String, Object> context, PolicyAction action);

	PromiseFuture<?, ?> promptIntroduction(String title, String text, String continueText, String declineText);

	PromiseFuture<?, ?> setPromotedAuthenticators(List<?> authenticators);

	void endSession();
}
