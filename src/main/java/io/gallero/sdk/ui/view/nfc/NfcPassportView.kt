/*
 * Renders the passport NFC-reading screen, with titles, colors and button casing taken from a
 * Configuration resolved from the theme. The init block wires the toolbar back button and the
 * retry button to a view model that is set later. attachViewModel stores that view model and
 * starts two collectors: one combines the scan step and NFC state to redraw the screen, and the
 * other fills in the document number and dates. Every redraw goes through updateStepState, whose
 * defaults reset each widget, so each branch names only what differs from the general look.
 */
package io.gallero.sdk.ui.view.nfc

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.nfc.databinding.GalleroSdkNfcCameraViewBinding
import io.gallero.sdk.ui.view.nfc.interactor.NfcState
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class NfcPassportView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), INfcPassportView {

    /**
     * All fields are var and are read again on every redraw and every key emission, so a change
     * made after construction shows up at the next update.
     */
    internal data class Configuration(
        var scanPassportTitle: String,
        var downloadDataTitle: String,
        var downloadingDataTitle: String,
        var downloadErrorTitle: String,
        var authErrorTitle: String,
        var noChipErrorTitle: String,
        var chipDisabledErrorTitle: String,
        var retryButtonTitle: String,
        @ColorInt var toolbarColor: Int,
        @ColorInt var toolbarButtonColor: Int,
        @ColorInt var progressBarColor: Int,
        var isButtonsAllCaps: Boolean
    ) {
        companion object {

            /**
             * Each theme attribute must reference a resource. A missing attribute or an inline
             * value gives resource id 0, and the following lookup then throws
             * Resources.NotFoundException.
             */
            fun prepareDefault(context: Context): Configuration = Configuration(
                scanPassportTitle = getString(context, R.attr.scanPassportTitle),
                downloadDataTitle = getString(context, R.attr.downloadDataTitle),
                downloadingDataTitle = getString(context, R.attr.downloadingDataTitle),
                downloadErrorTitle = getString(context, R.attr.downloadErrorTitle),
                authErrorTitle = getString(context, R.attr.authErrorTitle),
                noChipErrorTitle = getString(context, R.attr.noChipErrorTitle),
                chipDisabledErrorTitle = getString(context, R.attr.chipDisabledErrorTitle),
                retryButtonTitle = getString(context, R.attr.retryButtonTitle),
                toolbarColor = getColor(context, R.attr.colorPrimary),
                toolbarButtonColor = getColor(context, R.attr.colorAccent),
                progressBarColor = getColor(context, R.attr.progressBarColor),
                isButtonsAllCaps = getBoolean(context, R.attr.nfc_passport_is_buttons_all_caps)
            )

            // Resolves a theme attribute to the color resource it references.
            private fun getColor(
                context: Context,
                @AttrRes attrId: Int
            ): Int {
                val ta: TypedArray = context.obtainStyledAttributes(intArrayOf(attrId))
                var resId = 0
                try {
                    // Index 0 is the only attribute in the requested array, and 0 is the fallback
                    // when it is not a reference. The finally block recycles the TypedArray even
                    // if the read throws.
                    resId = ta.getResourceId(0, 0)
                } finally {
                    ta.recycle()
                }
                // A theme that sets a literal color instead of a color reference ends up here with
                // id 0.
                return ContextCompat.getColor(context, resId)
            }

            // Resolves a theme attribute to the string resource it references.
            private fun getString(
                context: Context,
                @AttrRes attrId: Int
            ): String {
                val ta: TypedArray = context.obtainStyledAttributes(intArrayOf(attrId))
                var resId = 0
                try {
                    resId = ta.getResourceId(0, 0)
                } finally {
                    ta.recycle()
                }
                // The same reference rule applies, so a literal string in the theme is not
                // accepted.
                return context.getString(resId)
            }

            // Resolves a theme attribute to the boolean resource it references.
            private fun getBoolean(
                context: Context,
                @AttrRes attrId: Int
            ): Boolean {
                val res: Resources = context.resources
                val ta: TypedArray = context.obtainStyledAttributes(intArrayOf(attrId))
                var resId = 0
                try {
                    resId = ta.getResourceId(0, 0)
                } finally {
                    ta.recycle()
                }
                // The id must name a bool resource; any other resource type makes getBoolean
                // throw.
                return res.getBoolean(resId)
            }
        }
    }

    /**
     * The click listeners set in init read this property, so a click before attachViewModel throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nfcViewModel: INfcPassportView.ViewModel

    /**
     * Uses a two-digit year and a fixed locale, so 5 March 1990 always prints as "05.03.90"
     * whatever the device locale.
     */
    private val inputDateFormat = SimpleDateFormat("dd.MM.yy", Locale.GERMAN)

    /**
     * This initializer runs before the init block and before the first updateStepState call, so
     * the values are ready at first use.
     */
    val configuration = Configuration.prepareDefault(context)

    internal lateinit var cameraBinding: GalleroSdkNfcCameraViewBinding

    init {
        // Passing true for attach adds the inflated layout as a child of this FrameLayout.
        cameraBinding = GalleroSdkNfcCameraViewBinding.inflate(LayoutInflater.from(context), this, true).apply {
            mrzNfcToolbar.setNavigationIcon(
                ResourcesCompat.getDrawable(resources, R.drawable.gallero_arrow_back_24, null)
            )
            mrzNfcToolbar.setNavigationOnClickListener { nfcViewModel.backPressed() }
            mrzNfcRetryButton.setOnClickListener { nfcViewModel.retryClicked() }
        }
    }

    override fun attachViewModel(viewModel: INfcPassportView.ViewModel) {
        nfcViewModel = viewModel
        subscribeViews()
    }

    @SuppressLint("SetTextI18n")
    private fun subscribeViews() {
        // If the view has no lifecycle owner in its tree yet, for example before it is attached to
        // a window, nothing is collected and no error is raised. combine emits only after both
        // step and nfcState have produced a value. After that it emits on each new value of either
        // flow, paired with the latest value of the other.
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            nfcViewModel.step
                .combine(nfcViewModel.nfcState) { step, state ->
                    processNfcReadingStatus(state, step)
                }
                .launchIn(scope)

            // For example, a birth date of 5 March 1990 and an expiry date of 20 November 2030
            // produce "05.03.90  •  20.11.30", with two spaces on each side of the bullet.
            nfcViewModel.nfcKey
                .onEach { key ->
                    cameraBinding.mrzNfcPassportNumber.setTextColor(configuration.toolbarButtonColor)
                    cameraBinding.mrzNfcPassportDates.setTextColor(configuration.toolbarButtonColor)
                    cameraBinding.mrzNfcPassportNumber.text = key.documentCode
                    cameraBinding.mrzNfcPassportDates.text = "${inputDateFormat.format(key.birthDate)}  •  ${
                        inputDateFormat.format(
                            key.expiryDate
                        )
                    }"
                }
                .launchIn(scope)
        }
    }

    @Suppress("CyclomaticComplexMethod")
    private fun processNfcReadingStatus(state: NfcState, step: INfcPassportView.NfcScanStep) {
        // The state is checked first. NO_HARDWARE and DISABLED ignore the step, and only UNKNOWN
        // and READY look at it. Any other state, or any step not listed, leaves the screen as it
        // was.
        when (state) {
            NfcState.UNKNOWN,
            NfcState.READY -> when (step) {
                // Everything else uses the defaults, so the title is empty, the passport lines are
                // invisible and the general image is shown.
                INfcPassportView.NfcScanStep.MRZ -> {
                    updateStepState(
                        scanTagVisibility = View.GONE
                    )
                }
                INfcPassportView.NfcScanStep.NFC_READY -> {
                    updateStepState(
                        title = configuration.downloadDataTitle,
                        passportVisibility = View.VISIBLE
                    )
                }
                INfcPassportView.NfcScanStep.LOADING_DATA -> {
                    updateStepState(
                        progressBarVisibility = View.VISIBLE,
                        title = configuration.downloadingDataTitle,
                        passportVisibility = View.VISIBLE
                    )
                }
                // This branch shows the retry image without the retry button. Of the two error
                // steps, only AUTH_ERROR shows the button.
                INfcPassportView.NfcScanStep.ERROR -> {
                    updateStepState(
                        title = configuration.downloadErrorTitle,
                        passportVisibility = View.VISIBLE,
                        imageRes = R.drawable.nfc_scanning_retry
                    )
                }
                INfcPassportView.NfcScanStep.AUTH_ERROR -> {
                    updateStepState(
                        retryButtonVisibility = View.VISIBLE,
                        title = configuration.authErrorTitle,
                        passportVisibility = View.VISIBLE,
                        imageRes = R.drawable.nfc_scanning_error
                    )
                }
                else -> {
                    // NO-OP
                }
            }
            // The passport lines stay invisible because passportVisibility falls back to its
            // default.
            NfcState.NO_HARDWARE -> {
                updateStepState(
                    title = configuration.noChipErrorTitle,
                    imageRes = R.drawable.nfc_scanning_no_chip
                )
            }
            // The retry button shown here calls retryClicked on the view model.
            NfcState.DISABLED -> {
                updateStepState(
                    retryButtonVisibility = View.VISIBLE,
                    title = configuration.chipDisabledErrorTitle,
                    imageRes = R.drawable.nfc_scanning_enable
                )
            }
            else -> {
                // NO-OP
            }
        }
    }

    /**
     * Because every argument has a default, each call sets all six aspects of the screen. For
     * example, the NFC_READY call gives an invisible progress bar, a gone retry button, a visible
     * scan tag and the general image.
     */
    @Suppress("LongParameterList")
    private fun updateStepState(
        progressBarVisibility: Int = View.INVISIBLE,
        retryButtonVisibility: Int = View.GONE,
        title: String = "",
        scanTagVisibility: Int = View.VISIBLE,
        passportVisibility: Int = View.INVISIBLE,
        @DrawableRes imageRes: Int = R.drawable.nfc_scanning_general
    ) {
        with(cameraBinding) {
            mrzNfcProgressbar.visibility = progressBarVisibility
            mrzNfcRetryButton.visibility = retryButtonVisibility
            mrzNfcPassportTitle.text = title
            mrzNfcScanTag.visibility = scanTagVisibility

            // Colors, labels and casing are applied again on every call rather than once in init,
            // so later changes to Configuration take effect here.
            mrzNfcRetryButton.setTextColor(configuration.toolbarButtonColor)
            mrzNfcRetryButton.text = configuration.retryButtonTitle
            mrzNfcRetryButton.isAllCaps = configuration.isButtonsAllCaps

            mrzNfcAppbar.backgroundTintList = ColorStateList.valueOf(configuration.toolbarColor)
            mrzNfcToolbar.setTitleTextColor(configuration.toolbarButtonColor)
            mrzNfcProgressbar.indeterminateTintList = ColorStateList.valueOf(configuration.progressBarColor)
            mrzNfcToolbar.title = configuration.scanPassportTitle
            mrzNfcPassportTitle.setTextColor(configuration.toolbarButtonColor)
            // The number and the dates always share one visibility value.
            mrzNfcPassportNumber.visibility = passportVisibility
            mrzNfcPassportDates.visibility = passportVisibility
            mrzNfcImage.setImageResource(imageRes)
            mrzNfcScanTag.setBackgroundColor(configuration.toolbarColor)
        }
    }
}
