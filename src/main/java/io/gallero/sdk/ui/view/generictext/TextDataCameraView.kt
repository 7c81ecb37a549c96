/*
 * Runs generic text recognition on camera preview frames, passes each result to a view model and
 * draws the recognized word boxes over the preview. attachViewModel must be called before any
 * click or frame arrives, because the listeners, handle and initCameraView's callback all read the
 * lateinit viewModel. attachViewModel binds the recognizer's frame handler to the camera view and
 * subscribes to the view model's flows for camera state, flash, frame stopping and the current
 * step. Each step sets up the recognizer's validator, cleaner, symbols and filter strategy, and
 * also sets the shake delay and finder size. A shake pause controller filters results, so only
 * results that pass its check reach the view model.
 */
package io.gallero.sdk.ui.view.generictext

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.generictext.GenericTextRecognitionResult
import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.generictext.GenericTextRecognizerFrameHandler
import io.gallero.sdk.generictext.TextFilterStrategy
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.camera.setViewAsTopSafeArea
import io.gallero.sdk.ui.generictext.databinding.GalleroSdkGenericTextCameraViewBinding
import io.gallero.sdk.ui.generictext.databinding.GalleroSdkGenericTextDescriptionViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.interactor.ShakePauseController
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Acting as a ResultHandler means the frame handler built in setGenericTextRecognizer calls handle
 * with every recognition result.
 */
class TextDataCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), ITextDataCameraView, GenericTextRecognizerFrameHandler.ResultHandler {

    /**
     * Decides through check() whether a result is passed on; configureScannerForStep sets its
     * delayAfterMove, and window attach and detach resume and pause it.
     */
    private val pauseController = ShakePauseController(context)
    private lateinit var viewModel: ITextDataCameraView.ViewModel
    private lateinit var permissionViewModel: IPermissionViewModel
    private lateinit var genericTextRecognizer: GenericTextRecognizer
    private lateinit var frameHandler: GenericTextRecognizerFrameHandler
    /**
     * Stops the size-recording frame handler from being added a second time if the camera open
     * callback fires again, for example after a resume.
     */
    private var sizeFrameHandlerAdded = false

    internal lateinit var binding: GalleroSdkGenericTextCameraViewBinding
    internal lateinit var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding
    internal lateinit var descriptionBinding: GalleroSdkGenericTextDescriptionViewBinding

    companion object {
        /**
         * Wait after the camera opens before initCameraView's callback sets shutter sound, focus
         * and flash and adds the size handler.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
        private const val DEFAULT_ZOOM_LEVEL = 1.4f
        private val DEFAULT_ASPECT_RATIO = FinderAspectRatio(4.0, 1.0)
        /**
         * Finder height in dp, turned into pixels with the display density before it reaches the
         * overlay.
         */
        private const val DEFAULT_FINDER_HEIGHT = 40f
        /**
         * Used as delayAfterMove when a step gives -1 and its filter strategy is not Document.
         */
        private const val DEFAULT_SHAKE_DELAY_LICENSE_PLATE_LCD = 1000L
        private const val DEFAULT_FINDER_LCD_HEIGHT = 70f
    }

    init {
        // The layout is attached to this view; the description binding is bound to the same root
        // instead of being inflated on its own.
        binding = GalleroSdkGenericTextCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
        permissionBinding = binding.cameraPermissionView
        descriptionBinding = GalleroSdkGenericTextDescriptionViewBinding.bind(binding.root)

        with(binding) {
            // These listeners read viewModel, so a click before attachViewModel throws because the
            // lateinit field is still unset.
            cancelView.setOnClickListener {
                viewModel.onCancelClicked()
            }

            flashBtn.setOnClickListener {
                viewModel.onFlashClicked()
            }

            permissionBinding.enableCameraBtn.setOnClickListener {
                permissionViewModel.onActivateCameraPermission()
            }

            galleroCameraView.setPhysicalZoom(DEFAULT_ZOOM_LEVEL)

            // The dp value becomes pixels at the current density, e.g. 40 dp at density 2.0 gives
            // 80 px; toInt drops any fraction.
            finderOverlay.setFixedFinderHeight(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_FINDER_HEIGHT, resources.displayMetrics
                ).toInt()
            )
            finderOverlay.setRequiredAspectRatios(listOf(DEFAULT_ASPECT_RATIO))

            // INVISIBLE rather than GONE, so the button keeps its place in the toolbar layout on
            // devices without a flash.
            flashBtn.visibility = if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) VISIBLE else INVISIBLE

            setViewAsTopSafeArea(finderOverlay, cameraTopToolbar)
        }
    }

    private fun setGenericTextRecognizer(genericTextRecognizer: GenericTextRecognizer) {
        this.genericTextRecognizer = genericTextRecognizer
        // Each call attaches a new frame handler to the camera view and registers this view as its
        // result handler.
        frameHandler = GenericTextRecognizerFrameHandler.attach(binding.galleroCameraView, genericTextRecognizer)
        frameHandler.addResultHandler(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        pauseController.onResume()
    }

    override fun onDetachedFromWindow() {
        // The camera preview is paused before the pause controller and the superclass are
        // notified.
        binding.galleroCameraView.onPause()

        pauseController.onPause()
        super.onDetachedFromWindow()
    }

    override fun attachViewModel(viewModel: ITextDataCameraView.ViewModel) {
        this.viewModel = viewModel
        setGenericTextRecognizer(viewModel.scanner)
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    /**
     * Results that fail pauseController.check() are dropped, so the view model sees nothing while
     * the device is moving or inside the delay after movement.
     */
    override fun handle(result: FrameHandlerResult<GenericTextRecognitionResult, SdkLicenseError>): Boolean {
        if (pauseController.check()) {
            viewModel.genericTextScanned(result)

            if (result is FrameHandlerResult.Success) {
                // After a validated success the frame handler stops taking frames; it only runs
                // again when stopNewFrames emits false.
                if (result.value.validationSuccessful) {
                    frameHandler.enabled = false
                }

                // post queues the word box update on the view's message queue, so wordboxPreview
                // is changed from the UI thread.
                post {
                    binding.wordboxPreview.updateCharacters(result.value.wordBoxes)
                }
            }
        }

        // Returns false for every result, whether it was forwarded or not.
        return false
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other mode leaves the camera view's orientation lock unchanged.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> binding.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> binding.galleroCameraView.lockToLandscape(true)
            else -> {}
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        binding.galleroCameraView.setCameraModule(cameraModule)
    }

    @SuppressWarnings("unused")
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        binding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    /**
     * Must run after attachViewModel, because the delayed open callback reads viewModel.flash.
     */
    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        with(binding) {
            galleroCameraView.setCameraType(if (cameraUiSettings.useCameraX)
                GalleroCameraContainerView.CameraType.CAMERA_X
            else
                GalleroCameraContainerView.CameraType.CWAC_CAMERA)

            galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
            galleroCameraView.setCameraOpenCallback {
                // After the delay, flash is set from the view model's current value, since
                // updateFlashState ignores changes while the camera is closed.
                galleroCameraView.postDelayed({
                    galleroCameraView.setShutterSound(false)
                    galleroCameraView.continuousFocus()
                    updateFlashState(viewModel.flash.value)

                    // Records the preview frame size and orientation so wordboxPreview can map
                    // word box coordinates onto the view; returning false is the same value handle
                    // returns for every result.
                    if (!sizeFrameHandlerAdded) galleroCameraView.addFrameHandler(object : FrameHandler {
                        override fun handleFrame(previewFrame: FrameHandler.Frame): Boolean {
                            wordboxPreview.frameWidth = previewFrame.width
                            wordboxPreview.frameHeight = previewFrame.height
                            wordboxPreview.frameOrientation = previewFrame.frameOrientation
                            return false
                        }
                    })
                    sizeFrameHandlerAdded = true
                }, CAMERA_OPENED_DELAY_MILLIS)
            }
        }
    }

    private fun subscribeViews(model: ITextDataCameraView.ViewModel) {
        // With no lifecycle owner in the view tree, none of these flows is collected and the view
        // never reacts to the view model.
        findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
            model.cameraOpened
                .onEach { resume ->
                    if (resume) {
                        binding.galleroCameraView.onResume()
                    } else {
                        binding.galleroCameraView.onPause()
                    }
                }
                .launchIn(lifecycleOwner.lifecycleScope)

            model.flash
                .onEach { updateFlashState(it) }
                .launchIn(lifecycleOwner.lifecycleScope)

            model.stopNewFrames
                .onEach { enabled ->
                    frameHandler.enabled = !enabled // negate because the frame handler receives either true or false for "enable" but we express it as "stop"
                }
                .launchIn(lifecycleOwner.lifecycleScope)


            // Each step emitted by the view model reconfigures the recognizer and finder right
            // away.
            model.currentStep
                .onEach { step ->
                    configureScannerForStep(step)
                }
                .launchIn(lifecycleOwner.lifecycleScope)
        }
    }

    /**
     * Replaces the recognizer's settings and the finder's size, zoom and aspect ratio with those
     * of the given step; it reads genericTextRecognizer, so the view model must be attached first.
     */
    fun configureScannerForStep(step: TextDataScannerStep) {
        genericTextRecognizer.setMatchSubstringForPattern(step.shouldMatchSubstring)
        genericTextRecognizer.setValidator(step.pattern, step.validationCallback)
        genericTextRecognizer.setCleaner(step.cleanRecognitionResultCallback)
        genericTextRecognizer.setAllowedSymbols(step.allowedSymbols)
        genericTextRecognizer.setTextFilterStrategy(step.textFilterStrategy)

        // -1 means use the default: a Document step gets 0 ms and any other strategy gets 1000 ms,
        // while a step giving 500 keeps 500.
        pauseController.delayAfterMove = if (step.significantShakeDelay == -1L) {
            when (step.textFilterStrategy) {
                TextFilterStrategy.Document -> {
                    0L
                }
                else -> {
                    DEFAULT_SHAKE_DELAY_LICENSE_PLATE_LCD
                }
            }
        } else {
            step.significantShakeDelay
        }

        descriptionBinding.finderDescription.setText(step.guidanceText)
        binding.finderOverlay.setZoomLevel(step.preferredZoom)

        // -1 means use the default: LCD and license plate strategies get 70 dp, all others 40 dp;
        // a given value such as 55 is used as is.
        var unzoomFinderHeight = if (step.unzoomedFinderHeight == -1f) {
            when (step.textFilterStrategy) {
                TextFilterStrategy.LcdDotMatrixDisplay,
                TextFilterStrategy.LicensePlateML,
                TextFilterStrategy.LicensePlateClassic -> DEFAULT_FINDER_LCD_HEIGHT
                else -> DEFAULT_FINDER_HEIGHT
            }
        } else {
            step.unzoomedFinderHeight
        }

        binding.finderOverlay.setFixedFinderHeight(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                unzoomFinderHeight, resources.displayMetrics
            ).toInt()
        )
        // The step's aspect ratio replaces the 4:1 default set in init.
        binding.finderOverlay.setRequiredAspectRatios(listOf(step.aspectRatio))
    }

    private fun subscribePermissionViewModel(model: IPermissionViewModel) {
        findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
            model.cameraPermissionGranted
                .onEach { updateCameraPermissionView(it) }
                .launchIn(lifecycleOwner.lifecycleScope)
        }
    }

    /**
     * Hides the permission placeholder once the permission is granted and shows it again when it
     * is not.
     */
    private fun updateCameraPermissionView(gainedPermission: Boolean) {
        if (gainedPermission) {
            permissionBinding.cameraPermissionView.visibility = GONE
        } else {
            permissionBinding.cameraPermissionView.visibility = VISIBLE
        }
    }

    private fun updateFlashState(isFlashActive: Boolean) {
        // Flash changes are ignored while the camera is closed; the open callback applies the
        // latest value later.
        if (viewModel.cameraOpened.value) {
            binding.flashBtn.isChecked = isFlashActive
            binding.galleroCameraView.useFlash(isFlashActive)
        }
    }
}
