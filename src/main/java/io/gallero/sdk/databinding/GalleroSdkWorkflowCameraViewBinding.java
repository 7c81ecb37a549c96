/*
 * Binds the workflow camera view layout and exposes typed references to its toolbar, finder
 * overlay, polygon view, flash controls, shutter, progress and hint widgets, and camera container.
 * inflate creates the tree and hands it to bind. bind looks up every required child in a fixed
 * order, and the first one absent stops the search and throws with that child's resource name. The
 * permission placeholder is itself wrapped by its own binding class, which checks that
 * sub-layout's children during the same bind call. A returned binding therefore holds a non-null
 * reference for every field.
 */
package io.gallero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.gallero.sdk.R;
import io.gallero.sdk.ui.FadeAnimationView;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.camera.ShutterButton;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;
import io.gallero.sdk.ui.view.widget.CancelView;
import io.gallero.sdk.ui.view.workflow.WorkflowFinderOverlayView;
import io.gallero.sdk.ui.view.workflow.WorkflowPolygonView;

public final class GalleroSdkWorkflowCameraViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cameraHolder;

  /**
   * This field is a nested binding rather than a view, built over the placeholder child so its
   * inner views are reachable through it.
   */
  @NonNull
  public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;

  /**
   * This is the same object as rootView, because bind fills it by casting the root and not by a
   * child lookup.
   */
  @NonNull
  public final ConstraintLayout cameraRootLayout;

  @NonNull
  public final Toolbar cameraTopToolbar;

  @NonNull
  public final CancelView cancelView;

  @NonNull
  public final FadeAnimationView fadeAnimationView;

  @NonNull
  public final TextView finderMessage;

  @NonNull
  public final WorkflowFinderOverlayView finderOverlay;

  @NonNull
  public final TextView finderTitle;

  @NonNull
  public final CheckableFrameLayout flashBtn;

  @NonNull
  public final CheckableImageButton flashIcon;

  @NonNull
  public final TextView hint;

  @NonNull
  public final LinearLayout infoBottomBar;

  @NonNull
  public final WorkflowPolygonView polygonView;

  @NonNull
  public final ProgressBar progressView;

  /**
   * The field name differs from its layout identifier, which is gallero_camera_view.
   */
  @NonNull
  public final GalleroCameraContainerView galleroCameraView;

  @NonNull
  public final ShutterButton shutterBtn;

  private GalleroSdkWorkflowCameraViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cameraHolder,
      @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView,
      @NonNull ConstraintLayout cameraRootLayout, @NonNull Toolbar cameraTopToolbar,
      @NonNull CancelView cancelView, @NonNull FadeAnimationView fadeAnimationView,
      @NonNull TextView finderMessage, @NonNull WorkflowFinderOverlayView finderOverlay,
      @NonNull TextView finderTitle, @NonNull CheckableFrameLayout flashBtn,
      @NonNull CheckableImageButton flashIcon, @NonNull TextView hint,
      @NonNull LinearLayout infoBottomBar, @NonNull WorkflowPolygonView polygonView,
      @NonNull ProgressBar progressView, @NonNull GalleroCameraContainerView galleroCameraView,
      @NonNull ShutterButton shutterBtn) {
    this.rootView = rootView;
    this.cameraHolder = cameraHolder;
    this.cameraPermissionView = cameraPermissionView;
    this.cameraRootLayout = cameraRootLayout;
    this.cameraTopToolbar = cameraTopToolbar;
    this.cancelView = cancelView;
    this.fadeAnimationView = fadeAnimationView;
    this.finderMessage = finderMessage;
    this.finderOverlay = finderOverlay;
    this.finderTitle = finderTitle;
    this.flashBtn = flashBtn;
    this.flashIcon = flashIcon;
    this.hint = hint;
    this.infoBottomBar = infoBottomBar;
    this.polygonView = polygonView;
    this.progressView = progressView;
    this.galleroCameraView = galleroCameraView;
    this.shutterBtn = shutterBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkWorkflowCameraViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkWorkflowCameraViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but attachment happens separately so
    // that the method returns the new root rather than the parent.
    View root = inflater.inflate(R.layout.gallero_sdk_workflow_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkWorkflowCameraViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the shared error below.
    int id;
    // The lookups run in this order, and each one updates id before it searches. If both hint and
    // shutterBtn are missing, for example, the break fires at hint, and the exception names hint
    // and not shutterBtn.
    missingId: {
      id = R.id.cameraHolder;
      ConstraintLayout cameraHolder = ViewBindings.findChildViewById(rootView, id);
      if (cameraHolder == null) {
        break missingId;
      }

      id = R.id.camera_permission_view;
      View cameraPermissionView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPermissionView == null) {
        break missingId;
      }
      // The nested bind runs only after the placeholder view is found, and it can throw its own
      // exception for a child missing inside that sub-layout.
      GalleroSdkCameraViewPermissionPlaceholderBinding binding_cameraPermissionView = GalleroSdkCameraViewPermissionPlaceholderBinding.bind(cameraPermissionView);

      // Casting the root here means a layout whose root is not a ConstraintLayout fails with a
      // ClassCastException before any of the later lookups run.
      ConstraintLayout cameraRootLayout = (ConstraintLayout) rootView;

      id = R.id.cameraTopToolbar;
      Toolbar cameraTopToolbar = ViewBindings.findChildViewById(rootView, id);
      if (cameraTopToolbar == null) {
        break missingId;
      }

      id = R.id.cancelView;
      CancelView cancelView = ViewBindings.findChildViewById(rootView, id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.fade_animation_view;
      FadeAnimationView fadeAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (fadeAnimationView == null) {
        break missingId;
      }

      id = R.id.finder_message;
      TextView finderMessage = ViewBindings.findChildViewById(rootView, id);
      if (finderMessage == null) {
        break missingId;
      }

      id = R.id.finder_overlay;
      WorkflowFinderOverlayView finderOverlay = ViewBindings.findChildViewById(rootView, id);
      if (finderOverlay == null) {
        break missingId;
      }

      id = R.id.finder_title;
      TextView finderTitle = ViewBindings.findChildViewById(rootView, id);
      if (finderTitle == null) {
        break missingId;
      }

      id = R.id.flashBtn;
      CheckableFrameLayout flashBtn = ViewBindings.findChildViewById(rootView, id);
      if (flashBtn == null) {
        break missingId;
      }

      id = R.id.flash_icon;
      CheckableImageButton flashIcon = ViewBindings.findChildViewById(rootView, id);
      if (flashIcon == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.info_bottom_bar;
      LinearLayout infoBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (infoBottomBar == null) {
        break missingId;
      }

      id = R.id.polygonView;
      WorkflowPolygonView polygonView = ViewBindings.findChildViewById(rootView, id);
      if (polygonView == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.gallero_camera_view;
      GalleroCameraContainerView galleroCameraView = ViewBindings.findChildViewById(rootView, id);
      if (galleroCameraView == null) {
        break missingId;
      }

      id = R.id.shutterBtn;
      ShutterButton shutterBtn = ViewBindings.findChildViewById(rootView, id);
      if (shutterBtn == null) {
        break missingId;
      }

      // Several parameters share a type: three ConstraintLayouts and three TextViews, namely
      // finderMessage, finderTitle and hint. If two of these were swapped, the code would still
      // compile but would bind the wrong views, so the argument order must match the constructor
      // exactly.
      return new GalleroSdkWorkflowCameraViewBinding((ConstraintLayout) rootView, cameraHolder,
          binding_cameraPermissionView, cameraRootLayout, cameraTopToolbar, cancelView,
          fadeAnimationView, finderMessage, finderOverlay, finderTitle, flashBtn, flashIcon, hint,
          infoBottomBar, polygonView, progressView, galleroCameraView, shutterBtn);
    }
    // Reached only by a break, at which point id holds the identifier of the first required view
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
