/*
 * Builds the camera workflow fragment's view tree and exposes its workflow camera view. inflate
 * creates the tree from the fragment layout, optionally adds it to a parent, and hands it to bind.
 * bind finds the one required custom camera view among the root's descendants and pairs it with
 * the FrameLayout root. A missing view ends in an exception naming its resource, so a returned
 * binding always has both references set.
 */
package io.gallero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.gallero.sdk.R;
import io.gallero.sdk.ui.view.workflow.WorkflowCameraView;

public final class GalleroSdkFragmentWorkflowCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WorkflowCameraView workflowCameraView;

  private GalleroSdkFragmentWorkflowCameraBinding(@NonNull FrameLayout rootView,
      @NonNull WorkflowCameraView workflowCameraView) {
    this.rootView = rootView;
    this.workflowCameraView = workflowCameraView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkFragmentWorkflowCameraBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkFragmentWorkflowCameraBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching yields layout params fitted to that parent
    // while still returning the inflated root itself. The explicit addView then attaches it only
    // when the caller asks.
    View root = inflater.inflate(R.layout.gallero_sdk_fragment_workflow_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkFragmentWorkflowCameraBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the shared error below.
    int id;
    missingId: {
      id = R.id.workflowCameraView;
      WorkflowCameraView workflowCameraView = ViewBindings.findChildViewById(rootView, id);
      if (workflowCameraView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, otherwise this cast throws a ClassCastException after the
      // child lookup has already succeeded.
      return new GalleroSdkFragmentWorkflowCameraBinding((FrameLayout) rootView, workflowCameraView);
    }
    // The label block exits here only through a break, and id then names the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
