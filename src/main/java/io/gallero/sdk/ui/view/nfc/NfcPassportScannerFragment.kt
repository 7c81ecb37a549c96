/*
 * Builds the NFC passport Dagger component from the host's SDK UI component and injects itself
 * into it. It then loads its argument bundle into the config helper before the base fragment's
 * creation runs. newInstance turns the configuration map into the argument bundle, and onCreate
 * reads every key back as a Serializable.
 */
package io.gallero.sdk.ui.view.nfc

import android.content.Context
import android.os.Bundle
import io.gallero.sdk.ui.di.components.DaggerNfcPassportComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.NfcPassportModule
import io.gallero.sdk.ui.view.base.toConfigurationBundle
import java.io.Serializable

/** The NFC passport screen's fragment: injected from the host's SDK component, configured by its arguments. */
class NfcPassportScannerFragment : BaseNfcPassportFragment() {

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach, so injected members are already set when the
        // base class's onAttach runs.
        DaggerNfcPassportComponent.builder()
            .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
            .nfcPassportModule(NfcPassportModule())
            .build()
            .inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Throws if the fragment has no arguments; newInstance always sets them.
        val arguments = requireArguments()
        // Every key in the bundle is read back with getSerializable, and a key whose value is null
        // or not Serializable makes the !! throw.
        configHelper.setConfiguration(arguments.keySet().associateWith { arguments.getSerializable(it)!! })
        // The configuration is stored first so the base fragment's onCreate can already use it.
        super.onCreate(savedInstanceState)
    }

    companion object {
        @JvmStatic
        fun newInstance(configuration: Map<String, Serializable>): BaseNfcPassportFragment =
            NfcPassportScannerFragment().apply {
                arguments = configuration.toConfigurationBundle()
            }
    }
}
