package io.gallero.sdk.ui.di.components

import io.gallero.sdk.ui.view.multiple_objects.MultipleObjectsDetectorFragment

/** Injects the multiple-objects scanner's fragment (built as [DaggerMultipleObjectsDetectorComponent]). */
interface MultipleObjectsDetectorComponent {
    fun inject(multipleObjectsDetectorFragment: MultipleObjectsDetectorFragment)
}
