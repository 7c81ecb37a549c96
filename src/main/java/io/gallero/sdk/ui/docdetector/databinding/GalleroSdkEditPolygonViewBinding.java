/*
 * Binds the crop editor layout's ten child views to typed fields so callers reach them without
 * repeated lookups. inflate creates the layout and hands its root to bind. bind resolves each id
 * in turn, stops at the first missing one, and passes the found views to the private constructor
 * by array position. The id array in bind and the index casts in the constructor share one order,
 * so adding or moving a view means changing both together.
 */
package io.gallero.sdk.ui.docdetector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import io.gallero.sdk.ui.EditPolygonImageView;
import io.gallero.sdk.ui.docdetector.R;

/** View binding of gallero_sdk_edit_polygon_view.xml (the crop editor: image, bars and buttons). */
public final class GalleroSdkEditPolygonViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditPolygonImageView image;

  @NonNull
  public final Button cancel;

  @NonNull
  public final Button done;

  @NonNull
  public final Button detect;

  @NonNull
  public final Button reset;

  @NonNull
  public final Button rotate;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView hintTextView;

  /**
   * Takes views in the order of bind's id array: views[3] holds the view found for R.id.detect and
   * becomes detect. A shifted index gives a ClassCastException or a field holding the wrong view.
   */
  private GalleroSdkEditPolygonViewBinding(@NonNull FrameLayout rootView, @NonNull View[] views) {
    this.rootView = rootView;
    this.image = (EditPolygonImageView) views[0];
    this.cancel = (Button) views[1];
    this.done = (Button) views[2];
    this.detect = (Button) views[3];
    this.reset = (Button) views[4];
    this.rotate = (Button) views[5];
    this.topBar = (LinearLayout) views[6];
    this.bottomBar = (LinearLayout) views[7];
    this.progress = (ProgressBar) views[8];
    this.hintTextView = (TextView) views[9];
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkEditPolygonViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so the parent only supplies layout
    // params and the call returns the layout root rather than the parent; the root is added by
    // hand below.
    View root = inflater.inflate(R.layout.gallero_sdk_edit_polygon_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkEditPolygonViewBinding bind(@NonNull View rootView) {
    int[] ids = {R.id.image, R.id.cancel, R.id.done, R.id.detect, R.id.reset, R.id.rotate, R.id.topBar, R.id.bottomBar, R.id.progress, R.id.hintTextView};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // Names the missing id through the resources, so the message points at the layout entry
        // that must exist.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
      }
    }
    return new GalleroSdkEditPolygonViewBinding((FrameLayout) rootView, views);
  }
}
