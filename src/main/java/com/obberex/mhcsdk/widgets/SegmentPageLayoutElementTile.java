/*
 * A tile in a segmented filter row that shows either a selected or a deselected look. init
 * inflates the tile and builds two backgrounds from the theme's FILTER_SEG_BLOCK style. setFirst
 * and setLast rebuild those backgrounds so that only the row's outer ends are rounded.
 * displayState chooses, for the current selection, the state's image URL if one is set, or else
 * its background. Images come from local storage or are fetched from the server, and the fetch
 * callback drops images that no longer match the current state.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.mhcsdk.MhcUser;
import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.tasks.FetchServerSideImage;
import com.obberex.mhcsdk.utils.Theme;
import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.Utils;

import java.util.HashMap;

public class SegmentPageLayoutElementTile extends PageLayoutElementTile {
    private static final String TAG = "SegPageLayoutEleTile";

    /**
     * Both backgrounds are rebuilt from the theme each time initBackground runs.
     */
    GradientDrawable deselectedBg;
    GradientDrawable selectedBg;
    boolean isFirst = false;
    boolean isLast = false;

    int selectedColor;
    int deselectedColor;
    int selectedOpacity;
    int deselectedOpacity;
    /**
     * -1 means no border: a stroke is added only when the theme supplied a BORDER_COLOR.
     */
    int selectedBorderColor = -1;
    int deselectedBorderColor = -1;

    /**
     * A non-null state URL takes precedence over that state's background in displayState.
     */
    String selectedImageURL;
    String deselectedImageURL;


    public SegmentPageLayoutElementTile(Context context) {
        super(context);
    }

    protected void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The tile layout is inflated into this view. tileFrame and centerLabel are assigned only
        // if inflation returns a view.
        rootView = inflater.inflate(R.layout.lib_ple_seg_tile_layout, this);
        if (rootView != null ) {
            tileFrame = (FrameLayout)rootView.findViewById(R.id.tile_frameView);
            centerLabel = (TextView) rootView.findViewById(R.id.textLabelView);
        }

        initBackground();
    }

    public void setSelectedImageURL(String imageURL) {
        this.selectedImageURL = imageURL;
    }

    public void setDeselectedImageURL(String imageURL) {
        this.deselectedImageURL = imageURL;
    }

    /**
     * For each state the order is: URL, then background, then hiding the image view.
     * ThemeManager.styleFilter is applied after every call.
     */
    public void displayState() {
        AspectRatioImageView imageView =  rootView.findViewById(R.id.segImageView);
        if (this.isSelected()) {
            if (selectedImageURL != null) {
                _setStateImage(selectedImageURL);
            } else if (selectedBg != null) {
                imageView.setImageDrawable(selectedBg);
            } else {
                imageView.setVisibility(View.GONE);
            }

        } else {
            if (deselectedImageURL != null) {
                _setStateImage(deselectedImageURL);
            } else if (deselectedBg != null) {
                imageView.setImageDrawable(deselectedBg);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        ThemeManager.styleFilter(this);
    }

    private void _setStateImage(String imageURLStr) {
        AspectRatioImageView imageView =  rootView.findViewById(R.id.segImageView);
        // An empty URL hides the image view. Otherwise the local copy is tried first, and only a
        // miss starts a server fetch that reports back through imageLoaded.
        if (!imageURLStr.isEmpty()) {
            Bitmap localImage = Utils.loadImageFromStorage(getContext(), imageURLStr);
            if (localImage != null) {
                imageView.setImageDrawable(new BitmapDrawable(getContext().getResources(), localImage));
                // alpha is inherited from the tile base class and is applied to both local and
                // fetched images.
                imageView.setAlpha(alpha);
            } else {
                (new FetchServerSideImage(getContext(), imageURLStr, null, 0, 0, imageLoaded)).execute((Void) null);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

    }

    FetchServerSideImage.AsyncResponse imageLoaded = new FetchServerSideImage.AsyncResponse() {
        @Override
        public void processFinish(boolean success, String imageURLStr, Bitmap theImage) {
            if (success == false) {
                return;
            }
            // A result for a state the tile is no longer in is ignored.
            String currentURL = isSelected() ? selectedImageURL : deselectedImageURL;
            if (currentURL == null || !currentURL.equals(imageURLStr)) {
                return;
            }

            AspectRatioImageView imageView = rootView.findViewById(R.id.segImageView);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), theImage);
            if (imageView != null) {
                imageView.setImageDrawable(bitmapDrawable);
                imageView.setAlpha(alpha);
                imageView.invalidate();
            }
        }
    };

    private void initBackground() {
        setAttributesFromTheme();

        selectedBg = getDrawable(true);
        deselectedBg = getDrawable(false);
    }

    private GradientDrawable getDrawable(boolean isSelected) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        if (isFirst) {
            // The radii array holds x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. The first tile rounds its left side, the last its right side,
            // and isFirst wins if both flags are set.
            gradientDrawable.setCornerRadii(new float[] {cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius});
        }
        else if (isLast) {
            gradientDrawable.setCornerRadii(new float[] {0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0});
        }
        else {
            gradientDrawable.setCornerRadii(new float[] {0, 0, 0, 0, 0, 0, 0, 0});
        }

        if (isSelected == true) {
            gradientDrawable.setColor(selectedColor);
            if (selectedBorderColor != -1) {
                // A one-pixel stroke in the state's border colour.
                gradientDrawable.setStroke(1, selectedBorderColor);
            }
            // Converts a percentage to a 0–255 alpha with integer division: 50 gives 50*255/100 =
            // 127, and 100 gives 255.
            gradientDrawable.setAlpha(selectedOpacity*255/100);
        }
        else {
            if (deselectedBorderColor != -1) {
                gradientDrawable.setStroke(1, deselectedBorderColor);
            }
            gradientDrawable.setColor(deselectedColor);
            gradientDrawable.setAlpha(deselectedOpacity*255/100);
        }


        return gradientDrawable;
    }

    public boolean isFirst() {
        return isFirst;
    }

    /**
     * Rebuilds both backgrounds from the theme but does not redraw; displayState must run
     * afterwards for the change to show.
     */
    public void setFirst(boolean first) {
        isFirst = first;
        initBackground();
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
        initBackground();
    }

    public void setHeight(int height) {
        // Replaces tileFrame's layout params with full width and the given height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        tileFrame.setLayoutParams(lp);

        this.invalidate();
    }

    public void setBackgroundImage() {
        // Ignored for Segment Collection option
    }

    public void setAttributesFromTheme() {
        Theme theme = MhcUser.getInstance().theme;
        HashMap<String, Integer> elementStyle = theme.getElement(Theme.FILTER_SEG_BLOCK);
        // BGCOLOR, CORNER_RADIUS and OPACITY must be present, because a missing key makes intValue
        // run on null. Border and highlighted values are optional.
        this.deselectedColor = elementStyle.get(Theme.BGCOLOR).intValue();
        this.cornerRadius = elementStyle.get(Theme.CORNER_RADIUS).intValue();
        this.deselectedOpacity = elementStyle.get(Theme.OPACITY).intValue();

        if (elementStyle.containsKey(Theme.BORDER_COLOR)) {
            deselectedBorderColor = elementStyle.get(Theme.BORDER_COLOR).intValue();
        }

        // Without a HIGHLIGHTED section, selectedColor and selectedOpacity stay 0, so the selected
        // background gets alpha 0 and is fully transparent.
        if (theme.getRawElement(Theme.FILTER_SEG_BLOCK).has(Theme.HIGHLIGHTED)) {
            HashMap<String, Integer> stateStyle = theme.getElement(Theme.FILTER_SEG_BLOCK, Theme.HIGHLIGHTED);
            this.selectedColor = stateStyle.get(Theme.BGCOLOR).intValue();
            this.selectedOpacity = stateStyle.get(Theme.OPACITY).intValue();
            if (stateStyle.containsKey(Theme.BORDER_COLOR)) {
                selectedBorderColor = stateStyle.get(Theme.BORDER_COLOR).intValue();
            }
        }
    }
}
