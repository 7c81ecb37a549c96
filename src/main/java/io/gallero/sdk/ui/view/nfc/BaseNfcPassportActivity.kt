/*
 * Hosts an NFC passport-reading screen around a fragment supplied by the subclass. On first
 * creation it copies the recognised configuration entries from the intent bundle into a map,
 * passes that map to createFragment and adds the result. When the activity is recreated, it finds
 * the existing fragment by its tag instead. While resumed, foreground dispatch routes IsoDep tag
 * discoveries back to this instance, and onNewIntent hands each tag to the fragment. Permission
 * results and back presses also go to the fragment, and finishWithResult returns the scan result
 * with RESULT_OK.
 */
package io.gallero.sdk.ui.view.nfc

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.os.Parcelable
import io.gallero.sdk.exceptions.nfc.NfcScanningException
import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfigurationParams
import io.gallero.sdk.ui.view.nfc.entity.NfcPassportScanningResult
import java.io.Serializable
import java.util.ArrayList

/**
 * The base Activity class for scanning Passport NFC tags.
 */
abstract class BaseNfcPassportActivity : BaseActivity() {

    /**
     * Null on devices without an NFC adapter; enabling and disabling dispatch are then skipped.
     */
    private var nfcAdapter: NfcAdapter? = null
    /**
     * Assigned in both branches of create, so every later use assumes create has already run.
     */
    private lateinit var nfcPassportFragment: BaseNfcPassportFragment

    override fun create(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        nfcAdapter = NfcAdapter.getDefaultAdapter(this)

        setContentView(R.layout.gallero_sdk_activity_nfc_camera)

        // After recreation the fragment manager restores the fragment itself, so adding a new one
        // here would create a duplicate.
        if (savedInstanceState == null) {
            var configuration: MutableMap<String, Serializable> = mutableMapOf()

            val configBundle: Bundle? = intent.getBundleExtra("CUSTOM_CONFIGURATION")

            // Without the bundle the fragment receives an empty map.
            if (configBundle != null) {
                configuration = hashMapOf()
                val ccParamValues = NfcPassportConfigurationParams.values()
                val keys = ArrayList<NfcPassportConfigurationParams>()
                // Only keys named by NfcPassportConfigurationParams are copied; any other extras
                // in the bundle are ignored.
                for (paramValue in ccParamValues) {
                    if (configBundle.containsKey(paramValue.key)) {
                        keys.add(paramValue)
                    }
                }

                for (param in keys) {
                    val serializableParam = configBundle.getSerializable(param.key)

                    // Null values are dropped, so the map never holds a null.
                    if (serializableParam != null) {
                        configuration[param.key] = serializableParam
                    }
                }
            }
            nfcPassportFragment = createFragment(configuration)
            addFragment(R.id.fragmentContainer, nfcPassportFragment, "NfcPassportFragment")
        } else {
            // The tag must match the one used in addFragment; if no such fragment exists, the cast
            // throws.
            nfcPassportFragment = supportFragmentManager.findFragmentByTag("NfcPassportFragment") as BaseNfcPassportFragment
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        nfcPassportFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        enableNfcDispatch()
    }

    private fun enableNfcDispatch() {
        val adapter = nfcAdapter ?: return

        // The SINGLE_TOP intent targets the running subclass, so a discovered tag arrives in
        // onNewIntent instead of starting a new instance.
        val intent = Intent(this, this::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }

        val pendingIntent = PendingIntent.getActivity(this, 0, intent, 0)
        val intentFilter = IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
        try {
            intentFilter.addDataType("*/*")
        } catch (e: IntentFilter.MalformedMimeTypeException) {
            // The wildcard MIME failure is rethrown as the SDK's own NFC exception.
            throw NfcScanningException(e.message)
        }

        val filters = arrayOf(intentFilter)
        // Restricts dispatch to tags that support IsoDep.
        val techList = arrayOf(arrayOf(IsoDep::class.java.name))

        adapter.enableForegroundDispatch(this, pendingIntent, filters, techList)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with enableNfcDispatch in onResume, so dispatch is active only while the activity
        // is in the foreground.
        nfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        when (intent.action) {
            NfcAdapter.ACTION_TECH_DISCOVERED -> {
                // A missing extra or one that is not a Tag yields null and is ignored.
                val tag = intent.getParcelableExtra<Parcelable>(NfcAdapter.EXTRA_TAG) as? Tag
                if (tag != null) {
                    nfcPassportFragment.processNfcTag(tag)
                }
            }
        }
    }

    /**
     * Lets the fragment handle the back press first.
     */
    override fun onBackPressed() {
        // The default back handling runs only when the fragment returns false.
        if (!nfcPassportFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * A simple helper function to finish the activity with the scanning result.
     */
    fun finishWithResult(passportNfcData: NfcPassportScanningResult) {
        setResult(Activity.RESULT_OK, buildResultIntent(passportNfcData))
        finish()
    }

    private fun buildResultIntent(result: NfcPassportScanningResult): Intent {
        val resultIntent = Intent()
        // Callers read the scan result under the "rtuResult" extra.
        resultIntent.putExtra("rtuResult", result)
        return resultIntent
    }

    /**
     * Receives only the bundle entries copied in create, or an empty map.
     */
    abstract fun createFragment(configuration: Map<String, Serializable>): BaseNfcPassportFragment

}
