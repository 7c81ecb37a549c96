// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the SDK's fingerprint prompt; the
// prompt itself (device UI) is not rebuilt, so its members show nothing.
package com.ts.mobile.sdk.util.defaults.authsessions;

import android.content.Context;
import com.ts.mobile.sdk.FingerprintPromptController;

public class FingerprintPromptControllerImpl implements FingerprintPromptController {
	public FingerprintPromptControllerImpl(Context context) {
	}

	public void setTitle(String title) {
	}

	public void setPrompt(String prompt, Boolean isError) {
	}

	public void hide() {
	}
}
