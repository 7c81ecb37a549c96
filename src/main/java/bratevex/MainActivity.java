/*
 * Main activity whose lifecycle and input callbacks are relayed to a managed peer through the Mono
 * runtime. The static block registers seven native methods, one for each public override, and each
 * override passes its arguments unchanged to the matching native method. None of the overrides
 * call super themselves. Both constructors run the superclass constructor and then activate the
 * managed peer only when the object is exactly this class. refList holds objects for the runtime
 * until they are cleared.
 */
package bratevex;

public class MainActivity
	extends crc643f46942d9dd1fff9.FormsAppCompatActivity
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Seven entries, one per override below; a newly added override needs both a native method
		// and an entry here, or its native call has nothing bound to it.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onRequestPermissionsResult:(I[Ljava/lang/String;[I)V:GetOnRequestPermissionsResult_IarrayLjava_lang_String_arrayIHandler\n" +
			"n_onConfigurationChanged:(Landroid/content/res/Configuration;)V:GetOnConfigurationChanged_Landroid_content_res_Configuration_Handler\n" +
			"n_onUserInteraction:()V:GetOnUserInteractionHandler\n" +
			"n_onNewIntent:(Landroid/content/Intent;)V:GetOnNewIntent_Landroid_content_Intent_Handler\n" +
			"n_onActivityResult:(IILandroid/content/Intent;)V:GetOnActivityResult_IILandroid_content_Intent_Handler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"";
		mono.android.Runtime.register ("AlightMobile.Droid.MainActivity, AlightMobile.Android", MainActivity.class, __md_methods);
	}


	/**
	 * No-argument form used when the activity is created without a layout id; activation passes an
	 * empty type list and an empty array.
	 */
	public MainActivity ()
	{
		super ();
		if (getClass () == MainActivity.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.MainActivity, AlightMobile.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The layout id goes to the superclass and is also passed to the managed peer, described as
	 * System.Int32.
	 */
	public MainActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == MainActivity.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.MainActivity, AlightMobile.Android", "System.Int32, mscorlib", this, new java.lang.Object[] { contentLayoutId });
	}


	/**
	 * savedInstanceState is passed through as is, including null on a first launch.
	 */
	public void onCreate (android.os.Bundle savedInstanceState)
	{
		n_onCreate (savedInstanceState);
	}

	private native void n_onCreate (android.os.Bundle savedInstanceState);


	/**
	 * The request code and the parallel permissions and grantResults arrays are passed through
	 * unchanged, in that order.
	 */
	public void onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults)
	{
		n_onRequestPermissionsResult (requestCode, permissions, grantResults);
	}

	private native void n_onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults);


	/**
	 * Forwards the new Configuration for handling on the managed side.
	 */
	public void onConfigurationChanged (android.content.res.Configuration newConfig)
	{
		n_onConfigurationChanged (newConfig);
	}

	private native void n_onConfigurationChanged (android.content.res.Configuration newConfig);


	/**
	 * Takes no arguments; each user interaction triggers one native call.
	 */
	public void onUserInteraction ()
	{
		n_onUserInteraction ();
	}

	private native void n_onUserInteraction ();


	/**
	 * Forwards the Intent that is delivered to an activity instance that already exists.
	 */
	public void onNewIntent (android.content.Intent intent)
	{
		n_onNewIntent (intent);
	}

	private native void n_onNewIntent (android.content.Intent intent);


	/**
	 * requestCode, resultCode and data keep their order; data may be null when no result Intent
	 * was set.
	 */
	public void onActivityResult (int requestCode, int resultCode, android.content.Intent data)
	{
		n_onActivityResult (requestCode, resultCode, data);
	}

	private native void n_onActivityResult (int requestCode, int resultCode, android.content.Intent data);


	/**
	 * The native method decides what Back does, since super is not called from Java.
	 */
	public void onBackPressed ()
	{
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();

	/**
	 * Lazily created holder of objects the runtime asks this activity to keep alive.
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
		if (refList != null)
			refList.clear ();
	}
}
