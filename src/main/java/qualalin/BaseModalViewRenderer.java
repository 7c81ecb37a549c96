/*
 * Extends the content page renderer and routes two view callbacks, window attachment and child
 * attachment, to a managed peer. The superclass constructor runs first, and its class check skips
 * activation for this subclass, so only this class's Activate call creates the peer. Native
 * methods are bound at class load from __md_methods. The reference list then keeps Java objects
 * alive until the managed side clears it.
 */
package qualalin;

public class BaseModalViewRenderer
	extends qualalin.ContentPageRenderer
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods = 
			"n_onAttachedToWindow:()V:GetOnAttachedToWindowHandler\n" +
			"n_attachViewToParent:(Landroid/view/View;ILandroid/view/ViewGroup$LayoutParams;)V:GetAttachViewToParent_Landroid_view_View_ILandroid_view_ViewGroup_LayoutParams_Handler\n" +
			"";
	static {
		// Registers two entries, one per line; for example
		// (Landroid/view/View;ILandroid/view/ViewGroup$LayoutParams;)V reads as a View, an int and
		// LayoutParams, returning void.
		mono.android.Runtime.register ("AlightMobile.Droid.Renderers.BaseModalViewRenderer, AlightMobile.Android", BaseModalViewRenderer.class, __md_methods);
	}


	public BaseModalViewRenderer (android.content.Context context)
	{
		super (context);
		// ContentPageRenderer's own check compares against its class and fails here, so that
		// constructor leaves activation to this line.
		if (getClass () == BaseModalViewRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.BaseModalViewRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public BaseModalViewRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == BaseModalViewRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.BaseModalViewRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public BaseModalViewRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		if (getClass () == BaseModalViewRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.BaseModalViewRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}


	@Override
	public void onAttachedToWindow ()
	{
		// Android calls this when the view gains a window; the Java superclass method is not
		// invoked here, so any base behaviour depends on the managed handler.
		n_onAttachedToWindow ();
	}

	private native void n_onAttachedToWindow ();


	@Override
	public void attachViewToParent (android.view.View child, int index, android.view.ViewGroup.LayoutParams params)
	{
		// Child, index and params pass through unchanged; ViewGroup's contract for this method
		// attaches without requesting a new layout pass.
		n_attachViewToParent (child, index, params);
	}

	private native void n_attachViewToParent (android.view.View child, int index, android.view.ViewGroup.LayoutParams params);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// ArrayList does not reject duplicates, so adding the same object twice stores it twice;
		// clearing empties the list but keeps it allocated.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
