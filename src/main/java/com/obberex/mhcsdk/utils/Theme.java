package com.obberex.mhcsdk.utils;

import android.graphics.Color;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The active page theme: the server's "themeElements" JSON, an object of named elements, each an object
 * of attributes (numbers, or colours as "#RRGGBB"/"#AARRGGBB"), possibly nesting states and parts.
 */
public class Theme {
    // elements
    public static final String APP_BACKGROUND = "appBackground";
    public static final String TOOLBAR = "toolBar";
    public static final String HEADING1 = "heading1";
    public static final String BODY = "body";
    public static final String LINK = "link";
    public static final String DIALOG = "dialog";
    public static final String POINTS = "points";
    public static final String SCROLL_AREA_BLOCK = "scrollAreaBlock";
    public static final String SEARCH_BLOCK = "searchBlock";
    public static final String SEGMENTED_CONTROL = "segmentedControl";
    public static final String INPUT_BLOCK = "inputBlock";
    public static final String INPUT_FIELD_LABEL = "inputFieldLabel";
    public static final String INPUT_FIELD_HINT = "inputFieldHint";
    public static final String INPUT_FIELD_ALERT = "inputFieldAlert";
    public static final String FIELD = "field";
    public static final String ALERT_ICON = "alertIcon";
    public static final String PRIMARY_BUTTON = "primaryButton";
    public static final String SECONDARY_BUTTON = "secondaryButton";
    public static final String MARGINS_WIDTH_BUTTON = "marginsWidthButton";
    public static final String ITEM_LINE1 = "itemLine1";
    public static final String ITEM_LINE2 = "itemLine2";
    public static final String ITEM_LINE3 = "itemLine3";
    public static final String ITEM_LINE4 = "itemLine4";
    public static final String ITEM_LINE5 = "itemLine5";
    public static final String MULTILABEL_ITEM_BOCK = "multiLabelItemBlock";
    public static final String SELECTION_ITEM_BLOCK = "selectionItemBlock";
    public static final String SELECTION_LIST_BLOCK = "selectionListBlock";
    public static final String FILTERED_LIST_BLOCK = "filteredListBlock";
    public static final String FILTER_SEG_BLOCK = "filterSegBlock";
    public static final String FILTER_CHIP_BLOCK = "filterChipBlock";
    public static final String SEG_TABS = "segTabs";
    public static final String BUTTON_TABS = "buttonTabs";
    public static final String LINE_TABS = "lineTabs";
    public static final String TAB_CONTROL = "tabControl";
    public static final String TAB_CONTROL_GROUP = "tabControlGroup";
    public static final String TAB_CONTROL_GROUP_OUTER = "tabControlGroupOuter";
    public static final String TAB_PANEL = "tabPanel";
    // states and parts
    public static final String SELECTED = "selected";
    public static final String HIGHLIGHTED = "highlighted";
    public static final String LABEL = "label";
    // attributes
    public static final String FONT_SIZE = "fontSize";
    public static final String FONT_COLOR = "fontColor";
    public static final String FONT_STYLE = "fontStyle";
    public static final String BGCOLOR = "bgColor";
    public static final String BG_IMAGE_URL = "bgImageURL";
    public static final String ICON = "icon";
    public static final String OPACITY = "opacity";
    public static final String CORNER_RADIUS = "cornerRadius";
    public static final String CALC_ROUNDED_END = "calcRoundedEnd";
    public static final String BORDER_WIDTH = "borderWidth";
    public static final String BORDER_COLOR = "borderColor";
    public static final String SHADOW_ELEVATION = "shadowElevation";
    public static final String LEFT_MARGIN = "leftMargin";
    public static final String RIGHT_MARGIN = "rightMargin";
    public static final String TOP_MARGIN = "topMargin";
    public static final String BOTTOM_MARGIN = "bottomMargin";
    public static final String LEFT_PADDING = "leftPadding";
    public static final String RIGHT_PADDING = "rightPadding";
    public static final String TOP_PADDING = "topPadding";
    public static final String BOTTOM_PADDING = "bottomPadding";
    public static final String IMAGE_LEFT_PADDING = "imageLeftPadding";
    public static final String IMAGE_RIGHT_PADDING = "imageRightPadding";
    public static final String IMAGE_TOP_PADDING = "imageTopPadding";
    public static final String IMAGE_BOTTOM_PADDING = "imageBottomPadding";
    public static final String SEG_HEIGHT = "segHeight";
    public static final String CHIP_WIDTH = "chipWidth";
    public static final String INTER_CHIP_HORIZONTAL_PADDING = "interChipHorizontalPadding";
    public static final String INTER_TAB_PADDING = "interTabPadding";
    public static final String TAB_WIDTH = "tabWidth";

    private JSONObject themeJSON = new JSONObject();

    public JSONObject getThemeJSONObject() {
        return themeJSON;
    }

    public void loadTheme(JSONObject json) {
        themeJSON = json == null ? new JSONObject() : json;
    }

    /** The element at the path, or an empty object when any step is missing. */
    public JSONObject getRawElement(List<String> path) {
        JSONObject o = themeJSON;
        for (String step : path) {
            o = o.optJSONObject(step);
            if (o == null) return new JSONObject();
        }
        return o;
    }

    public JSONObject getRawElement(String... path) {
        return getRawElement(Arrays.asList(path));
    }

    /** The element's plain attributes as ints: numbers as given, colour strings as ARGB. */
    public HashMap<String, Integer> getElement(List<String> path) {
        HashMap<String, Integer> map = new HashMap<>();
        JSONObject o = getRawElement(path);
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String key = it.next();
            Object v = o.opt(key);
            if (v instanceof Number) {
                map.put(key, ((Number) v).intValue());
            } else if (v instanceof Boolean) {
                map.put(key, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof String && ((String) v).startsWith("#")) {
                try { map.put(key, Color.parseColor((String) v)); } catch (IllegalArgumentException e) { }
            }
        }
        return map;
    }

    public HashMap<String, Integer> getElement(String... path) {
        return getElement(Arrays.asList(path));
    }

    /** A string attribute of an element, or the default. */
    public String getString(String element, String attribute, String defaultValue) {
        return getRawElement(element).optString(attribute, defaultValue);
    }
}
