/*
 * Finds the finder description TextView below a given view and binds it; the found TextView
 * doubles as the binding's root.
 */
package io.gallero.sdk.ui.generictext.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.generictext.R;

/** View binding of the finder description (guidance text) inside gallero_sdk_generic_text_camera_view.xml. */
public final class GalleroSdkGenericTextDescriptionViewBinding implements ViewBinding {
  /**
   * Holds the same TextView as finderDescription, not the view passed to bind, so getRoot returns
   * the description itself.
   */
  @NonNull private final TextView rootView;
  @NonNull public final TextView finderDescription;

  private GalleroSdkGenericTextDescriptionViewBinding(@NonNull TextView finderDescription) {
    this.rootView = finderDescription;
    this.finderDescription = finderDescription;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkGenericTextDescriptionViewBinding bind(@NonNull View rootView) {
    TextView description = ViewBindings.findChildViewById(rootView, R.id.finderDescription);
    // A missing id throws before construction, so both fields always reference a real TextView.
    if (description == null) {
      throw new NullPointerException("Missing required view finderDescription");
    }
    return new GalleroSdkGenericTextDescriptionViewBinding(description);
  }
}
