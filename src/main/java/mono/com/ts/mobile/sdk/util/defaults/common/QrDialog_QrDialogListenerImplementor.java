/*
 * Relays QrDialog listener events to a managed peer: the static block registers n_onCancel and
 * n_onComplete with the Mono runtime, the constructor activates the peer, and each public callback
 * forwards to its native counterpart.
 */
package mono.com.ts.mobile.sdk.util.defaults.common;

public class QrDialog_QrDialogListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.ts.mobile.sdk.util.defaults.common.QrDialog.QrDialogListener
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCancel:()V:GetOnCancelHandler:Com.TS.Mobile.Sdk.Util.Defaults.Common.QrDialog/IQrDialogListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_onComplete:([B)V:GetOnComplete_arrayBHandler:Com.TS.Mobile.Sdk.Util.Defaults.Common.QrDialog/IQrDialogListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		// The registered type name marks nesting with '+', while the invoker names in the method
		// list above use '/'.
		mono.android.Runtime.register ("Com.TS.Mobile.Sdk.Util.Defaults.Common.QrDialog+IQrDialogListenerImplementor, TransmitSDK.Android-6.1.0-1", QrDialog_QrDialogListenerImplementor.class, __md_methods);
	}


	public QrDialog_QrDialogListenerImplementor ()
	{
		super ();
		if (getClass () == QrDialog_QrDialogListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.TS.Mobile.Sdk.Util.Defaults.Common.QrDialog+IQrDialogListenerImplementor, TransmitSDK.Android-6.1.0-1", "", this, new java.lang.Object[] {  });
	}


	public void onCancel ()
	{
		n_onCancel ();
	}

	private native void n_onCancel ();


	/**
	 * The byte array reference goes to native code unchanged, and a null argument is forwarded as
	 * null.
	 */
	public void onComplete (byte[] data)
	{
		n_onComplete (data);
	}

	private native void n_onComplete (byte[] data);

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
