/*
 * Application class that forwards onCreate to managed code. Its static block builds the method
 * list but does not call Runtime.register, and its constructor passes the application to
 * MonoPackageManager.setContext instead of activating a peer. refList keeps objects reachable for
 * the runtime.
 */
package bratevex;

public class MainApplication
	extends androidx.multidex.MultiDexApplication
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Lists the single native onCreate handler in the same entry form as the other classes.
		__md_methods = 
			"n_onCreate:()V:GetOnCreateHandler\n" +
			"";
	}


	public MainApplication ()
	{
		super ();
		// Runs during construction, so the context is set before onCreate is called.
		mono.MonoPackageManager.setContext (this);
	}


	public void onCreate ()
	{
		// The override does not call super; the native method handles application start-up.
		n_onCreate ();
	}

	private native void n_onCreate ();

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
