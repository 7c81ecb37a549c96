/*
 * Binds the generic document camera layout: a ConstraintLayout root with toolbar, cancel control,
 * finder overlay, toast view, flash toggle and camera container. The permission placeholder is
 * held as a nested binding. inflate creates the layout and delegates to bind, which looks up every
 * id under the root and throws if any is absent. Otherwise bind passes the views to the private
 * constructor in its parameter order, and the resulting fields stay fixed for the binding's life.
 */
package io.gallero.sdk.ui.genericdocument.databinding;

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
import io.gallero.sdk.ui.genericdocument.R;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;
import io.gallero.sdk.ui.view.widget.CancelView;
import io.gallero.sdk.ui.view.widget.ToastView;

/** View binding of gallero_sdk_generic_document_camera_view.xml. */
public final class GalleroSdkGenericDocumentCameraViewBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;
  /**
   * Built in bind by wrapping the view found under R.id.cameraPermissionView with that binding's
   * own bind.
   */
  @NonNull public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;
  @NonNull public final LinearLayout cameraTopToolbar;
  @NonNull public final CancelView cancelView;
  @NonNull public final FinderOverlayView finderOverlay;
  /**
   * Filled from R.id.genericDocumentToastView; in bind it is held in the local named bottom.
   */
  @NonNull public final ToastView genericDocumentToastView;
  @NonNull public final CheckableFrameLayout flashBtn;
  @NonNull public final CheckableImageButton flashIcon;
  @NonNull public final GalleroCameraContainerView galleroCameraView;

  private GalleroSdkGenericDocumentCameraViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView,
      @NonNull LinearLayout cameraTopToolbar, @NonNull CancelView cancelView, @NonNull FinderOverlayView finderOverlay,
      @NonNull ToastView genericDocumentToastView, @NonNull CheckableFrameLayout flashBtn,
      @NonNull CheckableImageButton flashIcon, @NonNull GalleroCameraContainerView galleroCameraView) {
    this.rootView = rootView;
    this.cameraPermissionView = cameraPermissionView;
    this.cameraTopToolbar = cameraTopToolbar;
    this.cancelView = cancelView;
    this.finderOverlay = finderOverlay;
    this.genericDocumentToastView = genericDocumentToastView;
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
  public static GalleroSdkGenericDocumentCameraViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params, and attachToParent false keeps the return value the
    // layout root. When attaching is requested, the root is added to parent by hand before bind
    // runs.
    View root = inflater.inflate(R.layout.gallero_sdk_generic_document_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkGenericDocumentCameraViewBinding bind(@NonNull View rootView) {
    // Read as a plain View because only the nested binding needs its inner views.
    View permission = ViewBindings.findChildViewById(rootView, R.id.cameraPermissionView);
    LinearLayout toolbar = ViewBindings.findChildViewById(rootView, R.id.cameraTopToolbar);
    CancelView cancel = ViewBindings.findChildViewById(rootView, R.id.cancelView);
    FinderOverlayView finder = ViewBindings.findChildViewById(rootView, R.id.finderOverlay);
    ToastView bottom = ViewBindings.findChildViewById(rootView, R.id.genericDocumentToastView);
    CheckableFrameLayout flashBtn = ViewBindings.findChildViewById(rootView, R.id.flashBtn);
    CheckableImageButton flashIcon = ViewBindings.findChildViewById(rootView, R.id.flashIcon);
    GalleroCameraContainerView camera = ViewBindings.findChildViewById(rootView, R.id.galleroCameraView);
    // One combined check: if any of the eight lookups fails it throws, and the message names the
    // layout without saying which id was absent.
    if (permission == null || toolbar == null || cancel == null || finder == null || bottom == null || flashBtn == null
        || flashIcon == null || camera == null) {
      throw new NullPointerException("Missing required view in gallero_sdk_generic_document_camera_view");
    }
    // The cast requires the root to be a ConstraintLayout. The toast view is passed sixth,
    // matching the constructor's genericDocumentToastView parameter.
    return new GalleroSdkGenericDocumentCameraViewBinding((ConstraintLayout) rootView,
        GalleroSdkCameraViewPermissionPlaceholderBinding.bind(permission), toolbar, cancel, finder, bottom, flashBtn,
        flashIcon, camera);
  }
}
