/*
 * Runs the workflow scanner flow under Robolectric: the SDK is initialised for MainActivity's
 * application with camera permission, a three-step workflow and a configuration go into the launch
 * intent, and the scanner is built from the intent Robolectric recorded. The main looper is pumped
 * until the scanner finishes or ten seconds pass, and its result is handed back to MainActivity
 * and decoded.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import io.gallero.sdk.GalleroSDKInitializer;
import io.gallero.sdk.barcode.entity.BarcodeFormat;
import io.gallero.sdk.ui.entity.workflow.ScanBarCodeWorkflowStep;
import io.gallero.sdk.ui.entity.workflow.ScanDocumentPageWorkflowStep;
import io.gallero.sdk.ui.entity.workflow.ScanMachineReadableZoneWorkflowStep;
import io.gallero.sdk.ui.entity.workflow.Workflow;
import io.gallero.sdk.ui.view.workflow.WorkflowScannerActivity;
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part for the io.gallero workflow scanner (README): starts the program, initialises the SDK, starts a
 * workflow of a document page, a QR code and a machine-readable zone from the running MainActivity, and prints the
 * result that comes back. Not part of the test run; run with -Dtest=WorkflowExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkflowExample {
	@Test
	public void scanWorkflow() throws Exception {
		bratevex.MainActivity main = Robolectric.buildActivity(bratevex.MainActivity.class).setup().get();
		new GalleroSDKInitializer().initialize(main.getApplication());
		shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA); // the user allows the camera

		// Steps are listed in order: a document page, a barcode step limited to QR codes, then a
		// machine-readable zone; each step is given a lambda that returns null.
		Workflow workflow = new Workflow(Arrays.asList(
				new ScanDocumentPageWorkflowStep("Front page", "Hold the page in view", Collections.emptyList(), false, r -> null),
				new ScanBarCodeWorkflowStep("QR code", "Point at the code", Collections.singletonList(BarcodeFormat.QR_CODE), null, r -> null),
				new ScanMachineReadableZoneWorkflowStep("Passport", "Scan the machine-readable zone", Collections.emptyList(), false, false, r -> null)));
		WorkflowScannerConfiguration configuration = new WorkflowScannerConfiguration();
		configuration.setCancelButtonTitle("Back");
		configuration.setSuccessBeepEnabled(false);
		// Request code 1; the last argument is an empty map.
		main.startActivityForResult(WorkflowScannerActivity.newIntent(main, configuration, workflow, new HashMap<>()), 1);

		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<WorkflowScannerActivity> scanner = Robolectric.buildActivity(WorkflowScannerActivity.class, started.intent).setup();
		// Runs work posted during setup so the screenshot shows the laid-out screen.
		shadowOf(Looper.getMainLooper()).idle();
		StartProgram.show(scanner.get(), "target/gallero-workflow.png");
		long end = System.currentTimeMillis() + 10_000;
		// Exits as soon as the scanner is finishing or the deadline passes, sleeping 20 ms between
		// looper runs.
		while (!scanner.get().isFinishing() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		int code = shadowOf(scanner.get()).getResultCode();
		Intent data = shadowOf(scanner.get()).getResultIntent();
		// Hands the scanner's result code and data to MainActivity's pending request.
		shadowOf(main).receiveResult(started.intent, code, data);
		// Decodes the code and data into the step results printed below.
		WorkflowScannerActivity.Result result = WorkflowScannerActivity.extractResult(code, data);
		System.out.println("Workflow scanner result: code " + code + ", ok " + result.getResultOk()
				+ ", licence invalid " + result.isLicenseInvalid() + ", SDK not initialised " + result.getSdkIsNotInitialized()
				+ ", step results " + result.getResult());
	}
}
