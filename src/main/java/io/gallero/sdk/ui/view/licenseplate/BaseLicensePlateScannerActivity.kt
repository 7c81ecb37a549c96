package io.gallero.sdk.ui.view.licenseplate

import androidx.lifecycle.ViewModelProvider
import io.gallero.sdk.ui.view.base.NFBaseActivity

/** Base of the licence plate screen: its view model factory is injected. */
abstract class BaseLicensePlateScannerActivity : NFBaseActivity() {
    lateinit var factory: ViewModelProvider.Factory
}
