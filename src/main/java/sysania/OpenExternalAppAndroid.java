/*
 * Provides an activity class that Android can create through its public no-argument constructor,
 * after which onCreate hands the saved-state bundle to a managed peer. The static block registers
 * that single native method with the Mono runtime.
 */
package sysania;

/// Activity whose onCreate is handled by managed code
public class OpenExternalAppAndroid
	extends android.app.Activity
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("AlightMobile.Droid.Services.OpenExternalAppAndroid, AlightMobile.Android", OpenExternalAppAndroid.class, __md_methods);
	}


	public OpenExternalAppAndroid ()
	{
		super ();
		// Only an exact instance activates the managed peer here.
		if (getClass () == OpenExternalAppAndroid.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.OpenExternalAppAndroid, AlightMobile.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The bundle is null on a fresh launch and holds saved state after recreation; either way it
	 * reaches the managed handler unchanged.
	 */
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);

	/**
	 * Strong references held for the managed peer, allocated on first use.
	 */
	private java.util.ArrayList refList;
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
