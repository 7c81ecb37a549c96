// Stand-in for the Xamarin.Android (Mono) runtime (host program) that lets the project's peers run on the JVM.
package mono;

import android.content.Context;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Receives the application context; registers the application peer's method table as the device runtime does. */
public final class MonoPackageManager {
	private static volatile Context context;

	private MonoPackageManager() {
	}

	public static void setContext(Context ctx) {
		context = ctx;
		if (ctx == null)
			return;
		Class<?> c = ctx.getClass();
		try {
			Field f = c.getDeclaredField("__md_methods");
			if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
				f.setAccessible(true);
				// the managed type name lives in the absent generated registration: the Java name stands for it
				mono.android.Runtime.register(c.getName(), c, (String) f.get(null));
			}
		} catch (NoSuchFieldException e) {
			// not a peer: nothing to register
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Context getContext() {
		return context;
	}
}
