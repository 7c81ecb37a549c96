/*
 * Wraps a view that holds the finder description text and gives typed access to that TextView.
 * There is only bind, so the caller supplies a view that is already inflated.
 */
package io.gallero.sdk.ui.ehic.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.ehic.R;

/** View binding of the health insurance card camera view's finder description (inside gallero_sdk_hic_camera_view.xml). */
public final class GalleroSdkHicDescriptionViewBinding implements ViewBinding {
  /**
   * Kept as passed to bind, with no cast, so any View type can be the root.
   */
  @NonNull private final View rootView;
  @NonNull public final TextView finderDescription;

  private GalleroSdkHicDescriptionViewBinding(@NonNull View rootView, @NonNull TextView finderDescription) {
    this.rootView = rootView;
    this.finderDescription = finderDescription;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkHicDescriptionViewBinding bind(@NonNull View rootView) {
    TextView description = ViewBindings.findChildViewById(rootView, R.id.finderDescription);
    // Throws before construction, so finderDescription is never null.
    if (description == null) {
      throw new NullPointerException("Missing required view finderDescription");
    }
    return new GalleroSdkHicDescriptionViewBinding(rootView, description);
  }
}
