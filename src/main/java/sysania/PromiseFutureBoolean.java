/*
 * Listens on an SDK observable future and sends its outcome to a managed peer: onComplete forwards
 * the result and onReject the error, both as untyped Objects. The static block registers the two
 * native methods with the Mono runtime, and the constructor activates the peer.
 */
package sysania;

/**
 * Future listener that forwards completion and rejection to managed code.
 * */
public class PromiseFutureBoolean
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.ts.mobile.sdk.util.ObservableFuture.Listener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onComplete:(Ljava/lang/Object;)V:GetOnComplete_Ljava_lang_Object_Handler:Com.TS.Mobile.Sdk.Util.IObservableFutureListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_onReject:(Ljava/lang/Object;)V:GetOnReject_Ljava_lang_Object_Handler:Com.TS.Mobile.Sdk.Util.IObservableFutureListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		mono.android.Runtime.register ("AlightMobile.Droid.Services.PromiseFutureBoolean, AlightMobile.Android", PromiseFutureBoolean.class, __md_methods);
	}


	public PromiseFutureBoolean ()
	{
		super ();
		// Activation runs only for exact instances, so a subclass does not activate this managed
		// type twice.
		if (getClass () == PromiseFutureBoolean.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.PromiseFutureBoolean, AlightMobile.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The result arrives as a plain Object, and no cast to Boolean is made here.
	 */
	public void onComplete (java.lang.Object result)
	{
		n_onComplete (result);
	}

	private native void n_onComplete (java.lang.Object result);


	/**
	 * The error object passes through untouched, and its type is not checked here.
	 */
	public void onReject (java.lang.Object error)
	{
		n_onReject (error);
	}

	private native void n_onReject (java.lang.Object error);

	private java.util.ArrayList refList;
	/**
	 * Objects added here stay strongly reachable until the list is cleared.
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
