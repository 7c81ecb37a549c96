/*
 * A Java peer that passes value-change notifications from the user input element to managed .NET
 * code. The static block registers the single native method with the Mono runtime. The constructor
 * activates the managed counterpart, and processValueChanged calls the bound native. refList holds
 * references the managed side asks to keep alive.
 */
package mono.com.obberex.mhcsdk.widgets;

public class UserInputElement_ValueChangedListenerImplementor
	extends java.lang.Object
	implements
		com.obberex.mhcsdk.widgets.UserInputElement.ValueChangedListener,
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_processValueChanged:()V:GetProcessValueChangedHandler:Com.Obberex.Mhcsdk.Widgets.UserInputElement/IValueChangedListenerInvoker, MobileHealthSDK_121122.Android\n" +
			"";
		// The registered type name uses + to nest the managed implementor inside its outer type,
		// while the invoker entry above uses /.
		mono.android.Runtime.register ("Com.Obberex.Mhcsdk.Widgets.UserInputElement+IValueChangedListenerImplementor, MobileHealthSDK_121122.Android", UserInputElement_ValueChangedListenerImplementor.class, __md_methods);
	}


	public UserInputElement_ValueChangedListenerImplementor ()
	{
		super ();
		// Subclasses skip this activation, because the check compares against this exact class.
		if (getClass () == UserInputElement_ValueChangedListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Obberex.Mhcsdk.Widgets.UserInputElement+IValueChangedListenerImplementor, MobileHealthSDK_121122.Android", "", this, new java.lang.Object[] {  });
	}


	public void processValueChanged ()
	{
		// This has no parameters and no return value, so the call is purely a notification.
		n_processValueChanged ();
	}

	private native void n_processValueChanged ();

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Created lazily on the first added reference.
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
