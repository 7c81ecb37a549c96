/*
 * Contract for a barcode scanner view. It exposes separate objects for camera configuration,
 * finder overlay control and general view control, sets up the camera from CameraUiSettings, and
 * connects a GalleroBarcodeDetector to an optional result handler and an optional view callback.
 * usesCameraX reports whether the view runs on CameraX.
 */
package io.gallero.sdk.barcode.ui;

import io.gallero.sdk.barcode.BarcodeDetectorFrameHandler;
import io.gallero.sdk.barcode.GalleroBarcodeDetector;
import io.gallero.sdk.ui.camera.CameraUiSettings;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IBarcodeScannerView {
    @NotNull
    IBarcodeScannerViewCameraConfiguration getCameraConfiguration();

    @NotNull
    IBarcodeScannerFinderViewController getFinderViewController();

    @NotNull
    IBarcodeScannerViewController getViewController();

    void initCamera(@NotNull CameraUiSettings cameraUiSettings);

    void initDetectionBehavior(@NotNull GalleroBarcodeDetector galleroBarcodeDetector, @Nullable BarcodeDetectorFrameHandler.ResultHandler resultHandler, @Nullable IBarcodeScannerViewCallback iBarcodeScannerViewCallback);

    boolean usesCameraX();
}
