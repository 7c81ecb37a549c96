// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the pattern authenticator's
// animator (SDK UI, not rebuilt); only its listener type is used.
package com.ts.policy_sdk.internal.ui.controlflow.actions.authentication.pattern.util;

public class FloatAnimator {
	public interface EventListener {
		void onAnimationCancel(FloatAnimator animator);

		void onAnimationEnd(FloatAnimator animator);

		void onAnimationStart(FloatAnimator animator);

		void onAnimationUpdate(FloatAnimator animator);
	}
}
