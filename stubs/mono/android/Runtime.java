// Stand-in for the Xamarin.Android (Mono) runtime (host program) that lets the project's peers run on the JVM.
package mono.android;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds each peer's {@code n_*} natives (through the JNI library libmonobridge) to {@link #dispatch}, which calls the
 * handler registered for the peer's managed type, or else the Java base implementation, as a managed type that does
 * not override the member would.
 */
public final class Runtime {
	/** Managed side of a peer type: {@code method} is the Java name (no {@code n_}), or "<init>" from TypeManager. */
	public interface Handler {
		Object invoke(Object self, String method, String descriptor, Object[] args) throws Throwable;
	}

	private static final Map<Class<?>, String> TYPES = new ConcurrentHashMap<>();
	private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
	private static final Set<Class<?>> BOUND = ConcurrentHashMap.newKeySet();
	private static boolean loaded;

	private Runtime() {
	}

	/** Records cls -> managedType and binds every native named in the table (lines n_name:(sig)ret:Handler[:Invoker]). */
	public static synchronized void register(String managedType, Class<?> cls, String methods) {
		TYPES.put(cls, managedType);
		if (methods == null || BOUND.contains(cls))
			return;
		List<String> names = new ArrayList<>(), descs = new ArrayList<>();
		for (String line : methods.split("\n")) {
			if (line.isEmpty())
				continue;
			String[] f = line.split(":");
			if (f.length < 3)
				throw new IllegalArgumentException("bad method table line for " + cls.getName() + ": " + line);
			checkNative(cls, f[0], f[1]);
			names.add(f[0]);
			descs.add(f[1]);
		}
		if (!names.isEmpty()) {
			load();
			registerNatives0(cls, names.toArray(new String[0]), descs.toArray(new String[0]));
		}
		BOUND.add(cls);
	}

	/** Sets the managed side of managedType; null removes it. */
	public static void setHandler(String managedType, Handler h) {
		if (h == null)
			HANDLERS.remove(managedType);
		else
			HANDLERS.put(managedType, h);
	}

	public static Handler getHandler(String managedType) {
		return managedType == null ? null : HANDLERS.get(managedType);
	}

	/** The managed type registered for a peer class, or null. */
	public static String managedType(Class<?> cls) {
		return TYPES.get(cls);
	}

	/**
	 * Calls peerClass's base implementation of method non-virtually (a static one for a Class self); returns the return
	 * type's default value when there is none (interface or abstract member).
	 */
	public static Object invokeBase(Object self, Class<?> peerClass, String method, String descriptor, Object[] args)
			throws Throwable {
		MethodType mt = MethodType.fromMethodDescriptorString(descriptor, peerClass.getClassLoader());
		MethodHandles.Lookup lk = MethodHandles.privateLookupIn(peerClass, MethodHandles.lookup());
		boolean isStatic = self instanceof Class;
		Class<?> base = peerClass.getSuperclass();
		MethodHandle mh;
		try {
			mh = isStatic ? lk.findStatic(base, method, mt) : lk.findSpecial(base, method, mt, peerClass);
		} catch (NoSuchMethodException | IllegalAccessException e) {
			return zero(mt.returnType());
		}
		if (Modifier.isAbstract(lk.revealDirect(mh).getModifiers()))
			return zero(mt.returnType());
		int n = args == null ? 0 : args.length, o = isStatic ? 0 : 1;
		Object[] all = new Object[n + o];
		if (!isStatic)
			all[0] = self;
		if (n > 0)
			System.arraycopy(args, 0, all, o, n);
		return mh.invokeWithArguments(all);
	}

	/** Called by libmonobridge for every bound native; selfOrClass is the peer class for a static native. */
	static Object dispatch(Class<?> peerClass, Object selfOrClass, String nativeName, String descriptor, Object[] args)
			throws Throwable {
		String name = nativeName.startsWith("n_") ? nativeName.substring(2) : nativeName;
		Handler h = getHandler(TYPES.get(peerClass));
		Object r = h != null ? h.invoke(selfOrClass, name, descriptor, args)
				: invokeBase(selfOrClass, peerClass, name, descriptor, args);
		Class<?> t = MethodType.fromMethodDescriptorString(descriptor, peerClass.getClassLoader()).returnType();
		if (t == void.class)
			return null;
		if (!t.isPrimitive())
			return t.cast(r);
		if (r == null)
			return zero(t);
		// the C side unboxes Z and C from their wrappers and the numeric kinds through java.lang.Number
		return t == boolean.class ? (Boolean) r : t == char.class ? (Character) r : (Number) r;
	}

	static Object zero(Class<?> t) {
		return t.isPrimitive() && t != void.class ? Array.get(Array.newInstance(t, 1), 0) : null;
	}

	@SuppressWarnings("unchecked")
	static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

	/** As RegisterNatives on a device: a table entry without its native declaration fails. */
	private static void checkNative(Class<?> cls, String name, String desc) {
		for (Method m : cls.getDeclaredMethods())
			if (m.getName().equals(name) && Modifier.isNative(m.getModifiers())
					&& MethodType.methodType(m.getReturnType(), m.getParameterTypes()).toMethodDescriptorString().equals(desc))
				return;
		throw new NoSuchMethodError("no native method " + cls.getName() + "." + name + desc + " for its method table");
	}

	/** Loads a private temp copy of the library: each Robolectric sandbox class loader needs its own. */
	private static void load() {
		if (loaded)
			return;
		String res = "native/" + System.getProperty("os.arch") + "/libmonobridge.so";
		ClassLoader cl = Runtime.class.getClassLoader();
		URL url = cl == null ? ClassLoader.getSystemResource(res) : cl.getResource(res);
		if (url == null)
			throw new UnsatisfiedLinkError("class path resource " + res + " not found (built by stubs/native/build.sh)");
		try (InputStream in = url.openStream()) {
			File f = File.createTempFile("libmonobridge", ".so");
			f.deleteOnExit();
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.load(f.getAbsolutePath());
		} catch (IOException e) {
			throw (UnsatisfiedLinkError) new UnsatisfiedLinkError("cannot copy " + url + ": " + e).initCause(e);
		}
		loaded = true;
	}

	private static native void registerNatives0(Class<?> peer, String[] names, String[] descriptors);
}
