// Stand-in for the Xamarin.Android (Mono) runtime (host program) that lets the project's peers run on the JVM:
// the Java base class of Xamarin.Forms' FormsAppCompatActivity (namespace Xamarin.Forms.Platform.Android).
package crc643f46942d9dd1fff9;

public class FormsAppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
	public FormsAppCompatActivity() {
		super();
	}

	public FormsAppCompatActivity(int contentLayoutId) {
		super(contentLayoutId);
	}
}
