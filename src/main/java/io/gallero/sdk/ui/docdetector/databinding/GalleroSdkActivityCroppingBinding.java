/*
 * Binds the cropping screen's layout to typed fields. bind resolves a background view and an
 * EditPolygonView under the root in a fixed order, and the private constructor reads them back by
 * array position. inflate creates the tree and delegates to bind.
 */
package io.gallero.sdk.ui.docdetector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.FrameLayout;
import io.gallero.sdk.ui.view.edit.EditPolygonView;
import io.gallero.sdk.ui.docdetector.R;

/** View binding of gallero_sdk_activity_cropping.xml (the cropping screen). */
public final class GalleroSdkActivityCroppingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final EditPolygonView polygonView;

  /**
   * Expects views in the order of bind's id array, with the background at index 0 and the polygon
   * at index 1. A different order would cast the wrong view.
   */
  private GalleroSdkActivityCroppingBinding(@NonNull FrameLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.backgroundView = (View) views[0];
    this.polygonView = (EditPolygonView) views[1];
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityCroppingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout's own root, which bind needs for
    // its FrameLayout cast. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_cropping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityCroppingBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.backgroundView, R.id.polygonView};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      // Stops at the first missing id. For example, with backgroundView present and polygonView
      // absent, i is 1 and the message carries polygonView's full resource name.
      if (views[i] == null) {
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
      }
    }
    // rootView must be a FrameLayout, or this cast throws ClassCastException.
    return new GalleroSdkActivityCroppingBinding((FrameLayout) rootView, views);
  }
}
