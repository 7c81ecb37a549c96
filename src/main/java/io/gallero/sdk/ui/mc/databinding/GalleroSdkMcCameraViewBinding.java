/*
 * Binds this module's camera layout in one step. inflate creates the layout, may attach it, and
 * looks up the nine required child views itself; there is no separate bind method for a view
 * inflated elsewhere. Most lookups use snake_case ids while the fields use camelCase names. The
 * root ConstraintLayout is exposed twice, as the private root and as cameraRootLayout. The
 * permission placeholder is wrapped in its own nested binding.
 */
package io.gallero.sdk.ui.mc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.camera.FinderOverlayView;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.mc.R;
import io.gallero.sdk.ui.utils.CheckableImageButton;

/** View binding of gallero_sdk_mc_camera_view.xml (the medical certificate camera view). */
public final class GalleroSdkMcCameraViewBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  /**
   * This is the same object as rootView, so callers can reach the root through a named field as
   * well as through getRoot.
   */
  @NonNull public final ConstraintLayout cameraRootLayout;
  @NonNull public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;
  /**
   * The field is typed as plain View, so the layout may use any view type for this id. Callers
   * must cast it to use layout-specific methods.
   */
  @NonNull public final View cameraTopToolbar;
  @NonNull public final TextView cancelBtn;
  @NonNull public final CheckableImageButton flashIcon;
  @NonNull public final FinderOverlayView finderOverlay;
  @NonNull public final ImageView innerFinder;
  @NonNull public final ConstraintLayout finderCenterPlaceholder;
  @NonNull public final TextView hint;
  @NonNull public final GalleroCameraContainerView galleroCameraView;

  private GalleroSdkMcCameraViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView, @NonNull View cameraTopToolbar,
      @NonNull TextView cancelBtn, @NonNull CheckableImageButton flashIcon, @NonNull FinderOverlayView finderOverlay,
      @NonNull ImageView innerFinder, @NonNull ConstraintLayout finderCenterPlaceholder, @NonNull TextView hint,
      @NonNull GalleroCameraContainerView galleroCameraView) {
    this.rootView = rootView;
    this.cameraRootLayout = rootView;
    this.cameraPermissionView = cameraPermissionView;
    this.cameraTopToolbar = cameraTopToolbar;
    this.cancelBtn = cancelBtn;
    this.flashIcon = flashIcon;
    this.finderOverlay = finderOverlay;
    this.innerFinder = innerFinder;
    this.finderCenterPlaceholder = finderCenterPlaceholder;
    this.hint = hint;
    this.galleroCameraView = galleroCameraView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkMcCameraViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The third argument is false so that the result is the layout's root; the parent, if given,
    // only supplies layout params. With attachToParent true the parent must be non-null, because
    // addView is called on it before any lookup.
    View root = inflater.inflate(R.layout.gallero_sdk_mc_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    View permission = ViewBindings.findChildViewById(root, R.id.camera_permission_view);
    View toolbar = ViewBindings.findChildViewById(root, R.id.cameraTopToolbar);
    TextView cancel = ViewBindings.findChildViewById(root, R.id.cancelBtn);
    CheckableImageButton flash = ViewBindings.findChildViewById(root, R.id.flash_icon);
    FinderOverlayView finder = ViewBindings.findChildViewById(root, R.id.finder_overlay);
    ImageView inner = ViewBindings.findChildViewById(root, R.id.inner_finder);
    ConstraintLayout center = ViewBindings.findChildViewById(root, R.id.finder_center_placeholder);
    TextView hint = ViewBindings.findChildViewById(root, R.id.hint);
    GalleroCameraContainerView camera = ViewBindings.findChildViewById(root, R.id.gallero_camera_view);
    // Every lookup runs before this one check. If any result is null the whole binding fails, and
    // the message names no particular id.
    if (permission == null || toolbar == null || cancel == null || flash == null || finder == null || inner == null
        || center == null || hint == null || camera == null) {
      throw new NullPointerException("Missing required view in gallero_sdk_mc_camera_view");
    }
    // The cast requires the layout's root to be a ConstraintLayout. The constructor then stores
    // this same root object in both root fields.
    return new GalleroSdkMcCameraViewBinding((ConstraintLayout) root,
        GalleroSdkCameraViewPermissionPlaceholderBinding.bind(permission), toolbar, cancel, flash, finder, inner, center,
        hint, camera);
  }
}
