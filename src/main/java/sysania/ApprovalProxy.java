/*
 * Implements the SDK's approvals-session UI interface by forwarding each of its three callbacks to
 * a matching native method that runs in the managed runtime. Registration in the static block runs
 * once, when the class is initialized, before any instance exists. The constructor then binds each
 * new object to its managed peer. Arguments pass through untouched, so null handling and the order
 * of the startSession, setSessionApprovalsList and endSession calls are left to the caller and the
 * managed side.
 */
package sysania;

public class ApprovalProxy
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.ts.mobile.sdk.UIApprovalsSession
{
/** @hide */
	@java.lang.SuppressWarnings ("unused")
	public static final String __md_methods;
	static {
		// Each line maps one native method and its JNI signature to a handler found on the named
		// invoker type; the empty string after the last entry only ends the concatenation.
		__md_methods = 
			"n_endSession:()V:GetEndSessionHandler:Com.TS.Mobile.Sdk.IUIApprovalsSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_setSessionApprovalsList:(Ljava/util/List;)V:GetSetSessionApprovalsList_Ljava_util_List_Handler:Com.TS.Mobile.Sdk.IUIApprovalsSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_startSession:(Lcom/ts/mobile/sdk/ApprovalManagementSessionServices;Lcom/ts/mobile/sdk/PolicyAction;Ljava/util/Map;)V:GetStartSession_Lcom_ts_mobile_sdk_ApprovalManagementSessionServices_Lcom_ts_mobile_sdk_PolicyAction_Ljava_util_Map_Handler:Com.TS.Mobile.Sdk.IUIApprovalsSessionInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		mono.android.Runtime.register ("AlightMobile.Droid.Services.ApprovalProxy, AlightMobile.Android", ApprovalProxy.class, __md_methods);
	}

	public ApprovalProxy ()
	{
		super ();
		if (getClass () == ApprovalProxy.class)
			mono.android.TypeManager.Activate ("AlightMobile.Droid.Services.ApprovalProxy, AlightMobile.Android", "", this, new java.lang.Object[] {  });
	}


	public void endSession ()
	{
		n_endSession ();
	}

	private native void n_endSession ();


	public void setSessionApprovalsList (java.util.List list)
	{
		n_setSessionApprovalsList (list);
	}

	private native void n_setSessionApprovalsList (java.util.List list);


	public void startSession (com.ts.mobile.sdk.ApprovalManagementSessionServices services, com.ts.mobile.sdk.PolicyAction action, java.util.Map map)
	{
		n_startSession (services, action, map);
	}

	private native void n_startSession (com.ts.mobile.sdk.ApprovalManagementSessionServices services, com.ts.mobile.sdk.PolicyAction action, java.util.Map map);

	/**
	 * Holds objects passed to monodroidAddReference so that they stay reachable from this Java
	 * object. The list is created lazily on the first add, and duplicates are kept.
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
