package com.obberex.mhcsdk;

import android.content.DialogInterface;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

/** In-app link routing offered by a page to its elements and web views. */
public interface NavigationInterface {
    void navigateInAppLink(String url, WebView webView, DialogInterface.OnDismissListener dismissListener);
    void navigateInAppLink(String url, WebView webView);
    void navigateInAppLink(String url);
    void navigateLink(String link);
    void navigateLink(FragmentActivity fragmentActivity, String url, boolean modal, boolean replace, WebView webView);
}
