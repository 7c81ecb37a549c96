/*
 * Exposes a managed object to the SDK as an ObservableFuture.Listener. The static block registers
 * the native onComplete and onReject callbacks with the Mono runtime. The no-argument constructor
 * activates the managed peer. Each listener call forwards its argument unchanged to the matching
 * native method.
 */
package sysania;

public class PromiseFutureResult
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.ts.mobile.sdk.util.ObservableFuture.Listener
{
	public static final String __md_methods;
	static {
		// Each newline-terminated entry holds four colon-separated fields: the native method name,
		// its JNI signature, the managed handler getter and the invoker type.
		__md_methods = 
			"n_onComplete:(Ljava/lang/Object;)V:GetOnComplete_Ljava_lang_Object_Handler:Com.TS.Mobile.Sdk.Util.IObservableFutureListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_onReject:(Ljava/lang/Object;)V:GetOnReject_Ljava_lang_Object_Handler:Com.TS.Mobile.Sdk.Util.IObservableFutureListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		mono.android.Runtime.register ("AlightMobile.Droid.Services.PromiseFutureResult, AlightMobile.Android", PromiseFutureResult.class, __md_methods);
	}


	public PromiseFutureResult ()
	{
		super ();
		if (getClass () == PromiseFutureResult.class) {
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.PromiseFutureResult, AlightMobile.Android", "", this, new java.lang.Object[] {  });
		}
	}


	public void onComplete (java.lang.Object p0)
	{
		n_onComplete (p0);
	}

	private native void n_onComplete (java.lang.Object p0);


	public void onReject (java.lang.Object p0)
	{
		n_onReject (p0);
	}

	private native void n_onReject (java.lang.Object p0);

	private java.util.ArrayList refList;
	/**
	 * The list is created only on the first add, so instances that never receive a reference
	 * allocate nothing.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
