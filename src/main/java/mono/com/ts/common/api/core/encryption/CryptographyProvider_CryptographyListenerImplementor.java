/*
 * A Java peer that carries the three results of a cryptography operation to managed .NET code:
 * cancel and success each carry a String, and error carries an Error object. Loading the class
 * registers the three native methods with the Mono runtime. Constructing this exact class
 * activates its managed counterpart. Each public callback calls its native method with the
 * argument unchanged. refList holds objects the managed side keeps reachable through this peer.
 */
package mono.com.ts.common.api.core.encryption;

public class CryptographyProvider_CryptographyListenerImplementor
	extends java.lang.Object
	implements
		com.ts.common.api.core.encryption.CryptographyProvider.CryptographyListener,
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// The JNI signature of each entry must match its native method below, for example
		// (Ljava/lang/String;)V for a method that takes one String and returns void.
		__md_methods = 
			"n_cryptographyCancel:(Ljava/lang/String;)V:GetCryptographyCancel_Ljava_lang_String_Handler:Com.TS.Common.Api.Core.Encryption.ICryptographyProviderCryptographyListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_cryptographyError:(Lcom/ts/common/api/core/Error;)V:GetCryptographyError_Lcom_ts_common_api_core_Error_Handler:Com.TS.Common.Api.Core.Encryption.ICryptographyProviderCryptographyListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_cryptographySuccess:(Ljava/lang/String;)V:GetCryptographySuccess_Ljava_lang_String_Handler:Com.TS.Common.Api.Core.Encryption.ICryptographyProviderCryptographyListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		// Registration happens once during class initialisation, before any instance can receive a
		// callback.
		mono.android.Runtime.register ("Com.TS.Common.Api.Core.Encryption.ICryptographyProviderCryptographyListenerImplementor, TransmitSDK.Android-6.1.0-1", CryptographyProvider_CryptographyListenerImplementor.class, __md_methods);
	}


	public CryptographyProvider_CryptographyListenerImplementor ()
	{
		super ();
		// The exact-class check means a subclass constructor does not trigger this activation.
		if (getClass () == CryptographyProvider_CryptographyListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.TS.Common.Api.Core.Encryption.ICryptographyProviderCryptographyListenerImplementor, TransmitSDK.Android-6.1.0-1", "", this, new java.lang.Object[] {  });
	}


	public void cryptographyCancel (java.lang.String value)
	{
		// The argument goes to managed code as it is, with no null check on the Java side.
		n_cryptographyCancel (value);
	}

	private native void n_cryptographyCancel (java.lang.String value);


	public void cryptographyError (com.ts.common.api.core.Error error)
	{
		// The Error object is passed through unchanged for the managed handler to inspect.
		n_cryptographyError (error);
	}

	private native void n_cryptographyError (com.ts.common.api.core.Error error);


	public void cryptographySuccess (java.lang.String value)
	{
		n_cryptographySuccess (value);
	}

	private native void n_cryptographySuccess (java.lang.String value);

	private java.util.ArrayList refList;
	/**
	 * The list is allocated on the first add. It keeps every added object reachable until
	 * monodroidClearReferences runs.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Safe to call before any reference was added, because a null list is skipped.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
