/*
 * Binds the cancel button layout. inflate creates the layout and calls bind. bind needs both the
 * text button and the icon button by id, throws NullPointerException when either is missing, and
 * casts the root to FrameLayout.
 */
package io.gallero.sdk.ui.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.base.R;
import io.gallero.sdk.ui.utils.CheckableImageButton;

/** View binding of gallero_cancel_button.xml (a text and an icon cancel button). */
public final class GalleroCancelButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final CheckableImageButton cancelIconBtn;

  private GalleroCancelButtonBinding(@NonNull FrameLayout rootView, @NonNull Button cancelBtn,
      @NonNull CheckableImageButton cancelIconBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.cancelIconBtn = cancelIconBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroCancelButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with false applies its layout params without attaching the view. addView
    // follows only when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.gallero_cancel_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroCancelButtonBinding bind(@NonNull View rootView) {
    Button cancelBtn = ViewBindings.findChildViewById(rootView, R.id.cancelBtn);
    CheckableImageButton cancelIconBtn = ViewBindings.findChildViewById(rootView, R.id.cancelIconBtn);
    // Both buttons must be present, so a layout that holds only one of them fails here.
    if (cancelBtn == null || cancelIconBtn == null) {
      throw new NullPointerException("Missing required view in gallero_cancel_button");
    }
    // A root that is not a FrameLayout makes this cast throw ClassCastException.
    return new GalleroCancelButtonBinding((FrameLayout) rootView, cancelBtn, cancelIconBtn);
  }
}
