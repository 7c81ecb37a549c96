/*
 * Renders a list item with up to five text lines, a divider, a tap that follows a link, and a
 * leading and a trailing slot that each show either a themed icon or an image. loadData copies the
 * JSON fields into this element. getPageElementView inflates the layout, builds a
 * MultiLabelItemViewHolder and binds it through loadPageElementView, which binds only once per
 * element. _loadImage takes images from a data URI, from local storage or from a background fetch,
 * sized by device density. When a layoutHandler is present, it receives the item's measured height
 * once that height first becomes positive.
 */
package com.obberex.mhcsdk.widgets;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.MhcUser;
import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.tasks.FetchServerSideImage;
import com.obberex.mhcsdk.utils.Theme;
import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiLabelItemLayoutElement extends PageLayoutElement {
    private static final String TAG = "MultiLabelItemLE";
    private String label1;
    private String label2;
    private String label3;
    private String label4;
    private String label5;
    private String iconLeftStr = null;
    private String iconRightStr = null;
    int imageLeftWidth;
    int imageLeftHeight;
    int imageRightWidth;
    int imageRightHeight;
    String imageLeftURL;
    String imageRightURL;
    String inAppLink;

    private int iconLeftColor;
    private int iconRightColor;
    private int iconLeftSize;
    private int iconRightSize;
    /**
     * Maximum lines for each label, taken from numberOfLines; 0, the default, leaves the layout's
     * own limit in place.
     */
    int numLines1;
    int numLines2;
    int numLines3;
    int numLines4;
    int numLines5 = 0;
    TextDrawable iconLeft, iconRight;
    /**
     * 0 means unset, and bindData then keeps the divider's background from the layout.
     */
    int dividerColor = 0;
    public int elevation = 0;

    /**
     * Finds the item's views once; bindData then fills them from a MultiLabelItemLayoutElement.
     */
    public static class MultiLabelItemViewHolder extends PageLayoutElementViewHolder {
        public TextView label1;
        public TextView label2;
        public TextView label3;
        public TextView label4;
        public TextView label5;
        public Icon leadingIcon;
        public Icon trailingIcon;
        public AspectRatioImageView leadingImage;
        public AspectRatioImageView trailingImage;
        public View dividerView;

        public View div1;
        public View div2;

        public MultiLabelItemViewHolder(View itemView) {
            super(itemView);
            this.leadingImage = (AspectRatioImageView) itemView.findViewById(R.id.leadingImageView);
            this.trailingImage = (AspectRatioImageView) itemView.findViewById(R.id.trailingImageView);
            this.label1 = (TextView) itemView.findViewById(R.id.textView1);
            this.label2 = (TextView) itemView.findViewById(R.id.textView2);
            this.label3 = (TextView) itemView.findViewById(R.id.textView3);
            this.label4 = (TextView) itemView.findViewById(R.id.textView4);
            this.label5 = (TextView) itemView.findViewById(R.id.textView5);
            this.trailingIcon = (Icon) itemView.findViewById(R.id.trailingIconView);
            this.leadingIcon = (Icon) itemView.findViewById(R.id.leadingIconView);
            this.dividerView = itemView.findViewById(R.id.dividerView);
            this.div1 = itemView.findViewById(R.id.div1);
            // These widths are raw pixels, not density-scaled: 16 px for div1 and 20 px for div2
            // on any screen.
            this.div1.setLayoutParams(new LinearLayout.LayoutParams(16,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            this.div2 = itemView.findViewById(R.id.div2);
            this.div2.setLayoutParams(new LinearLayout.LayoutParams(20,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            itemView.findViewById(R.id.shadowBlockView);

            // Fonts and the shadow block style are applied here at construction; applyTheme later
            // restyles only the shadow container.
            ThemeManager.styleFont(label1, Theme.ITEM_LINE1);
            ThemeManager.styleFont(label2, Theme.ITEM_LINE2);
            ThemeManager.styleFont(label3, Theme.ITEM_LINE3);
            ThemeManager.styleFont(label4, Theme.ITEM_LINE4);
            ThemeManager.styleFont(label5, Theme.ITEM_LINE5);
            ThemeManager.styleShadowContainer(itemView, Theme.MULTILABEL_ITEM_BOCK);
        }

        public void bindData(PageLayoutElement m) {
            // The cast throws ClassCastException if any other element type is passed.
            MultiLabelItemLayoutElement e = (MultiLabelItemLayoutElement) m;
            _loadLabel(label1, e.label1, e.numLines1);
            _loadLabel(label2, e.label2, e.numLines2);
            _loadLabel(label3, e.label3, e.numLines3);
            _loadLabel(label4, e.label4, e.numLines4);
            _loadLabel(label5, e.label5, e.numLines5);

            // An icon wins over an image on the same side. With neither, the slot keeps whatever
            // visibility the layout gave it.
            if(e.iconRightStr != null) {
                ThemeManager.setIcon(trailingIcon, e.iconRightStr);
                trailingIcon.setVisibility(View.VISIBLE);
                trailingImage.setVisibility(View.GONE);
            } else if(e.imageRightURL != null) {
                e._loadImage(trailingImage, e.imageRightURL, e.imageRightWidth, e.imageRightHeight);
            }

            if(e.iconLeftStr != null) {
                ThemeManager.setIcon(leadingIcon, e.iconLeftStr);
                leadingIcon.setVisibility(View.VISIBLE);
                leadingImage.setVisibility(View.GONE);
            } else if(e.imageLeftURL != null) {
                e._loadImage(leadingImage, e.imageLeftURL, e.imageLeftWidth, e.imageLeftHeight);
            }

            // Only div1 reacts to an empty leading slot; div2 stays as laid out whatever the
            // trailing side holds.
            if(e.iconLeftStr == null && e.imageLeftURL == null) {
                div1.setVisibility(View.GONE);
            }

            // The listener is the element's own field, so a tap reads the element's inAppLink at
            // click time.
            itemView.setOnClickListener(e.clickListener);
            if (e.dividerColor != 0) {
                dividerView.setBackgroundColor(e.dividerColor);
            }
        }

        /**
         * Null text hides the label. Otherwise the text is shown, and a non-zero numLines caps its
         * height in lines.
         */
        void _loadLabel(TextView label, String text, int numLines) {
            if (text != null) {
                label.setText(text);
                if(numLines != 0) {
                    label.setMaxLines(numLines);
                }
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
        }
    }

    private MultiLabelItemViewHolder viewHolder;

    public MultiLabelItemLayoutElement(FragmentActivity activity) {
        super(activity);
    }

    public boolean loadData(JSONObject obj) throws JSONException {
        super.loadData(obj);

        if (obj.has("leadingImageURL")) {
            this.imageLeftURL = obj.getString("leadingImageURL");
        }
        if (obj.has("leadingImageWidth")) {
            this.imageLeftWidth = obj.getInt("leadingImageWidth");
        }
        if (obj.has("leadingImageHeight")) {
            this.imageLeftHeight = obj.getInt("leadingImageHeight");
        }
        if (obj.has("leadingIcon")) {
            this.iconLeftStr = obj.getString("leadingIcon");
        }

        // Each item line that is present must carry text, or getString throws and loadData fails.
        // An absent line leaves its label null, so bindData hides it.
        if (obj.has("itemLines")) {
            JSONObject lines = obj.getJSONObject("itemLines");
            if(lines.has("itemLine1")) {
                JSONObject l1 = lines.getJSONObject("itemLine1");
                this.label1 = l1.getString("text");
                if(l1.has("numberOfLines")) {
                    this.numLines1 = l1.getInt("numberOfLines");
                }
            }
            if(lines.has("itemLine2")) {
                JSONObject l2 = lines.getJSONObject("itemLine2");
                this.label2 = l2.getString("text");
                if(l2.has("numberOfLines")) {
                    this.numLines2 = l2.getInt("numberOfLines");
                }
            }
            if(lines.has("itemLine3")) {
                JSONObject l3 = lines.getJSONObject("itemLine3");
                this.label3 = l3.getString("text");
                if(l3.has("numberOfLines")) {
                    this.numLines3 = l3.getInt("numberOfLines");
                }
            }
            if(lines.has("itemLine4")) {
                JSONObject l4 = lines.getJSONObject("itemLine4");
                this.label4 = l4.getString("text");
                if(l4.has("numberOfLines")) {
                    this.numLines4 = l4.getInt("numberOfLines");
                }
            }
            if(lines.has("itemLine5")) {
                JSONObject l5 = lines.getJSONObject("itemLine5");
                this.label5 = l5.getString("text");
                if(l5.has("numberOfLines")) {
                    this.numLines5 = l5.getInt("numberOfLines");
                }
            }
        }
        if (obj.has("trailingImageURL")) {
            this.imageRightURL = obj.getString("trailingImageURL");
        }

        if (obj.has("trailingImageWidth")) {
            this.imageRightWidth = obj.getInt("trailingImageWidth");
        }
        if (obj.has("trailingImageHeight")) {
            this.imageRightHeight = obj.getInt("trailingImageHeight");
        }
        if (obj.has("trailingIcon")) {
            this.iconRightStr = obj.getString("trailingIcon");
        }

        if (obj.has("inAppLink")) {
            this.inAppLink = obj.getString("inAppLink");
        }

        return true;
    }

    public View getPageElementView(FragmentActivity activity, int pos) {
        this.pageLayoutElementView = LayoutInflater.from(activity)
                .inflate(R.layout.lib_ple_multilabelitem_layout, null);
        // The empty tag is replaced by layoutElementID below when a layoutHandler exists, and the
        // listener reports the height under that tag.
        this.pageLayoutElementView.setTag("");
        viewHolder = new MultiLabelItemViewHolder(this.pageLayoutElementView);
        loadPageElementView(activity, pos, false);

        if(this.layoutHandler != null) {
            final View layoutView = this.pageLayoutElementView;
            layoutView.setTag(layoutElementID);

            // Layout passes can run before the view has a height, so the listener stays until it
            // sees a positive height. It then removes itself, so it reports at most once.
            layoutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = layoutView.getMeasuredHeight();

                    if(height > 0) {
                        layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        // layoutHandler is checked again because it is read when layout happens,
                        // not when the listener was added.
                        if (layoutHandler != null) {
                            layoutHandler.setElementHeight(layoutView.getTag().toString(), height);
                        }
                    }
                }
            });
        }

        return pageLayoutElementView;
    }

    public void applyTheme() {
        ThemeManager.styleShadowContainer(this.pageLayoutElementView, Theme.MULTILABEL_ITEM_BOCK);
    }

    /**
     * isRendered is set before binding, so any later call returns at once. Changes made after the
     * first bind, such as setDividerColor, are therefore never bound.
     */
    public void loadPageElementView(FragmentActivity activity, int position, boolean reload) {
        if(isLoadingOrRendered()) {
            return;
        }
        isRendered = true;
        viewHolder.bindData(this);
    }

    /**
     * Sizes the image as width and height times the device density, rounded to whole pixels, so
     * 2.75 and a width of 40 give 110 px.
     */
    private void _loadImage(AspectRatioImageView image, String url, int width, int height) {
        Bitmap bitmap = null;
        float devicePixelDensity = MhcUser.getInstance().getDeviceDensity();
        // Math.round gives whole pixels; a width or height absent from the JSON stays 0 and yields
        // 0 px.
        int scaledWidth = Math.round(width * devicePixelDensity);
        int scaledHeight = Math.round(height * devicePixelDensity);

        // A data: URI is decoded in place. Any other URL is tried in local storage first and is
        // fetched in the background only when storage yields nothing.
        if (url.startsWith("data:")) {
            bitmap = Utils.getImageFromDataURI(url);
        } else {
            bitmap = Utils.loadImageFromStorage(context, url);

            if (bitmap == null) {
                // Fetched images arrive through this callback, which is the only path that also
                // makes the image visible. The immediate path below leaves visibility as bindData
                // found it.
                FetchServerSideImage.AsyncResponse callback = new FetchServerSideImage.AsyncResponse() {
                    @Override
                    public void processFinish(boolean result, String s, Bitmap b) {
                        if (image != null) {

                            image.setImageBitmap(b);
                            image.getLayoutParams().width = scaledWidth;
                            image.getLayoutParams().height = scaledHeight;
                            image.setVisibility(View.VISIBLE);
                            image.requestLayout();
                        }
                    }
                };

                // bitmap stays null on this path, so the block below is skipped and the callback
                // does the sizing.
                FetchServerSideImage fetch = new FetchServerSideImage(context, url, image, scaledWidth, 0, callback);
                fetch.execute((Void)null);
            }
        }

        if (bitmap != null) {
            image.setImageBitmap(bitmap);
            image.getLayoutParams().width = scaledWidth;
            image.getLayoutParams().height = scaledHeight;
            image.requestLayout();
        }
    }

    /**
     * Taps do nothing unless both inAppLink and apiResponseHandler are set.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(inAppLink != null && apiResponseHandler != null) {
                apiResponseHandler.navigateLink(inAppLink);
            }
        }
    };

    /**
     * Read only in bindData, so it has an effect only if called before the first bind.
     */
    public void setDividerColor(int color) {
        dividerColor = color;
    }
}
