// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the SDK's fingerprint prompt; the
// prompt itself (device UI) is not rebuilt: the texts are kept and hide() does nothing.
package com.ts.mobile.sdk.util.defaults.authsessions;

import android.content.Context;
import com.ts.mobile.sdk.FingerprintPromptController;

public class FingerprintPromptControllerImpl implements FingerprintPromptController {
	protected final Context context;
	protected String title, prompt;

	public FingerprintPromptControllerImpl(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPrompt(String prompt, Boolean isError) {
		this.prompt = prompt;
	}

	public void hide() {
	}
}
