/*
 * Implements the SDK's authentication-configuration session UI interface. Each of its three
 * callbacks (startSession with services, action and map, setAuthenticatorsList, and endSession) is
 * forwarded to a native counterpart in the managed runtime. The static block registers the method
 * table once, at class initialization. The constructor activates the managed peer for an exact
 * instance of this class. Nothing is validated or reordered on the Java side, and the calls return
 * nothing, so every result of a call happens in managed code.
 */
package sysania;

public class ConfigurationProxy
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.ts.mobile.sdk.UIAuthenticationConfigurationSession
{
/** @hide */
	@java.lang.SuppressWarnings ("unused")
	public static final String __md_methods;
	static {
		// Entries are separated by newlines, and each gives a native name, a JNI signature, a
		// handler name and the invoker type that holds the handler.
		__md_methods = 
			"n_endSession:()V:GetEndSessionHandler:Com.TS.Mobile.Sdk.IUIAuthenticationConfigurationSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_setAuthenticatorsList:(Ljava/util/List;)V:GetSetAuthenticatorsList_Ljava_util_List_Handler:Com.TS.Mobile.Sdk.IUIAuthenticationConfigurationSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_startSession:(Lcom/ts/mobile/sdk/AuthenticationConfigurationSessionServices;Lcom/ts/mobile/sdk/PolicyAction;Ljava/util/Map;)V:GetStartSession_Lcom_ts_mobile_sdk_AuthenticationConfigurationSessionServices_Lcom_ts_mobile_sdk_PolicyAction_Ljava_util_Map_Handler:Com.TS.Mobile.Sdk.IUIAuthenticationConfigurationSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		mono.android.Runtime.register ("AlightMobile.Droid.Services.ConfigurationProxy, AlightMobile.Android", ConfigurationProxy.class, __md_methods);
	}

	public ConfigurationProxy ()
	{
		super ();
		// Comparing the exact class means a subclass instance does not activate this type name
		// from here.
		if (getClass () == ConfigurationProxy.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.ConfigurationProxy, AlightMobile.Android", "", this, new java.lang.Object[] {  });
	}


	public void endSession ()
	{
		n_endSession ();
	}

	private native void n_endSession ();


	public void setAuthenticatorsList (java.util.List list)
	{
		n_setAuthenticatorsList (list);
	}

	private native void n_setAuthenticatorsList (java.util.List list);


	public void startSession (com.ts.mobile.sdk.AuthenticationConfigurationSessionServices services, com.ts.mobile.sdk.PolicyAction action, java.util.Map map)
	{
		n_startSession (services, action, map);
	}

	private native void n_startSession (com.ts.mobile.sdk.AuthenticationConfigurationSessionServices services, com.ts.mobile.sdk.PolicyAction action, java.util.Map map);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing empties the list but keeps it allocated; if no reference was ever added, the
		// list is still null and nothing happens.
		if (refList != null)
			refList.clear ();
	}
}
