/*
 * Base fragment that hands cancellation and license failures to its hosting activity and looks up
 * the dependency component that the activity exposes. Both forwarding methods throw
 * IllegalStateException if the host lacks the matching interface.
 */
package io.gallero.sdk.ui.view.base

import androidx.fragment.app.Fragment
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.di.HasComponent
import javax.inject.Inject

abstract class BaseFragment : Fragment(), Cancelable, Licensable {

    /**
     * Throws ClassCastException if the host activity is not a HasComponent or its component is not
     * of componentType. The !! throws if cast returns null.
     */
    protected fun <C> getSDKUIComponent(componentType: Class<C>): C =
        componentType.cast((activity as HasComponent<C>).component)!!

    override fun cancel() {

        val activity = requireActivity()

        if(activity is Cancelable) {
            activity.cancel()
        } else {
            throw IllegalStateException("Activity hosting this fragment does not implement " +
                    "${Cancelable::class.simpleName}!" +
                    ". Should be ${BaseActivity::class.simpleName} or it's descendant")
        }
    }

    override fun cancelWithInvalidLicense() {
        val activity = requireActivity()

        if(activity is Licensable) {
            activity.cancelWithInvalidLicense()
        } else {
            throw IllegalStateException("Activity hosting this fragment does not implement " +
                    "${Licensable::class.simpleName}!" +
                    ". Should be ${BaseActivity::class.simpleName} or it's descendant")
        }
    }

    /**
     * Unset until injection runs, so reading it earlier throws.
     */
    @Inject lateinit var cameraUiSettings: CameraUiSettings
}
