/*
 * Renders a collection of child elements beneath a table of filter tiles, drawn as chips or
 * segments, and shows only the children whose filter values match the selected tiles. loadData
 * reads sizes from the theme first, then builds the tiles and records which start selected, then
 * lets the parent load the children and copies them into origList. getPageElementView inflates the
 * layout and calls loadPageElementView, which filters, renders the children through the parent,
 * lays the tiles out in rows and attaches a click listener to each tile. A click updates the tile
 * states and calls reloadView, which rebuilds the shared elements list from origList and
 * re-renders only the children.
 */
package com.obberex.mhcsdk.widgets;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.MhcUser;
import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.utils.Theme;
import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilteredListLayoutElement extends CollectionLayoutElement {
    private static final String TAG = "FilteredListPLE";

    /* Supported JSON configuration attributes for Filtered List view */
    String filterFieldName;
    /**
     * Starting column count for the tile table; loadPageElementView lowers it until chips fit the
     * device width.
     */
    int numberOfColumns = 3;
    /**
     * In single mode a click on a selected tile is ignored, and selecting one tile deselects the
     * others; in multiple mode selected tiles can be toggled off and several can be selected at
     * once.
     */
    String filterSelectionType = FILTER_SINGLE;
    String filterDisplayType = FILTER_DISPLAY_CHIP;
    List<PageLayoutElementTile> filters = new ArrayList<PageLayoutElementTile>();
    /**
     * Shown alone when at least one filter is selected and no element matches it.
     */
    PageLayoutElement noResultsElement;
    /**
     * Tile whose internal value is null or empty; selecting it deselects every other tile. If
     * several tiles qualify, the last one loaded is kept.
     */
    PageLayoutElementTile noFilterTile;

    /* Object state data for device specific calculation & biz logic required for rendering view */
    List<String> initiallySelectedFilters;
    /**
     * Segment height is converted from dp to pixels, while the chip and margin values below are
     * kept as theme numbers and compared with deviceWidth, which is in dp.
     */
    int segmentHeight = 0;
    int interChipHorizontalPadding = 0;
    int leftMargin = 0;
    int rightMargin = 0;
    int leftPadding = 0;
    int rightPadding = 0;
    int chipWidth = 0;
    int deviceWidth = 0;
    /**
     * Tiles that applyTheme clicks, so that they start selected through the normal click path.
     */
    ArrayList<PageLayoutElementTile> initiallySelected = new ArrayList<>();

    /* Constant string values for JSON data configuration */
    public static String FILTER_SINGLE = "single";
    public static String FILTER_MULTIPLE = "multiple";
    public static String FILTER_DISPLAY_SEG = "segments";
    public static String FILTER_DISPLAY_CHIP = "chips";

    public FilteredListLayoutElement(FragmentActivity activity){
        super(activity);
    }

    @Override
    public boolean loadData(JSONObject json) throws JSONException {
        // Runs first because chipWidth from the theme is passed to every chip tile built below.
        getConfigValuesFromTheme();

        if(json.has("filterValue")) {
            filterFieldName = json.getString("filterValue");
        }

        if(json.has("filterSelectionType")) {
            filterSelectionType = json.getString("filterSelectionType");
        }

        if(json.has("filterDisplayTypeSmall")) {
            filterDisplayType = json.getString("filterDisplayTypeSmall");
        }

        // An entry that fails to read is logged and skipped, and the remaining entries still load.
        if(json.has("initiallySelectedFilters")) {
            initiallySelectedFilters = new ArrayList<String>();
            JSONArray jsonFilters = json.getJSONArray("initiallySelectedFilters");
            for (int k = 0; k < jsonFilters.length(); k++) {
                try {
                    initiallySelectedFilters.add(jsonFilters.getString(k));
                } catch (Exception ex) {
                    Log.e(TAG, "Exception setting up initial filters list: " + ex.toString());
                }
            }
        }

        // A value that can't be read as an int is ignored, leaving the default of 3.
        if(json.has("numberOfColumnsSmall")) {
            try {
                numberOfColumns = json.getInt("numberOfColumnsSmall");
            } catch (Exception e) {
            }
        }

        // Image sizes are read only for chips and stay 0 otherwise; segment tiles receive only
        // image URLs.
        int selectedChipImageWidth = 0;
        if (filterDisplayType.equals(FILTER_DISPLAY_CHIP)) {
            if (json.has("selectedChipImageWidthSmall")) {
                selectedChipImageWidth = json.getInt("selectedChipImageWidthSmall");
            }
        }
        int selectedChipImageHeight = 0;
        if (filterDisplayType.equals(FILTER_DISPLAY_CHIP)) {
            if (json.has("selectedChipImageHeightSmall")) {
                selectedChipImageHeight = json.getInt("selectedChipImageHeightSmall");
            }
        }
        int deselectedChipImageWidth = 0;
        if (filterDisplayType.equals(FILTER_DISPLAY_CHIP)) {
            if (json.has("deselectedChipImageWidthSmall")) {
                deselectedChipImageWidth = json.getInt("deselectedChipImageWidthSmall");
            }
        }
        int deselectedChipImageHeight = 0;
        if (filterDisplayType.equals(FILTER_DISPLAY_CHIP)) {
            if (json.has("deselectedChipImageHeightSmall")) {
                deselectedChipImageHeight = json.getInt("deselectedChipImageHeightSmall");
            }
        }

        if (json.has("noResultsElement")) {
            // Stays null when the child can't be created or fails to load.
            noResultsElement = _loadPageLayoutElement(json.getJSONObject("noResultsElement"));
        }

        PageLayoutElementTile tile = null;
        if (json.has("filters")) {
            JSONArray tileObjects = json.getJSONArray("filters");
            int tileCount = tileObjects.length();
            // Each entry is wrapped on its own, so a failing entry is logged and left out of
            // filters while the rest continue.
            for (int k = 0; k < tileObjects.length(); k++) {
                try {
                    JSONObject j = tileObjects.getJSONObject(k);

                    boolean isFilterChip = true;
                    if (filterDisplayType.equals(FILTER_DISPLAY_CHIP)) {
                        tile = new ChipPageLayoutElementTile(context);
                        tile.setTileType(PageLayoutElementTile.CHIP_TYPE);
                        ((ChipPageLayoutElementTile) tile).setChipWidth(chipWidth);
                    } else {
                        tile = new SegmentPageLayoutElementTile(context);
                        tile.setTileType(PageLayoutElementTile.SEGMENT_TYPE);
                        isFilterChip = false;
                        // With a single entry only setFirst is called, because the k == 0 branch
                        // is checked first.
                        if (k == 0) {
                            ((SegmentPageLayoutElementTile) tile).setFirst(true);
                        } else if (k == tileObjects.length() - 1) {
                            ((SegmentPageLayoutElementTile) tile).setLast(true);
                        }
                    }
                    if (j.has("text")) {
                        tile.setCenterText(j.getString("text"));
                    }
                    if (j.has("value")) {
                        tile.setInternalValue(j.getString("value"));
                    }
                    if (tile.tileType.equals(PageLayoutElementTile.CHIP_TYPE)) {
                        // getString throws when "text" is missing, so such an entry ends in the
                        // catch and is not added. For a segment entry at index 1 of 3, the text
                        // becomes "<text> tab 2 of 3".
                        tile.setAccessibilityText(j.getString("text") + " button");
                    } else {
                        tile.setAccessibilityText(j.getString("text") + " tab " + (k + 1) + " of " + tileCount);
                    }
                    if (isNoFilterTile(tile)) {
                        noFilterTile = tile;
                    }

                    if (j.has("selectedImageURL")) {
                        if (isFilterChip) {
                            ((ChipPageLayoutElementTile) tile).setSelectedImageURL(j.getString("selectedImageURL"));
                            ((ChipPageLayoutElementTile) tile).setSelectedImageWidth(selectedChipImageWidth);
                            ((ChipPageLayoutElementTile) tile).setSelectedImageHeight(selectedChipImageHeight);
                        } else {
                            ((SegmentPageLayoutElementTile) tile).setSelectedImageURL(j.getString("selectedImageURL"));
                        }
                    }
                    if (j.has("deselectedImageURL")) {
                        if (isFilterChip) {
                            ((ChipPageLayoutElementTile) tile).setDeselectedImageURL(j.getString("deselectedImageURL"));
                            ((ChipPageLayoutElementTile) tile).setDeselectedImageWidth(deselectedChipImageWidth);
                            ((ChipPageLayoutElementTile) tile).setDeselectedImageHeight(deselectedChipImageHeight);
                        } else {
                            ((SegmentPageLayoutElementTile) tile).setDeselectedImageURL(j.getString("deselectedImageURL"));
                        }
                    }

                    //
                    // Configure 'initially selected" filters based on either JSON configured list names or if there is a 'no filter' option...
                    //
                    if (initiallySelectedFilters != null) {
                        // Matching uses each tile's internal value against the configured names.
                        if (initiallySelectedFilters.contains(tile.getInternalValue())) {
                            initiallySelected.add(tile);
                        }
                    } else {
                        if (isNoFilterTile(tile)) {
                            initiallySelected.add(tile);
                        }
                    }

                    tile.setVisibility(View.VISIBLE);
                    filters.add(tile);
                } catch (Exception ex) {
                    Log.e(TAG, "Exception setting up filters: " + ex.toString());
                }
            }
        }

        // The parent fills elements with the children; origList keeps the full set, because
        // filterData clears elements and refills it from origList.
        boolean result = super.loadData(json);
        origList = new ArrayList<PageLayoutElement>();
        origList.addAll(elements);
        return result;
    }

    List<PageLayoutElement> origList;

    /**
     * Returns null when the JSON is null, when the factory returns null, or when the child's
     * loadData fails. Otherwise the child receives this element's handlers and page parameters.
     */
    private PageLayoutElement _loadPageLayoutElement(JSONObject childValue) throws JSONException {
        if (childValue == null) {
            return null;
        }

        PageLayoutElement el = PageLayoutElement.create(context, childValue, getParentPage());
        if (el == null) {
            return null;
        }
        if (!el.loadData(childValue)) {
            return null;
        }

        el.setApiResponseHandler(apiResponseHandler);
        el.setNavigationHandler(navigationHandler);
        el.setPageParameters(pageParameters);
        el.setLayoutHandler(layoutHandler);

        return el;
    }

    @Override
    public void applyTheme() {
        // The container and filter group are styled only when this element has no search element.
        if (searchLayoutElement == null) {
            ThemeManager.styleShadowContainer(pageLayoutElementView, Theme.FILTERED_LIST_BLOCK);
            ThemeManager.styleFiltersGroup(pageLayoutElementView, filterDisplayType);
        }
        if (elements != null) {
            for (PageLayoutElement e : elements) {
                e.applyTheme();
            }
        }
        if (filters != null) {
            for (PageLayoutElementTile tile : filters) {
                // Internal filter select/deselect state to leverage ThemeManager theme styler
                if (initiallySelected.contains(tile)) {
                    // callOnClick runs the listener only if loadPageElementView has already
                    // attached one. In that case the tile toggles, the others are adjusted and the
                    // list reloads, as on a user tap.
                    tile.callOnClick();
                } else {
                    tile.setSelected(false);
                }
            }
        }
    }

    @Override
    public View getPageElementView(FragmentActivity activity, final int columnSpan) {
        pageLayoutElementView = LayoutInflater.from(activity).inflate(R.layout.lib_ple_filtered_collection_layout, null);
        pageLayoutElementView.setTag("");

        loadPageElementView(activity, columnSpan, false);

        pageLayoutElementView.setVisibility(View.VISIBLE);

        return pageLayoutElementView;
    }

    /**
     * Filters the list, then calls the parent's render directly with reload set. This skips this
     * class's guards, so only the children are re-rendered and the tile table is not rebuilt.
     */
    private void reloadView(final FragmentActivity activity, final int columnSpan, final View elementView) {
        filterData();
        super.loadPageElementView(activity, columnSpan, true);
    }

    @Override
    public void loadPageElementView(final FragmentActivity activity, final int columnSpan, boolean reload) {
        if (pageLayoutElementView == null) {
            return;
        }
        if (isLoadingOrRendered()) {
            return;
        }

        // When reload comes through this override, the list is filtered and, once rendered, the
        // method returns early, so the tile table is built only once.
        if (reload) {
            filterData();
            if (isRendered) {
                return;
            }
        }

        final View elementView = pageLayoutElementView;

        // Check if we have an initial filter selected that will filter the list prior to render...
        if (initiallySelectedFilters != null) {
            // Filters by the tiles selected at this moment, before the first render of the
            // children.
            filterData();
        }

        super.loadPageElementView(activity, columnSpan, reload);

        isRendered = true;

        // Adjust number of chip columns if configured size too large to fit on device...
        while (!doAllChipsFit(numberOfColumns)) {
            numberOfColumns--;
        }

        // Adjust sizing scalers...
        float col_weight = 1.0f / numberOfColumns;
        // Each tile takes an equal share of the row width. param_v is a 1-pixel-high divider
        // between rows, and param_h is a 1-pixel-wide divider between tiles.
        TableRow.LayoutParams param = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, col_weight);
        ViewGroup.LayoutParams param_v = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        TableRow.LayoutParams param_h = new TableRow.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.LayoutParams param_r = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);

        TableLayout itemsTable = elementView.findViewById(R.id.itemsTableView);
        if (filters.size() > 0) {
            // Accessibility text given context of filter type
            if (filters.get(0).getTileType().equals(PageLayoutElementTile.CHIP_TYPE)) {
                itemsTable.setContentDescription("Filter List");
            } else {
                itemsTable.setContentDescription("Tab List " + filters.size() + "items");
            }
        }

        // First table row holding the filter tiles...
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        TableRow row = new TableRow(context);
        row.setLayoutParams(params);
        itemsTable.addView(row);
        int col_count = 0;
        // Each tile is followed by an "hDiv" unless it fills the last column. A full row is
        // followed by a "vDiv", and a new row starts only if tiles remain. Example: 5 tiles in 3
        // columns gives T h T h T, vDiv, then T h T h.
        for (int j = 0; j < filters.size(); j++) {
            try {
                final PageLayoutElementTile tile = filters.get(j);
                tile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PageLayoutElementTile tile = (PageLayoutElementTile) view;
                        // A selected no-filter tile can't be turned off by a click; it is turned
                        // off only when another tile is selected.
                        if (isNoFilterTile(tile) && tile.isSelected()) {
                            return;
                        }
                        if (filterSelectionType.equals(FILTER_SINGLE) && tile.isSelected()) {
                            return;
                        }

                        // The order matters: the tile toggles first, setFiltersStates then reads
                        // its new state, and the reload filters using the final selection.
                        tile.toggleState();
                        setFiltersStates(tile);
                        reloadView(activity, columnSpan, elementView);
                    }
                });
                ThemeManager.styleFilter(tile);
                tile.setLayoutParams(param);

                row.addView(tile);
                col_count++;
                if (col_count != numberOfColumns) {
                    View v = new View(context);
                    v.setTag("hDiv");
                    v.setLayoutParams(param_h);
                    row.addView(v);
                }
                if (col_count == numberOfColumns) {
                    View v = new View(context);
                    v.setLayoutParams(param_v);
                    v.setTag("vDiv");
                    itemsTable.addView(v);
                    if (filters.size() > j + 1) {
                        row = new TableRow(context);
                        row.setLayoutParams(params);
                        itemsTable.addView(row);
                        col_count = 0;
                    }
                }
            } catch (Exception e) {
                // A failure while closing a full row still starts the next row's count afresh
                if (col_count == numberOfColumns) {
                    col_count = 0;
                }
                e.printStackTrace();
                Log.e(TAG, "Exception rendering filters: " + e.toString());
            }
        }

        // Pads the last partial row with empty cells of the same weight, so its tiles keep the
        // width of tiles in full rows. Example: 5 tiles in 3 columns leaves col_count 2, so one
        // filler and one divider are added.
        if (col_count != 0 && col_count < numberOfColumns) {
            for (int i = col_count; i < numberOfColumns; i++) {
                View v = new View(context);
                v.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, col_weight));
                row.addView(v);
                View hDiv = new View(context);
                hDiv.setTag("hDiv");
                hDiv.setLayoutParams(param_h);
                row.addView(hDiv);
            }
        }

        // Each chip is styled before its height is read, and all chips then get the tallest height
        // so the rows line up.
        if (filterDisplayType.equals(FILTER_DISPLAY_CHIP)) {
            // Give all chips the height of the tallest one...
            int filter_height = 0;
            for (PageLayoutElementTile tile : filters) {
                ThemeManager.styleFilter(tile);
                int f_h = ((ChipPageLayoutElementTile)tile).getFilterHeight();
                if (filter_height < f_h) {
                    filter_height = f_h;
                }
            }
            for (PageLayoutElementTile tile : filters) {
                ((ChipPageLayoutElementTile)tile).setHeight(filter_height);
            }
        } else {
            // Segments all take the fixed theme height, converted to pixels in
            // getConfigValuesFromTheme.
            for (PageLayoutElementTile tile : filters) {
                ((SegmentPageLayoutElementTile)tile).setHeight(segmentHeight);
                ThemeManager.styleFilter(tile);
            }
        }

        // Enable itemsTableView with populated filter data view...
        itemsTable.setVisibility(View.VISIBLE);
        elementView.clearFocus();
    }


    ////////////////////////////////////////////////////////////////////////
    // -- private helper methods
    ////////////////////////////////////////////////////////////////////////
    private void getConfigValuesFromTheme() {
        // The four margin and padding keys are read without has() checks. If one is missing, the
        // exception ends the block, and later values such as chipWidth and deviceWidth keep their
        // earlier values (0 by default).
        Theme theme = MhcUser.getInstance().theme;

        try {
            JSONObject globalBlock = theme.getRawElement(Theme.FILTERED_LIST_BLOCK);
            if (globalBlock.has(Theme.SEG_HEIGHT)) {
                segmentHeight = (int) UIHelper.convertDpToPixel(globalBlock.getInt(Theme.SEG_HEIGHT), context);
            }
            if (globalBlock.has(Theme.INTER_CHIP_HORIZONTAL_PADDING)) {
                interChipHorizontalPadding = globalBlock.getInt(Theme.INTER_CHIP_HORIZONTAL_PADDING);
            }
            leftMargin = globalBlock.getInt(Theme.LEFT_MARGIN);
            rightMargin = globalBlock.getInt(Theme.RIGHT_MARGIN);
            leftPadding = globalBlock.getInt(Theme.LEFT_PADDING);
            rightPadding = globalBlock.getInt(Theme.RIGHT_PADDING);
            if (globalBlock.has(Theme.CHIP_WIDTH)) {
                chipWidth = globalBlock.getInt(Theme.CHIP_WIDTH);
            }

            // Converted to dp so that it is compared in the same units as the theme's margin and
            // chip values.
            deviceWidth = (int) UIHelper.convertPixelsToDp(UIHelper.getDeviceWidth(context), context);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    /**
     * Subtracts the gaps between columns and the side margins and paddings from the device width,
     * splits the rest evenly, and requires each share to be strictly wider than chipWidth.
     * Segments always fit.
     */
    private boolean doAllChipsFit(int numberOfColumns) {
        if (filterDisplayType.equals(FILTER_DISPLAY_SEG)) {
            return true;
        }
        if (numberOfColumns == 0) {
            return true;
        }
        int totalWidth = deviceWidth;
        totalWidth = totalWidth - ((numberOfColumns - 1) * interChipHorizontalPadding) - leftMargin - leftPadding - rightMargin - rightPadding;

        int chipRoom = totalWidth / numberOfColumns;
        return (chipRoom > chipWidth);
    }

    private void setFiltersStates(PageLayoutElementTile selectedFilter) {
        // Internal filter select/deselect state to leverage ThemeManager theme styler
        if (selectedFilter.isSelected()) {
            for (PageLayoutElementTile f : filters) {
                // Tiles are matched by center label, so any tile sharing the clicked tile's label
                // is left unchanged.
                if (f.getCenterLabel().equals(selectedFilter.getCenterLabel())) {
                    continue;
                }

                if (this.isNoFilterTile(selectedFilter)) {
                    // User selected 'no filter' option, so deselect all others
                    f.setSelected(false);
                } else if (this.isNoFilterTile(f) || filterSelectionType.equals(FILTER_SINGLE)) {
                    // User selected another filter, so deselect no filter or all others in single selection type
                    f.setSelected(false);
                }
            }
        } else {
            // Turn back on the 'no filter' option if there are no filters selected
            ArrayList<String> filters = getSelectedFilters();
            if (filters.size() == 0) {
                if (noFilterTile != null) {
                    noFilterTile.setSelected(true);
                }
            }
        }
    }

    /**
     * A tile with no internal value is treated as the "no filter" option throughout.
     */
    private boolean isNoFilterTile(PageLayoutElementTile tile) {
        return (tile.getInternalValue() == null || tile.getInternalValue().isEmpty());
    }

    /**
     * Values appear in tile order; a selected no-filter tile contributes a null or empty entry.
     */
    private ArrayList<String> getSelectedFilters() {
        ArrayList<String> filterSelections = new ArrayList<String>();
        for (PageLayoutElementTile tile : filters) {
            if (tile.isSelected()) {
                filterSelections.add(tile.getInternalValue());
            }
        }

        return filterSelections;
    }

    /**
     * With no selection every original element is shown. With a selection, elements that have no
     * filter values are always hidden.
     */
    private void filterData() {
        elements.clear();
        ArrayList<String> filterSelections = getSelectedFilters();
        if (filterSelections.size() == 0) {
            elements.addAll(origList);
        } else {
            for (PageLayoutElement e : origList) {
                if (e.getFilterValues() == null) {
                    continue;
                }
                for (String s : filterSelections) {
                    if (!elements.contains(e)) {
                        // A null or empty selection matches every element that has filter values.
                        // The contains check stops an element from being added twice. Example:
                        // selections [a, b] and an element with values [a, b] add it once.
                        if (s == null || s.isEmpty() || e.getFilterValues().contains(s)) {
                            elements.add(e);
                        }
                    }
                }
            }
            // noResultsElement is used only in the filtered branch, never when nothing is
            // selected.
            if (elements.size() == 0) {
                if (noResultsElement != null) {
                    elements.add(noResultsElement);
                }
            }
        }
    }
}
