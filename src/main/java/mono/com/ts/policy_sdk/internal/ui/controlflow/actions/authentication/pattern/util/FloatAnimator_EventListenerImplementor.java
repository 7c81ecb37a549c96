/*
 * Receives FloatAnimator lifecycle events and hands each one to a managed peer. Loading the class
 * registers four native methods with the Mono runtime, and constructing an instance activates the
 * matching managed object. Each of onAnimationStart, onAnimationUpdate, onAnimationEnd and
 * onAnimationCancel forwards the animator that raised the event to its native counterpart, so all
 * handling logic lives on the managed side. monodroidAddReference and monodroidClearReferences
 * manage a list that keeps extra objects reachable from this Java instance.
 */
package mono.com.ts.policy_sdk.internal.ui.controlflow.actions.authentication.pattern.util;

public class FloatAnimator_EventListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.ts.policy_sdk.internal.ui.controlflow.actions.authentication.pattern.util.FloatAnimator.EventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each line pairs a native method with its JNI signature, handler getter and invoker type.
		// All four take the FloatAnimator and return void, matching the native declarations below.
		__md_methods = 
			"n_onAnimationCancel:(Lcom/ts/policy_sdk/internal/ui/controlflow/actions/authentication/pattern/util/FloatAnimator;)V:GetOnAnimationCancel_Lcom_ts_policy_sdk_internal_ui_controlflow_actions_authentication_pattern_util_FloatAnimator_Handler:Com.TS.Policy_sdk.Internal.UI.Controlflow.Actions.Authentication.Pattern.Util.FloatAnimator/IEventListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_onAnimationEnd:(Lcom/ts/policy_sdk/internal/ui/controlflow/actions/authentication/pattern/util/FloatAnimator;)V:GetOnAnimationEnd_Lcom_ts_policy_sdk_internal_ui_controlflow_actions_authentication_pattern_util_FloatAnimator_Handler:Com.TS.Policy_sdk.Internal.UI.Controlflow.Actions.Authentication.Pattern.Util.FloatAnimator/IEventListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_onAnimationStart:(Lcom/ts/policy_sdk/internal/ui/controlflow/actions/authentication/pattern/util/FloatAnimator;)V:GetOnAnimationStart_Lcom_ts_policy_sdk_internal_ui_controlflow_actions_authentication_pattern_util_FloatAnimator_Handler:Com.TS.Policy_sdk.Internal.UI.Controlflow.Actions.Authentication.Pattern.Util.FloatAnimator/IEventListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"n_onAnimationUpdate:(Lcom/ts/policy_sdk/internal/ui/controlflow/actions/authentication/pattern/util/FloatAnimator;)V:GetOnAnimationUpdate_Lcom_ts_policy_sdk_internal_ui_controlflow_actions_authentication_pattern_util_FloatAnimator_Handler:Com.TS.Policy_sdk.Internal.UI.Controlflow.Actions.Authentication.Pattern.Util.FloatAnimator/IEventListenerInvoker, TransmitSDK.Android-6.1.0-1\n" +
			"";
		mono.android.Runtime.register ("Com.TS.Policy_sdk.Internal.UI.Controlflow.Actions.Authentication.Pattern.Util.FloatAnimator+IEventListenerImplementor, TransmitSDK.Android-6.1.0-1", FloatAnimator_EventListenerImplementor.class, __md_methods);
	}


	public FloatAnimator_EventListenerImplementor ()
	{
		super ();
		// Only a direct instance triggers activation, with an empty constructor signature and no
		// arguments; subclasses skip this branch.
		if (getClass () == FloatAnimator_EventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.TS.Policy_sdk.Internal.UI.Controlflow.Actions.Authentication.Pattern.Util.FloatAnimator+IEventListenerImplementor, TransmitSDK.Android-6.1.0-1", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The same animator reference is passed on, and no state is read or changed on the Java side.
	 */
	public void onAnimationCancel (com.ts.policy_sdk.internal.ui.controlflow.actions.authentication.pattern.util.FloatAnimator animator)
	{
		n_onAnimationCancel (animator);
	}

	private native void n_onAnimationCancel (com.ts.policy_sdk.internal.ui.controlflow.actions.authentication.pattern.util.FloatAnimator animator);


	public void onAnimationEnd (com.ts.policy_sdk.internal.ui.controlflow.actions.authentication.pattern.util.FloatAnimator animator)
	{
		n_onAnimationEnd (animator);
	}

	private native void n_onAnimationEnd (com.ts.policy_sdk.internal.ui.controlflow.actions.authentication.pattern.util.FloatAnimator animator);


	public void onAnimationStart (com.ts.policy_sdk.internal.ui.controlflow.actions.authentication.pattern.util.FloatAnimator animator)
	{
		n_onAnimationStart (animator);
	}

	private native void n_onAnimationStart (com.ts.policy_sdk.internal.ui.controlflow.actions.authentication.pattern.util.FloatAnimator animator);


	public void onAnimationUpdate (com.ts.policy_sdk.internal.ui.controlflow.actions.authentication.pattern.util.FloatAnimator animator)
	{
		n_onAnimationUpdate (animator);
	}

	private native void n_onAnimationUpdate (com.ts.policy_sdk.internal.ui.controlflow.actions.authentication.pattern.util.FloatAnimator animator);

	/**
	 * Created on the first monodroidAddReference and never replaced, so it stays null until then.
	 * It holds raw Objects, allows duplicates and is not synchronized.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clears the list but keeps it. If no reference was ever added, the field is null and the call
	 * does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
