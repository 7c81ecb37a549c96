/*
 * Implements the SDK's ObservableFuture.Listener so that its callbacks are handled by managed code
 * running under the Mono runtime. When the class loads, the static block registers both native
 * callbacks with the runtime, before any instance exists. The constructors then bind each new
 * instance to its managed peer. onComplete and onReject pass the future's value straight to those
 * natives. refList keeps objects reachable from Java on the runtime's behalf through the
 * IGCUserPeer methods.
 */
package sysania;

public class PromiseFutureNoHanlder
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.ts.mobile.sdk.util.ObservableFuture.Listener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onComplete:(Ljava/lang/Object;)V:GetOnComplete_Ljava_lang_Object_Handler:Com.TS.Mobile.Sdk.Util.IObservableFutureListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_onReject:(Ljava/lang/Object;)V:GetOnReject_Ljava_lang_Object_Handler:Com.TS.Mobile.Sdk.Util.IObservableFutureListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		mono.android.Runtime.register ("AlightMobile.Droid.Services.PromiseFutureNoHanlder, AlightMobile.Android", PromiseFutureNoHanlder.class, __md_methods);
	}


	public PromiseFutureNoHanlder ()
	{
		super ();
		// Activation runs only when the runtime class is exactly this one, so a subclass instance
		// is not bound by this constructor.
		if (getClass () == PromiseFutureNoHanlder.class) {
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.PromiseFutureNoHanlder, AlightMobile.Android", "", this, new java.lang.Object[] {  });
		}
	}


	public PromiseFutureNoHanlder (java.lang.String p0)
	{
		super ();
		if (getClass () == PromiseFutureNoHanlder.class) {
			// The type string names one String parameter, which matches the one-element argument
			// array holding p0.
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.PromiseFutureNoHanlder, AlightMobile.Android", "System.String, mscorlib", this, new java.lang.Object[] { p0 });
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
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		// Repeated adds of the same object are all kept, since the list does no duplicate check.
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
