package com.obberex.mhcsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.MhcUser;
import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.tasks.FetchServerSideImage;
import com.obberex.mhcsdk.widgets.Icon;
import com.obberex.mhcsdk.widgets.PageLayoutElementButton;
import com.obberex.mhcsdk.widgets.PageLayoutElementTile;
import com.obberex.mhcsdk.widgets.SelectionListLayoutElement;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Applies the active Theme (MhcUser.theme) to the SDK's views. The theme of page "0" is the app-wide
 * base; a page's own theme elements are laid over it. Attributes a theme leaves out keep the defaults
 * below, chosen so that text stays readable and selected/unselected states differ.
 */
public class ThemeManager {
    static final int TEXT = Color.rgb(33, 33, 33);
    static final int ACCENT = Color.rgb(21, 101, 192);
    static final int LIGHT = Color.rgb(238, 238, 238);
    static final int ALERT = Color.rgb(198, 40, 40);

    private static Theme theme() {
        return MhcUser.getInstance().theme;
    }

    private static HashMap<String, Integer> element(String... path) {
        return theme().getElement(path);
    }

    private static int get(HashMap<String, Integer> attrs, String key, int defaultValue) {
        Integer v = attrs.get(key);
        return v == null ? defaultValue : v;
    }

    /** Makes the base theme plus the page's own elements the active theme. */
    public static void loadTheme(String pageId) {
        JSONObject merged = new JSONObject();
        try {
            for (String id : new String[]{"0", pageId}) {
                JSONObject t = id == null ? null : MhcUser.getInstance().getServerSideThemes().get(id);
                if (t == null) continue;
                for (Iterator<String> it = t.keys(); it.hasNext(); ) {
                    String key = it.next();
                    merged.put(key, t.get(key));
                }
            }
        } catch (Exception e) {
            return;
        }
        theme().loadTheme(merged);
    }

    public static int getAlphaColor(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int getFontAttribute(String element, String attribute) {
        int def = Theme.FONT_SIZE.equals(attribute) ? 14 : Theme.INPUT_FIELD_ALERT.equals(element) ? ALERT : TEXT;
        return get(element(element), attribute, def);
    }

    public static boolean hasPaddingAttributes(HashMap<String, Integer> attrs) {
        return attrs.containsKey(Theme.LEFT_PADDING) && attrs.containsKey(Theme.TOP_PADDING)
                && attrs.containsKey(Theme.RIGHT_PADDING) && attrs.containsKey(Theme.BOTTOM_PADDING);
    }

    public static void _applyFontAttributes(TextView view, HashMap<String, Integer> attrs) {
        if (view == null) return;
        if (attrs.containsKey(Theme.FONT_SIZE)) view.setTextSize(TypedValue.COMPLEX_UNIT_SP, attrs.get(Theme.FONT_SIZE));
        if (attrs.containsKey(Theme.FONT_COLOR)) view.setTextColor(attrs.get(Theme.FONT_COLOR));
    }

    private static void styleText(TextView view, String element, int defaultColor, int defaultSize) {
        if (view == null) return;
        HashMap<String, Integer> attrs = element(element);
        view.setTextColor(get(attrs, Theme.FONT_COLOR, defaultColor));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, get(attrs, Theme.FONT_SIZE, defaultSize));
    }

    private static void styleBlock(View view, String element, int defaultColor) {
        if (view == null) return;
        HashMap<String, Integer> attrs = element(element);
        int color = get(attrs, Theme.BGCOLOR, defaultColor);
        if (attrs.containsKey(Theme.OPACITY)) color = getAlphaColor(color, attrs.get(Theme.OPACITY) * 255 / 100);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(get(attrs, Theme.CORNER_RADIUS, 0));
        if (attrs.containsKey(Theme.BORDER_COLOR)) bg.setStroke(get(attrs, Theme.BORDER_WIDTH, 1), attrs.get(Theme.BORDER_COLOR));
        view.setBackground(bg);
        if (hasPaddingAttributes(attrs)) {
            view.setPadding(attrs.get(Theme.LEFT_PADDING), attrs.get(Theme.TOP_PADDING), attrs.get(Theme.RIGHT_PADDING), attrs.get(Theme.BOTTOM_PADDING));
        }
    }

    public static void styleFont(TextView view, String element) { styleText(view, element, TEXT, 14); }
    public static void makeBody(TextView view) { styleText(view, Theme.BODY, TEXT, 14); }
    public static void makeLink(TextView view) { styleText(view, Theme.LINK, ACCENT, 14); }
    public static void makeHeading1(TextView view) { styleText(view, Theme.HEADING1, TEXT, 20); }
    public static void makeInputFieldLabel(TextView view) { styleText(view, Theme.INPUT_FIELD_LABEL, TEXT, 14); }
    public static void makeInputBooleanLabel(TextView view) { styleText(view, Theme.INPUT_FIELD_LABEL, TEXT, 14); }
    public static void makeInputFieldHint(TextView view) { styleText(view, Theme.INPUT_FIELD_HINT, Color.DKGRAY, 12); }
    public static void makeInputFieldAlert(TextView view) { styleText(view, Theme.INPUT_FIELD_ALERT, ALERT, 12); }
    public static void styleSpinnerSelectedItem(TextView view) { styleText(view, Theme.FIELD, TEXT, 14); }
    public static void styleAnimatedPointsItem(TextView view) { styleText(view, Theme.POINTS, ACCENT, 16); }
    public static void makeInputBlock(View view) { styleBlock(view, Theme.INPUT_BLOCK, Color.WHITE); }
    public static void styleScrollAreaBlock(View view) { styleBlock(view, Theme.SCROLL_AREA_BLOCK, Color.TRANSPARENT); }
    public static void styleSearch(View view) { styleBlock(view, Theme.SEARCH_BLOCK, Color.WHITE); }
    public static void styleShadowContainer(View view, String element) {
        styleBlock(view, element, Color.WHITE);
        if (view != null) view.setElevation(get(element(element), Theme.SHADOW_ELEVATION, 0));
    }
    public static void styleFiltersGroup(View view, String displayType) { styleBlock(view, Theme.FILTERED_LIST_BLOCK, Color.WHITE); }
    public static void styleTabControlGroupOuterContainer(View view, String tabStyle) { styleBlock(view, Theme.TAB_CONTROL_GROUP_OUTER, Color.TRANSPARENT); }
    public static void styleTabControlGroup(View view, String tabStyle) { styleBlock(view, Theme.TAB_CONTROL_GROUP, Color.TRANSPARENT); }
    public static void styleTabPanel(View view, String tabStyle) { styleBlock(view, Theme.TAB_PANEL, Color.TRANSPARENT); }

    public static void styleInputField(TextView field, String element, boolean hasError) {
        styleBlock(field, element, Color.WHITE);
        GradientDrawable bg = (GradientDrawable) field.getBackground();
        bg.setStroke(hasError ? 3 : 1, hasError ? ALERT : get(element(element), Theme.BORDER_COLOR, Color.GRAY));
        styleText(field, element, TEXT, 14);
    }

    public static void styleDropDownField(Spinner spinner, String element, boolean hasError) {
        styleBlock(spinner, element, Color.WHITE);
        ((GradientDrawable) spinner.getBackground()).setStroke(hasError ? 3 : 1, hasError ? ALERT : get(element(element), Theme.BORDER_COLOR, Color.GRAY));
    }

    public static void styleCheckmark(Context context, CheckBox box, String element) {
        box.setButtonTintList(ColorStateList.valueOf(get(element(element), Theme.FONT_COLOR, ACCENT)));
        styleText(box, element, Color.DKGRAY, 12);
    }

    public static void makePageLayoutElementButton(PageLayoutElementButton button, String element) {
        HashMap<String, Integer> attrs = element(element);
        boolean primary = !Theme.SECONDARY_BUTTON.equals(element);
        styleBlock(button, element, primary ? ACCENT : LIGHT);
        button.setTextColor(get(attrs, Theme.FONT_COLOR, primary ? Color.WHITE : ACCENT));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, get(attrs, Theme.FONT_SIZE, 16));
    }

    /** An icon given as a glyph, or as its hexadecimal code ("f00c", "0xf00c", "&#xf00c;"). */
    public static void setIcon(Icon icon, String iconStr) {
        if (icon == null || iconStr == null) return;
        String code = iconStr.replace("&#x", "").replace(";", "").replace("0x", "").replace("\\u", "");
        if (code.matches("[0-9a-fA-F]{4,5}")) icon.setText(new String(Character.toChars(Integer.parseInt(code, 16))));
        else icon.setText(iconStr);
    }

    /** The icon named by a theme element ("icon" attribute), in its colour; a warning sign if none. */
    public static void setIcon(Icon icon, String element, boolean large) {
        setIcon(icon, theme().getString(element, Theme.ICON, "f071"));
        styleText(icon, element, ALERT, large ? 24 : 16);
    }

    public static void styleSelectionItemBlock(PageLayoutElementTile tile, boolean isListItem) {
        boolean selected = tile.isSelected();
        HashMap<String, Integer> attrs = selected ? element(Theme.SELECTION_ITEM_BLOCK, Theme.HIGHLIGHTED) : element(Theme.SELECTION_ITEM_BLOCK);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(get(attrs, Theme.BGCOLOR, selected ? ACCENT : LIGHT));
        bg.setCornerRadius(get(attrs, Theme.CORNER_RADIUS, 8));
        tile.setBackground(bg);
        if (tile.getCenterLabel() != null) tile.getCenterLabel().setTextColor(get(attrs, Theme.FONT_COLOR, selected ? Color.WHITE : TEXT));
    }

    public static void styleFilter(PageLayoutElementTile tile) {
        styleSelectionItemBlock(tile, false);
    }

    public static void styleSelectionListBlock(SelectionListLayoutElement element, View view) {
        styleBlock(view, Theme.SELECTION_LIST_BLOCK, Color.WHITE);
        String image = theme().getString(Theme.SELECTION_LIST_BLOCK, Theme.BG_IMAGE_URL, "");
        if (!image.isEmpty()) element.styleBackground(image, get(element(Theme.SELECTION_LIST_BLOCK), Theme.OPACITY, 100) * 255 / 100);
    }

    public static void styleSegmentedControl(View view, List<TextView> segments, View selected) {
        HashMap<String, Integer> attrs = element(Theme.SEGMENTED_CONTROL);
        HashMap<String, Integer> sel = element(Theme.SEGMENTED_CONTROL, Theme.SELECTED);
        int accent = get(sel, Theme.BGCOLOR, ACCENT);
        view.setBackgroundColor(accent);
        for (TextView segment : segments) {
            boolean isSelected = segment == selected;
            segment.setBackgroundColor(isSelected ? accent : get(attrs, Theme.BGCOLOR, Color.WHITE));
            segment.setTextColor(isSelected ? get(sel, Theme.FONT_COLOR, Color.WHITE) : get(attrs, Theme.FONT_COLOR, accent));
        }
    }

    public static void styleToolBar(Toolbar toolbar) {
        HashMap<String, Integer> attrs = element(Theme.TOOLBAR);
        toolbar.setBackgroundColor(get(attrs, Theme.BGCOLOR, ACCENT));
        toolbar.setTitleTextColor(get(attrs, Theme.FONT_COLOR, Color.WHITE));
    }

    public static void styleModalToolBar(View titleBar) {
        if (titleBar == null) return;
        HashMap<String, Integer> attrs = element(Theme.TOOLBAR);
        titleBar.setBackgroundColor(get(attrs, Theme.BGCOLOR, ACCENT));
        TextView title = titleBar.findViewById(R.id.titleView);
        if (title != null) title.setTextColor(get(attrs, Theme.FONT_COLOR, Color.WHITE));
    }

    public static void styleDialog(Dialog dialog, String title) {
        TextView titleView = dialog.findViewById(R.id.titleView);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
            styleText(titleView, Theme.HEADING1, TEXT, 18);
        }
        View root = dialog.getWindow() == null ? null : dialog.getWindow().getDecorView();
        if (root != null) root.setBackgroundColor(get(element(Theme.DIALOG), Theme.BGCOLOR, Color.WHITE));
    }

    /** The app background colour, and its image from the cache or fetched (then given to the delegate). */
    public static void styleAppBackground(FragmentActivity activity, FetchServerSideImage.AsyncResponse delegate, View view) {
        view.setBackgroundColor(get(element(Theme.APP_BACKGROUND), Theme.BGCOLOR, Color.WHITE));
        String url = theme().getString(Theme.APP_BACKGROUND, Theme.BG_IMAGE_URL, "");
        if (url.isEmpty() || activity == null) return;
        Bitmap cached = Utils.loadImageFromStorage(activity, url);
        if (cached != null) {
            ImageView bg = view.findViewById(R.id.background_view);
            if (bg != null) {
                bg.setImageDrawable(new BitmapDrawable(activity.getResources(), cached));
                bg.setVisibility(View.VISIBLE);
            }
        } else {
            new FetchServerSideImage(activity, url, null, 0, 0, delegate).execute((Void) null);
        }
    }
}
