/*
 * Scroll listener for a RecyclerView that forwards each scroll-state change to a managed handler
 * through the Mono runtime. Registration binds the native n_onScrollStateChanged to the handler
 * named in __md_methods, so onScrollStateChanged only relays its arguments. The constructor that
 * takes an AlightCarouselViewRenderer passes it to the managed peer at activation. refList keeps
 * objects reachable for the runtime.
 */
package bratevex;

public class CustomCarouselScrollListener
	extends androidx.recyclerview.widget.RecyclerView.OnScrollListener
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Each entry holds the native method name, its JNI signature and the handler getter,
		// separated by colons and ended by a newline; the final empty string closes the list.
		__md_methods = 
			"n_onScrollStateChanged:(Landroidx/recyclerview/widget/RecyclerView;I)V:GetOnScrollStateChanged_Landroidx_recyclerview_widget_RecyclerView_IHandler\n" +
			"";
		mono.android.Runtime.register ("AlightMobile.Droid.CustomCarouselScrollListener, AlightMobile.Android", CustomCarouselScrollListener.class, __md_methods);
	}


	public CustomCarouselScrollListener ()
	{
		super ();
		if (getClass () == CustomCarouselScrollListener.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.CustomCarouselScrollListener, AlightMobile.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The renderer is handed only to the managed peer through the argument array; no Java field
	 * keeps it.
	 */
	public CustomCarouselScrollListener (bratevex.AlightCarouselViewRenderer renderer)
	{
		super ();
		if (getClass () == CustomCarouselScrollListener.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.CustomCarouselScrollListener, AlightMobile.Android", "AlightMobile.Droid.AlightCarouselViewRenderer, AlightMobile.Android", this, new java.lang.Object[] { renderer });
	}


	/**
	 * Called by RecyclerView on each state change; the override does not call super, so all
	 * handling happens behind the native call.
	 */
	public void onScrollStateChanged (androidx.recyclerview.widget.RecyclerView recyclerView, int newState)
	{
		n_onScrollStateChanged (recyclerView, newState);
	}

	/**
	 * Has no Java body; the runtime binds it from the registration entry above.
	 */
	private native void n_onScrollStateChanged (androidx.recyclerview.widget.RecyclerView recyclerView, int newState);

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
