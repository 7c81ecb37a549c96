package io.gallero.sdk.ui.view.workflow

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Returns the view model store of the owner produced by [ownerProducer].
 * */
class WorkflowCameraFragmentStoreProvider(private val ownerProducer: () -> Any) : () -> ViewModelStore {
    /**
     * The producer must return a ViewModelStoreOwner; anything else throws ClassCastException
     * here.
     */
    override fun invoke() = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
