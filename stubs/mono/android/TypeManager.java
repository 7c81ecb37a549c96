// Stand-in for the Xamarin.Android (Mono) runtime (host program) that lets the project's peers run on the JVM.
package mono.android;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Managed activation of peers created from Java: records them and runs the managed constructor handler, if any. */
public final class TypeManager {
	private static final Map<String, List<Object>> PEERS = new ConcurrentHashMap<>();

	private TypeManager() {
	}

	/** signature: colon-separated managed parameter types; the handler sees method "<init>" with it as descriptor. */
	public static void Activate(String managedType, String signature, Object peer, Object[] args) {
		List<Object> list = PEERS.computeIfAbsent(managedType, k -> new ArrayList<>());
		synchronized (list) {
			list.add(peer);
		}
		Runtime.Handler h = Runtime.getHandler(managedType);
		if (h != null)
			try {
				h.invoke(peer, "<init>", signature, args);
			} catch (Throwable t) {
				throw Runtime.<RuntimeException>rethrow(t);
			}
	}

	/** The peers activated so far for managedType, oldest first. */
	public static List<Object> peers(String managedType) {
		List<Object> list = PEERS.get(managedType);
		if (list == null)
			return new ArrayList<>();
		synchronized (list) {
			return new ArrayList<>(list);
		}
	}

	public static void clear() {
		PEERS.clear();
	}
}
