package io.gallero.sdk.ui.view.workflow

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Supplies the view model store of the owner returned by [ownerProducer].
 */
class ViewModelStoreProvider(private val ownerProducer: () -> Any?) :
        (() -> ViewModelStore) {
    /**
     * The owner is fetched on every call and must be a ViewModelStoreOwner; otherwise the cast
     * throws.
     */
    override operator fun invoke() = (ownerProducer() as ViewModelStoreOwner).viewModelStore
}
