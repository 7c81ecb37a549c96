/*
 * Binds the generic text camera layout: a FrameLayout root with toolbar, cancel control, text
 * finder overlay, flash toggle, camera container and word box preview. The permission placeholder
 * is held as a nested binding. inflate creates the layout and delegates to bind, which looks up
 * every id below the root and throws when any is missing. Otherwise bind passes the views to the
 * private constructor. The finder overlay here is a TextFinderOverlayView, so its lookup and field
 * types differ from the other camera bindings.
 */
package io.gallero.sdk.ui.generictext.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.generictext.R;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;
import io.gallero.sdk.ui.view.generictext.TextFinderOverlayView;
import io.gallero.sdk.ui.view.generictext.WordBoxPreviewView;
import io.gallero.sdk.ui.view.widget.CancelView;

/** View binding of gallero_sdk_generic_text_camera_view.xml (the text data screen's camera view). */
public final class GalleroSdkGenericTextCameraViewBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  /**
   * Created in bind by handing the view under R.id.cameraPermissionView to the nested binding's
   * bind.
   */
  @NonNull public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;
  @NonNull public final LinearLayout cameraTopToolbar;
  @NonNull public final CancelView cancelView;
  @NonNull public final TextFinderOverlayView finderOverlay;
  @NonNull public final CheckableFrameLayout flashBtn;
  @NonNull public final CheckableImageButton flashIcon;
  @NonNull public final GalleroCameraContainerView galleroCameraView;
  /**
   * Last constructor parameter; bind reads it from R.id.wordboxPreview.
   */
  @NonNull public final WordBoxPreviewView wordboxPreview;

  private GalleroSdkGenericTextCameraViewBinding(@NonNull FrameLayout rootView,
      @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView,
      @NonNull LinearLayout cameraTopToolbar, @NonNull CancelView cancelView,
      @NonNull TextFinderOverlayView finderOverlay, @NonNull CheckableFrameLayout flashBtn,
      @NonNull CheckableImageButton flashIcon, @NonNull GalleroCameraContainerView galleroCameraView,
      @NonNull WordBoxPreviewView wordboxPreview) {
    this.rootView = rootView;
    this.cameraPermissionView = cameraPermissionView;
    this.cameraTopToolbar = cameraTopToolbar;
    this.cancelView = cancelView;
    this.finderOverlay = finderOverlay;
    this.flashBtn = flashBtn;
    this.flashIcon = flashIcon;
    this.galleroCameraView = galleroCameraView;
    this.wordboxPreview = wordboxPreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkGenericTextCameraViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent serves only for layout params. With attachToParent true the root is added afterwards,
    // so bind gets the layout root either way.
    View root = inflater.inflate(R.layout.gallero_sdk_generic_text_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkGenericTextCameraViewBinding bind(@NonNull View rootView) {
    // A plain View suffices, since its children are bound by the nested binding.
    View permission = ViewBindings.findChildViewById(rootView, R.id.cameraPermissionView);
    LinearLayout toolbar = ViewBindings.findChildViewById(rootView, R.id.cameraTopToolbar);
    CancelView cancel = ViewBindings.findChildViewById(rootView, R.id.cancelView);
    TextFinderOverlayView finder = ViewBindings.findChildViewById(rootView, R.id.finderOverlay);
    CheckableFrameLayout flashBtn = ViewBindings.findChildViewById(rootView, R.id.flashBtn);
    CheckableImageButton flashIcon = ViewBindings.findChildViewById(rootView, R.id.flashIcon);
    GalleroCameraContainerView camera = ViewBindings.findChildViewById(rootView, R.id.galleroCameraView);
    WordBoxPreviewView wordboxPreview = ViewBindings.findChildViewById(rootView, R.id.wordboxPreview);
    // All eight lookups are checked at once. A missing one throws with the layout name only,
    // before the nested binding is built.
    if (permission == null || toolbar == null || cancel == null || finder == null || flashBtn == null
        || flashIcon == null || camera == null || wordboxPreview == null) {
      throw new NullPointerException("Missing required view in gallero_sdk_generic_text_camera_view");
    }
    // The root must be a FrameLayout or the cast throws, and the argument order must match the
    // constructor's parameters.
    return new GalleroSdkGenericTextCameraViewBinding((FrameLayout) rootView,
        GalleroSdkCameraViewPermissionPlaceholderBinding.bind(permission), toolbar, cancel, finder, flashBtn,
        flashIcon, camera, wordboxPreview);
  }
}
