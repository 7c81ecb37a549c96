/*
 * Binds the multiple objects detector layout by walking a fixed table of ids. bind looks each id
 * up in order and stores the results in an array; the constructor reads that array back by index
 * and casts each element to its field's type. The permission placeholder is looked up separately
 * and wrapped in its own nested binding. inflate creates the layout, may attach it, and delegates
 * to bind, so both paths apply the same checks.
 */
package io.gallero.sdk.ui.multipleobjects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import io.gallero.sdk.ui.FadeAnimationView;
import io.gallero.sdk.ui.MultiplePolygonsView;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.camera.ShutterButton;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.multipleobjects.R;

/** View binding of gallero_sdk_multiple_objects_detector_view.xml (camera, object polygons, controls, permission placeholder). */
public final class GalleroSdkMultipleObjectsDetectorViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cameraRootLayout;

  @NonNull
  public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;

  @NonNull
  public final GalleroCameraContainerView cameraView;

  @NonNull
  public final MultiplePolygonsView polygonView;

  @NonNull
  public final FadeAnimationView fadeAnimationView;

  @NonNull
  public final LinearLayout cameraTopToolbar;

  @NonNull
  public final CheckableFrameLayout flashButton;

  @NonNull
  public final TextView flashButtonText;

  @NonNull
  public final CheckableFrameLayout batchButton;

  @NonNull
  public final TextView batchButtonText;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final LinearLayout cameraBottomToolbar;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ShutterButton shutterButton;

  @NonNull
  public final Button saveButton;

  /**
   * views must be in exactly the order of the ids array in bind: index 0 is the camera container
   * and index 12 the save button. If the order or a view's type does not match, the cast here
   * throws ClassCastException.
   */
  private GalleroSdkMultipleObjectsDetectorViewBinding(@NonNull FrameLayout rootView, @NonNull View[] views,
      @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView) {
    this.rootView = rootView;
    this.cameraRootLayout = rootView;
    this.cameraPermissionView = cameraPermissionView;
    this.cameraView = (GalleroCameraContainerView) views[0];
    this.polygonView = (MultiplePolygonsView) views[1];
    this.fadeAnimationView = (FadeAnimationView) views[2];
    this.cameraTopToolbar = (LinearLayout) views[3];
    this.flashButton = (CheckableFrameLayout) views[4];
    this.flashButtonText = (TextView) views[5];
    this.batchButton = (CheckableFrameLayout) views[6];
    this.batchButtonText = (TextView) views[7];
    this.progressView = (ProgressBar) views[8];
    this.cameraBottomToolbar = (LinearLayout) views[9];
    this.cancelButton = (Button) views[10];
    this.shutterButton = (ShutterButton) views[11];
    this.saveButton = (Button) views[12];
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkMultipleObjectsDetectorViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With false as the third argument, inflate returns the layout's own root and the parent only
    // supplies layout params. The parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.gallero_sdk_multiple_objects_detector_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkMultipleObjectsDetectorViewBinding bind(@NonNull View rootView) {
    // Order matters here. Each position must match the index the constructor reads and casts, so a
    // new view has to be added at the same index in both places.
    int[] ids = {R.id.cameraView, R.id.polygonView, R.id.fadeAnimationView, R.id.cameraTopToolbar, R.id.flashButton, R.id.flashButtonText, R.id.batchButton, R.id.batchButtonText, R.id.progressView, R.id.cameraBottomToolbar, R.id.cancelButton, R.id.shutterButton, R.id.saveButton};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // The loop stops at the first missing id and names it through that id's resource name. For
        // example, a missing shutter button stops the loop at index 11, before the save button is
        // looked up.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
      }
    }
    // The placeholder is looked up after the loop, so a missing id from the table is reported
    // before a missing placeholder.
    View permission = ViewBindings.findChildViewById(rootView, R.id.cameraPermissionView);
    if (permission == null) {
      throw new NullPointerException("Missing required view cameraPermissionView");
    }
    return new GalleroSdkMultipleObjectsDetectorViewBinding((FrameLayout) rootView, views, GalleroSdkCameraViewPermissionPlaceholderBinding.bind(permission));
  }
}
