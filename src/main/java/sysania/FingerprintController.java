/*
 * Lets Java code drive a fingerprint prompt whose behaviour lives in a managed peer object. The
 * static block binds the class and its three native methods to the Mono runtime. The constructor
 * then activates the peer. setTitle, setPrompt and hide each pass their arguments unchanged to
 * that peer. Extending the SDK's prompt controller lets an instance be passed wherever that
 * controller type is expected.
 */
package sysania;

/**
 * Java peer of the managed fingerprint prompt controller; prompt calls are forwarded to managed code.
 * */
public class FingerprintController
	extends com.ts.mobile.sdk.util.defaults.authsessions.FingerprintPromptControllerImpl
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry reads native name, JNI signature, managed handler, one per line. The trailing
		// empty string means every entry, the last included, ends in a newline.
		__md_methods = 
			"n_setTitle:(Ljava/lang/String;)V:GetSetTitle_Ljava_lang_String_Handler\n" +
			"n_setPrompt:(Ljava/lang/String;Ljava/lang/Boolean;)V:GetSetPrompt_Ljava_lang_String_Ljava_lang_Boolean_Handler\n" +
			"n_hide:()V:GetHideHandler\n" +
			"";
		// This runs once, when the class is initialized, so the managed type is bound before any
		// native method here can be reached.
		mono.android.Runtime.register ("AlightMobile.Droid.Services.FingerprintController, AlightMobile.Android", FingerprintController.class, __md_methods);
	}


	public FingerprintController (android.content.Context context)
	{
		super (context);
		// Only instances of exactly this class activate here; a subclass instance skips this step
		// and leaves activation to the subclass.
		if (getClass () == FingerprintController.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.FingerprintController, AlightMobile.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public void setTitle (java.lang.String title)
	{
		n_setTitle (title);
	}

	private native void n_setTitle (java.lang.String title);


	/**
	 * The Boolean is boxed and may be null; it reaches the managed handler as is, with no check
	 * here.
	 */
	public void setPrompt (java.lang.String prompt, java.lang.Boolean flag)
	{
		n_setPrompt (prompt, flag);
	}

	private native void n_setPrompt (java.lang.String prompt, java.lang.Boolean flag);


	public void hide ()
	{
		n_hide ();
	}

	private native void n_hide ();

	/**
	 * Strong Java references kept for the managed peer, so the objects it links to stay reachable
	 * from the Java heap; created lazily on the first add.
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
		// Clearing keeps the list allocated for reuse; if nothing was ever added, the list is null
		// and there is nothing to clear.
		if (refList != null)
			refList.clear ();
	}
}
