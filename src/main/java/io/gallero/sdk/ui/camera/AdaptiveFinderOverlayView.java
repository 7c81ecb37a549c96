package io.gallero.sdk.ui.camera;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import io.gallero.sdk.core.contourdetector.DetectionStatus;

/**
 * A finder overlay that follows the detections of the camera frames: the finder takes the aspect ratios that the
 * current detection asks for (set from any thread; applied on the view's thread).
 */
public class AdaptiveFinderOverlayView extends FinderOverlayView {
    private List<FinderAspectRatio> requiredAspectRatios = new ArrayList<>();

    public AdaptiveFinderOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<FinderAspectRatio> getRequiredAspectRatios() {
        return requiredAspectRatios;
    }

    @Override
    public void setRequiredAspectRatios(List<FinderAspectRatio> ratios) {
        requiredAspectRatios = new ArrayList<>(ratios);
        if (!ratios.isEmpty()) super.setRequiredAspectRatios(ratios);
    }

    /** Takes a frame's detection; the finder switches to its aspect ratios when they differ from the current ones. */
    public void handleDetectionResult(List<FinderAspectRatio> ratios, DetectionStatus status, int frameWidth,
                                      int frameHeight, int frameOrientation, List<PointF> polygon) {
        if (ratios.isEmpty() || ratios.equals(requiredAspectRatios)) return;
        post(() -> setRequiredAspectRatios(ratios));
    }
}
