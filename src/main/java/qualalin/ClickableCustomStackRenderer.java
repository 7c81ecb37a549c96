/*
 * Routes a view renderer's layout pass to a managed peer. The static block registers the native
 * onLayout binding. Each of the three constructors mirrors a superclass constructor and then
 * creates the peer for this exact class. Objects handed to monodroidAddReference stay strongly
 * referenced from this instance until monodroidClearReferences runs.
 */
package qualalin;

public class ClickableCustomStackRenderer
	extends crc643f46942d9dd1fff9.ViewRenderer
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods = 
			"n_onLayout:(ZIIII)V:GetOnLayout_ZIIIIHandler\n" +
			"";
	static {
		// Binds the entry in __md_methods; a method missing from that string would have no managed
		// handler behind it.
		mono.android.Runtime.register ("AlightMobile.Droid.Renderers.ClickableCustomStackRenderer, AlightMobile.Android", ClickableCustomStackRenderer.class, __md_methods);
	}


	public ClickableCustomStackRenderer (android.content.Context context)
	{
		super (context);
		// The class test keeps a subclass from activating this class's peer type during its own
		// construction.
		if (getClass () == ClickableCustomStackRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.ClickableCustomStackRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public ClickableCustomStackRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == ClickableCustomStackRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.ClickableCustomStackRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public ClickableCustomStackRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		// Arguments are boxed into the Object array in the same order as the types in the second
		// string.
		if (getClass () == ClickableCustomStackRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.ClickableCustomStackRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}


	@Override
	public void onLayout (boolean changed, int left, int top, int right, int bottom)
	{
		// For example, a layout of 0,0 to 480,800 with changed=true is forwarded exactly as those
		// five values.
		n_onLayout (changed, left, top, right, bottom);
	}

	private native void n_onLayout (boolean changed, int left, int top, int right, int bottom);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Duplicates are kept, since ArrayList adds without checking.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Does nothing when no reference has ever been added.
		if (refList != null)
			refList.clear ();
	}
}
