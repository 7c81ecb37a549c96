/*
 * Binds the batch barcode bottom sheet. bind resolves the clear and submit buttons, the count,
 * empty and loading texts, and the list container by id. It throws NullPointerException naming the
 * layout when any of them is missing, and casts the root to LinearLayout. inflate creates the
 * layout and hands it to bind.
 */
package io.gallero.sdk.ui.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.barcode.R;

/** View binding of gallero_sdk_batch_barcode_list_view.xml (the batch screen's bottom sheet). */
public final class GalleroSdkBatchBarcodeListViewBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  /**
   * This field is the same object as the root view, not a child looked up by id.
   */
  @NonNull public final LinearLayout batchBarcodeBottomSheet;
  @NonNull public final Button batchBarcodeClearButton;
  @NonNull public final TextView batchBarcodeCountText;
  @NonNull public final Button batchBarcodeSubmitButton;
  @NonNull public final TextView batchBarcodeVerticalEmptyView;
  @NonNull public final TextView batchBarcodeLoadingText;
  @NonNull public final LinearLayout batchBarcodeList;

  private GalleroSdkBatchBarcodeListViewBinding(@NonNull LinearLayout rootView, @NonNull Button clear, @NonNull TextView count,
      @NonNull Button submit, @NonNull TextView empty, @NonNull TextView loading, @NonNull LinearLayout list) {
    this.rootView = rootView;
    // The bottom sheet is the root itself, so bind has no lookup for it.
    this.batchBarcodeBottomSheet = rootView;
    this.batchBarcodeClearButton = clear;
    this.batchBarcodeCountText = count;
    this.batchBarcodeSubmitButton = submit;
    this.batchBarcodeVerticalEmptyView = empty;
    this.batchBarcodeLoadingText = loading;
    this.batchBarcodeList = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkBatchBarcodeListViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attachToParent false so that its layout params apply. The view is
    // added below only when requested, and that case needs a non-null parent.
    View root = inflater.inflate(R.layout.gallero_sdk_batch_barcode_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkBatchBarcodeListViewBinding bind(@NonNull View rootView) {
    Button clear = ViewBindings.findChildViewById(rootView, R.id.batchBarcodeClearButton);
    TextView count = ViewBindings.findChildViewById(rootView, R.id.batchBarcodeCountText);
    Button submit = ViewBindings.findChildViewById(rootView, R.id.batchBarcodeSubmitButton);
    TextView empty = ViewBindings.findChildViewById(rootView, R.id.batchBarcodeVerticalEmptyView);
    TextView loading = ViewBindings.findChildViewById(rootView, R.id.batchBarcodeLoadingText);
    LinearLayout list = ViewBindings.findChildViewById(rootView, R.id.batchBarcodeList);
    // All six children are required, and one missing id stops the binding before it is built.
    if (clear == null || count == null || submit == null || empty == null || loading == null || list == null) {
      throw new NullPointerException("Missing required view in gallero_sdk_batch_barcode_list_view");
    }
    return new GalleroSdkBatchBarcodeListViewBinding((LinearLayout) rootView, clear, count, submit, empty, loading, list);
  }
}
