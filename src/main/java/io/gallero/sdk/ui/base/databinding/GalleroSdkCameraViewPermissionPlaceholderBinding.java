/*
 * Binds the placeholder layout that is shown while the camera is not allowed. bind resolves the
 * description, icon, toolbar and enable button by id. It throws NullPointerException naming the
 * layout if any is missing, and casts the root to LinearLayout. inflate creates the layout and
 * calls bind. The barcode camera binding also calls bind directly on a view it has found.
 */
package io.gallero.sdk.ui.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.base.R;

/** View binding of gallero_sdk_camera_view_permission_placeholder.xml (shown while the camera is not allowed). */
public final class GalleroSdkCameraViewPermissionPlaceholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cameraPermissionDescription;

  @NonNull
  public final ImageView cameraPermissionIcon;

  @NonNull
  public final View cameraPermissionToolbar;

  /**
   * This field is the root itself, exposed under its id name, and is the same object that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout cameraPermissionView;

  @NonNull
  public final Button enableCameraBtn;

  private GalleroSdkCameraViewPermissionPlaceholderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cameraPermissionDescription, @NonNull ImageView cameraPermissionIcon,
      @NonNull View cameraPermissionToolbar, @NonNull Button enableCameraBtn) {
    this.rootView = rootView;
    this.cameraPermissionDescription = cameraPermissionDescription;
    this.cameraPermissionIcon = cameraPermissionIcon;
    this.cameraPermissionToolbar = cameraPermissionToolbar;
    // It is assigned from rootView rather than looked up, so bind never searches for it.
    this.cameraPermissionView = rootView;
    this.enableCameraBtn = enableCameraBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkCameraViewPermissionPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so that its layout params apply. The view is added below
    // only when requested, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.gallero_sdk_camera_view_permission_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkCameraViewPermissionPlaceholderBinding bind(@NonNull View rootView) {
    TextView description = ViewBindings.findChildViewById(rootView, R.id.cameraPermissionDescription);
    ImageView icon = ViewBindings.findChildViewById(rootView, R.id.cameraPermissionIcon);
    View toolbar = ViewBindings.findChildViewById(rootView, R.id.cameraPermissionToolbar);
    Button enable = ViewBindings.findChildViewById(rootView, R.id.enableCameraBtn);
    // All four children are required, and any missing id aborts the binding.
    if (description == null || icon == null || toolbar == null || enable == null) {
      throw new NullPointerException("Missing required view in gallero_sdk_camera_view_permission_placeholder");
    }
    return new GalleroSdkCameraViewPermissionPlaceholderBinding((LinearLayout) rootView, description, icon, toolbar,
        enable);
  }
}
