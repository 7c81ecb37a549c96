/*
 * Base screen that wires permission handling, cancellation result codes and a force-close channel
 * into every subclass. At creation it binds the permission delegate to the activity and registers
 * a local broadcast receiver whose action is a shared prefix plus the activity's simple class
 * name. forceCloseInternal sends a broadcast built from the same prefix and class name, so it
 * reaches only activities of that class. When the broadcast arrives, the activity either finishes
 * as cancelled or calls the finishCurrentState hook. onDestroy unregisters the receiver.
 */
package io.gallero.sdk.ui.view.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.gallero.sdk.ui.GalleroActivityResult

abstract class BaseActivity : AppCompatActivity(), Cancelable, Licensable, Initializable, PermissionAware {

    private val permissionDelegate = PermissionAwareDelegate()

    protected abstract val terminateCondition: TerminateCondition

    protected abstract fun create(bundle: Bundle?)

    /**
     * Here super.onCreate calls AppCompatActivity directly and skips this class's onCreate, so
     * initBaseComponents has to be called by hand. Passing null discards any saved state before
     * the screen ends with result 502.
     */
    protected open fun performOnCreate(bundle: Bundle?) {
        if(terminateCondition.terminateOnCreate()) {
            super.onCreate(null)
            initBaseComponents()
            cancelWithNotInitialized()
        } else {
            create(bundle)
        }
    }

    /**
     * An empty tag, the default, adds the fragment without a tag, so it cannot be found later by
     * tag.
     */
    protected fun addFragment(id: Int, fragment: Fragment, tag: String = "") {
        val trans = supportFragmentManager.beginTransaction()
        if(tag.isEmpty()) {
            trans.add(id, fragment)
        } else {
            trans.add(id, fragment, tag)
        }
        trans.commit()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        initBaseComponents()
    }

    private fun initBaseComponents() {
        // Binds the permission delegate to this activity; the permission methods below forward to
        // it and rely on this call having run first.
        init(this)

        forceCloseBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null && intent.action == getForceCloseActionName()) {
                    processForceCloseIntent(intent)
                }
            }
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(
            forceCloseBroadcastReceiver,
            IntentFilter(getForceCloseActionName())
        )
    }

    /**
     * For example, a subclass named ScanActivity listens for
     * "GALLERO_RTU_UI_ACTION_FORCE_CLOSEScanActivity".
     */
    private fun getForceCloseActionName(): String = RTU_UI_ACTION_FORCE_CLOSE + javaClass.simpleName

    override fun onDestroy() {
        // The receiver must already have been set by initBaseComponents, because reading an unset
        // lateinit property throws.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(forceCloseBroadcastReceiver)
        super.onDestroy()
    }

    private lateinit var forceCloseBroadcastReceiver: BroadcastReceiver

    private fun processForceCloseIntent(intent: Intent) {
        // With keepResult true, no result is set and the subclass decides what happens; the
        // default finishCurrentState does nothing, so the activity stays open.
        if (intent.getBooleanExtra(RTU_UI_FORCE_CLOSE_KEEP_RESULT_ARG, false)) {
            finishCurrentState()
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    open fun finishCurrentState() {}

    override fun cancel() {
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun cancelWithInvalidLicense() {
        // result code for an invalid license
        setResult(501)
        finish()
    }

    override fun cancelWithNotInitialized() {
        Log.e("GalleroSDK", "RTU UI screen is terminated because Gallero SDK is not initialized. " +
                "Please use GalleroSDKInitializer.class for the first SDK initialization.")
        // result code for an uninitialized SDK
        setResult(502)
        finish()
    }

    override fun init(activity: Activity) {
        permissionDelegate.init(activity)
    }

    override fun activateCameraPermission() {
        permissionDelegate.activateCameraPermission()
    }

    override fun tryAskCameraPermission() {
        permissionDelegate.tryAskCameraPermission()
    }

    override fun openPermissionSettings() {
        permissionDelegate.openPermissionSettings()
    }

    /**
     * Turns an activity result code and its optional data intent into the typed result R of a
     * screen.
     */
    interface RtuCompanion<R : GalleroActivityResult<*>> {
        fun extractResult(resultCode: Int, intent: Intent?): R
    }

    companion object {

        private const val RTU_UI_ACTION_FORCE_CLOSE: String = "GALLERO_RTU_UI_ACTION_FORCE_CLOSE"
        private const val RTU_UI_FORCE_CLOSE_KEEP_RESULT_ARG: String =
            "GALLERO_RTU_UI_FORCE_CLOSE_KEEP_RESULT_ARG"

        /**
         * Inside context.apply, `this` is the context, so the broadcast goes to that context's
         * LocalBroadcastManager. keepResult defaults to false, which gives the
         * cancelled-and-finish path.
         */
        fun <T> forceCloseInternal(context: Context, classObj: Class<T>, keepResult: Boolean = false) {
            context.apply {
                val intent = Intent(RTU_UI_ACTION_FORCE_CLOSE + classObj.simpleName)
                intent.putExtra(RTU_UI_FORCE_CLOSE_KEEP_RESULT_ARG, keepResult)
                intent.apply {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
                }

                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }
    }
}
