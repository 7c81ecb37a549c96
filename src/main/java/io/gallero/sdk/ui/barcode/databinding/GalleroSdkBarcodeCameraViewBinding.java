/*
 * Holds typed references to the views of the barcode camera layout. inflate creates the layout and
 * passes it to bind. bind looks up each child by id and throws NullPointerException if any is
 * missing. It also wraps the permission placeholder in its own nested binding. The root must be a
 * FrameLayout, or the cast in bind fails.
 */
package io.gallero.sdk.ui.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.barcode.ui.BarcodeScannerView;
import io.gallero.sdk.ui.barcode.R;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;
import io.gallero.sdk.ui.view.widget.CancelView;

/** View binding of gallero_sdk_barcode_camera_view.xml. */
public final class GalleroSdkBarcodeCameraViewBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final BarcodeScannerView barcodeScannerView;
  @NonNull public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;
  @NonNull public final View cameraTopToolbar;
  @NonNull public final CancelView cancelView;
  @NonNull public final CheckableFrameLayout flashBtn;
  @NonNull public final CheckableImageButton flashIcon;

  private GalleroSdkBarcodeCameraViewBinding(@NonNull FrameLayout rootView, @NonNull BarcodeScannerView barcodeScannerView,
      @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView, @NonNull View cameraTopToolbar,
      @NonNull CancelView cancelView, @NonNull CheckableFrameLayout flashBtn, @NonNull CheckableImageButton flashIcon) {
    this.rootView = rootView;
    this.barcodeScannerView = barcodeScannerView;
    this.cameraPermissionView = cameraPermissionView;
    this.cameraTopToolbar = cameraTopToolbar;
    this.cancelView = cancelView;
    this.flashBtn = flashBtn;
    this.flashIcon = flashIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkBarcodeCameraViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but with attachToParent false lets the parent supply layout params
    // without adding the view. The view is then added once, just below, and only when requested.
    View root = inflater.inflate(R.layout.gallero_sdk_barcode_camera_view, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkBarcodeCameraViewBinding bind(@NonNull View rootView) {
    BarcodeScannerView scanner = ViewBindings.findChildViewById(rootView, R.id.barcodeScannerView);
    // The placeholder is found here as a plain View and becomes a
    // GalleroSdkCameraViewPermissionPlaceholderBinding further down, whose own bind checks its
    // children.
    View permission = ViewBindings.findChildViewById(rootView, R.id.cameraPermissionView);
    View toolbar = ViewBindings.findChildViewById(rootView, R.id.cameraTopToolbar);
    CancelView cancel = ViewBindings.findChildViewById(rootView, R.id.cancelView);
    CheckableFrameLayout flashBtn = ViewBindings.findChildViewById(rootView, R.id.flashBtn);
    CheckableImageButton flashIcon = ViewBindings.findChildViewById(rootView, R.id.flashIcon);
    // Every listed view is required. A single missing id throws before any binding exists, and the
    // message names the layout.
    if (scanner == null || permission == null || toolbar == null || cancel == null || flashBtn == null || flashIcon == null) {
      throw new NullPointerException("Missing required view in gallero_sdk_barcode_camera_view");
    }
    // The root is cast to FrameLayout, so a root of any other type throws ClassCastException.
    return new GalleroSdkBarcodeCameraViewBinding((FrameLayout) rootView, scanner,
        GalleroSdkCameraViewPermissionPlaceholderBinding.bind(permission), toolbar, cancel, flashBtn, flashIcon);
  }
}
