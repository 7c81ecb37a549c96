/*
 * Bridges ObservableFuture.Listener callbacks to a managed peer. Loading the class registers both
 * native methods with the Mono runtime, and construction activates the peer. onComplete and
 * onReject then pass the result or error object straight through to native code.
 */
package mono.com.ts.mobile.sdk.util;

public class ObservableFuture_ListenerImplementor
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
		mono.android.Runtime.register ("Com.TS.Mobile.Sdk.Util.IObservableFutureListenerImplementor, TransmitSDK.Android-6.1.0-1", ObservableFuture_ListenerImplementor.class, __md_methods);
	}


	public ObservableFuture_ListenerImplementor ()
	{
		super ();
		// Activation runs only for direct instances of this exact class, so a subclass is not
		// activated here as this type.
		if (getClass () == ObservableFuture_ListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.TS.Mobile.Sdk.Util.IObservableFutureListenerImplementor, TransmitSDK.Android-6.1.0-1", "", this, new java.lang.Object[] {  });
	}


	public void onComplete (java.lang.Object result)
	{
		n_onComplete (result);
	}

	private native void n_onComplete (java.lang.Object result);


	public void onReject (java.lang.Object error)
	{
		n_onReject (error);
	}

	private native void n_onReject (java.lang.Object error);

	private java.util.ArrayList refList;
	/**
	 * Creates the list on first use, so objects added here stay strongly reachable from this Java
	 * object until monodroidClearReferences empties it.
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
