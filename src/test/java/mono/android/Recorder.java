/*
 * Records each call a peer type sends to its managed side and answers it. of forces the peer
 * class's static initialisation, looks up its managed type, installs the recorder as that type's
 * Runtime handler and notes the type in a static list, so clear can drop every handler installed
 * since the last clear.
 */
package mono.android;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

/** Test helper: the managed side of a peer type; records each call, then answers or calls the Java base. */
public final class Recorder implements Runtime.Handler {
	private static final List<String> SET = new ArrayList<>();
	public final List<String> names = new ArrayList<>();
	public final List<Object[]> args = new ArrayList<>();
	/** (method, descriptor) -> the managed result; null calls the base implementation. */
	public BiFunction<String, String, Object> answer;
	private final Class<?> peer;

	private Recorder(Class<?> peer) {
		this.peer = peer;
	}

	public static Recorder of(Class<?> peer) {
		try {
			Class.forName(peer.getName(), true, peer.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		String type = Runtime.managedType(peer);
		if (type == null)
			throw new AssertionError(peer + " registered no managed type");
		Recorder r = new Recorder(peer);
		Runtime.setHandler(type, r);
		SET.add(type);
		return r;
	}

	public static void clear() {
		for (String t : SET)
			Runtime.setHandler(t, null);
		SET.clear();
	}

	public String last() {
		return names.get(names.size() - 1);
	}

	public Object[] lastArgs() {
		return args.get(args.size() - 1);
	}

	@Override
	public Object invoke(Object self, String method, String descriptor, Object[] a) throws Throwable {
		names.add(method);
		args.add(a);
		// Constructor activations are recorded but never reach answer or the base, so names.get(0)
		// is "<init>" for a recorder installed before construction.
		if (method.equals("<init>"))
			return null;
		return answer != null ? answer.apply(method, descriptor) : Runtime.invokeBase(self, peer, method, descriptor, a);
	}
}
