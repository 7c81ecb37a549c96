package com.obberex.mhcsdk;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/** The progress indicator shown while an SDK task runs: a spinner on a translucent dialog. */
public class LottieDialogFragment extends DialogFragment {

    public DialogFragment newInstance() {
        LottieDialogFragment fragment = new LottieDialogFragment();
        fragment.setCancelable(false);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = getLayoutInflater().inflate(R.layout.progress_dialog_layout, null);
        dialog.setContentView(view);
        return dialog;
    }
}
