/*
 * Acts as a one-time-password authenticator session for the SDK by implementing the OTP,
 * target-based and base session interfaces. Each of its seven methods forwards its arguments to a
 * managed peer. The two promise methods return whatever future that peer yields. The static block
 * registers the methods with the Mono runtime, so it runs before any of them can be reached, and
 * the no-argument constructor then activates the peer.
 */
package sysania;

/**
 * OTP authenticator session whose calls are forwarded to managed code.
 * */
public class OTPAuthProxy
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.ts.mobile.sdk.UIAuthenticatorSessionOtp,
		com.ts.mobile.sdk.UIAuthenticatorSessionTargetBased,
		com.ts.mobile.sdk.UIAuthenticatorSession
{
/** @hide */
	public static final String __md_methods;
	static {
		// Entries group by declaring interface, as each trailing invoker type shows: the first
		// comes from the OTP session interface, the second from the target-based one, and the
		// remaining five from the base session interface.
		__md_methods = 
			"n_setGeneratedOtp:(Lcom/ts/mobile/sdk/OtpFormat;Lcom/ts/mobile/sdk/OtpTarget;)V:GetSetGeneratedOtp_Lcom_ts_mobile_sdk_OtpFormat_Lcom_ts_mobile_sdk_OtpTarget_Handler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionOtpInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_setAvailableTargets:(Ljava/util/List;)V:GetSetAvailableTargets_Ljava_util_List_Handler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionTargetBasedInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_changeSessionModeToRegistrationAfterExpiration:()V:GetChangeSessionModeToRegistrationAfterExpirationHandler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_endSession:()V:GetEndSessionHandler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_promiseInput:()Lcom/ts/mobile/sdk/util/PromiseFuture;:GetPromiseInputHandler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_promiseRecoveryForError:(Lcom/ts/mobile/sdk/AuthenticationError;Ljava/util/List;Lcom/ts/mobile/sdk/AuthenticationErrorRecovery;)Lcom/ts/mobile/sdk/util/PromiseFuture;:GetPromiseRecoveryForError_Lcom_ts_mobile_sdk_AuthenticationError_Ljava_util_List_Lcom_ts_mobile_sdk_AuthenticationErrorRecovery_Handler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_startSession:(Lcom/ts/mobile/sdk/AuthenticatorDescription;Lcom/ts/mobile/sdk/AuthenticatorSessionMode;Lcom/ts/mobile/sdk/PolicyAction;Ljava/util/Map;)V:GetStartSession_Lcom_ts_mobile_sdk_AuthenticatorDescription_Lcom_ts_mobile_sdk_AuthenticatorSessionMode_Lcom_ts_mobile_sdk_PolicyAction_Ljava_util_Map_Handler:Com.TS.Mobile.Sdk.IUIAuthenticatorSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		// Binding happens at class initialization, ahead of the first native call from any of the
		// seven methods.
		mono.android.Runtime.register ("AlightMobile.Droid.Services.OTPAuthProxy, AlightMobile.Android", OTPAuthProxy.class, __md_methods);
	}


	public OTPAuthProxy ()
	{
		super ();
		// The activation check lets a subclass skip this step and activate its own managed type
		// instead.
		if (getClass () == OTPAuthProxy.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.OTPAuthProxy, AlightMobile.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Format and target go to the peer in this order; neither is checked for null here.
	 */
	public void setGeneratedOtp (com.ts.mobile.sdk.OtpFormat format, com.ts.mobile.sdk.OtpTarget target)
	{
		n_setGeneratedOtp (format, target);
	}

	private native void n_setGeneratedOtp (com.ts.mobile.sdk.OtpFormat format, com.ts.mobile.sdk.OtpTarget target);


	/**
	 * The raw List is passed as is; no element type is checked on the Java side.
	 */
	public void setAvailableTargets (java.util.List targets)
	{
		n_setAvailableTargets (targets);
	}

	private native void n_setAvailableTargets (java.util.List targets);


	/**
	 * No state changes on the Java side; any change of session mode happens in the managed peer.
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
	 * The caller gets the future exactly as the managed peer returns it, with no wrapping or null
	 * check.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture promiseInput ()
	{
		return n_promiseInput ();
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_promiseInput ();


	/**
	 * The error, the list of recoveries and the single recovery go to the peer in that order, and
	 * its future is returned unchanged.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture promiseRecoveryForError (com.ts.mobile.sdk.AuthenticationError error, java.util.List recoveries, com.ts.mobile.sdk.AuthenticationErrorRecovery recovery)
	{
		return n_promiseRecoveryForError (error, recoveries, recovery);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_promiseRecoveryForError (com.ts.mobile.sdk.AuthenticationError error, java.util.List recoveries, com.ts.mobile.sdk.AuthenticationErrorRecovery recovery);


	/**
	 * The four arguments are forwarded in declared order. The JNI signature registered for
	 * n_startSession must keep matching this parameter list, or the runtime cannot bind the
	 * handler.
	 */
	public void startSession (com.ts.mobile.sdk.AuthenticatorDescription description, com.ts.mobile.sdk.AuthenticatorSessionMode mode, com.ts.mobile.sdk.PolicyAction action, java.util.Map data)
	{
		n_startSession (description, mode, action, data);
	}

	private native void n_startSession (com.ts.mobile.sdk.AuthenticatorDescription description, com.ts.mobile.sdk.AuthenticatorSessionMode mode, com.ts.mobile.sdk.PolicyAction action, java.util.Map data);

	/**
	 * Holds strong references for the managed peer; null until the first monodroidAddReference
	 * call.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Releases every held reference at once; calling it before any add does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
