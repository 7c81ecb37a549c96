/*
 * Hosts a camera preview for multiple-object detection, sends button taps to an attached view
 * model, and reflects that view model's flows onto the camera and controls. `initCameraView`
 * registers the picture and camera-open callbacks, so it must run before the camera opens.
 * `attachViewModel` stores the view model, creates the frame handler, then subscribes to the
 * flows. The handler is created first because some collectors use it. Captured images go back to
 * the view model through `imageSnapped`, and its processing flow then drives preview stop and
 * restart.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.content.Context
import android.content.pm.PackageManager
import android.transition.Slide
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.postDelayed
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.camera.PictureCallback
import io.gallero.sdk.multipleobjects.MultipleObjectsFrameHandler
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.multipleobjects.R
import io.gallero.sdk.ui.multipleobjects.databinding.GalleroSdkMultipleObjectsDetectorViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MultipleObjectsCameraView(
    context: Context, attrs: AttributeSet,
) : FrameLayout(context, attrs), IMultipleObjectsCameraView {

  /**
   * Inflated with attachToRoot true, so the layout becomes this FrameLayout's child;
   * `permissionBinding` is the placeholder nested inside it.
   */
  internal var binding: GalleroSdkMultipleObjectsDetectorViewBinding
  internal var permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding

  private lateinit var frameHandler: MultipleObjectsFrameHandler
  private lateinit var cameraViewModel: IMultipleObjectsCameraView.ViewModel
  private lateinit var permissionViewModel: IPermissionViewModel

  /**
   * A null or empty value falls back to the default resource format; the format gets the page
   * count as its only argument.
   */
  private var saveButtonCaptionFormat: String? = null
  private val defaultSaveButtonCaptionFormat =
      resources.getString(R.string.multiple_object_detector_snapped_pages_count_format)

  init {
    binding = GalleroSdkMultipleObjectsDetectorViewBinding.inflate(LayoutInflater.from(context), this, true)
    permissionBinding = binding.cameraPermissionView

    // These listeners read the lateinit view models only when tapped, so a tap before either
    // attach call throws `UninitializedPropertyAccessException`.
    binding.cancelButton.setOnClickListener {
      cameraViewModel.onCancelClicked()
    }
    binding.saveButton.setOnClickListener {
      cameraViewModel.onSaveClicked()
    }
    binding.batchButton.setOnClickListener {
      cameraViewModel.onBatchModeClicked()
    }
    binding.flashButton.setOnClickListener {
      cameraViewModel.onFlashClicked()
    }
    permissionBinding.enableCameraBtn.setOnClickListener {
      permissionViewModel.onActivateCameraPermission()
    }

    // Devices without a flash feature never show the flash button.
    binding.flashButton.isVisible = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
  }

  /**
   * The backend is chosen from settings: CameraX when `useCameraX` is set, otherwise the CWAC
   * camera.
   */
  internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
    binding.cameraView.setCameraType(
        when {
          cameraUiSettings.useCameraX -> GalleroCameraContainerView.CameraType.CAMERA_X
          else -> GalleroCameraContainerView.CameraType.CWAC_CAMERA
        }
    )
    binding.cameraView.addPictureCallback(object : PictureCallback {
      override fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
        this@MultipleObjectsCameraView.onPictureTaken(image, captureInfo)
      }
    })
    binding.cameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
    binding.cameraView.setCameraOpenCallback {
      onCameraOpened()
    }
  }

  /**
   * Each call attaches a new handler; its results feed the polygon overlay drawn over the preview.
   */
  private fun setMultipleObjectsDetector(detector: MultipleObjectsDetector) {
    // Init new frame handler
    frameHandler = MultipleObjectsFrameHandler.attach(binding.cameraView, detector)
    frameHandler.addResultHandler(binding.polygonView.multipleObjectDetectorHandler)
  }

  /**
   * Focus, flash and shutter sound are applied after a 300 ms delay, but the batch button syncs at
   * once. The shutter listener is set after 1000 ms and disables the button on tap.
   * `pictureProcessingUpdate` re-enables it when processing ends.
   */
  private fun onCameraOpened() {
    binding.cameraView.postDelayed(CAMERA_OPENED_DELAY_MILLIS) {
      binding.cameraView.continuousFocus()
      updateFlashState(cameraViewModel.flash.value)
      binding.cameraView.setShutterSound(cameraViewModel.shutterSoundEnabled)
    }
    binding.batchButton.setChecked(cameraViewModel.batch.value)
    // The shutter is only wired up once the camera has had time to settle
    binding.cameraView.postDelayed(TAKE_PICTURE_BTN_DELAY_MILLIS) {
      binding.shutterButton.setOnClickListener {
        binding.shutterButton.isEnabled = false
        binding.cameraView.takePicture(false)
      }
    }
  }

  /**
   * While processing, this shows the progress view, disables controls and frame handling, hides
   * the polygon and shutter, and stops preview. Otherwise it reverses each step and restarts
   * preview with the current flash value.
   */
  private fun pictureProcessingUpdate(cameraState: CameraPictureProcessingState) {
    val isPictureProcessing = cameraState.pictureProcessing
    val isButtonsEnable = !cameraState.pictureProcessing
    binding.progressView.isVisible = isPictureProcessing

    if (isPictureProcessing) {
      binding.fadeAnimationView.startProgressAnimation()
    } else {
      binding.fadeAnimationView.stopProgressAnimation()
    }

    binding.flashButton.isEnabled = isButtonsEnable
    binding.batchButton.isEnabled = isButtonsEnable
    binding.shutterButton.isEnabled = isButtonsEnable
    binding.saveButton.isEnabled = isButtonsEnable

    binding.polygonView.isGone = isPictureProcessing
    // The transition must begin before the shutter's visibility changes, or the Slide has nothing
    // to animate.
    TransitionManager.beginDelayedTransition(binding.cameraRootLayout, Slide())
    binding.shutterButton.isGone = isPictureProcessing
    frameHandler.isEnabled = isButtonsEnable

    if (isButtonsEnable) {
      // Flash is applied here again because `onPictureTaken` turned it off for the capture.
      binding.cameraView.useFlash(cameraViewModel.flash.value)
      binding.cameraView.continuousFocus()
      binding.cameraView.startPreview()
    } else {
      binding.cameraView.stopPreview()
    }
  }

  /**
   * Changes are ignored while the camera is closed; `onCameraOpened` applies `flash.value` again
   * once the camera opens.
   */
  private fun updateFlashState(flashEnabled: Boolean) {
    if (cameraViewModel.cameraOpened.value) {
      binding.flashButton.setChecked(flashEnabled)
      binding.cameraView.useFlash(flashEnabled)
    }
  }

  private fun updateBatchState(batchEnabled: Boolean) {
    if (cameraViewModel.cameraOpened.value) {
      binding.batchButton.setChecked(batchEnabled)
    }
  }

  override fun attachViewModel(viewModel: IMultipleObjectsCameraView.ViewModel) {
    cameraViewModel = viewModel
    setMultipleObjectsDetector(viewModel.scanner)
    subscribeViews()
  }

  override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
    permissionViewModel = viewModel
    subscribePermissionViewModel()
  }

  /**
   * Without a view-tree lifecycle owner nothing subscribes and no error is raised, so this needs
   * the view attached under an owner. Collectors end when that scope is cancelled.
   */
  private fun subscribeViews() {
    findViewTreeLifecycleOwner()?.lifecycleScope?.let { lifecycleScope ->

      cameraViewModel.cameraOpened.onEach {
        if (it) {
          binding.cameraView.onResume()
        } else {
          binding.cameraView.onPause()
        }
      }.launchIn(lifecycleScope)

      cameraViewModel.flash.onEach(::updateFlashState).launchIn(lifecycleScope)

      cameraViewModel.batch.onEach(::updateBatchState).launchIn(lifecycleScope)

      cameraViewModel.snappedObjectsCount.onEach(::updateSaveBtn).launchIn(lifecycleScope)
      // `combine` emits when either flow emits, so toggling batch re-runs
      // `pictureProcessingUpdate` with an unchanged processing value. When not processing, that
      // restarts the preview.
      cameraViewModel.pictureProcessing
          .combine(cameraViewModel.batch) { pictureProcessing, isBatch ->
            CameraPictureProcessingState(pictureProcessing, isBatch)
          }
          .onEach(::pictureProcessingUpdate)
          .launchIn(lifecycleScope)
      // Both this collector and `pictureProcessingUpdate` set `frameHandler.isEnabled`, so
      // whichever emits last decides it.
      cameraViewModel.stopNewFrames.onEach {
        frameHandler.isEnabled = !it
      }.launchIn(lifecycleScope)
    }

  }

  private fun subscribePermissionViewModel() {
    findViewTreeLifecycleOwner()?.lifecycleScope?.let { lifecycleScope ->
      permissionViewModel.cameraPermissionGranted.onEach(::updateCameraPermissionView).launchIn(lifecycleScope)
    }
  }

  /**
   * The argument is the granted flag: true hides the permission placeholder, false shows it.
   */
  private fun updateCameraPermissionView(shouldShow: Boolean) {
    when (shouldShow) {
      true -> permissionBinding.cameraPermissionView.visibility = View.GONE
      else -> permissionBinding.cameraPermissionView.visibility = View.VISIBLE
    }
  }

  /**
   * For example, batch on and count 3 shows the button with the format applied to 3, while batch
   * off or count 0 hides it. `batch` is read only when the count emits, so toggling batch alone
   * does not refresh the button.
   */
  private fun updateSaveBtn(pagesCount: Int) {
    val isSaveButtonVisible = cameraViewModel.batch.value && pagesCount > 0
    binding.saveButton.isVisible = isSaveButtonVisible
    if (isSaveButtonVisible) {
      val format =
          if (saveButtonCaptionFormat.isNullOrEmpty()) defaultSaveButtonCaptionFormat else saveButtonCaptionFormat
      binding.saveButton.text = String.format(format!!, pagesCount)
    }
  }

  override fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
    binding.cameraView.setPreviewMode(cameraPreviewMode)
  }

  /**
   * Any other mode makes no lock call.
   */
  override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
    when (cameraOrientationMode) {
      CameraOrientationMode.PORTRAIT -> binding.cameraView.lockToPortrait(true)
      CameraOrientationMode.LANDSCAPE -> binding.cameraView.lockToLandscape(true)
      else -> {}
    }
  }

  override fun setCameraModule(cameraModule: CameraModule) {
    binding.cameraView.setCameraModule(cameraModule)
  }

  /**
   * Flash is switched off as soon as the bytes arrive, before they go to the view model.
   */
  fun onPictureTaken(image: ByteArray, captureInfo: CaptureInfo) {
    binding.cameraView.useFlash(false)
    cameraViewModel.imageSnapped(image, captureInfo)
  }

  override fun setSaveButtonFormat(format: String) {
    this.saveButtonCaptionFormat = format
  }

  /**
   * The camera is paused before the superclass detaches it.
   */
  override fun onDetachedFromWindow() {
    binding.cameraView.onPause()
    super.onDetachedFromWindow()
  }

  /**
   * Pairs the latest processing and batch values so one collector receives both together.
   */
  private data class CameraPictureProcessingState(
      val pictureProcessing: Boolean,
      val isBatch: Boolean,
  )

  /**
   * Delays in milliseconds, used only by `onCameraOpened`.
   */
  companion object {
    @Deprecated("")
    private const val CAMERA_OPENED_DELAY_MILLIS = 300L

    @Deprecated("")
    private const val TAKE_PICTURE_BTN_DELAY_MILLIS = 1000L
  }
}
