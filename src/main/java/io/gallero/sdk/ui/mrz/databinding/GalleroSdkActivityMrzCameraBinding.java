/*
 * Inflates the MRZ screen layout without a parent and binds its single required camera view. If
 * the layout lacks that view, it throws NullPointerException.
 */
package io.gallero.sdk.ui.mrz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.mrz.R;
import io.gallero.sdk.ui.view.mrz.MRZCameraView;

/** View binding of gallero_sdk_activity_mrz_camera.xml (the MRZ screen). */
public final class GalleroSdkActivityMrzCameraBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final MRZCameraView mrzCameraView;

  private GalleroSdkActivityMrzCameraBinding(@NonNull FrameLayout rootView, @NonNull MRZCameraView mrzCameraView) {
    this.rootView = rootView;
    this.mrzCameraView = mrzCameraView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityMrzCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Because no parent is passed, the root gets no layout params from one and stays unattached
    // until the caller adds it. The cast below requires the root to be a FrameLayout.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_mrz_camera, null, false);
    MRZCameraView camera = ViewBindings.findChildViewById(root, R.id.mrzCameraView);
    if (camera == null) {
      throw new NullPointerException("Missing required view mrzCameraView");
    }
    return new GalleroSdkActivityMrzCameraBinding((FrameLayout) root, camera);
  }
}
