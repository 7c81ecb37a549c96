/*
 * Binds the layout of the barcode finder's description. inflate creates the layout and calls bind.
 * bind finds the single required TextView by id and throws NullPointerException when it is absent.
 */
package io.gallero.sdk.ui.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.barcode.R;

/** View binding of gallero_sdk_barcode_description_view.xml (the hint under the finder). */
public final class GalleroSdkBarcodeDescriptionViewBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final TextView finderDescription;

  private GalleroSdkBarcodeDescriptionViewBinding(@NonNull FrameLayout rootView, @NonNull TextView finderDescription) {
    this.rootView = rootView;
    this.finderDescription = finderDescription;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkBarcodeDescriptionViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with false so that its layout params apply without attaching the view.
    // addView follows only on request, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.gallero_sdk_barcode_description_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkBarcodeDescriptionViewBinding bind(@NonNull View rootView) {
    TextView description = ViewBindings.findChildViewById(rootView, R.id.finderDescription);
    if (description == null) {
      throw new NullPointerException("Missing required view in gallero_sdk_barcode_description_view");
    }
    // The root must be a FrameLayout, or this cast throws ClassCastException.
    return new GalleroSdkBarcodeDescriptionViewBinding((FrameLayout) rootView, description);
  }
}
