/*
 * Connects a view renderer to a managed peer that performs its layout. The static block binds one
 * native method at class load. Each constructor first runs the superclass constructor with the
 * same context, attributes and style arguments. It then activates the peer only if the object is
 * exactly this class. The reference list is how the peer keeps other Java objects alive across
 * garbage collections.
 */
package qualalin;

public class ClickableCustomStackForCarouselViewRenderer
	extends crc643f46942d9dd1fff9.ViewRenderer
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods = 
			"n_onLayout:(ZIIII)V:GetOnLayout_ZIIIIHandler\n" +
			"";
	static {
		// Must complete before any instance calls onLayout, which class initialization ensures
		// since the block runs when the class is first used.
		mono.android.Runtime.register ("AlightMobile.Droid.Renderers.ClickableCustomStackForCarouselViewRenderer, AlightMobile.Android", ClickableCustomStackForCarouselViewRenderer.class, __md_methods);
	}


	public ClickableCustomStackForCarouselViewRenderer (android.content.Context context)
	{
		super (context);
		// Skipped for subclasses, whose own constructors perform activation with their own type
		// name.
		if (getClass () == ClickableCustomStackForCarouselViewRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.ClickableCustomStackForCarouselViewRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public ClickableCustomStackForCarouselViewRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == ClickableCustomStackForCarouselViewRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.ClickableCustomStackForCarouselViewRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public ClickableCustomStackForCarouselViewRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		// The int style argument is listed as a 32-bit integer in the type string, keeping
		// positions aligned with the Object array.
		if (getClass () == ClickableCustomStackForCarouselViewRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.ClickableCustomStackForCarouselViewRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}


	@Override
	public void onLayout (boolean changed, int left, int top, int right, int bottom)
	{
		// No superclass onLayout call is made here, so placing children is left to the managed
		// handler.
		n_onLayout (changed, left, top, right, bottom);
	}

	/**
	 * Declared private and native; its body is supplied by the registration in the static block,
	 * not by Java code.
	 */
	private native void n_onLayout (boolean changed, int left, int top, int right, int bottom);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazy creation avoids allocating a list for renderers that never hold extra references.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Empties the list rather than nulling it, so later adds reuse the same list.
		if (refList != null)
			refList.clear ();
	}
}
