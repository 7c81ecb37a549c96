// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the SDK's QR-scanning dialog (a device camera UI, not rebuilt).
package com.ts.mobile.sdk.util.defaults.common;

public class QrDialog {
	public interface QrDialogListener {
		void onCancel();

		void onComplete(byte[] data);
	}
}
