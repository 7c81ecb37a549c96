/*
 * Implements the SDK's UIPromotionSession interface by handing every call to a managed peer
 * registered with the Mono runtime. The expected flow is that the SDK calls startSession with a
 * map and a PolicyAction. It then calls promptIntroduction and setPromotedAuthenticators, each of
 * which returns a PromiseFuture produced on the managed side. It finishes by calling endSession.
 * Java-side state is limited to refList, which the IGCUserPeer methods fill and empty.
 */
package sysania;

public class PromotionProxy
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.ts.mobile.sdk.UIPromotionSession
{
	public static final String __md_methods;
	static {
		// The four entries list the methods alphabetically, and each entry's JNI signature must
		// match the corresponding native declaration below for binding to succeed.
		__md_methods = 
			"n_endSession:()V:GetEndSessionHandler:Com.TS.Mobile.Sdk.IUIPromotionSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_promptIntroduction:(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/ts/mobile/sdk/util/PromiseFuture;:GetPromptIntroduction_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_Ljava_lang_String_Handler:Com.TS.Mobile.Sdk.IUIPromotionSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_setPromotedAuthenticators:(Ljava/util/List;)Lcom/ts/mobile/sdk/util/PromiseFuture;:GetSetPromotedAuthenticators_Ljava_util_List_Handler:Com.TS.Mobile.Sdk.IUIPromotionSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_startSession:(Ljava/util/Map;Lcom/ts/mobile/sdk/PolicyAction;)V:GetStartSession_Ljava_util_Map_Lcom_ts_mobile_sdk_PolicyAction_Handler:Com.TS.Mobile.Sdk.IUIPromotionSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		mono.android.Runtime.register ("AlightMobile.Droid.Services.PromotionProxy, AlightMobile.Android", PromotionProxy.class, __md_methods);
	}


	public PromotionProxy ()
	{
		super ();
		// A subclass instance fails this exact-class check and is not activated here.
		if (getClass () == PromotionProxy.class) {
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.PromotionProxy, AlightMobile.Android", "", this, new java.lang.Object[] {  });
		}
	}


	public void endSession ()
	{
		n_endSession ();
	}

	private native void n_endSession ();


	/**
	 * The four strings pass through untouched, and the returned future is whatever the managed
	 * implementation creates, so completion or rejection is decided there.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture promptIntroduction (java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3)
	{
		return n_promptIntroduction (p0, p1, p2, p3);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_promptIntroduction (java.lang.String p0, java.lang.String p1, java.lang.String p2, java.lang.String p3);


	/**
	 * The list goes to managed code as given; its element type is not checked on the Java side.
	 */
	public com.ts.mobile.sdk.util.PromiseFuture setPromotedAuthenticators (java.util.List p0)
	{
		return n_setPromotedAuthenticators (p0);
	}

	private native com.ts.mobile.sdk.util.PromiseFuture n_setPromotedAuthenticators (java.util.List p0);


	/**
	 * Neither argument is examined here; p0 and p1 reach the managed handler exactly as received.
	 */
	public void startSession (java.util.Map p0, com.ts.mobile.sdk.PolicyAction p1)
	{
		n_startSession (p0, p1);
	}

	private native void n_startSession (java.util.Map p0, com.ts.mobile.sdk.PolicyAction p1);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing empties the existing list without discarding it, so later adds reuse the same
		// instance.
		if (refList != null)
			refList.clear ();
	}
}
