/*
 * Java-side peer of a carousel view renderer that hands its construction to a managed type through
 * the Mono runtime. The static block registers the class under a managed type name with an empty
 * method list, so no Java override is routed to managed code. Each constructor runs the superclass
 * constructor first and then activates the managed peer with matching argument type names. The
 * refList methods hold objects for the runtime so they stay reachable until cleared.
 */
package bratevex;

public class AlightCarouselViewRenderer
	extends crc643f46942d9dd1fff9.CarouselViewRenderer
	implements
		mono.android.IGCUserPeer
{
	/**
	 * Entries listing the methods to bind to managed handlers; here the list is empty.
	 */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		// Runs once at class load, binding this Java class to the managed type named in the first
		// argument before any instance is built.
		mono.android.Runtime.register ("AlightMobile.Droid.AlightCarouselViewRenderer, AlightMobile.Android", AlightCarouselViewRenderer.class, __md_methods);
	}


	public AlightCarouselViewRenderer (android.content.Context context)
	{
		super (context);
		// Activation happens only for this exact class; a subclass instance skips it here.
		if (getClass () == AlightCarouselViewRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.AlightCarouselViewRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public AlightCarouselViewRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		// The second string names the managed parameter types, colon-separated, in the same order
		// as the Object array that follows.
		if (getClass () == AlightCarouselViewRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.AlightCarouselViewRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public AlightCarouselViewRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// The int is boxed into the Object array and described to the runtime as System.Int32.
		if (getClass () == AlightCarouselViewRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.AlightCarouselViewRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

	/**
	 * Created lazily on the first add, so an instance that never gets a reference holds no list.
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
		// Clearing drops these strong references but keeps the list for later adds; before any add
		// it does nothing.
		if (refList != null)
			refList.clear ();
	}
}
