/*
 * Connects the auto-snapping state listener interface to the Mono runtime. A static block
 * registers both native callback methods against a managed type, and the constructor activates the
 * managed peer. Each listener callback forwards directly to its native counterpart, and a
 * reference list keeps added Java objects reachable until cleared.
 */
package mono.io.gallero.sdk.camera.autosnapping;

public class IAutoSnappingController_AutoSnappingStateListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		io.gallero.sdk.camera.autosnapping.IAutoSnappingController.AutoSnappingStateListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-separated entry pairs a native method and its JNI signature with a handler
		// name and managed type. The trailing empty string closes the list.
		__md_methods = 
			"n_onAutoSnappingCanceled:()V:GetOnAutoSnappingCanceledHandler:IO.Gallero.Sdk.Camera.Autosnapping.IAutoSnappingControllerAutoSnappingStateListenerInvoker, Gallero.Camera.SDK\n" +
			"n_onAutoSnappingIn:(J)V:GetOnAutoSnappingIn_JHandler:IO.Gallero.Sdk.Camera.Autosnapping.IAutoSnappingControllerAutoSnappingStateListenerInvoker, Gallero.Camera.SDK\n" +
			"";
		mono.android.Runtime.register ("IO.Gallero.Sdk.Camera.Autosnapping.IAutoSnappingControllerAutoSnappingStateListenerImplementor, Gallero.Camera.SDK", IAutoSnappingController_AutoSnappingStateListenerImplementor.class, __md_methods);
	}


	public IAutoSnappingController_AutoSnappingStateListenerImplementor ()
	{
		super ();
		// Activation runs only for this exact class, so subclasses skip it here.
		if (getClass () == IAutoSnappingController_AutoSnappingStateListenerImplementor.class)
			mono.android.TypeManager.Activate ("IO.Gallero.Sdk.Camera.Autosnapping.IAutoSnappingControllerAutoSnappingStateListenerImplementor, Gallero.Camera.SDK", "", this, new java.lang.Object[] {  });
	}


	public void onAutoSnappingCanceled ()
	{
		n_onAutoSnappingCanceled ();
	}

	private native void n_onAutoSnappingCanceled ();


	public void onAutoSnappingIn (long p0)
	{
		// The long argument is passed through unchanged.
		n_onAutoSnappingIn (p0);
	}

	private native void n_onAutoSnappingIn (long p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first add, and duplicates are kept.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Does nothing if no reference was ever added. Otherwise it empties the list but keeps it
		// for reuse.
		if (refList != null)
			refList.clear ();
	}
}
