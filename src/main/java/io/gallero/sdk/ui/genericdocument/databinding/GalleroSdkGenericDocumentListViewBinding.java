/*
 * Binds the bottom sheet layout that lists recognised document fields, under a CoordinatorLayout
 * root. It covers the sheet container, its peek arrow, the confidence and field count texts, the
 * field RecyclerView and the clear and submit buttons. There is no separate bind method, so
 * inflate does the whole job: it inflates, optionally attaches, looks up all seven child ids and
 * constructs the binding. A binding therefore comes only from a fresh inflation of this layout.
 */
package io.gallero.sdk.ui.genericdocument.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.genericdocument.R;

/** View binding of gallero_sdk_generic_document_list_view.xml (the bottom sheet of recognised fields). */
public final class GalleroSdkGenericDocumentListViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; the cast in inflate fixes its type.
   */
  @NonNull private final CoordinatorLayout rootView;
  @NonNull public final LinearLayout genericDocumentBottomSheet;
  @NonNull public final ImageView genericDocumentBottomSheetPeekArrow;
  @NonNull public final TextView genericDocumentConfidenceView;
  @NonNull public final TextView genericDocumentFieldsCount;
  @NonNull public final RecyclerView genericDocumentVerticalRecyclerView;
  @NonNull public final Button genericDocumentClearButton;
  @NonNull public final Button genericDocumentSubmitButton;

  private GalleroSdkGenericDocumentListViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout genericDocumentBottomSheet, @NonNull ImageView genericDocumentBottomSheetPeekArrow,
      @NonNull TextView genericDocumentConfidenceView, @NonNull TextView genericDocumentFieldsCount,
      @NonNull RecyclerView genericDocumentVerticalRecyclerView, @NonNull Button genericDocumentClearButton,
      @NonNull Button genericDocumentSubmitButton) {
    this.rootView = rootView;
    this.genericDocumentBottomSheet = genericDocumentBottomSheet;
    this.genericDocumentBottomSheetPeekArrow = genericDocumentBottomSheetPeekArrow;
    this.genericDocumentConfidenceView = genericDocumentConfidenceView;
    this.genericDocumentFieldsCount = genericDocumentFieldsCount;
    this.genericDocumentVerticalRecyclerView = genericDocumentVerticalRecyclerView;
    this.genericDocumentClearButton = genericDocumentClearButton;
    this.genericDocumentSubmitButton = genericDocumentSubmitButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkGenericDocumentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The manual addView when attachToParent is true keeps
    // root pointing at the inflated layout rather than at parent.
    View root = inflater.inflate(R.layout.gallero_sdk_generic_document_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run after attaching but search only below root, so attaching does not change
    // which views are found.
    LinearLayout sheet = ViewBindings.findChildViewById(root, R.id.genericDocumentBottomSheet);
    ImageView arrow = ViewBindings.findChildViewById(root, R.id.genericDocumentBottomSheetPeekArrow);
    TextView confidence = ViewBindings.findChildViewById(root, R.id.genericDocumentConfidenceView);
    TextView count = ViewBindings.findChildViewById(root, R.id.genericDocumentFieldsCount);
    RecyclerView list = ViewBindings.findChildViewById(root, R.id.genericDocumentVerticalRecyclerView);
    Button clear = ViewBindings.findChildViewById(root, R.id.genericDocumentClearButton);
    Button submit = ViewBindings.findChildViewById(root, R.id.genericDocumentSubmitButton);
    // If any of the seven lookups is null the whole inflation fails, and by then the root may
    // already have been added to parent.
    if (sheet == null || arrow == null || confidence == null || count == null || list == null || clear == null
        || submit == null) {
      throw new NullPointerException("Missing required view in gallero_sdk_generic_document_list_view");
    }
    // The cast requires a CoordinatorLayout root. Arguments follow the constructor order, sheet
    // first and submit last.
    return new GalleroSdkGenericDocumentListViewBinding((CoordinatorLayout) root, sheet, arrow, confidence, count, list,
        clear, submit);
  }
}
