// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the application UI that the SDK calls during a policy.
package com.ts.mobile.sdk;

import com.ts.mobile.sdk.util.PromiseFuture;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public interface UIHandler {
	PromiseFuture controlOptionForCancellationRequestInSession(List options, UIAuthenticatorSession session);

	void startActivityIndicator(PolicyAction action, Map context);

	void endActivityIndicator(PolicyAction action, Map context);

	UIAuthenticationConfigurationSession createAuthenticationConfigurationSession(String userId);

	UIPromotionSession createRegistrationPromotionSession(String userId, PolicyAction action);

	UIAuthenticatorSession createDeviceBiometricsAuthSession(String title, String username);

	UIAuthenticatorSession createFingerprintAuthSession(String title, String username);

	UIAuthenticatorSessionOtp createOtpAuthSession(String title, String username, List targets, OtpTarget target);

	PromiseFuture handleAuthenticatorUnregistration(AuthenticatorDescription description, Boolean isPlaceholder, PolicyAction action, Map context);

	UIAuthenticatorSession createPasswordAuthSession(String title, String username);

	UIApprovalsSession createApprovalsSession(String userId);

	PromiseFuture selectAuthenticator(List options, PolicyAction action, Map context);

	PromiseFuture selectAuthenticatorFallbackAction(List options, AuthenticatorDescription fallback, UIAuthenticatorSession session, PolicyAction action, Map context);

	FingerprintPromptController createFingerprintPromptController(UIAuthenticatorSession session);

	Boolean shouldIncludeDisabledAuthenticatorsInMenu(PolicyAction action, Map context);

	PromiseFuture handlePolicyRejection(String title, String text, String buttonText, JSONObject data, PolicyAction action, Map context);

	PromiseFuture localAuthenticatorInvalidated(AuthenticatorDescription description, Map context);

	PromiseFuture processJsonData(JSONObject data, PolicyAction action, Map context);

	PromiseFuture handlePolicyRedirect(RedirectType type, String policyId, String userId, JSONObject data, Map context);

	PromiseFuture getInformationResponse(String title, String text, String continueText, PolicyAction action, Map context);

	PromiseFuture getConfirmationInput(String title, String text, String continueText, String cancelText, PolicyAction action, Map context);
}
