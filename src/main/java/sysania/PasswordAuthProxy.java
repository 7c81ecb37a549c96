/*
 * Acts as a password authenticator session for the SDK through the base session interface alone,
 * forwarding each of its five methods to a managed peer. It registers no OTP or target methods, so
 * the SDK can only use it as a plain session. The static block binds the managed type before any
 * method runs, and the constructor activates the peer. The two promise methods return the peer's
 * futures as they are.
 */
package sysania;

/**
 * Password authenticator session whose calls are forwarded to managed code.
 * */
public class PasswordAuthProxy
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.ts.mobile.sdk.UIAuthenticatorSession
{
/** @hide */
	public static final String __md_methods;
	static {
		// Every entry's trailing invoker type is the base session interface's, matching the single
		// SDK interface this class implements.
		__md_methods = 
			"n_changeSessionModeToRegistrationAfterExpiration:()V:GetChangeSessionModeToRegistrationAfterExpirationHandler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_endSession:()V:GetEndSessionHandler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_promiseInput:()Lcom/ts/mobile/sdk/util/PromiseFuture;:GetPromiseInputHandler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_promiseRecoveryForError:(Lcom/ts/mobile/sdk/AuthenticationError;Ljava/util/List;Lcom/ts/mobile/sdk/AuthenticationErrorRecovery;)Lcom/ts/mobile/sdk/util/PromiseFuture;:GetPromiseRecoveryForError_Lcom_ts_mobile_sdk_AuthenticationError_Ljava_util_List_Lcom_ts_mobile_sdk_AuthenticationErrorRecovery_Handler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_startSession:(Lcom/ts/mobile/sdk/AuthenticatorDescription;Lcom/ts/mobile/sdk/AuthenticatorSessionMode;Lcom/ts/mobile/sdk/PolicyAction;Ljava/util/Map;)V:GetStartSession_Lcom_ts_mobile_sdk_AuthenticatorDescription_Lcom_ts_mobile_sdk_AuthenticatorSessionMode_Lcom_ts_mobile_sdk_PolicyAction_Ljava_util_Map_Handler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		// Runs at class initialization, so the five handlers are bound before the SDK can call any
		// of them.
		mono.android.Runtime.register ("AlightMobile.Droid.Services.PasswordAuthProxy, AlightMobile.Android", PasswordAuthProxy.class, __md_methods);
	}


	public PasswordAuthProxy ()
	{
		super ();
		// An instance of a subclass skips this activation and leaves it to the subclass's own
		// constructor.
		if (getClass () == PasswordAuthProxy.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.PasswordAuthProxy, AlightMobile.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Nothing happens on the Java side; the mode switch is left wholly to the managed handler.
	 */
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


	/**
	 * The future comes straight from the managed peer, with no wrapping or null check here.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture promiseInput ()
	{
		return n_promiseInput ();
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_promiseInput ();


	/**
	 * The three arguments reach the peer in order, and its future is handed back unchanged.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture promiseRecoveryForError (com.ts.mobile.sdk.AuthenticationError error, java.util.List recoveries, com.ts.mobile.sdk.AuthenticationErrorRecovery recovery)
	{
		return n_promiseRecoveryForError (error, recoveries, recovery);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_promiseRecoveryForError (com.ts.mobile.sdk.AuthenticationError error, java.util.List recoveries, com.ts.mobile.sdk.AuthenticationErrorRecovery recovery);


	/**
	 * Description, mode, action and map are forwarded in declared order; the registered JNI
	 * signature must keep matching these parameter types.
	 */
	public void startSession (com.ts.mobile.sdk.AuthenticatorDescription description, com.ts.mobile.sdk.AuthenticatorSessionMode mode, com.ts.mobile.sdk.PolicyAction action, java.util.Map data)
	{
		n_startSession (description, mode, action, data);
	}

	private native void n_startSession (com.ts.mobile.sdk.AuthenticatorDescription description, com.ts.mobile.sdk.AuthenticatorSessionMode mode, com.ts.mobile.sdk.PolicyAction action, java.util.Map data);

	/**
	 * Keeps objects referenced on the Java side for the managed peer; created lazily.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clears the list but keeps it allocated; a null list means nothing was ever added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
