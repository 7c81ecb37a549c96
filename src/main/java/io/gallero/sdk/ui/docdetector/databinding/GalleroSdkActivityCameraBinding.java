/*
 * Binds the document scanner activity's layout. inflate creates the view tree and delegates to
 * bind. bind looks up the required camera view under the root and stores it with the root in a new
 * binding.
 */
package io.gallero.sdk.ui.docdetector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.docdetector.R;
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraView;

/** View binding of gallero_sdk_activity_camera.xml (the document scanner screen). */
public final class GalleroSdkActivityCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DocumentScannerCameraView cameraView;

  private GalleroSdkActivityCameraBinding(@NonNull FrameLayout rootView, @NonNull DocumentScannerCameraView cameraView) {
    this.rootView = rootView;
    this.cameraView = cameraView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than parent, and bind
    // then casts that root to FrameLayout.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_camera, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityCameraBinding bind(@NonNull View rootView) {
    DocumentScannerCameraView cameraView = ViewBindings.findChildViewById(rootView, R.id.cameraView);
    // A layout without cameraView fails here with NullPointerException instead of producing a
    // binding with a null field.
    if (cameraView == null) {
      throw new NullPointerException("Missing required view in gallero_sdk_activity_camera");
    }
    // rootView must be a FrameLayout, or this cast throws ClassCastException.
    return new GalleroSdkActivityCameraBinding((FrameLayout) rootView, cameraView);
  }
}
