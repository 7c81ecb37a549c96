/*
 * Checks that registerForActivityResultOk passes a parsed DocumentScannerActivity.Result to its
 * callback only for RESULT_OK. It launches the scanner three times, answering with 501,
 * RESULT_CANCELED and RESULT_OK in turn, and expects exactly one callback.
 */
package io.gallero.sdk.ui

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.view.camera.DocumentScannerActivity
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RegisterForActivityResultOkTest {
    @Test
    fun onlyOkResultsReachTheCallback() {
        // The launcher is registered after create but before start, as the Activity Result API
        // requires registration before the activity reaches STARTED.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val host = controller.get()
        val results = mutableListOf<DocumentScannerActivity.Result>()
        val launcher = host.registerForActivityResultOk(DocumentScannerActivity.ResultContract()) { results.add(it) }
        controller.start().resume()
        // Only the third round carries a page list, with the single page "p1"; the first two
        // return null pages alongside non-OK codes.
        for ((code, pages) in listOf(501 to null, Activity.RESULT_CANCELED to null, Activity.RESULT_OK to arrayListOf(Page("p1")))) {
            launcher.launch(DocumentScannerConfiguration())
            val started = shadowOf(host).nextStartedActivityForResult
            assertEquals(DocumentScannerActivity::class.java.name, started.intent.component!!.className)
            // receiveResult hands the code and extras to the launched request, which runs the
            // contract's parsing and the OK filter.
            shadowOf(host).receiveResult(started.intent, code, Intent().putParcelableArrayListExtra(DocumentScannerActivity.RESULT, pages))
        }
        // One callback from three launches shows that the 501 and cancelled answers were dropped.
        assertEquals(1, results.size)
        assertEquals("p1", results.single().result!!.single().pageId)
    }
}
