// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the log sink that the application hands the SDK.
package com.ts.mobile.sdk;

public interface TransmitSDKLogger {
	void log(LogLevel level, String tag, String message);
}
