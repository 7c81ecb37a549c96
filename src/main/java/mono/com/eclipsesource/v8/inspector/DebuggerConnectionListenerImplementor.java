/*
 * A Java peer that passes debugger connect and disconnect callbacks to managed .NET code through
 * the Mono runtime. Class loading registers a native method table. Each constructor call on this
 * exact class activates the matching managed object. Each listener method then calls a native
 * method bound through that table. refList holds objects that the managed side wants kept
 * reachable while this peer lives.
 */
package mono.com.eclipsesource.v8.inspector;

public class DebuggerConnectionListenerImplementor
	extends java.lang.Object
	implements
		com.eclipsesource.v8.inspector.DebuggerConnectionListener,
		mono.android.IGCUserPeer
{
	/**
	 * Each newline-separated entry gives the native method name, its JNI signature, the managed
	 * handler getter, and the invoker type with its assembly.
	 */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onDebuggerConnected:()V:GetOnDebuggerConnectedHandler:Com.Eclipsesource.V8.Inspector.IDebuggerConnectionListenerInvoker, TransmitSDK.J2v8-6.2.0\n" +
			"n_onDebuggerDisconnected:()V:GetOnDebuggerDisconnectedHandler:Com.Eclipsesource.V8.Inspector.IDebuggerConnectionListenerInvoker, TransmitSDK.J2v8-6.2.0\n" +
			"";
		// This runs during class initialisation, so the natives are bound before any instance
		// exists or any callback arrives.
		mono.android.Runtime.register ("Com.Eclipsesource.V8.Inspector.IDebuggerConnectionListenerImplementor, TransmitSDK.J2v8-6.2.0", DebuggerConnectionListenerImplementor.class, __md_methods);
	}


	public DebuggerConnectionListenerImplementor ()
	{
		super ();
		// Activation happens only for this exact class, so a subclass constructor skips it.
		if (getClass () == DebuggerConnectionListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Eclipsesource.V8.Inspector.IDebuggerConnectionListenerImplementor, TransmitSDK.J2v8-6.2.0", "", this, new java.lang.Object[] {  });
	}


	public void onDebuggerConnected ()
	{
		n_onDebuggerConnected ();
	}

	private native void n_onDebuggerConnected ();


	public void onDebuggerDisconnected ()
	{
		n_onDebuggerDisconnected ();
	}

	private native void n_onDebuggerDisconnected ();

	private java.util.ArrayList refList;
	/**
	 * The list is created on first use, so a peer that never receives references allocates
	 * nothing.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing drops the held references but keeps the list allocated, and the call does nothing
	 * when no reference was ever added.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
