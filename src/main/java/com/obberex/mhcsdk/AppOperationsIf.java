package com.obberex.mhcsdk;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/** App-level operations a page offers to its web views. */
public interface AppOperationsIf {
    void handleRootedDevice(Context context, String title);
    void showEULADialogAfterSSO(FragmentActivity activity, String title);
    void startApp(FragmentActivity activity, String title);
}
