/*
 * Runs the document scanner flow end to end under Robolectric: MainActivity is built, the SDK is
 * initialised and given camera permission, a generated desk picture is named through a system
 * property, and the scanner is started for a result. Because Robolectric only records started
 * activities, the test builds the scanner from the captured intent, pumps the main looper until it
 * finishes, then hands its result back to MainActivity and decodes it.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import io.gallero.sdk.GalleroSDKInitializer;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.view.camera.DocumentScannerActivity;
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part for the io.gallero SDK (README): starts the program, initialises the SDK, starts the document
 * scanner screen from the running MainActivity with a configuration, and prints the result that comes back.
 * The camera stand-in shows a dark page on a light desk. Not part of the test run; run with -Dtest=GalleroExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleroExample {
	@Test
	public void scanDocument() throws Exception {
		bratevex.MainActivity main = Robolectric.buildActivity(bratevex.MainActivity.class).setup().get();
		new GalleroSDKInitializer().initialize(main.getApplication());
		shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA); // the user allows the camera
		// The property holds the absolute path of the picture written below; it is set before the
		// scanner is built.
		System.setProperty(GalleroCameraContainerView.IMAGE_PROPERTY, writeDeskImage().getAbsolutePath());

		DocumentScannerConfiguration configuration = new DocumentScannerConfiguration();
		configuration.setMultiPageEnabled(true);
		configuration.setMaxNumberOfPages(2);
		configuration.setCancelButtonTitle("Back");
		configuration.setTextHintOK("Hold still");
		main.startActivityForResult(DocumentScannerActivity.newIntent(main, configuration), 1);

		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<DocumentScannerActivity> scanner = Robolectric.buildActivity(DocumentScannerActivity.class, started.intent).setup();
		StartProgram.show(scanner.get(), "target/gallero-scanner.png");
		// Up to ten seconds of wall-clock time; each pass runs posted main-thread work, then
		// sleeps 20 ms, and the loop ends early once the scanner is finishing.
		long end = System.currentTimeMillis() + 10_000;
		while (!scanner.get().isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		int code = shadowOf(scanner.get()).getResultCode();
		Intent data = shadowOf(scanner.get()).getResultIntent();
		// Delivers the scanner's result to MainActivity as the reply to the recorded request.
		shadowOf(main).receiveResult(started.intent, code, data);
		DocumentScannerActivity.Result result = DocumentScannerActivity.Companion.extractResult(code, data);
		System.out.println("Document scanner result: code " + code + ", ok " + result.getResultOk()
				+ ", licence invalid " + result.isLicenseInvalid() + ", SDK not initialised " + result.getSdkIsNotInitialized()
				+ ", pages " + result.getResult());
	}

	private static File writeDeskImage() throws Exception {
		// A 640 by 480 light background with a dark 400 by 320 rectangle from (120, 80) to (520,
		// 400).
		Bitmap desk = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		desk.eraseColor(Color.rgb(230, 230, 225));
		Paint paint = new Paint();
		paint.setColor(Color.rgb(40, 40, 60));
		new Canvas(desk).drawRect(120, 80, 520, 400, paint);
		File file = new File("target/gallero-desk.png");
		// Creates the target directory if it is missing.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			desk.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
