/*
 * Forwards the SDK's UI handler callbacks from Java into a managed (.NET) implementation running
 * in the Mono for Android runtime. Each public override hands its arguments, unchanged and in the
 * same order, to a private native n_ method whose body lives on the managed side, and returns that
 * method's result as is. The static initializer binds all native methods to managed handlers when
 * the class loads, before any instance exists. The constructor then creates the managed
 * counterpart. refList, filled and emptied through the IGCUserPeer methods, keeps Java objects
 * reachable for the runtime's garbage collector bridge.
 */
package sysania;

/**
 * Extending DefaultUIHandler means any callback not overridden here keeps the SDK default
 * behavior; only the overridden ones reach managed code.
 */
public class UIHandlerProxy
	extends com.ts.mobile.sdk.util.defaults.DefaultUIHandler
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Holds one entry per native method, each written as "n_name:JNI signature:managed connector"
	 * and ended by a newline. For example, the first entry pairs
	 * n_controlOptionForCancellationRequestInSession, taking a List and a UIAuthenticatorSession
	 * and returning a PromiseFuture, with the connector
	 * GetControlOptionForCancellationRequestInSession_..._Handler.
	 */
	public static final String __md_methods;
	// Binds each Java method to its managed handler in the Mono runtime.
	static {
		// Lists 21 entries, matching the 21 native declarations below and in the same order. A
		// name or signature that does not match its declaration leaves that native method unbound,
		// and calling it then throws UnsatisfiedLinkError.
		__md_methods = 
			"n_controlOptionForCancellationRequestInSession:(Ljava/util/List;Lcom/ts/mobile/sdk/UIAuthenticatorSession;)Lcom/ts" +
			"/mobile/sdk/util/PromiseFuture;:GetControlOptionForCancellationRequestInSession_Ljava_util_List_Lcom_ts_mob" +
			"ile_sdk_UIAuthenticatorSession_Handler\n" +
			"n_startActivityIndicator:(Lcom/ts/mobile/sdk/PolicyAction;Ljava/util/Map;)V:GetStartActivityIndicator_Lcom" +
			"_ts_mobile_sdk_PolicyAction_Ljava_util_Map_Handler\n" +
			"n_endActivityIndicator:(Lcom/ts/mobile/sdk/PolicyAction;Ljava/util/Map;)V:GetEndActivityIndicator_Lcom_ts_" +
			"mobile_sdk_PolicyAction_Ljava_util_Map_Handler\n" +
			"n_createAuthenticationConfigurationSession:(Ljava/lang/String;)Lcom/ts/mobile/sdk/UIAuthenticationConfigurat" +
			"ionSession;:GetCreateAuthenticationConfigurationSession_Ljava_lang_String_Handler\n" +
			"n_createRegistrationPromotionSession:(Ljava/lang/String;Lcom/ts/mobile/sdk/PolicyAction;)Lcom/ts/mobile/sd" +
			"k/UIPromotionSession;:GetCreateRegistrationPromotionSession_Ljava_lang_String_Lcom_ts_mobile_sdk_PolicyAct" +
			"ion_Handler\n" +
			"n_createDeviceBiometricsAuthSession:(Ljava/lang/String;Ljava/lang/String;)Lcom/ts/mobile/sdk/UIAuthentica" +
			"torSession;:GetCreateDeviceBiometricsAuthSession_Ljava_lang_String_Ljava_lang_String_Handler\n" +
			"n_createFingerprintAuthSession:(Ljava/lang/String;Ljava/lang/String;)Lcom/ts/mobile/sdk/UIAuthenticatorS" +
			"ession;:GetCreateFingerprintAuthSession_Ljava_lang_String_Ljava_lang_String_Handler\n" +
			"n_createOtpAuthSession:(Ljava/lang/String;Ljava/lang/String;Ljava/util/List;Lcom/ts/mobile/sdk/OtpTarget;" +
			")Lcom/ts/mobile/sdk/UIAuthenticatorSessionOtp;:GetCreateOtpAuthSession_Ljava_lang_String_Ljava_lang_String_L" +
			"java_util_List_Lcom_ts_mobile_sdk_OtpTarget_Handler\n" +
			"n_handleAuthenticatorUnregistration:(Lcom/ts/mobile/sdk/AuthenticatorDescription;Ljava/lang/Boolean;Lcom/ts/mo" +
			"bile/sdk/PolicyAction;Ljava/util/Map;)Lcom/ts/mobile/sdk/util/PromiseFuture;:GetHandleAuthenticatorUnregistration" +
			"_Lcom_ts_mobile_sdk_AuthenticatorDescription_Ljava_lang_Boolean_Lcom_ts_mobile_sdk_PolicyAction_Ljava_util_" +
			"Map_Handler\n" +
			"n_createPasswordAuthSession:(Ljava/lang/String;Ljava/lang/String;)Lcom/ts/mobile/sdk/UIAuthenticatorSessi" +
			"on;:GetCreatePasswordAuthSession_Ljava_lang_String_Ljava_lang_String_Handler\n" +
			"n_createApprovalsSession:(Ljava/lang/String;)Lcom/ts/mobile/sdk/UIApprovalsSession;:GetCreateApprovalsSes" +
			"sion_Ljava_lang_String_Handler\n" +
			"n_selectAuthenticator:(Ljava/util/List;Lcom/ts/mobile/sdk/PolicyAction;Ljava/util/Map;)Lcom/ts/mobile/sdk/util/PromiseF" +
			"uture;:GetSelectAuthenticator_Ljava_util_List_Lcom_ts_mobile_sdk_PolicyAction_Ljava_util_Map_Handler\n" +
			"n_selectAuthenticatorFallbackAction:(Ljava/util/List;Lcom/ts/mobile/sdk/AuthenticatorDescription;Lcom/ts/mob" +
			"ile/sdk/UIAuthenticatorSession;Lcom/ts/mobile/sdk/PolicyAction;Ljava/util/Map;)Lcom/ts/mobile/sdk/util/Promise" +
			"Future;:GetSelectAuthenticatorFallbackAction_Ljava_util_List_Lcom_ts_mobile_sdk_AuthenticatorDescription_Lcom_" +
			"ts_mobile_sdk_UIAuthenticatorSession_Lcom_ts_mobile_sdk_PolicyAction_Ljava_util_Map_Handler\n" +
			"n_createFingerprintPromptController:(Lcom/ts/mobile/sdk/UIAuthenticatorSession;)Lcom/ts/mobile/sdk/Fingerprin" +
			"tPromptController;:GetCreateFingerprintPromptController_Lcom_ts_mobile_sdk_UIAuthenticatorSession_Handler" +
			"\n" +
			"n_shouldIncludeDisabledAuthenticatorsInMenu:(Lcom/ts/mobile/sdk/PolicyAction;Ljava/util/Map;)Ljava/lang/Bo" +
			"olean;:GetShouldIncludeDisabledAuthenticatorsInMenu_Lcom_ts_mobile_sdk_PolicyAction_Ljava_util_Map_Handler" +
			"\n" +
			"n_handlePolicyRejection:(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lorg/json/JSONObject;Lcom/" +
			"ts/mobile/sdk/PolicyAction;Ljava/util/Map;)Lcom/ts/mobile/sdk/util/PromiseFuture;:GetHandlePolicyRejection_Ljava_lang_S" +
			"tring_Ljava_lang_String_Ljava_lang_String_Lorg_json_JSONObject_Lcom_ts_mobile_sdk_PolicyAction_Ljava_util_Ma" +
			"p_Handler\n" +
			"n_localAuthenticatorInvalidated:(Lcom/ts/mobile/sdk/AuthenticatorDescription;Ljava/util/Map;)Lcom/ts/mobile/s" +
			"dk/util/PromiseFuture;:GetLocalAuthenticatorInvalidated_Lcom_ts_mobile_sdk_AuthenticatorDescription_Ljava_u" +
			"til_Map_Handler\n" +
			"n_processJsonData:(Lorg/json/JSONObject;Lcom/ts/mobile/sdk/PolicyAction;Ljava/util/Map;)Lcom/ts/mobile/sdk/util/Pro" +
			"miseFuture;:GetProcessJsonData_Lorg_json_JSONObject_Lcom_ts_mobile_sdk_PolicyAction_Ljava_util_Map_Handler" +
			"\n" +
			"n_handlePolicyRedirect:(Lcom/ts/mobile/sdk/RedirectType;Ljava/lang/String;Ljava/lang/String;Lorg/json/JSON" +
			"Object;Ljava/util/Map;)Lcom/ts/mobile/sdk/util/PromiseFuture;:GetHandlePolicyRedirect_Lcom_ts_mobile_sdk_" +
			"RedirectType_Ljava_lang_String_Ljava_lang_String_Lorg_json_JSONObject_Ljava_util_Map_Handler\n" +
			"n_getInformationResponse:(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/ts/mobile/sdk/Policy" +
			"Action;Ljava/util/Map;)Lcom/ts/mobile/sdk/util/PromiseFuture;:GetGetInformationResponse_Ljava_lang_Strin" +
			"g_Ljava_lang_String_Ljava_lang_String_Lcom_ts_mobile_sdk_PolicyAction_Ljava_util_Map_Handler\n" +
			"n_getConfirmationInput:(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Lcom/ts/" +
			"mobile/sdk/PolicyAction;Ljava/util/Map;)Lcom/ts/mobile/sdk/util/PromiseFuture;:GetGetConfirmationInput_Ljava_lang_Str" +
			"ing_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_Lcom_ts_mobile_sdk_PolicyAction_Ljava_util_Map_H" +
			"andler\n" +
			"";
		// Runs once, at class initialization, so every n_ method is bound before any constructor
		// or callback can run. The first argument is the assembly-qualified name of the managed
		// type that implements the handlers.
		mono.android.Runtime.register ("AlightMobile.Droid.Services.UIHandlerProxy, AlightMobile.Android", UIHandlerProxy.class, __md_methods);
	}

	/**
	 * Builds the SDK default handler state first, through super(), and only then asks the runtime
	 * to attach the managed object.
	 */
	public UIHandlerProxy ()
	{
		super ();
		// The exact-class check means a Java subclass instance skips this activation, so the
		// managed type named here is not created for it. The empty Object array passes no
		// constructor arguments to the managed side.
		if (getClass () == UIHandlerProxy.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.UIHandlerProxy, AlightMobile.Android", "", this, new java.lang.Object[] {  });
	}

	/**
	 * The SDK calls this when a cancellation is requested during an authenticator session. The
	 * PromiseFuture comes straight from managed code. The Java side neither waits on it nor
	 * inspects it.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture controlOptionForCancellationRequestInSession (java.util.List options, com.ts.mobile.sdk.UIAuthenticatorSession session)
	{
		return n_controlOptionForCancellationRequestInSession (options, session);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_controlOptionForCancellationRequestInSession (java.util.List options, com.ts.mobile.sdk.UIAuthenticatorSession session);


	/**
	 * Has no return value, so the managed handler's effect is visible only through its side
	 * effects. The action and context are passed through without being copied or checked here.
	 */
	public void startActivityIndicator (com.ts.mobile.sdk.PolicyAction action, java.util.Map context)
	{
		n_startActivityIndicator (action, context);
	}

	private native void n_startActivityIndicator (com.ts.mobile.sdk.PolicyAction action, java.util.Map context);


	/**
	 * Mirrors startActivityIndicator with the same two arguments. Nothing here ties the two calls
	 * together or tracks whether an indicator is running.
	 */
	public void endActivityIndicator (com.ts.mobile.sdk.PolicyAction action, java.util.Map context)
	{
		n_endActivityIndicator (action, context);
	}

	private native void n_endActivityIndicator (com.ts.mobile.sdk.PolicyAction action, java.util.Map context);


	/**
	 * Returns whatever configuration session object the managed side builds for the given
	 * identifier. No caching happens here, so each call reaches managed code again.
	 */
	public com.ts.mobile.sdk.UIAuthenticationConfigurationSession createAuthenticationConfigurationSession (java.lang.String identifier)
	{
		return n_createAuthenticationConfigurationSession (identifier);
	}

	private native com.ts.mobile.sdk.UIAuthenticationConfigurationSession n_createAuthenticationConfigurationSession (java.lang.String identifier);


	/**
	 * Both the identifier and the policy action go to managed code, which decides which promotion
	 * session object comes back.
	 */
	public com.ts.mobile.sdk.UIPromotionSession createRegistrationPromotionSession (java.lang.String identifier, com.ts.mobile.sdk.PolicyAction action)
	{
		return n_createRegistrationPromotionSession (identifier, action);
	}

	private native com.ts.mobile.sdk.UIPromotionSession n_createRegistrationPromotionSession (java.lang.String identifier, com.ts.mobile.sdk.PolicyAction action);


	/**
	 * The name and identifier are forwarded in declaration order. Swapping them in this wrapper or
	 * in its native declaration would send them to the wrong managed parameters, because the
	 * signature types are identical.
	 */
	public com.ts.mobile.sdk.UIAuthenticatorSession createDeviceBiometricsAuthSession (java.lang.String name, java.lang.String identifier)
	{
		return n_createDeviceBiometricsAuthSession (name, identifier);
	}

	private native com.ts.mobile.sdk.UIAuthenticatorSession n_createDeviceBiometricsAuthSession (java.lang.String name, java.lang.String identifier);


	/**
	 * Has the same shape as createDeviceBiometricsAuthSession, two Strings in and a
	 * UIAuthenticatorSession out, but binds to a separate managed connector.
	 */
	public com.ts.mobile.sdk.UIAuthenticatorSession createFingerprintAuthSession (java.lang.String name, java.lang.String identifier)
	{
		return n_createFingerprintAuthSession (name, identifier);
	}

	private native com.ts.mobile.sdk.UIAuthenticatorSession n_createFingerprintAuthSession (java.lang.String name, java.lang.String identifier);


	/**
	 * The raw List of targets and the single OtpTarget are passed through unfiltered. An empty or
	 * null list reaches managed code as it is.
	 */
	public com.ts.mobile.sdk.UIAuthenticatorSessionOtp createOtpAuthSession (java.lang.String name, java.lang.String identifier, java.util.List targets, com.ts.mobile.sdk.OtpTarget target)
	{
		return n_createOtpAuthSession (name, identifier, targets, target);
	}

	private native com.ts.mobile.sdk.UIAuthenticatorSessionOtp n_createOtpAuthSession (java.lang.String name, java.lang.String identifier, java.util.List targets, com.ts.mobile.sdk.OtpTarget target);


	/**
	 * The Boolean is boxed, so a null flag is forwarded rather than unboxed. Unboxing here would
	 * throw a NullPointerException.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture handleAuthenticatorUnregistration (com.ts.mobile.sdk.AuthenticatorDescription description, java.lang.Boolean flag, com.ts.mobile.sdk.PolicyAction action, java.util.Map context)
	{
		return n_handleAuthenticatorUnregistration (description, flag, action, context);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_handleAuthenticatorUnregistration (com.ts.mobile.sdk.AuthenticatorDescription description, java.lang.Boolean flag, com.ts.mobile.sdk.PolicyAction action, java.util.Map context);


	/**
	 * Forwards to its own connector. The returned session type is the same as for the biometric
	 * and fingerprint variants.
	 */
	public com.ts.mobile.sdk.UIAuthenticatorSession createPasswordAuthSession (java.lang.String name, java.lang.String identifier)
	{
		return n_createPasswordAuthSession (name, identifier);
	}

	private native com.ts.mobile.sdk.UIAuthenticatorSession n_createPasswordAuthSession (java.lang.String name, java.lang.String identifier);


	/**
	 * Takes only an identifier and returns the managed approvals session unchanged.
	 */
	public com.ts.mobile.sdk.UIApprovalsSession createApprovalsSession (java.lang.String identifier)
	{
		return n_createApprovalsSession (identifier);
	}

	private native com.ts.mobile.sdk.UIApprovalsSession n_createApprovalsSession (java.lang.String identifier);


	/**
	 * The options List is raw, so its element types are not checked on the Java side. Selection
	 * logic and the eventual choice live entirely in the managed handler's returned PromiseFuture.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture selectAuthenticator (java.util.List options, com.ts.mobile.sdk.PolicyAction action, java.util.Map context)
	{
		return n_selectAuthenticator (options, action, context);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_selectAuthenticator (java.util.List options, com.ts.mobile.sdk.PolicyAction action, java.util.Map context);


	/**
	 * Takes five arguments, the most of any fallback-related callback here, and each one is
	 * forwarded positionally. Adding or reordering a parameter requires changing the wrapper, the
	 * native declaration and the matching signature in __md_methods together.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture selectAuthenticatorFallbackAction (java.util.List options, com.ts.mobile.sdk.AuthenticatorDescription description, com.ts.mobile.sdk.UIAuthenticatorSession session, com.ts.mobile.sdk.PolicyAction action, java.util.Map context)
	{
		return n_selectAuthenticatorFallbackAction (options, description, session, action, context);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_selectAuthenticatorFallbackAction (java.util.List options, com.ts.mobile.sdk.AuthenticatorDescription description, com.ts.mobile.sdk.UIAuthenticatorSession session, com.ts.mobile.sdk.PolicyAction action, java.util.Map context);


	/**
	 * Takes the session the prompt belongs to and returns the managed controller object directly.
	 */
	public com.ts.mobile.sdk.FingerprintPromptController createFingerprintPromptController (com.ts.mobile.sdk.UIAuthenticatorSession session)
	{
		return n_createFingerprintPromptController (session);
	}

	private native com.ts.mobile.sdk.FingerprintPromptController n_createFingerprintPromptController (com.ts.mobile.sdk.UIAuthenticatorSession session);


	/**
	 * Returns the boxed Boolean from managed code without converting it, so a null result reaches
	 * the SDK as null rather than as false.
	 */
	public java.lang.Boolean shouldIncludeDisabledAuthenticatorsInMenu (com.ts.mobile.sdk.PolicyAction action, java.util.Map context)
	{
		return n_shouldIncludeDisabledAuthenticatorsInMenu (action, context);
	}

	private native java.lang.Boolean n_shouldIncludeDisabledAuthenticatorsInMenu (com.ts.mobile.sdk.PolicyAction action, java.util.Map context);


	/**
	 * Title, text and detail are three String parameters of identical type, so their order matters
	 * for the same reason as in createDeviceBiometricsAuthSession. The JSONObject data is passed
	 * by reference.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture handlePolicyRejection (java.lang.String title, java.lang.String text, java.lang.String detail, org.json.JSONObject data, com.ts.mobile.sdk.PolicyAction action, java.util.Map context)
	{
		return n_handlePolicyRejection (title, text, detail, data, action, context);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_handlePolicyRejection (java.lang.String title, java.lang.String text, java.lang.String detail, org.json.JSONObject data, com.ts.mobile.sdk.PolicyAction action, java.util.Map context);


	/**
	 * Forwards the invalidated authenticator's description and the context map. The returned
	 * PromiseFuture is whatever the managed handler produces.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture localAuthenticatorInvalidated (com.ts.mobile.sdk.AuthenticatorDescription description, java.util.Map context)
	{
		return n_localAuthenticatorInvalidated (description, context);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_localAuthenticatorInvalidated (com.ts.mobile.sdk.AuthenticatorDescription description, java.util.Map context);


	/**
	 * The JSONObject is handed over without parsing or validation, so any interpretation of its
	 * contents happens in managed code.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture processJsonData (org.json.JSONObject data, com.ts.mobile.sdk.PolicyAction action, java.util.Map context)
	{
		return n_processJsonData (data, action, context);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_processJsonData (org.json.JSONObject data, com.ts.mobile.sdk.PolicyAction action, java.util.Map context);


	/**
	 * Unlike most callbacks here, this one takes no PolicyAction. The RedirectType comes first,
	 * which its signature entry in __md_methods reflects.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture handlePolicyRedirect (com.ts.mobile.sdk.RedirectType type, java.lang.String name, java.lang.String identifier, org.json.JSONObject data, java.util.Map context)
	{
		return n_handlePolicyRedirect (type, name, identifier, data, context);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_handlePolicyRedirect (com.ts.mobile.sdk.RedirectType type, java.lang.String name, java.lang.String identifier, org.json.JSONObject data, java.util.Map context);


	/**
	 * The three Strings plus action and context map one-to-one onto the managed handler. The
	 * user's response arrives through the returned PromiseFuture.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture getInformationResponse (java.lang.String title, java.lang.String text, java.lang.String detail, com.ts.mobile.sdk.PolicyAction action, java.util.Map context)
	{
		return n_getInformationResponse (title, text, detail, action, context);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_getInformationResponse (java.lang.String title, java.lang.String text, java.lang.String detail, com.ts.mobile.sdk.PolicyAction action, java.util.Map context);


	/**
	 * Adds a fourth String after detail, compared with getInformationResponse. Both the signature
	 * entry and the connector name encode that extra parameter.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture getConfirmationInput (java.lang.String title, java.lang.String text, java.lang.String detail, java.lang.String label, com.ts.mobile.sdk.PolicyAction action, java.util.Map context)
	{
		return n_getConfirmationInput (title, text, detail, label, action, context);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_getConfirmationInput (java.lang.String title, java.lang.String text, java.lang.String detail, java.lang.String label, com.ts.mobile.sdk.PolicyAction action, java.util.Map context);

	/**
	 * Strong Java references stored here keep the objects reachable as long as this peer is
	 * reachable. The list stays null until the first reference is added.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazy creation means a peer that never receives a reference allocates no list. Duplicate
		// objects are appended again, since ArrayList does not reject them.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Drops every stored reference while keeping the list itself for later additions.
	 */
	public void monodroidClearReferences ()
	{
		// The null check covers a peer for which monodroidAddReference was never called, so
		// clearing is a no-op there instead of throwing.
		if (refList != null)
			refList.clear ();
	}
}
