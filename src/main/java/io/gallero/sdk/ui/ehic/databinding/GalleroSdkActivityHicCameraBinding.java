/*
 * Inflates the health insurance card screen layout without a parent and wraps its FrameLayout root
 * together with the one required camera view.
 */
package io.gallero.sdk.ui.ehic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.ehic.R;
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardCameraView;

/** View binding of gallero_sdk_activity_hic_camera.xml (the health insurance card screen). */
public final class GalleroSdkActivityHicCameraBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final HealthInsuranceCardCameraView hicCameraView;

  private GalleroSdkActivityHicCameraBinding(@NonNull FrameLayout rootView, @NonNull HealthInsuranceCardCameraView hicCameraView) {
    this.rootView = rootView;
    this.hicCameraView = hicCameraView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityHicCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent no layout params are generated for the root, and nothing is attached
    // here.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_hic_camera, null, false);
    HealthInsuranceCardCameraView camera = ViewBindings.findChildViewById(root, R.id.hicCameraView);
    if (camera == null) {
      // Throws rather than build a binding whose non-null field would be null.
      throw new NullPointerException("Missing required view hicCameraView");
    }
    // The root must be a FrameLayout or this cast throws ClassCastException.
    return new GalleroSdkActivityHicCameraBinding((FrameLayout) root, camera);
  }
}
