/*
 * Exercises the shared screen base under Robolectric: cancelling, force-closing screens by class,
 * the camera-permission flow, and the cancel, toast and fade widgets. KeepingScreen is the host
 * for every test here. When a force-close asks to keep the result, it records the call in
 * finishedState instead of finishing, so tests can tell the two outcomes apart. The main looper
 * only moves when a test calls idle, so posted work, toast timers and animations run only as far
 * as a test advances the virtual clock. The force-close test initialises the SDK with the
 * application before any screen is closed.
 */
package io.gallero.sdk.ui

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.provider.Settings
import android.view.View
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.GatedScreen
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.PermissionAwareDelegate
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.widget.CancelView
import io.gallero.sdk.ui.view.widget.ToastView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/** A started screen that keeps its result on a force-close by finishing its current state. */
class KeepingScreen : BaseActivity() {
    override val terminateCondition = io.gallero.sdk.ui.view.base.TerminateCondition { false }
    /**
     * Set only by finishCurrentState; the force-close test reads it to see that a kept-result
     * close reached the screen without finishing it.
     */
    var finishedState = false
    /**
     * The platform's onCreate is routed to the base's performOnCreate, and create is the only
     * place here that reaches super.onCreate, so the platform's own creation step runs only if the
     * base calls create.
     */
    override fun create(bundle: android.os.Bundle?) = super.onCreate(bundle)
    override fun onCreate(bundle: android.os.Bundle?) = performOnCreate(bundle)
    override fun finishCurrentState() { finishedState = true }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BaseScreenTest {
    /**
     * Advances the paused main looper by ms of virtual time, running every task due by then; with
     * the default 0 it runs only tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun cancelEndsWithResultCanceled() {
        val screen = Robolectric.buildActivity(KeepingScreen::class.java).setup().get()
        screen.cancel()
        assertTrue(screen.isFinishing)
        // shadowOf(screen).resultCode reads back whatever result the activity set before
        // finishing.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    @Test
    fun forceCloseReachesOnlyScreensOfThatClassAndMayKeepTheResult() {
        val app = RuntimeEnvironment.getApplication()
        GalleroSDKInitializer().initialize(app)
        val keeping = Robolectric.buildActivity(KeepingScreen::class.java).setup().get()
        BaseActivity.forceCloseInternal(app, KeepingScreen::class.java, keepResult = true)
        // Each check follows idle(), so the effect of forceCloseInternal is expected only once
        // queued main-thread work has run.
        idle()
        assertTrue(keeping.finishedState)
        assertFalse(keeping.isFinishing)
        // A close aimed at another class, GatedScreen, must leave this KeepingScreen untouched.
        BaseActivity.forceCloseInternal(app, GatedScreen::class.java)
        idle()
        assertFalse(keeping.isFinishing)
        // Without keepResult the same call finishes the screen, and the result is RESULT_CANCELED.
        BaseActivity.forceCloseInternal(app, KeepingScreen::class.java)
        idle()
        assertTrue(keeping.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(keeping).resultCode)
    }

    @Test
    fun permissionFlowAsksThenOpensSettingsAndSeesTheGrant() = runBlocking {
        val screen = Robolectric.buildActivity(KeepingScreen::class.java).setup().get()
        val model = PermissionViewModel(CheckCameraPermissionUseCase(screen))
        assertFalse(model.cameraPermissionGranted.value)
        model.checkPermission()
        model.onActivateCameraPermission()
        // take(2) stops collecting after two navigation events, and toList suspends until both
        // have arrived, which runBlocking allows; the expected order is RequestCameraPermission,
        // then ShowCameraPermissionSetting.
        val events: List<Event> = model.navEvents.take(2).toList()
        assertEquals(listOf(PermissionEvents.RequestCameraPermission, PermissionEvents.ShowCameraPermissionSetting), events)

        screen.tryAskCameraPermission()
        // Robolectric keeps the last permission request, so its permission list and request code
        // can be compared with the delegate's constant.
        val request = shadowOf(screen).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        assertEquals(PermissionAwareDelegate.CAMERA_PERMISSION_REQUEST_CODE, request.requestCode)
        screen.activateCameraPermission()
        // Opening the settings is seen as the next started intent, whose action must be the
        // app-details settings action.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).nextStartedActivity.action)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The grant is made through the shadow application first, so cameraPermissionChanged
        // re-reads a permission that is now held; first() returns the flow's current value.
        model.cameraPermissionChanged()
        assertTrue(model.cameraPermissionGranted.first())
    }

    @Test
    fun widgetsShowCancelButtonToastAndFade() {
        val screen = Robolectric.buildActivity(KeepingScreen::class.java).setup().get()
        val cancel = CancelView(screen)
        var clicks = 0
        cancel.setOnClickListener { clicks++ }
        // Text mode shows the text button and hides the icon button; setting a drawable resource
        // switches to the icon and hides the text.
        cancel.setText("Close")
        assertEquals(View.VISIBLE, cancel.binding.cancelBtn.visibility)
        assertEquals(View.GONE, cancel.binding.cancelIconBtn.visibility)
        cancel.setImageDrawableResource(io.gallero.sdk.ui.base.R.drawable.gallero_ic_cancel)
        assertEquals(View.GONE, cancel.binding.cancelBtn.visibility)
        cancel.binding.cancelIconBtn.performClick()
        cancel.binding.cancelBtn.performClick()
        // The single listener reaches both inner buttons, so one click on each gives a count of 2.
        assertEquals(2, clicks)

        val toast = ToastView(screen, Robolectric.buildAttributeSet().build())
        val fade = FadeAnimationView(screen).apply { useBounceInterpolator = false }
        screen.setContentView(android.widget.FrameLayout(screen).apply { addView(toast); addView(fade, 20, 20) })
        // Running queued work after setContentView lets the views attach and lay out before the
        // toast and fade are driven.
        idle()
        toast.showToast("Hold still", ToastView.Duration.SHORT)
        assertEquals(View.VISIBLE, toast.visibility)
        // Virtual time adds up: DURATION_SHORT - 100 keeps the toast shown, and 200 more puts the
        // clock 100 past DURATION_SHORT, by which point it must be GONE.
        idle(ToastView.DURATION_SHORT - 100)
        assertEquals(View.VISIBLE, toast.visibility)
        idle(200)
        assertEquals(View.GONE, toast.visibility)

        // Draws the fade view into a fresh 20x20 bitmap, the same size it was added at, and
        // returns the alpha of the centre pixel (10,10).
        fun alpha() = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).also { fade.draw(Canvas(it)) }.getPixel(10, 10).let(Color::alpha)
        fade.startProgressAnimation()
        // Each wait adds 50 ms to the animation duration, so the animation has ended and its final
        // alpha is drawn.
        idle(FadeAnimationView.ANIMATION_LINEAR_DURATION + 50)
        assertEquals(FadeAnimationView.MAX_ALPHA, alpha())
        fade.stopProgressAnimation()
        idle(FadeAnimationView.ANIMATION_UNFADE_DURATION + 50)
        assertEquals(0, alpha())
    }
}
