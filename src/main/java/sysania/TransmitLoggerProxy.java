/*
 * Routes the SDK's log calls to a managed logger by implementing TransmitSDKLogger. The static
 * block registers the single native log method with the Mono runtime. The constructor binds the
 * instance to its managed peer. log passes the level and both strings to that native unchanged.
 */
package sysania;

public class TransmitLoggerProxy
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.ts.mobile.sdk.TransmitSDKLogger
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_log:(Lcom/ts/mobile/sdk/LogLevel;Ljava/lang/String;Ljava/lang/String;)V:GetLog_Lcom_ts_mobile_sdk_LogLevel_Ljava_lang_String_Ljava_lang_String_Handler:Com.TS.Mobile.Sdk.ITransmitSDKLoggerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		mono.android.Runtime.register ("AlightMobile.Droid.Services.TransmitLoggerProxy, AlightMobile.Android", TransmitLoggerProxy.class, __md_methods);
	}


	/**
	 * Only the no-argument constructor exists, so the managed peer is always activated with no
	 * arguments.
	 */
	public TransmitLoggerProxy ()
	{
		super ();
		if (getClass () == TransmitLoggerProxy.class) {
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.TransmitLoggerProxy, AlightMobile.Android", "", this, new java.lang.Object[] {  });
		}
	}


	public void log (com.ts.mobile.sdk.LogLevel p0, java.lang.String p1, java.lang.String p2)
	{
		// No filtering by level happens here; every call reaches managed code.
		n_log (p0, p1, p2);
	}

	private native void n_log (com.ts.mobile.sdk.LogLevel p0, java.lang.String p1, java.lang.String p2);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// A null check covers instances that never had a reference added.
		if (refList != null)
			refList.clear ();
	}
}
