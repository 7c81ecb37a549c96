/*
 * Wraps the barcode scanner layout so callers get typed references to its camera container and
 * finder overlay. inflate builds the layout from its resource and hands the result to bind. bind
 * looks up the overlay by id and treats the root itself as the camera container, so rootView and
 * galleroCameraView hold the same object.
 */
package io.gallero.sdk.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.gallero.sdk.barcode.R;
import io.gallero.sdk.ui.camera.FinderOverlayView;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;

public final class GalleroSdkBarcodeScannerViewBinding implements ViewBinding {
    @NonNull
    public final FinderOverlayView finderOverlay;
    @NonNull
    public final GalleroCameraContainerView rootView;
    @NonNull
    public final GalleroCameraContainerView galleroCameraView;

    @NonNull
    public static GalleroSdkBarcodeScannerViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GalleroSdkBarcodeScannerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent set to false makes inflate return the layout's own root
        // instead of the parent, which is what bind needs; attaching is done by hand below.
        View inflate = inflater.inflate(R.layout.gallero_sdk_barcode_scanner_view, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null or this call throws.
            parent.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static GalleroSdkBarcodeScannerViewBinding bind(@NonNull View rootView) {
        int id = R.id.finder_overlay;
        FinderOverlayView finderOverlayView = (FinderOverlayView) ViewBindings.findChildViewById(rootView, id);
        if (finderOverlayView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            // A layout without the overlay fails here, when bind runs, with the missing resource's
            // name in the message rather than leaving a null field.
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The layout root must itself be the camera container; any other root type makes this cast
        // throw.
        GalleroCameraContainerView galleroCameraContainerView = (GalleroCameraContainerView) rootView;
        return new GalleroSdkBarcodeScannerViewBinding(galleroCameraContainerView, finderOverlayView, galleroCameraContainerView);
    }

    public GalleroSdkBarcodeScannerViewBinding(@NonNull GalleroCameraContainerView rootView, @NonNull FinderOverlayView finderOverlay, @NonNull GalleroCameraContainerView galleroCameraView) {
        this.rootView = rootView;
        this.finderOverlay = finderOverlay;
        this.galleroCameraView = galleroCameraView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public GalleroCameraContainerView getRoot() {
        return this.rootView;
    }
}
