/*
 * Wraps a picker renderer with a managed peer but overrides no Android callbacks, so all view
 * behaviour comes from the superclass. Class loading still registers the type, and each
 * constructor creates the peer for this exact class. The reference list keeps Java objects
 * reachable for the peer until it is cleared.
 */
package qualalin;

public class CustomBorderlessPickerRenderer
	extends crc64720bb2db43a66fe9.PickerRenderer
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods = 
			"";
	static {
		// __md_methods is empty, so this registers only the type mapping and binds no native
		// methods.
		mono.android.Runtime.register ("AlightMobile.Droid.Renderers.CustomBorderlessPickerRenderer, AlightMobile.Android", CustomBorderlessPickerRenderer.class, __md_methods);
	}


	public CustomBorderlessPickerRenderer (android.content.Context context)
	{
		super (context);
		// Activation still happens so the managed peer exists even though no callbacks are routed
		// to it.
		if (getClass () == CustomBorderlessPickerRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.CustomBorderlessPickerRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public CustomBorderlessPickerRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == CustomBorderlessPickerRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.CustomBorderlessPickerRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public CustomBorderlessPickerRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		// The three type names match context, attributes and defStyle in order.
		if (getClass () == CustomBorderlessPickerRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.CustomBorderlessPickerRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is only allocated once a reference arrives.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// A null list means nothing was added, so there is nothing to clear.
		if (refList != null)
			refList.clear ();
	}
}
