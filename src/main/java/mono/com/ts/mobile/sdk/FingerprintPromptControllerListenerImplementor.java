/*
 * Forwards the fingerprint-prompt cancel callback to a managed peer: the static block registers
 * the class with the Mono runtime, the constructor activates the managed object, and onCancel
 * hands off to the native n_onCancel.
 */
package mono.com.ts.mobile.sdk;

public class FingerprintPromptControllerListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.ts.mobile.sdk.FingerprintPromptControllerListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each newline-terminated entry gives a native method's Java name, JNI signature, handler
		// getter and invoker type, which Runtime.register uses to bind n_onCancel.
		__md_methods = 
			"n_onCancel:()V:GetOnCancelHandler:Com.TS.Mobile.Sdk.IFingerprintPromptControllerListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		mono.android.Runtime.register ("Com.TS.Mobile.Sdk.IFingerprintPromptControllerListenerImplementor, TransmitSDK.Android-6.1.0-1", FingerprintPromptControllerListenerImplementor.class, __md_methods);
	}


	public FingerprintPromptControllerListenerImplementor ()
	{
		super ();
		if (getClass () == FingerprintPromptControllerListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.TS.Mobile.Sdk.IFingerprintPromptControllerListenerImplementor, TransmitSDK.Android-6.1.0-1", "", this, new java.lang.Object[] {  });
	}


	public void onCancel ()
	{
		n_onCancel ();
	}

	private native void n_onCancel ();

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
