/*
 * Binds the health insurance card camera view layout to typed fields: its ConstraintLayout root,
 * the toolbar, cancel control, finder overlay and placeholder, flash toggle and camera container.
 * The permission placeholder is wrapped in its own nested binding. inflate builds the layout and
 * delegates to bind, which looks up every id and rejects the layout if any lookup fails. It then
 * passes the views to the private constructor, and callers reach them through the public final
 * fields and the root through getRoot.
 */
package io.gallero.sdk.ui.ehic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.camera.FinderOverlayView;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.ehic.R;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;
import io.gallero.sdk.ui.view.widget.CancelView;

/** View binding of gallero_sdk_hic_camera_view.xml. */
public final class GalleroSdkHicCameraViewBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  /**
   * A nested binding rather than a view, built in bind from the view found under
   * R.id.cameraPermissionView.
   */
  @NonNull public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;
  @NonNull public final LinearLayout cameraTopToolbar;
  @NonNull public final CancelView cancelView;
  @NonNull public final FinderOverlayView finderOverlay;
  /**
   * Typed as a plain View; bind reads it from the id finder_bottom_placeholder, whose spelling
   * differs from this field name.
   */
  @NonNull public final View finderBottomPlaceholder;
  @NonNull public final CheckableFrameLayout flashBtn;
  @NonNull public final CheckableImageButton flashIcon;
  @NonNull public final GalleroCameraContainerView galleroCameraView;

  private GalleroSdkHicCameraViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView,
      @NonNull LinearLayout cameraTopToolbar, @NonNull CancelView cancelView, @NonNull FinderOverlayView finderOverlay,
      @NonNull View finderBottomPlaceholder, @NonNull CheckableFrameLayout flashBtn,
      @NonNull CheckableImageButton flashIcon, @NonNull GalleroCameraContainerView galleroCameraView) {
    this.rootView = rootView;
    this.cameraPermissionView = cameraPermissionView;
    this.cameraTopToolbar = cameraTopToolbar;
    this.cancelView = cancelView;
    this.finderOverlay = finderOverlay;
    this.finderBottomPlaceholder = finderBottomPlaceholder;
    this.flashBtn = flashBtn;
    this.flashIcon = flashIcon;
    this.galleroCameraView = galleroCameraView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkHicCameraViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching lets parent provide layout params while the call returns the
    // layout root. When attachToParent is true the root is added to parent afterwards, so bind
    // always receives the root.
    View root = inflater.inflate(R.layout.gallero_sdk_hic_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkHicCameraViewBinding bind(@NonNull View rootView) {
    // Only looked up as a View here; its children are resolved later by the nested binding's bind.
    View permission = ViewBindings.findChildViewById(rootView, R.id.cameraPermissionView);
    LinearLayout toolbar = ViewBindings.findChildViewById(rootView, R.id.cameraTopToolbar);
    CancelView cancel = ViewBindings.findChildViewById(rootView, R.id.cancelView);
    FinderOverlayView finder = ViewBindings.findChildViewById(rootView, R.id.finderOverlay);
    View bottom = ViewBindings.findChildViewById(rootView, R.id.finder_bottom_placeholder);
    CheckableFrameLayout flashBtn = ViewBindings.findChildViewById(rootView, R.id.flashBtn);
    CheckableImageButton flashIcon = ViewBindings.findChildViewById(rootView, R.id.flashIcon);
    GalleroCameraContainerView camera = ViewBindings.findChildViewById(rootView, R.id.galleroCameraView);
    // All eight lookups are checked together, so the message names the layout but not which view
    // is missing. Any null throws before a binding exists.
    if (permission == null || toolbar == null || cancel == null || finder == null || bottom == null || flashBtn == null
        || flashIcon == null || camera == null) {
      throw new NullPointerException("Missing required view in gallero_sdk_hic_camera_view");
    }
    // The cast requires a ConstraintLayout root, and the argument order must match the
    // constructor's parameter list.
    return new GalleroSdkHicCameraViewBinding((ConstraintLayout) rootView,
        GalleroSdkCameraViewPermissionPlaceholderBinding.bind(permission), toolbar, cancel, finder, bottom, flashBtn,
        flashIcon, camera);
  }
}
