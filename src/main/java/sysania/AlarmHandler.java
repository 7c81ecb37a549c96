/*
 * Receives Android broadcasts and does all of their handling in the managed runtime. The static
 * block ties onReceive to native n_onReceive. The constructor attaches a managed instance. Each
 * broadcast the system delivers is passed on with its context and intent untouched.
 */
package sysania;

public class AlarmHandler
	extends android.content.BroadcastReceiver
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	@java.lang.SuppressWarnings ("unused")
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onReceive:(Landroid/content/Context;Landroid/content/Intent;)V:GetOnReceive_Landroid_content_Context_Landroid_content_Intent_Handler\n" +
			"";
		mono.android.Runtime.register ("AlightMobile.Droid.Services.AlarmHandler, AlightMobile.Android", AlarmHandler.class, __md_methods);
	}

	public AlarmHandler ()
	{
		super ();
		// Only an exact AlarmHandler is activated here, so a subclass instance skips this call.
		if (getClass () == AlarmHandler.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.AlarmHandler, AlightMobile.Android", "", this, new java.lang.Object[] {  });
	}


	public void onReceive (android.content.Context context, android.content.Intent intent)
	{
		n_onReceive (context, intent);
	}

	private native void n_onReceive (android.content.Context context, android.content.Intent intent);

	/**
	 * Created on the first monodroidAddReference call, so it stays null for as long as nothing has
	 * been added.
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
