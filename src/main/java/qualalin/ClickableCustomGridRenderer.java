/*
 * Wraps a view renderer so that its layout pass is handled by a managed peer. Class loading
 * registers the single native onLayout method. Each constructor passes its arguments to the
 * superclass and then, for this exact class only, activates the peer with the same arguments. The
 * reference list keeps Java objects reachable until monodroidClearReferences empties it.
 */
package qualalin;

public class ClickableCustomGridRenderer
	extends crc643f46942d9dd1fff9.ViewRenderer
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods = 
			"n_onLayout:(ZIIII)V:GetOnLayout_ZIIIIHandler\n" +
			"";
	static {
		// The signature (ZIIII)V means one boolean and four ints returning void, matching onLayout
		// below.
		mono.android.Runtime.register ("AlightMobile.Droid.Renderers.ClickableCustomGridRenderer, AlightMobile.Android", ClickableCustomGridRenderer.class, __md_methods);
	}


	public ClickableCustomGridRenderer (android.content.Context context)
	{
		super (context);
		// The second string lists the managed parameter types in order, one per entry of the
		// Object array.
		if (getClass () == ClickableCustomGridRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.ClickableCustomGridRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public ClickableCustomGridRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == ClickableCustomGridRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.ClickableCustomGridRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public ClickableCustomGridRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		if (getClass () == ClickableCustomGridRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.ClickableCustomGridRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}


	@Override
	public void onLayout (boolean changed, int left, int top, int right, int bottom)
	{
		// Coordinates are relative to the parent; a child 300 pixels wide placed 10 from the left
		// arrives as left=10, right=310.
		n_onLayout (changed, left, top, right, bottom);
	}

	private native void n_onLayout (boolean changed, int left, int top, int right, int bottom);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Creating the list on first use means instances that never receive references carry only
		// a null field.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Clearing a list that was never created is skipped, so calling this before any add is
		// harmless.
		if (refList != null)
			refList.clear ();
	}
}
