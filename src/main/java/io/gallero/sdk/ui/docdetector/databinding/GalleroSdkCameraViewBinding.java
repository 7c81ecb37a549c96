/*
 * Binds the document scanner camera view layout. bind looks up eighteen views under the root by id
 * in a fixed order, then finds the permission placeholder and binds it through that placeholder's
 * own binding class. The private constructor assigns each field from its array position, so the id
 * array in bind and the indexes in the constructor form one ordered contract. inflate builds the
 * tree and delegates to bind.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import io.gallero.sdk.docdetection.ui.DocumentScannerView;
import io.gallero.sdk.ui.FadeAnimationView;
import io.gallero.sdk.ui.camera.ShutterButton;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.docdetector.R;

/** View binding of gallero_sdk_camera_view.xml (the document scanner's camera view: scanner, controls, hint, permission placeholder). */
public final class GalleroSdkCameraViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field is the same object as rootView, exposed under a layout name.
   */
  @NonNull
  public final FrameLayout cameraRootLayout;

  /**
   * Holds a nested binding for the permission placeholder rather than a plain View.
   */
  @NonNull
  public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;

  @NonNull
  public final DocumentScannerView documentScannerView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final CheckableFrameLayout autoSnapBtn;

  @NonNull
  public final CheckableFrameLayout multiPageBtn;

  @NonNull
  public final CheckableFrameLayout flashBtn;

  @NonNull
  public final CheckableImageButton flashIcon;

  @NonNull
  public final CheckableImageButton automaticIcon;

  @NonNull
  public final CheckableImageButton multiPageIcon;

  @NonNull
  public final TextView flashTextView;

  @NonNull
  public final TextView automaticText;

  @NonNull
  public final TextView multiPageText;

  @NonNull
  public final ShutterButton shutterBtn;

  @NonNull
  public final TextView hint;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final FadeAnimationView fadeAnimationView;

  @NonNull
  public final LinearLayout cameraTopToolbar;

  @NonNull
  public final LinearLayout cameraBottomToolbar;

  private GalleroSdkCameraViewBinding(@NonNull FrameLayout rootView, @NonNull View[] views,
      @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView) {
    this.rootView = rootView;
    this.cameraRootLayout = rootView;
    this.cameraPermissionView = cameraPermissionView;
    // Index i here must match position i of the id array in bind. For example, inserting a new id
    // before flashIcon moves flashIcon to index 7. views[6] would then be the new view, and the
    // CheckableImageButton cast would fail or pick up the wrong view.
    this.documentScannerView = (DocumentScannerView) views[0];
    this.cancelBtn = (Button) views[1];
    this.saveBtn = (Button) views[2];
    this.autoSnapBtn = (CheckableFrameLayout) views[3];
    this.multiPageBtn = (CheckableFrameLayout) views[4];
    this.flashBtn = (CheckableFrameLayout) views[5];
    this.flashIcon = (CheckableImageButton) views[6];
    this.automaticIcon = (CheckableImageButton) views[7];
    this.multiPageIcon = (CheckableImageButton) views[8];
    this.flashTextView = (TextView) views[9];
    this.automaticText = (TextView) views[10];
    this.multiPageText = (TextView) views[11];
    this.shutterBtn = (ShutterButton) views[12];
    this.hint = (TextView) views[13];
    this.progressView = (ProgressBar) views[14];
    this.fadeAnimationView = (FadeAnimationView) views[15];
    this.cameraTopToolbar = (LinearLayout) views[16];
    this.cameraBottomToolbar = (LinearLayout) views[17];
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkCameraViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, the returned view stays the layout's own root, which bind casts to
    // FrameLayout.
    View root = inflater.inflate(R.layout.gallero_sdk_camera_view, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkCameraViewBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.documentScannerView, R.id.cancelBtn, R.id.saveBtn, R.id.autoSnapBtn, R.id.multiPageBtn, R.id.flashBtn, R.id.flashIcon, R.id.automaticIcon, R.id.multiPageIcon, R.id.flashTextView, R.id.automaticText, R.id.multiPageText, R.id.shutterBtn, R.id.hint, R.id.progressView, R.id.fadeAnimationView, R.id.cameraTopToolbar, R.id.cameraBottomToolbar};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // Stops at the first missing view and names its full resource name. With these 18 ids, a
      // layout missing only hint fails at i = 13.
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
      }
    }
    // The placeholder is looked up after the eighteen views, so a layout missing both a listed
    // view and the placeholder reports the listed one.
    View permission = ViewBindings.findChildViewById(rootView, R.id.cameraPermissionView);
    if (permission == null) {
      throw new NullPointerException("Missing required view cameraPermissionView");
    }
    // The placeholder's own bind resolves its children, and rootView must be a FrameLayout for the
    // cast.
    return new GalleroSdkCameraViewBinding((FrameLayout) rootView, views, GalleroSdkCameraViewPermissionPlaceholderBinding.bind(permission));
  }
}
