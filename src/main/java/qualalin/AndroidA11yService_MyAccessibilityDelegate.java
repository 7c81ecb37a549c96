/*
 * Connects an Android accessibility delegate to a managed .NET peer object. The static block
 * registers the single native callback, and each constructor creates the matching peer. After
 * that, node-info initialization runs in managed code. The reference list works with the mono GC
 * peer interface to keep Java objects reachable for the peer.
 */
package qualalin;

public class AndroidA11yService_MyAccessibilityDelegate
	extends android.view.View.AccessibilityDelegate
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods = 
			"n_onInitializeAccessibilityNodeInfo:(Landroid/view/View;Landroid/view/accessibility/AccessibilityNodeInfo;)V:GetOnInitializeAccessibilityNodeInfo_Landroid_view_View_Landroid_view_accessibility_AccessibilityNodeInfo_Handler\n" +
			"";
	static {
		// Runs once at class load, before any instance exists, and binds each entry in
		// __md_methods (name, JNI signature, handler getter) to its managed handler.
		mono.android.Runtime.register ("AlightMobile.Droid.Renderers.AndroidA11yService+MyAccessibilityDelegate, AlightMobile.Android", AndroidA11yService_MyAccessibilityDelegate.class, __md_methods);
	}


	public AndroidA11yService_MyAccessibilityDelegate ()
	{
		super ();
		// Activates the managed peer only when this exact class is constructed; subclass
		// constructors do their own activation, so one Java object never gets two peers.
		if (getClass () == AndroidA11yService_MyAccessibilityDelegate.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.AndroidA11yService+MyAccessibilityDelegate, AlightMobile.Android", "", this, new java.lang.Object[] {  });
	}


	public AndroidA11yService_MyAccessibilityDelegate (int controlType)
	{
		super ();
		// The int is the single argument for the managed constructor whose parameter type is named
		// in the second string.
		if (getClass () == AndroidA11yService_MyAccessibilityDelegate.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Renderers.AndroidA11yService+MyAccessibilityDelegate, AlightMobile.Android", "AlightMobile.Core.ControlType, AlightMobile.Core", this, new java.lang.Object[] { controlType });
	}


	@Override
	public void onInitializeAccessibilityNodeInfo (android.view.View view, android.view.accessibility.AccessibilityNodeInfo info)
	{
		// The superclass method is not called here, so any default node setup depends on the
		// managed handler.
		n_onInitializeAccessibilityNodeInfo (view, info);
	}

	private native void n_onInitializeAccessibilityNodeInfo (android.view.View view, android.view.accessibility.AccessibilityNodeInfo info);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Created lazily, so a delegate that never receives a reference never allocates a list.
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
