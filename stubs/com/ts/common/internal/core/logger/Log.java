// Stand-in for the sign-in SDK (com.ts; a sign-in service, not rebuilt): the SDK's log, over android.util.Log.
package com.ts.common.internal.core.logger;

public final class Log {
	private Log() {
	}

	/** android.util.Log tags are best kept to 23 characters. */
	public static String getLogTag(Class<?> cls) {
		String name = "TS." + cls.getSimpleName();
		return name.length() > 23 ? name.substring(0, 23) : name;
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		android.util.Log.e(tag, msg, t);
	}
}
