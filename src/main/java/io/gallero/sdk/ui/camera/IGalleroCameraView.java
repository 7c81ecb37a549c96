package io.gallero.sdk.ui.camera;

import io.gallero.sdk.camera.BasePictureCallback;
import io.gallero.sdk.camera.CameraModule;
import io.gallero.sdk.camera.CameraOpenCallback;
import io.gallero.sdk.camera.CameraPreviewMode;
import io.gallero.sdk.camera.CameraStateCallback;
import io.gallero.sdk.camera.CameraTakePictureCallback;
import io.gallero.sdk.camera.CaptureCallback;
import io.gallero.sdk.camera.FrameHandler;
import io.gallero.sdk.camera.ZoomRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shared camera view interface.
 */
public interface IGalleroCameraView {
    /**
     * Takes one picture. The flag chooses whether the shutter sound plays for this capture.
     */
    void takePicture(boolean shutterSound);

    /**
     * Same as the one-argument form. The second flag chooses whether auto focus runs before the
     * capture.
     */
    void takePicture(boolean shutterSound, boolean autoFocusBeforeCapture);

    void autoFocus();

    void continuousFocus();

    /**
     * The module must be non-null.
     */
    void setCameraModule(@NotNull CameraModule cameraModule);

    void useFlash(boolean use);

    boolean isFlashEnabled();

    void startPreview();

    void stopPreview();

    void restartPreview();

    /**
     * Allows to set autofocus on preview screen touch.
     */
    void setAutoFocusOnTouch(boolean autoFocusOnTouch);

    /**
     * Allows to lock orientation of Camera preview to portrait mode.
     */
    void lockToPortrait(boolean locked);

    /**
     * Allows to lock orientation of Camera preview to landscape mode.
     */
    void lockToLandscape(boolean locked);

    /**
     * Unlocks Camera preview orientation.
     */
    void unlockOrientation();

    /**
     * Every add method below has a matching remove. Registrations made by an owner that lives
     * shorter than this view should be removed through the paired call.
     */
    void addCameraStateCallback(@NotNull CameraStateCallback callback);

    void removeCameraStateCallback(@NotNull CameraStateCallback callback);

    void addFrameHandler(@NotNull FrameHandler frameHandler);

    void removeFrameHandler(@NotNull FrameHandler frameHandler);

    void addPictureCallback(@NotNull BasePictureCallback pictureCallback);

    void removePictureCallback(@NotNull BasePictureCallback pictureCallback);

    void addTakePictureCallback(@NotNull CameraTakePictureCallback takePictureCallback);

    void removeTakePictureCallback(@NotNull CameraTakePictureCallback takePictureCallback);

    /**
     * Sets {@link CameraPreviewMode} (FIT_IN / CROP_TO_PREVIEW_VIEW_BOUNDS).
     */
    void setPreviewMode(@NotNull CameraPreviewMode previewMode);

    void setForceMaxSnappingSize(boolean forceMaxSnappingSize);

    /**
     * The delay time after auto focus has completed till scanning continues.
     * Specify time in milliseconds.
     */
    void setDelayAfterFocusCompleteMs(long delayAfterFocusCompleteMs);

    /**
     * See {@link IGalleroCameraView#setDelayAfterFocusCompleteMs(long)}
     */
    long getDelayAfterFocusCompleteMs();

    void setOpticalZoomRange(@NotNull ZoomRange zoomRange);

    /**
     * setPhysicalZoom multiplies whatever level is set here, so the two calls interact. Set the
     * level first when both are used.
     */
    void setOpticalZoomLevel(float level);

    /**
     * A multiplier for the currently set optical zoom level, specifying what "zoom" we want to achieve.
     * Factors less than 1.0 zoom out and factors greater than 1.0 zoom in.
     */
    void setPhysicalZoom(float magnification);

    /**
     * Enable or disable shutter sound.
     */
    void setShutterSound(boolean enabled);

    /**
     * Enable or disable minimum focus distance lock. When locked, the camera will try to focus automatically according
     * to Min. Focus Distance value.
     *
     * @param enabled whether or not to lock according to preset Min. Focus Distance value.
     */
    void lockMinFocusDistance(boolean enabled);

    /**
     * Enable or disable pinch to zoom
     *
     * @param enabled flag to enable/disable pinch to zoom
     */
    void usePinchToZoom(boolean enabled);

    /**
     * Sets the {@link CaptureCallback} that is notified after a successful capture operation.
     * Use this with {@link #takePicture}.
     */
    void setCaptureCallback(@Nullable CaptureCallback captureCallback);

    /**
     * Unlike setCaptureCallback, this callback is declared non-null.
     */
    void setCameraOpenCallback(@NotNull CameraOpenCallback cameraOpenCallback);

    /**
     * Returns, if available, the first attached FrameHandler instance of the given type.
     * If no such handler is found, null is returned.
     */
    @Nullable
    <T extends FrameHandler> T getAttachedFrameHandler(@NotNull Class<T> frameHandlerClass);
}
