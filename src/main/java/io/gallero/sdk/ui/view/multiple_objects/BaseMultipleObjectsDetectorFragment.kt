package io.gallero.sdk.ui.view.multiple_objects

import androidx.lifecycle.ViewModelProvider
import io.gallero.sdk.ui.view.base.BaseFragment
import javax.inject.Inject

/** Base of the multiple-objects scanner's fragment: the injected view-model factory. */
abstract class BaseMultipleObjectsDetectorFragment : BaseFragment() {
    @Inject
    lateinit var factory: ViewModelProvider.Factory
}
