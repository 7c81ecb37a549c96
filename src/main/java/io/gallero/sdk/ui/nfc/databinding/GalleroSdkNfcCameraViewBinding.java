/*
 * Inflates this module's NFC camera view layout and binds its nine required children in one step.
 * These are an app bar and toolbar, a scan tag container, three passport text views, an image, a
 * progress bar and a retry button. There is no bind method, so no binding can be made from a view
 * inflated elsewhere. A missing child throws NullPointerException before any binding exists, so no
 * field is ever null.
 */
package io.gallero.sdk.ui.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.nfc.R;

/** View binding of gallero_sdk_nfc_camera_view.xml (the chip-reading step of the NFC passport screen). */
public final class GalleroSdkNfcCameraViewBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final FrameLayout mrzNfcAppbar;
  /**
   * This field is the AndroidX AppCompat Toolbar, not the platform one. The layout must use this
   * same class, or the implicit cast of the generic lookup result throws ClassCastException.
   */
  @NonNull public final Toolbar mrzNfcToolbar;
  @NonNull public final LinearLayout mrzNfcScanTag;
  @NonNull public final TextView mrzNfcPassportNumber;
  @NonNull public final TextView mrzNfcPassportDates;
  @NonNull public final TextView mrzNfcPassportTitle;
  @NonNull public final ImageView mrzNfcImage;
  @NonNull public final ProgressBar mrzNfcProgressbar;
  @NonNull public final Button mrzNfcRetryButton;

  private GalleroSdkNfcCameraViewBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout mrzNfcAppbar,
      @NonNull Toolbar mrzNfcToolbar, @NonNull LinearLayout mrzNfcScanTag, @NonNull TextView mrzNfcPassportNumber,
      @NonNull TextView mrzNfcPassportDates, @NonNull TextView mrzNfcPassportTitle, @NonNull ImageView mrzNfcImage,
      @NonNull ProgressBar mrzNfcProgressbar, @NonNull Button mrzNfcRetryButton) {
    this.rootView = rootView;
    this.mrzNfcAppbar = mrzNfcAppbar;
    this.mrzNfcToolbar = mrzNfcToolbar;
    this.mrzNfcScanTag = mrzNfcScanTag;
    this.mrzNfcPassportNumber = mrzNfcPassportNumber;
    this.mrzNfcPassportDates = mrzNfcPassportDates;
    this.mrzNfcPassportTitle = mrzNfcPassportTitle;
    this.mrzNfcImage = mrzNfcImage;
    this.mrzNfcProgressbar = mrzNfcProgressbar;
    this.mrzNfcRetryButton = mrzNfcRetryButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkNfcCameraViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // inflate is passed false, so the result is the layout root. Attaching happens by hand
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.gallero_sdk_nfc_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    FrameLayout appbar = ViewBindings.findChildViewById(root, R.id.mrzNfcAppbar);
    Toolbar toolbar = ViewBindings.findChildViewById(root, R.id.mrzNfcToolbar);
    LinearLayout scanTag = ViewBindings.findChildViewById(root, R.id.mrzNfcScanTag);
    TextView number = ViewBindings.findChildViewById(root, R.id.mrzNfcPassportNumber);
    TextView dates = ViewBindings.findChildViewById(root, R.id.mrzNfcPassportDates);
    TextView title = ViewBindings.findChildViewById(root, R.id.mrzNfcPassportTitle);
    ImageView image = ViewBindings.findChildViewById(root, R.id.mrzNfcImage);
    ProgressBar progress = ViewBindings.findChildViewById(root, R.id.mrzNfcProgressbar);
    Button retry = ViewBindings.findChildViewById(root, R.id.mrzNfcRetryButton);
    // Every lookup runs before this single check. One missing id fails the whole binding, and the
    // message gives no id.
    if (appbar == null || toolbar == null || scanTag == null || number == null || dates == null || title == null
        || image == null || progress == null || retry == null) {
      throw new NullPointerException("Missing required view in gallero_sdk_nfc_camera_view");
    }
    // The root must be a LinearLayout for this cast. It is kept privately and returned by getRoot.
    return new GalleroSdkNfcCameraViewBinding((LinearLayout) root, appbar, toolbar, scanTag, number, dates, title, image,
        progress, retry);
  }
}
