/*
 * Inflates the NFC camera fragment layout and binds its two required child views, an MRZ NFC
 * camera view and a passport view. Both are found in a single inflate step; there is no separate
 * bind method.
 */
package io.gallero.sdk.ui.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.gallero.sdk.ui.nfc.R;
import io.gallero.sdk.ui.view.nfc.MRZNfcCameraView;
import io.gallero.sdk.ui.view.nfc.NfcPassportView;

/** View binding of gallero_sdk_fragment_nfc_camera.xml (the NFC passport screen: MRZ camera, then the chip step). */
public final class GalleroSdkFragmentNfcCameraBinding implements ViewBinding {
  @NonNull private final FrameLayout rootView;
  @NonNull public final MRZNfcCameraView mrzCameraView;
  @NonNull public final NfcPassportView nfcPassportView;

  private GalleroSdkFragmentNfcCameraBinding(@NonNull FrameLayout rootView, @NonNull MRZNfcCameraView mrzCameraView,
      @NonNull NfcPassportView nfcPassportView) {
    this.rootView = rootView;
    this.mrzCameraView = mrzCameraView;
    this.nfcPassportView = nfcPassportView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkFragmentNfcCameraBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // This call passes false, so the layout's own root comes back. With attachToParent true the
    // caller's parent must be non-null, because it receives the root through addView before the
    // lookups run.
    View root = inflater.inflate(R.layout.gallero_sdk_fragment_nfc_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    MRZNfcCameraView camera = ViewBindings.findChildViewById(root, R.id.mrzCameraView);
    NfcPassportView nfc = ViewBindings.findChildViewById(root, R.id.nfcPassportView);
    // Both lookups are done before one shared check, so if either view is missing the binding
    // fails without saying which. The cast below also requires the root to be a FrameLayout.
    if (camera == null || nfc == null) {
      throw new NullPointerException("Missing required view in gallero_sdk_fragment_nfc_camera");
    }
    return new GalleroSdkFragmentNfcCameraBinding((FrameLayout) root, camera, nfc);
  }
}
