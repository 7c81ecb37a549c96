/*
 * Receives event callbacks through the SDK's event interface and passes each event's two strings
 * and flag straight to a managed peer. The static block registers the one native method with the
 * Mono runtime, and the constructor activates that peer.
 */
package sysania;

/**
 * Forwards MobileHealth SDK events to managed code.
 * */
public class MHCEventCallback
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.obberex.mhcsdk.MHCSDK.MHCEventCallback
{
/** @hide */
	public static final String __md_methods;
	static {
		// Besides name, signature and handler, this entry also names the invoker type of the
		// interface that declares onEvent.
		__md_methods = 
			"n_onEvent:(Ljava/lang/String;Ljava/lang/String;Z)V:GetOnEvent_Ljava_lang_String_Ljava_lang_String_ZHandler:Com.Obberex.Mhcsdk.MHCSDK/IMHCEventCallbackInvoker, MobileHealthSDK_121122.Android\n" +
			"";
		mono.android.Runtime.register ("AlightMobile.Droid.Services.MHCEventCallback, AlightMobile.Android", MHCEventCallback.class, __md_methods);
	}


	public MHCEventCallback ()
	{
		super ();
		// The empty constructor signature and empty argument array match this no-argument
		// constructor; only exact instances of this class activate here.
		if (getClass () == MHCEventCallback.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.MHCEventCallback, AlightMobile.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The primitive flag cannot be null, unlike the two strings, which pass through unchecked.
	 */
	public void onEvent (java.lang.String eventName, java.lang.String eventData, boolean flag)
	{
		n_onEvent (eventName, eventData, flag);
	}

	private native void n_onEvent (java.lang.String eventName, java.lang.String eventData, boolean flag);

	private java.util.ArrayList refList;
	/**
	 * Each added object stays strongly referenced until monodroidClearReferences is called.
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
