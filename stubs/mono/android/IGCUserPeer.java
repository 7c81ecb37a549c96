// Stand-in for the Xamarin.Android (Mono) runtime (host program) that lets the project's peers run on the JVM.
package mono.android;

/** Marker the Mono GC bridge uses to keep Java objects referenced from managed peers alive. */
public interface IGCUserPeer {
	void monodroidAddReference(Object obj);

	void monodroidClearReferences();
}
