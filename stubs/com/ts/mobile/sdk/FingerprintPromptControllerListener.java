// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): told when the user cancels the fingerprint prompt.
package com.ts.mobile.sdk;

public interface FingerprintPromptControllerListener {
	void onCancel();
}
