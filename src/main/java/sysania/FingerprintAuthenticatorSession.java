/*
 * Implements the same authenticator-session UI interface as DeviceBiometricSession, with an
 * identical method table. It differs only in the managed type that its static block registers and
 * its constructor activates. Each of its five methods hands its arguments straight to a native
 * method in the managed runtime. Two of them, promiseInput and promiseRecoveryForError, pass back
 * the PromiseFuture that comes from the managed side. The refList methods keep added objects
 * reachable until monodroidClearReferences empties the list.
 */
package sysania;

public class FingerprintAuthenticatorSession
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.ts.mobile.sdk.UIAuthenticatorSession
{
/** @hide */
	@java.lang.SuppressWarnings ("unused")
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_changeSessionModeToRegistrationAfterExpiration:()V:GetChangeSessionModeToRegistrationAfterExpirationHandler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_endSession:()V:GetEndSessionHandler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_promiseInput:()Lcom/ts/mobile/sdk/util/PromiseFuture;:GetPromiseInputHandler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_promiseRecoveryForError:(Lcom/ts/mobile/sdk/AuthenticationError;Ljava/util/List;Lcom/ts/mobile/sdk/AuthenticationErrorRecovery;)Lcom/ts/mobile/sdk/util/PromiseFuture;:GetPromiseRecoveryForError_Lcom_ts_mobile_sdk_AuthenticationError_Ljava_util_List_Lcom_ts_mobile_sdk_AuthenticationErrorRecovery_Handler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_startSession:(Lcom/ts/mobile/sdk/AuthenticatorDescription;Lcom/ts/mobile/sdk/AuthenticatorSessionMode;Lcom/ts/mobile/sdk/PolicyAction;Ljava/util/Map;)V:GetStartSession_Lcom_ts_mobile_sdk_AuthenticatorDescription_Lcom_ts_mobile_sdk_AuthenticatorSessionMode_Lcom_ts_mobile_sdk_PolicyAction_Ljava_util_Map_Handler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		mono.android.Runtime.register ("AlightMobile.Droid.Services.FingerprintAuthenticatorSession, AlightMobile.Android", FingerprintAuthenticatorSession.class, __md_methods);
	}

	public FingerprintAuthenticatorSession ()
	{
		super ();
		// Activation runs only when the object is exactly this class, not a subclass.
		if (getClass () == FingerprintAuthenticatorSession.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.FingerprintAuthenticatorSession, AlightMobile.Android", "", this, new java.lang.Object[] {  });
	}


	public void changeSessionModeToRegistrationAfterExpiration ()
	{
		n_changeSessionModeToRegistrationAfterExpiration ();
	}

	private native void n_changeSessionModeToRegistrationAfterExpiration ();


	public void endSession ()
	{
		n_endSession ();
	}

	private native void n_endSession ();


	public com.ts.mobile.sdk.util.PromiseFuture promiseInput ()
	{
		return n_promiseInput ();
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_promiseInput ();


	/**
	 * The future comes back untouched from native code, so it may be whatever value the managed
	 * handler returns.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture promiseRecoveryForError (com.ts.mobile.sdk.AuthenticationError e, java.util.List list, com.ts.mobile.sdk.AuthenticationErrorRecovery recovery)
	{
		return n_promiseRecoveryForError (e, list, recovery);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_promiseRecoveryForError (com.ts.mobile.sdk.AuthenticationError e, java.util.List list, com.ts.mobile.sdk.AuthenticationErrorRecovery recovery);


	public void startSession (com.ts.mobile.sdk.AuthenticatorDescription description, com.ts.mobile.sdk.AuthenticatorSessionMode mode, com.ts.mobile.sdk.PolicyAction action, java.util.Map map)
	{
		n_startSession (description, mode, action, map);
	}

	private native void n_startSession (com.ts.mobile.sdk.AuthenticatorDescription description, com.ts.mobile.sdk.AuthenticatorSessionMode mode, com.ts.mobile.sdk.PolicyAction action, java.util.Map map);

	/**
	 * Stays null until the first monodroidAddReference call creates it.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing keeps the list object for later additions, and does nothing if no reference was
		// ever added.
		if (refList != null)
			refList.clear ();
	}
}
