/*
 * Declares the camera settings a scanner view accepts: module, orientation, focus behaviour,
 * snapping size, preview mode, optical zoom and shutter sound; only the focus delay can also be
 * read back.
 */
package io.gallero.sdk.barcode.ui;

import io.gallero.sdk.camera.CameraModule;
import io.gallero.sdk.camera.CameraPreviewMode;
import io.gallero.sdk.camera.ZoomRange;
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode;

/** Camera settings of {@link BarcodeScannerView}. */
public interface IBarcodeScannerViewCameraConfiguration {
    void setCameraModule(CameraModule cameraModule);

    void setCameraOrientationMode(CameraOrientationMode cameraOrientationMode);

    void lockMinFocusDistance(boolean lockMinFocusDistance);

    void setDelayAfterFocusCompleteMs(long delay);

    long getDelayAfterFocusCompleteMs();

    void setForceMaxSnappingSize(boolean forceMaxSnappingSize);

    void setCameraPreviewMode(CameraPreviewMode cameraPreviewMode);

    /**
     * ZoomRange defaults to 1 to 1, meaning no zoom.
     */
    void setOpticalZoomRange(ZoomRange zoomRange);

    void setOpticalZoomLevel(float zoomLevel);

    void setShutterSound(boolean enabled);
}
