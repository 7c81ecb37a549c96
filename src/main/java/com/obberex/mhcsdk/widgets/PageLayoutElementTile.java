/*
 * A square tile view that inflates a fixed layout into itself and shows a center label, an
 * optional background image and leading and trailing icons or images that switch with a selected
 * flag. Callers first fill plain fields such as corner radius, border color, opacity, icon names
 * and image URLs through setters, which change nothing on screen by themselves. The screen changes
 * only when methods such as setBackgroundImage, initImageTile or displayState run and read those
 * fields. Background images are taken from local storage when present, or else fetched in the
 * background and applied later by the delegate callback. Both setSelected and toggleState redraw
 * the icons through displayState.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.mhcsdk.MhcUser;
import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.tasks.FetchServerSideImage;
import com.obberex.mhcsdk.utils.Theme;
import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.UIHelper;
import com.obberex.mhcsdk.utils.Utils;

import java.util.HashMap;

public class PageLayoutElementTile extends RelativeLayout {
    private final static String TAG = "PageLayoutElementTile";
    public FrameLayout tileFrame;
    TextView centerLabel;
    int size;
    View rootView;
    /**
     * cornerRadius and borderColor are only read when _setImage runs, so they must be set before
     * an image is applied.
     */
    int cornerRadius = 0;
    int borderColor = 0;
    int bgColor = 0;
    String bgImageURL = "";
    int opacity = 0;
    /**
     * alpha starts fully opaque while opacity starts at 0; the two agree only after setOpacity has
     * been called.
     */
    int alpha = 255;
    boolean selected = false;
    String itemID = "";
    /**
     * Must be set before init runs, because init reads it to choose the label view; only the
     * boolean constructor assigns it before calling init.
     */
    boolean isSelectionListItem = false;
    String leadingSelectedIcon;
    String leadingDeselectedIcon;
    String leadingSelectedImageURL;
    String leadingDeselectedImageURL;
    int leadingSelectedImageWidth;
    int leadingSelectedImageHeight;
    int leadingDeselectedImageWidth;
    int leadingDeselectedImageHeight;
    String trailingSelectedIcon;
    String trailingDeselectedIcon;
    String trailingSelectedImageURL;
    String trailingDeselectedImageURL;
    int trailingSelectedImageWidth;
    int trailingSelectedImageHeight;
    int trailingDeselectedImageWidth;
    int trailingDeselectedImageHeight;
    String internalValue;
    /**
     * Static fields are initialized when the class loads, so DEFAULT_TYPE already holds its value
     * when this instance initializer reads it, even though it is declared further down.
     */
    String tileType = DEFAULT_TYPE;
    public static String DEFAULT_TYPE = "default";
    public static String SEGMENT_TYPE = "segment";
    public static String CHIP_TYPE = "chip";

    public PageLayoutElementTile(Context context) {
        super(context);
        init(context);
    }

    public PageLayoutElementTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageLayoutElementTile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PageLayoutElementTile(Context context, boolean isSelectionListItem) {
        super(context);
        this.isSelectionListItem = isSelectionListItem;
        init(context);
    }

    /**
     * Styles the image with the tile's current corner radius and alpha-adjusted border color, then
     * makes it visible, so later changes to those fields do not reach an image that is already
     * shown.
     */
    protected void _setImage(RoundedCornerImageView imageView, Drawable drawable) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(cornerRadius);
        imageView.setBorderColor(ThemeManager.getAlphaColor(borderColor, alpha));
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(VISIBLE);
    }

    protected void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to the tile and returns the tile
        // itself, so rootView lookups search this view's own children.
        rootView = inflater.inflate(R.layout.lib_ple_tile_layout, this);

        if (rootView != null) {
            tileFrame = (FrameLayout) rootView.findViewById(R.id.tile_frameView);
            // List items use the label inside the list-item block and show that block; ordinary
            // tiles use the centered label and hide the block.
            if (isSelectionListItem) {
                centerLabel = (TextView) rootView.findViewById(R.id.listItemLabelView);
                rootView.findViewById(R.id.listItemBlockView).setVisibility(VISIBLE);
            } else {
                centerLabel = (TextView) rootView.findViewById(R.id.tile_centerLabel);
                rootView.findViewById(R.id.listItemBlockView).setVisibility(GONE);
            }
            centerLabel.setVisibility(VISIBLE);
        }
        UIHelper.addTouchFeedback(this);
    }

    public void initImageTile(Drawable drawable) {
        // Relies on init having inflated the layout; the drawable is styled at call time through
        // _setImage.
        RoundedCornerImageView imageView = (RoundedCornerImageView) rootView.findViewById(R.id.tile_image);
        _setImage(imageView, drawable);
    }

    public void initCircularImageTile(Drawable drawable) {
        CircularImage circularImageView = (CircularImage) rootView.findViewById(R.id.tile_circularImg);
        // Passes the stored size, so setSize should be called first; before that, size is 0.
        circularImageView.initImageTile(size, drawable);
        circularImageView.setVisibility(VISIBLE);
    }

    public void setSize(int size) {
        this.size = size;
        // The cast requires the tile to be attached to a LinearLayout already, because its current
        // layout params are read and then changed in place.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size;
        setLayoutParams(layoutParams);

        // These are the RelativeLayout params inherited by this class, so the frame fills the
        // tile's width and takes the same height as the tile.
        LayoutParams frameLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, size);
        tileFrame.setLayoutParams(frameLayoutParams);

        invalidate();
    }

    public void setChipSize(int chipSize) {
        // The density is cut to an int before multiplying, so a density of 2.75 and a chipSize of
        // 40 give 2 * 40 = 80 pixels.
        int scaledChipSize = (int)MhcUser.getInstance().getDeviceDensity() * chipSize;
        LayoutParams chipParam = new LayoutParams(
                scaledChipSize, scaledChipSize);
        // Centers the square frame inside the tile instead of stretching it to the tile's width.
        chipParam.addRule(CENTER_IN_PARENT);
        tileFrame.setLayoutParams(chipParam);
        invalidate();
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        // Converts a percentage into the 0 to 255 range using integer division; for example, 50
        // gives 12750 / 100 = 127, and 100 gives 255.
        this.alpha = opacity * 255 / 100;
    }

    /**
     * Reports whether the theme gives this element type a positive shadow elevation, using the
     * highlighted style while the tile is selected.
     */
    public boolean hasShadow(String elementType) {
        Theme theme = MhcUser.getInstance().theme;
        HashMap<String, Integer>styleMap = theme.getElement(elementType);
        // If the element type has no base style, the answer is false and the highlighted style is
        // never consulted.
        if (styleMap == null) return false;
        if (this.isSelected()) {
            styleMap = theme.getElement(elementType, Theme.HIGHLIGHTED);
        }
        int elevation = 0;
        if (styleMap.containsKey(Theme.SHADOW_ELEVATION)) {
            elevation = styleMap.get(Theme.SHADOW_ELEVATION);
        }
        return elevation > 0;
    }

    public void setBackgroundImage() {
        RoundedCornerImageView imageView = rootView.findViewById(R.id.tile_bgimage);
        // An empty URL hides the background image view; a bitmap found in local storage is applied
        // right away, and otherwise a background fetch is started at the tile's size and finished
        // by the delegate field.
        if(!bgImageURL.isEmpty()) {
            Bitmap bitmap = Utils.loadImageFromStorage(getContext(), bgImageURL);
            if (bitmap != null) {
                _setImage(imageView, new BitmapDrawable(getContext().getResources(), bitmap));
                // alpha is in the 0 to 255 range that ImageView.setAlpha(int) expects.
                imageView.setAlpha(alpha);
            } else {
                FetchServerSideImage fetchServerImage = new FetchServerSideImage(getContext(), bgImageURL, null, size, 0, delegate);
                fetchServerImage.execute((Void) null);
            }
        } else {
            imageView.setVisibility(GONE);
        }
    }

    public void toggleState() {
        selected = !selected;
        displayState();
    }

    /**
     * For each side, an icon name takes priority over an image URL, and when both are null the
     * side is hidden. Only visibility is switched here; the image content is not loaded by this
     * method.
     */
    public void displayState() {
        AspectRatioImageView leadingImageView = (AspectRatioImageView) rootView.findViewById(R.id.leadingImageView);
        Icon leadingIconView = (Icon) rootView.findViewById(R.id.leadingIconView);
        AspectRatioImageView trailingImageView = (AspectRatioImageView) rootView.findViewById(R.id.trailingImageView);
        Icon trailingIconView = (Icon) rootView.findViewById(R.id.trailingIconView);

        if (this.isSelected()) {
            if (leadingSelectedIcon != null) {
                ThemeManager.setIcon(leadingIconView, leadingSelectedIcon);
                leadingIconView.setVisibility(VISIBLE);
                leadingImageView.setVisibility(GONE);
            } else if (leadingSelectedImageURL != null) {
                leadingIconView.setVisibility(GONE);
                leadingImageView.setVisibility(VISIBLE);
            } else {
                leadingImageView.setVisibility(GONE);
                leadingIconView.setVisibility(GONE);
            }

            if (trailingSelectedIcon != null) {
                ThemeManager.setIcon(trailingIconView, trailingSelectedIcon);
                trailingIconView.setVisibility(VISIBLE);
                trailingImageView.setVisibility(GONE);
            } else if (trailingSelectedImageURL != null) {
                trailingIconView.setVisibility(GONE);
                trailingImageView.setVisibility(VISIBLE);
            } else {
                trailingImageView.setVisibility(GONE);
                trailingIconView.setVisibility(GONE);
            }
        } else {
            if (leadingDeselectedIcon != null) {
                ThemeManager.setIcon(leadingIconView, leadingDeselectedIcon);
                leadingIconView.setVisibility(VISIBLE);
                leadingImageView.setVisibility(GONE);
            } else if (leadingDeselectedImageURL != null) {
                leadingIconView.setVisibility(GONE);
                leadingImageView.setVisibility(VISIBLE);
            } else {
                leadingImageView.setVisibility(GONE);
                leadingIconView.setVisibility(GONE);
            }

            if (trailingDeselectedIcon != null) {
                ThemeManager.setIcon(trailingIconView, trailingDeselectedIcon);
                trailingIconView.setVisibility(VISIBLE);
                trailingImageView.setVisibility(GONE);
            } else if (trailingDeselectedImageURL != null) {
                trailingIconView.setVisibility(GONE);
                trailingImageView.setVisibility(VISIBLE);
            } else {
                trailingImageView.setVisibility(GONE);
                trailingIconView.setVisibility(GONE);
            }
        }
        // Theme styling runs after the visibility changes, and is told whether the tile is a list
        // item.
        ThemeManager.styleSelectionItemBlock(this, this.isSelectionListItem);
    }

    public void setCenterText(String text) {
        centerLabel.setText(text);
        // The accessibility text adds the word "button" to the label, so "Next" becomes "Next
        // button"; setAccessibilityText replaces this with the exact label.
        this.setContentDescription(text + " button");
    }

    public void setCenterTextColor(int textColor) {
        centerLabel.setTextColor(textColor);
    }

    public void setCenterTextSize(int size) {
        centerLabel.setTextSize(size);
    }

    public TextView getCenterLabel() {
        return centerLabel;
    }

    //Image
    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgImageURL() {
        return bgImageURL;
    }

    public void setBgImageURL(String bgImageURL) {
        this.bgImageURL = bgImageURL;
    }

    public int getOpacity() {
        return opacity;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Does not call the View implementation, so selection lives only in the selected field, is
     * read back through the overridden isSelected, and always triggers displayState.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        displayState();
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    /**
     * Loads a bitmap into an image view from one of three sources, tried in order: an inline data
     * URI decoded on the spot, local storage, or, if neither gives a bitmap, a background fetch.
     * The fetch width is scaled by the truncated device density, and a height of 0 is passed.
     */
    protected void _loadImage(final AspectRatioImageView imageView, String imageURL, int mWidth, int mHeight) {
        Bitmap bitmap;
        int scaledResolution = (int) MhcUser.getInstance().getDeviceDensity();

        if (imageURL.startsWith("data:")) {
            bitmap = Utils.getImageFromDataURI(imageURL);
        } else {
            bitmap = Utils.loadImageFromStorage(getContext(), imageURL);
            if (bitmap == null) {
                FetchServerSideImage.AsyncResponse delegate = new FetchServerSideImage.AsyncResponse() {
                    @Override
                    public void processFinish(boolean success, String url, Bitmap bitmap) {
                        if (imageView != null) {
                            // The fetch callback shows the view and sets the bitmap it received;
                            // the synchronous path below only sets the bitmap and leaves
                            // visibility unchanged.
                            imageView.setImageBitmap(bitmap);
                            imageView.setVisibility(VISIBLE);
                        }
                    }
                };
                FetchServerSideImage fetchServerImage = new FetchServerSideImage(
                        getContext(), imageURL, imageView, mWidth * scaledResolution, 0, delegate);
                fetchServerImage.execute((Void) null);
            }
        }

        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setLeadingSelectedImageWidth(int leadingSelectedImageWidth) {
        this.leadingSelectedImageWidth = leadingSelectedImageWidth;
    }

    public void setLeadingSelectedImageHeight(int leadingSelectedImageHeight) {
        this.leadingSelectedImageHeight = leadingSelectedImageHeight;
    }

    public void setLeadingDeselectedImageWidth(int leadingDeselectedImageWidth) {
        this.leadingDeselectedImageWidth = leadingDeselectedImageWidth;
    }

    public void setLeadingDeselectedImageHeight(int leadingDeselectedImageHeight) {
        this.leadingDeselectedImageHeight = leadingDeselectedImageHeight;
    }

    public void setTrailingSelectedImageWidth(int trailingSelectedImageWidth) {
        this.trailingSelectedImageWidth = trailingSelectedImageWidth;
    }

    public void setTrailingSelectedImageHeight(int trailingSelectedImageHeight) {
        this.trailingSelectedImageHeight = trailingSelectedImageHeight;
    }

    public void setTrailingDeselectedImageWidth(int trailingDeselectedImageWidth) {
        this.trailingDeselectedImageWidth = trailingDeselectedImageWidth;
    }

    public void setTrailingDeselectedImageHeight(int trailingDeselectedImageHeight) {
        this.trailingDeselectedImageHeight = trailingDeselectedImageHeight;
    }

    public void setLeadingSelectedIcon(String leadingSelectedIcon) {
        this.leadingSelectedIcon = leadingSelectedIcon;
    }

    public void setLeadingDeselectedIcon(String leadingDeselectedIcon) {
        this.leadingDeselectedIcon = leadingDeselectedIcon;
    }

    public void setTrailingSelectedIcon(String trailingSelectedIcon) {
        this.trailingSelectedIcon = trailingSelectedIcon;
    }

    public void setTrailingDeselectedIcon(String trailingDeselectedIcon) {
        this.trailingDeselectedIcon = trailingDeselectedIcon;
    }

    public void setLeadingSelectedImageURL(String leadingSelectedImageURL) {
        this.leadingSelectedImageURL = leadingSelectedImageURL;
    }

    public void setLeadingDeselectedImageURL(String leadingDeselectedImageURL) {
        this.leadingDeselectedImageURL = leadingDeselectedImageURL;
    }

    public void setTrailingSelectedImageURL(String trailingSelectedImageURL) {
        this.trailingSelectedImageURL = trailingSelectedImageURL;
    }

    public void setTrailingDeselectedImageURL(String trailingDeselectedImageURL) {
        this.trailingDeselectedImageURL = trailingDeselectedImageURL;
    }

    public String getInternalValue() {
        return this.internalValue;
    }

    public void setInternalValue(String internalValue) {
        this.internalValue = internalValue;
    }

    public void setTileType(String type) {
        this.tileType = type;
    }

    public String getTileType() {
        return this.tileType;
    }

    /**
     * Completion callback for the background-image fetch started in setBackgroundImage. Failed
     * fetches are ignored, so the view keeps its previous state. On success, the image is styled
     * with the corner radius, border color and alpha current at completion time, not those current
     * when the request was made.
     */
    FetchServerSideImage.AsyncResponse delegate = new FetchServerSideImage.AsyncResponse() {
        @Override
        public void processFinish(boolean success, String url, Bitmap bitmap) {
            RoundedCornerImageView imageView = (RoundedCornerImageView) rootView.findViewById(R.id.tile_bgimage);
            if (!success) return;

            BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
            if (imageView != null) {
                _setImage(imageView, drawable);
                imageView.setAlpha(alpha);
                imageView.invalidate();
            }
        }
    };

    public void setAccessibilityText(String label) {
        this.setContentDescription(label);
    }
}
