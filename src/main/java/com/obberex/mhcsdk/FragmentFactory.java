package com.obberex.mhcsdk;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Creates the fragment for a page; "detail_type" names its kind (only page layouts are known). */
public class FragmentFactory {
    public static Fragment createFragment(Bundle arguments) {
        String type = arguments.getString("detail_type", "PageLayout");
        if (!"PageLayout".equals(type)) throw new IllegalArgumentException("unknown page type " + type);
        LibPageLayoutFragment fragment = new LibPageLayoutFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
