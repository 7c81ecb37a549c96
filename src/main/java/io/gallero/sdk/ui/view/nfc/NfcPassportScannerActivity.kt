/*
 * Hosts the NFC passport scanning fragment in an activity and defines how callers launch it and
 * read its outcome. To launch it, a configuration's entries are packed into a bundle extra on an
 * explicit intent. The activity builds its fragment from the configuration map, and it builds its
 * dependency component lazily from the SDK. ResultContract, which the companion's extractResult
 * also uses, turns the returned code and intent into a Result holding the scanning result and the
 * license or initialization flags.
 */
package io.gallero.sdk.ui.view.nfc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfiguration
import io.gallero.sdk.ui.view.nfc.entity.NfcPassportScanningResult
import java.io.Serializable

/**
 * The NfcPassportScannerActivity wraps the {@link NfcPassportScannerFragment NfcPassportScannerFragment}.
 */
class NfcPassportScannerActivity : BaseNfcPassportActivity(), HasComponent<SDKUIComponent> {

  /**
   * The configuration is a map of serializable values keyed by name, and it is passed unchanged to
   * the fragment factory.
   */
  override fun createFragment(configuration: Map<String, Serializable>): BaseNfcPassportFragment {
    return NfcPassportScannerFragment.newInstance(configuration)
  }

  // region Ui component
  private val sdkUIComponent: SDKUIComponent by lazy {
    // Built once, on first access through getComponent, from a new GalleroSDK created on the
    // application.
    val galleroSDK = GalleroSDK(application)
    DaggerSDKUIComponent.builder()
        .sdkComponent(galleroSDK.sdkComponent).build()
  }

  override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

  override fun getComponent(): SDKUIComponent = sdkUIComponent
  // endregion

  @SuppressLint("MissingSuperCall")
  override fun onCreate(savedInstanceState: Bundle?) {
    // Creation goes through performOnCreate instead of calling super.onCreate directly, and the
    // lint annotation silences the missing-super-call warning this produces.
    super.performOnCreate(savedInstanceState)
  }

  //region ActivityResultContract
  data class Result(override val resultCode: Int,
                    override val result: NfcPassportScanningResult?,
                    override val isLicenseInvalid: Boolean,
                    override val sdkIsNotInitialized: Boolean,) : GalleroActivityResult<NfcPassportScanningResult?>

  class ResultContract : ActivityResultContract<NfcPassportConfiguration, Result>() {

    override fun createIntent(context: Context, input: NfcPassportConfiguration): Intent =
        newIntent(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Result {
      // A result is read only for RESULT_OK with an intent present; the !! throws if such an
      // intent lacks the "rtuResult" extra.
      val result = if (resultCode == Activity.RESULT_OK && intent != null) {
        intent.getParcelableExtra<NfcPassportScanningResult>("rtuResult")!!
      } else {
        null
      }
      // Codes 501 and 502 mark an invalid license and an uninitialized SDK. For example, code 501
      // yields a null result with isLicenseInvalid true. Neither code can coincide with RESULT_OK,
      // which is -1.
      return Result(
          resultCode = resultCode,
          result = result,
          isLicenseInvalid = resultCode == 501,
          sdkIsNotInitialized = resultCode == 502,
      )
    }
  }
  //endregion

  companion object : BaseActivity.RtuCompanion<Result> {

    //region ActivityResultContract
    @JvmStatic
    override fun extractResult(resultCode: Int, intent: Intent?): Result =
        ResultContract().parseResult(resultCode, intent)
    //endregion

    /**
     * Creates an intent which can be used to launch the {@link NfcPassportScannerActivity Activity}.
     */
    @JvmStatic
    @Deprecated("Migrate to new AndroidX Result API. Please see ResultContract.")
    fun newIntent(context: Context, scannerConfiguration: NfcPassportConfiguration): Intent {

      val intent = Intent(context, NfcPassportScannerActivity::class.java)

      // Each key-value pair of the configuration is copied into the bundle as a Serializable under
      // its own key.
      val configuration = Bundle().apply {
        scannerConfiguration.getNfcPassportConfiguration().entries.forEach { entry ->
          putSerializable(entry.key, entry.value)
        }
      }

      // The whole bundle travels under the single extra key CUSTOM_CONFIGURATION.
      intent.putExtra("CUSTOM_CONFIGURATION", configuration)

      return intent
    }

    /**
     * Forces the immediate close of the {@link NfcPassportScannerActivity Activity}.
     */
    @JvmStatic
    fun forceClose(context: Context) {
      // Closing is handed to the shared base helper, which is given this activity's class.
      BaseActivity.forceCloseInternal(context, NfcPassportScannerActivity::class.java)
    }
  }


}
