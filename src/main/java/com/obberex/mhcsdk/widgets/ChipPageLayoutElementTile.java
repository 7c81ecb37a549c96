/*
 * A chip tile that inflates its own layout and keeps an image URL and dp size for each of the
 * selected and deselected states. Whenever displayState runs it shows the image for the current
 * state. Sizes become pixels through MhcUser's device density. The image comes from a data: URI,
 * from the image cache through Utils, or, when it is not cached, from a FetchServerSideImage task
 * whose result is applied only if it still matches the chip's state.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obberex.mhcsdk.MhcUser;
import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.tasks.FetchServerSideImage;
import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.Utils;

/**
 * A filter chip: a rounded label, optionally with an image per state, built from
 * lib_ple_chip_tile_layout. Widths and image sizes are in dp.
 */
public class ChipPageLayoutElementTile extends PageLayoutElementTile {
    String selectedImageURL;
    String deselectedImageURL;
    int selectedImageWidth, selectedImageHeight, deselectedImageWidth, deselectedImageHeight;

    public ChipPageLayoutElementTile(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // Replaces the parent's init, filling rootView, tileFrame and centerLabel from the chip
        // layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.lib_ple_chip_tile_layout, this);
        tileFrame = (FrameLayout) rootView.findViewById(R.id.tile_frameView);
        centerLabel = (TextView) rootView.findViewById(R.id.textLabelView);
    }

    public void setChipWidth(int chipWidth) {
        if (chipWidth > 0) {
            // dp to pixels: 80 at density 2.5 gives a minimum width of 200; zero or less leaves
            // the minimum as it was.
            centerLabel.setMinWidth((int) (chipWidth * MhcUser.getInstance().getDeviceDensity()));
        }
    }

    public void setSelectedImageURL(String url) { selectedImageURL = url; }
    public void setSelectedImageWidth(int width) { selectedImageWidth = width; }
    public void setSelectedImageHeight(int height) { selectedImageHeight = height; }
    public void setDeselectedImageURL(String url) { deselectedImageURL = url; }
    public void setDeselectedImageWidth(int width) { deselectedImageWidth = width; }
    public void setDeselectedImageHeight(int height) { deselectedImageHeight = height; }

    /** The chip's natural height in pixels at the screen's width. */
    public int getFilterHeight() {
        // Both specs are UNSPECIFIED, so the frame reports the height it wants with no limit from
        // a parent.
        tileFrame.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return tileFrame.getMeasuredHeight();
    }

    public void setHeight(int height) {
        // height is in pixels; the width fills the parent.
        tileFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        invalidate();
    }

    @Override
    public void displayState() {
        AspectRatioImageView imageView = rootView.findViewById(R.id.chipImageView);
        // The state picks the URL and its size together; with no URL the image view is hidden.
        String url = isSelected() ? selectedImageURL : deselectedImageURL;
        int width = isSelected() ? selectedImageWidth : deselectedImageWidth;
        int height = isSelected() ? selectedImageHeight : deselectedImageHeight;
        if (url == null || url.isEmpty()) {
            imageView.setVisibility(View.GONE);
        } else {
            float density = MhcUser.getInstance().getDeviceDensity();
            // dp to pixels, truncated: 24 dp at density 3 gives 72.
            imageView.getLayoutParams().width = (int) (width * density);
            imageView.getLayoutParams().height = (int) (height * density);
            imageView.setVisibility(View.VISIBLE);
            // data: URIs are decoded in place and never fetched.
            Bitmap cached = url.startsWith("data:") ? Utils.getImageFromDataURI(url) : Utils.loadImageFromStorage(getContext(), url);
            if (cached != null) {
                imageView.setImageDrawable(new BitmapDrawable(getResources(), cached));
            } else {
                // A fetched image for a state the chip is no longer in is ignored.
                new FetchServerSideImage(getContext(), url, null, (int) (width * density), (int) (height * density), (ok, fetchedURL, bm) -> {
                    // The URL is compared with the current state's at callback time, since the
                    // chip may have been toggled while the fetch ran.
                    if (ok && bm != null && fetchedURL.equals(isSelected() ? selectedImageURL : deselectedImageURL))
                        imageView.setImageDrawable(new BitmapDrawable(getResources(), bm));
                }).execute((Void) null);
            }
        }
        // Styling runs whether or not an image is shown.
        ThemeManager.styleFilter(this);
    }
}
