/*
 * Binds the document scanner layout's two views, the camera container and the polygon overlay, to
 * typed fields. Because the layout is a merge, inflate attaches it to the given parent and then
 * binds that parent. As a result, getRoot returns the parent rather than a view of the layout
 * itself.
 */
package io.gallero.sdk.docdetection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.docdetection.R;
import io.gallero.sdk.ui.PolygonView;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;

/** View binding of gallero_sdk_document_scanner_view.xml (a merge layout: camera and polygon overlay). */
public final class GalleroSdkDocumentScannerViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final GalleroCameraContainerView galleroCameraView;

  @NonNull
  public final PolygonView polygonView;

  private GalleroSdkDocumentScannerViewBinding(@NonNull View rootView,
      @NonNull GalleroCameraContainerView galleroCameraView, @NonNull PolygonView polygonView) {
    this.rootView = rootView;
    this.galleroCameraView = galleroCameraView;
    this.polygonView = polygonView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /** The layout is a merge: it is always inflated into [parent]. */
  @NonNull
  public static GalleroSdkDocumentScannerViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // The attachToParent flag is ignored: a merge layout has no root of its own, so it can only be
    // inflated with attach set to true.
    inflater.inflate(R.layout.gallero_sdk_document_scanner_view, parent, true);
    return bind(parent);
  }

  @NonNull
  public static GalleroSdkDocumentScannerViewBinding bind(@NonNull View rootView) {
    // Each view is looked up by id below rootView; a null means the bound hierarchy lacks that id.
    GalleroCameraContainerView galleroCameraView = ViewBindings.findChildViewById(rootView, R.id.galleroCameraView);
    PolygonView polygonView = ViewBindings.findChildViewById(rootView, R.id.polygonView);
    // Both views are required, so a missing one fails at once with an exception naming the layout
    // instead of leaving a null field.
    if (galleroCameraView == null || polygonView == null) {
      throw new NullPointerException("Missing required view in gallero_sdk_document_scanner_view");
    }
    return new GalleroSdkDocumentScannerViewBinding(rootView, galleroCameraView, polygonView);
  }
}
