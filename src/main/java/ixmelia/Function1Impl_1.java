/*
 * Lets Kotlin code call a function object whose body runs in the managed Mono runtime. The static
 * block registers the class and its native method table. The constructor binds each new instance
 * to its managed counterpart. invoke then hands its single argument to native n_invoke and returns
 * that call's result unchanged.
 */
package ixmelia;

public class Function1Impl_1
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		kotlin.jvm.functions.Function1,
		kotlin.Function
{
/** @hide */
	@java.lang.SuppressWarnings ("unused")
	public static final String __md_methods;
	static {
		// Each entry, ended by a newline, gives a native method name, its JNI signature, the
		// handler bound to it and the type that supplies that handler.
		__md_methods = 
			"n_invoke:(Ljava/lang/Object;)Ljava/lang/Object;:GetInvoke_Ljava_lang_Object_Handler:Kotlin.Jvm.Functions.IFunction1Invoker, Xamarin.Kotlin.StdLib\n" +
			"";
		mono.android.Runtime.register ("GalleroSDK.Xamarin.Forms.Android.Function1Impl`1, GalleroSDK.Xamarin.Forms.Android", Function1Impl_1.class, __md_methods);
	}

	public Function1Impl_1 ()
	{
		super ();
		// The check matches only an exact Function1Impl_1, so a subclass instance skips this
		// activation call.
		if (getClass () == Function1Impl_1.class)
			mono.android.TypeManager.Activate ("GalleroSDK.Xamarin.Forms.Android.Function1Impl`1, GalleroSDK.Xamarin.Forms.Android", "", this, new java.lang.Object[] {  });
	}


	public java.lang.Object invoke (java.lang.Object o)
	{
		return n_invoke (o);
	}

	private native java.lang.Object n_invoke (java.lang.Object o);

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
