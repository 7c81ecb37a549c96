package com.obberex.mhcsdk.utils;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obberex.mhcsdk.DialogIf;
import com.obberex.mhcsdk.FragmentFactory;
import com.obberex.mhcsdk.MHCSDK;
import com.obberex.mhcsdk.ModalPageLayoutFragment;

/**
 * Routes links to pages. An in-app link is "com.obberex://PageLayout/<pageLayoutID>" with optional
 * query values pageParameters and title (a bare page layout id is read the same way); a link opened
 * with a dismiss listener is shown modally. Other links (http, https, other apps) go to the system.
 */
public class NavigationUtil {
    public static final String SCHEME = "com.obberex";
    public static final String PAGE_LAYOUT = "PageLayout";

    public static boolean isInAppLink(String link) {
        return link != null && (link.startsWith(SCHEME + "://") || link.matches("\\d+"));
    }

    public static void resolveLandingUrl(FragmentActivity activity, String link, int containerId, WebView webView, DialogIf dialogIf, DialogInterface.OnDismissListener dismissListener) {
        getAndLoadFragmentForLink(activity, link, containerId, webView, dialogIf, dismissListener);
    }

    public static void getAndLoadFragmentForLink(FragmentActivity activity, String link, int containerId, WebView webView, DialogIf dialogIf, DialogInterface.OnDismissListener dismissListener) {
        if (activity == null || link == null || link.isEmpty()) return;
        if (!isInAppLink(link)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (ActivityNotFoundException e) {
                MHCSDK.MHCLog("NavigationUtil", MHCSDK.SEVERITY_HIGH, "no app for link " + link);
            }
            return;
        }
        Bundle args = argumentsForLink(link);
        if (args == null) {
            MHCSDK.MHCLog("NavigationUtil", MHCSDK.SEVERITY_HIGH, "no page for link " + link);
            return;
        }
        Fragment page = FragmentFactory.createFragment(args);
        if (dismissListener != null) {
            ModalPageLayoutFragment modal = new ModalPageLayoutFragment();
            modal.setFragment(page);
            modal.setFragmentActivity(activity);
            modal.setDismissListener(dismissListener);
            modal.show(activity.getSupportFragmentManager(), "modal_page");
            return;
        }
        if (dialogIf != null) dialogIf.closeDialog();
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment current = fm.findFragmentById(containerId);
        FragmentTransaction ft = fm.beginTransaction().replace(containerId, page);
        if (current != null) ft.addToBackStack(link);
        ft.commitAllowingStateLoss();
    }

    /** The page fragment's arguments for an in-app page link, or null when the link names no page. */
    static Bundle argumentsForLink(String link) {
        Uri uri = Uri.parse(link.matches("\\d+") ? SCHEME + "://" + PAGE_LAYOUT + "/" + link : link);
        if (!PAGE_LAYOUT.equalsIgnoreCase(uri.getHost()) || uri.getPathSegments().isEmpty()) return null;
        Bundle args = new Bundle();
        args.putString("detail_type", PAGE_LAYOUT);
        args.putString("user_item_id", uri.getPathSegments().get(0));
        String parameters = uri.getQueryParameter("pageParameters");
        if (parameters != null) args.putString("pageParameters", parameters);
        String title = uri.getQueryParameter("title");
        if (title != null) args.putString("title", title);
        return args;
    }

    /** Loads the page in the SDK's container again from the server. */
    public static void reloadCurrentFragment(FragmentActivity activity) {
        if (activity == null) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment current = fm.findFragmentById(MHCSDK.getContainerId());
        if (current == null) return;
        fm.beginTransaction().detach(current).commitNowAllowingStateLoss();
        fm.beginTransaction().attach(current).commitNowAllowingStateLoss();
    }
}
