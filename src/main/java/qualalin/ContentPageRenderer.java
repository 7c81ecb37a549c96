/*
 * Wraps a page renderer so that touch filtering, window attachment and child attachment are
 * handled by a managed peer. The three native methods are bound at class load. Each constructor
 * activates the peer only for this exact class, which lets subclasses such as
 * BaseModalViewRenderer activate their own type instead. The reference list ties Java objects to
 * this instance's lifetime until the managed side clears it.
 */
package qualalin;

public class ContentPageRenderer
	extends crc643f46942d9dd1fff9.PageRenderer
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods = 
			"n_onFilterTouchEventForSecurity:(Landroid/view/MotionEvent;)Z:GetOnFilterTouchEventForSecurity_Landroid_view_MotionEvent_Handler\n" +
			"n_onAttachedToWindow:()V:GetOnAttachedToWindowHandler\n" +
			"n_attachViewToParent:(Landroid/view/View;ILandroid/view/ViewGroup$LayoutParams;)V:GetAttachViewToParent_Landroid_view_View_ILandroid_view_ViewGroup_LayoutParams_Handler\n" +
			"";
	static {
		// Registers three methods; the first signature (Landroid/view/MotionEvent;)Z takes a
		// MotionEvent and returns a boolean.
		mono.android.Runtime.register ("AlightMobile.Droid.Renderers.ContentPageRenderer, AlightMobile.Android", ContentPageRenderer.class, __md_methods);
	}


	public ContentPageRenderer (android.content.Context context)
	{
		super (context);
		// For a BaseModalViewRenderer, getClass() returns the subclass, so this branch is skipped.
		if (getClass () == ContentPageRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.ContentPageRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public ContentPageRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		if (getClass () == ContentPageRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.ContentPageRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public ContentPageRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyle)
	{
		super (context, attrs, defStyle);
		if (getClass () == ContentPageRenderer.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.ContentPageRenderer, AlightMobile.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyle });
	}


	@Override
	public boolean onFilterTouchEventForSecurity (android.view.MotionEvent event)
	{
		// Android dispatches the touch when this returns true and drops it when false; the
		// decision here comes entirely from the managed handler.
		return n_onFilterTouchEventForSecurity (event);
	}

	private native boolean n_onFilterTouchEventForSecurity (android.view.MotionEvent event);


	@Override
	public void onAttachedToWindow ()
	{
		// The superclass method is not called from Java, so its behaviour runs only if the managed
		// handler calls it.
		n_onAttachedToWindow ();
	}

	private native void n_onAttachedToWindow ();


	@Override
	public void attachViewToParent (android.view.View child, int index, android.view.ViewGroup.LayoutParams params)
	{
		// Forwards the child, its index and its layout params unchanged.
		n_attachViewToParent (child, index, params);
	}

	private native void n_attachViewToParent (android.view.View child, int index, android.view.ViewGroup.LayoutParams params);

	/**
	 * Holds strong references, so anything added stays reachable while this renderer is reachable.
	 */
	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Clearing releases those references; the list itself is kept for later adds.
		if (refList != null)
			refList.clear ();
	}
}
