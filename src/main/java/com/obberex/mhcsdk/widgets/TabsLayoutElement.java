/*
 * Renders a themed tab bar in which each tab shows a page-layout fragment inside one shared frame.
 * loadData reads the tab style, the tab list and the initial tab name, then takes selected and
 * unselected tab and label attributes from the theme and starts the image downloads.
 * loadPageElementView then builds one fragment, one custom tab view and a selected/unselected pair
 * of background drawables per tab, keeps all of them keyed by tab name, and selects the initial
 * tab. Selecting a tab restyles it and either swaps its fragment into the frame or, for tabs
 * marked to reload, first fetches fresh content through FetchTabContentTask. Tabs that arrive
 * without content are fetched together once after the build. loadData must run before the view is
 * built, and applyTheme needs the TabLayout that the build creates.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.obberex.mhcsdk.APIResponseHandler;
import com.obberex.mhcsdk.FragmentFactory;
import com.obberex.mhcsdk.LibPageLayoutFragment;
import com.obberex.mhcsdk.MHCSDK;
import com.obberex.mhcsdk.MhcUser;
import com.obberex.mhcsdk.NameValuePair;
import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.tasks.FetchServerSidePlainImage;
import com.obberex.mhcsdk.tasks.MHCAsyncTask;
import com.obberex.mhcsdk.utils.Theme;
import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.UIHelper;
import com.obberex.mhcsdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is filled in two stages. loadData sets the style, tab list and theme maps.
 * loadPageElementView then creates the per-tab maps and the TabLayout. Methods that read the
 * per-tab maps work only after the second stage.
 */
public class TabsLayoutElement extends PageLayoutElement {

    private static final String TAG = "TabsLayoutElement";

    /**
     * Accepted values of the "tabStyle" JSON key. Any other value takes the segments path in
     * loadPageElementView and applyTheme, and the line-tabs theme section in the theme lookups.
     */
    public static final String TAB_STYLE_BUTTONS  = "buttons";
    public static final String TAB_STYLE_LINES    = "lines";
    public static final String TAB_STYLE_SEGMENTS = "segments";

    /**
     * Keys read from the tab attribute maps by getTabDrawableWithBorder. Each width is multiplied
     * by Utils.getOneDp, and a line is drawn only when its width is above zero and its colour key
     * is present.
     */
    private static final String BOT_LINE_WIDTH  = "bottomLineWidth";
    private static final String BOT_LINE_CLR    = "bottomLineColor";

    private static final String TOP_LINE_WIDTH  = "topLineWidth";
    private static final String TOP_LINE_CLR    = "topLineColor";

    private static final String LT_LINE_WIDTH   = "leftLineWidth";
    private static final String LT_LINE_CLR     = "leftLineColor";

    private static final String RT_LINE_WIDTH   = "rightLineWidth";
    private static final String RT_LINE_CLR     = "rightLineColor";

    /**
     * Values of the Theme.TAB_WIDTH setting in the tab control group theme. equalWidth switches
     * the TabLayout to fixed mode and splits the label width across the tabs.
     */
    public static final String TAB_WIDTH_CONTENTWIDTH   = "contentWidth";
    public static final String TAB_WIDTH_EQUALWIDTH     = "equalWidth";

    /**
     * Label font attributes for selected and unselected tabs. Both are read from the theme in
     * loadData and are used for styling and for height measurement.
     */
    HashMap<String, Integer> selectedFontAttrs;
    HashMap<String, Integer> unselectedFontAttrs;
    /**
     * One fragment per tab name. A later tab with the same name, or another tab without a name
     * (which gets ""), replaces the earlier entry in this and every other map keyed by tab name.
     */
    HashMap<String, LibPageLayoutFragment> tabFragments;
    /**
     * Background drawables prepared once per tab in loadPageElementView. applyTabTheme swaps
     * between the two on each selection change instead of rebuilding them.
     */
    HashMap<String, Drawable> tabSelectedDrawables;
    HashMap<String, Drawable> tabUnSelectedDrawables;
    /**
     * Tab container attributes from the theme. They are the inputs for the drawables, opacity,
     * padding and image padding.
     */
    HashMap<String, Integer> tabSelectedAttrs;
    HashMap<String, Integer> tabUnSelectedAttrs;
    /**
     * Raw JSON of each tab. It is the source for image URLs and sizes when images are set and when
     * heights are measured.
     */
    HashMap<String, JSONObject> tabJSONData;

    /**
     * Names of tabs with reloadContent true. Their content is fetched again on every selection
     * instead of being shown straight from the fragment.
     */
    ArrayList<String> tabsToReload;

    JSONArray tabsArray;
    /**
     * JSON array of tab names that had no layoutElements. They are sent in one request at the end
     * of loadPageElementView.
     */
    JSONArray tabsToFetch;
    /**
     * Stays null when the key is absent. In that case no tab name matches it and the first tab
     * becomes active.
     */
    String initiallyActiveTabName;
    /**
     * Has to be set before the theme lookups in loadData, because every theme path starts from the
     * section this value selects.
     */
    String tabStyle = TAB_STYLE_SEGMENTS;
    /**
     * Set in loadData and used to detect the last tab when corners, borders and inter-tab margins
     * are chosen. loadPageElementView declares its own local count, which hides this field inside
     * that method.
     */
    int tabCount = 0;
    /**
     * Created from the inflated layout in loadPageElementView. applyTheme and the measuring
     * methods dereference it, so they must run after the view is built.
     */
    TabLayout tabs;

    /*  Constructor */
    public TabsLayoutElement(FragmentActivity page) {
        super(page);
    }

    /*</ Load data from JSON >*/
    @Override
    public boolean loadData(JSONObject data) throws JSONException {

        // The superclass load runs first so that its fields, such as the element ID and page
        // parameters used later by the fetch task, are filled before this class reads its own
        // keys.
        super.loadData(data);

        // The style is read first because the theme lookups below pick their section from it.
        if(data.has("tabStyle")) tabStyle = data.getString("tabStyle");
        // Without "tabs" the array stays null. loadPageElementView and downloadImages both index
        // into it, so a tabs array is effectively required.
        if(data.has("tabs")){
            tabsArray = data.getJSONArray("tabs");
            tabCount = tabsArray.length();
            tabCount = tabsArray.length();
        }

        // A new list is created on every load, so tabs marked for reload by an earlier build are
        // forgotten.
        if(data.has("initiallyActiveTabName")) initiallyActiveTabName = data.getString("initiallyActiveTabName");
        tabsToReload = new ArrayList<>();
        tabSelectedAttrs = new HashMap<>();
        tabUnSelectedAttrs = new HashMap<>();
        selectedFontAttrs = new HashMap<>();
        unselectedFontAttrs = new HashMap<>();

        /* Load Style attributes from Theme*/
        tabSelectedAttrs    = getTabAttributesFromTheme(true);
        // Selected attributes come from the style's tab control SELECTED node, and unselected ones
        // from the tab control node itself.
        tabUnSelectedAttrs = getTabAttributesFromTheme(false);

        // Label fonts are looked up one level deeper, under LABEL, in the same two nodes.
        selectedFontAttrs = getFontAttributesFromTheme(true);
        unselectedFontAttrs = getFontAttributesFromTheme(false);

        /* download Image if any */
        downloadImages();

        return true;
    }

    /*################################################################################*/
    /* Inflate the tabs layout and load the tabs into it */
    @Override
    public View getPageElementView(FragmentActivity activity, int selectedPageIndex){

        // The inflated root becomes the element's view. Its tag doubles as a marker of which
        // element ID it has already been built for.
        this.pageLayoutElementView = LayoutInflater.from(activity).inflate(R.layout.lib_ple_tabs_layout, null);
        // An empty tag makes the "already built" check in loadPageElementView fail on a fresh
        // view, so the tabs get built once.
        this.pageLayoutElementView.setTag("");
        // false is passed for inPullToRefresh, which this method does not read.
        loadPageElementView(activity, selectedPageIndex, false);
        return this.pageLayoutElementView;
    }

    @Override
    public void loadPageElementView(FragmentActivity activity, int selectedPageIndex, boolean inPullToRefresh){

        // Returns quietly when getPageElementView has not inflated the layout yet.
        if(pageLayoutElementView == null) return;
        if(isLoadingOrRendered()) return;
        // The flag is set before any work, so later calls stop at the check above even when the
        // build below fails partway.
        isRendered = true;

        final View tabsView = pageLayoutElementView;
        // A view whose tag already holds this element's ID has been built, and building it again
        // would add duplicate tabs and listeners.
        if(tabsView.getTag().toString().equals(layoutElementID)) return;


        // The per-tab maps are recreated here rather than in loadData because they hold views and
        // drawables tied to this TabLayout.
        tabFragments = new HashMap<>();
        tabsToFetch = new JSONArray();
        tabSelectedDrawables = new HashMap<>();
        tabUnSelectedDrawables = new HashMap<>();
        tabJSONData = new HashMap<>();

        // Stays 0 when no tab name equals initiallyActiveTabName. With duplicate names the last
        // matching tab wins.
        int initiallyActiveTabIndex = 0;
        int tabCount = tabsArray.length();

        tabs = tabsView.findViewById(R.id.tabs);
        // The default indicator is removed because selection is shown only through the swapped
        // background drawables.
        tabs.setSelectedTabIndicator(null);
        // Content-width tabs keep whatever tab mode the layout declares. Only equal width forces
        // fixed mode.
        if(getTabWidthSetting().equals(TAB_WIDTH_EQUALWIDTH)) {
            tabs.setTabMode(TabLayout.MODE_FIXED);
        }

        /* Iterate through tabs array and create TabLayout with fragments */
        for (int i = 0; i < tabCount; i++) {

            try {

                // A JSONException for one tab skips only that tab, so the tabs that follow are
                // still added.
                JSONObject theTab = tabsArray.getJSONObject(i);
                String tabName = "";
                // A tab without a name is keyed by "", and every such tab shares that one key in
                // all maps.
                if(theTab.has("name")) tabName = theTab.getString("name");
                tabJSONData.put(tabName, theTab);

                /* check if this tab is to be initially active*/
                if(tabName.equals(initiallyActiveTabName)){
                    initiallyActiveTabIndex = i;
                }


                /* create fragment to navigate to when tab is selected */
                Bundle arguments = new Bundle();
                // These arguments tell FragmentFactory to build a page-layout fragment that sits
                // inside a group and carries the parent page's title.
                arguments.putString("detail_type", "PageLayout");
                arguments.putBoolean("is_in_group", true);
                arguments.putString("title", getParentPage().getTitle());

                /* check if content has to be reloaded for this tab */
                if(theTab.has("reloadContent") && theTab.getBoolean("reloadContent") == true){

                    // Reload tabs are never put into the bulk fetch, even when they have no
                    // layoutElements. Their content arrives only when they are selected.
                    tabsToReload.add(tabName);

                } else if(!theTab.has("layoutElements")) {

                    // A tab with inline layoutElements is neither fetched nor reloaded. Its
                    // fragment uses the JSON as given.
                    tabsToFetch.put(tabName);
                }

                /* create fragment and load layout elements from json, if any */
                LibPageLayoutFragment tabFrag = (LibPageLayoutFragment) FragmentFactory.createFragment(arguments);
                if (theTab.has("layoutElements")) {
                    // Fragments for tabs queued for fetching start with no layout elements.
                    // FetchTabContentTask sets them later.
                    tabFrag.setLayoutElements(theTab.getJSONArray("layoutElements"));
                }
                // The listener, loadTabContent and the fetch task find the fragment again through
                // this tab name.
                tabFragments.put(tabName, tabFrag);

                /* Add tab to tabLayout */
                TabLayout.Tab tab = tabs.newTab();
                // The custom view holds the label and the four image slots plus the background
                // image that setAllTabImages fills.
                View tabLayoutElement = LayoutInflater.from(context).inflate(R.layout.lib_ple_tab_layout, null);
                TextView labelView = tabLayoutElement.findViewById(R.id.tabLabel);
                if (theTab.has("label")) labelView.setText(theTab.getString("label"));

                tab.setCustomView(tabLayoutElement);
                // The content description repeats the label text. Without a "label" key it takes
                // whatever text the inflated layout has.
                tab.setContentDescription(labelView.getText());
                // The tag carries the tab name. Every later lookup from a TabLayout.Tab back to
                // its data goes through it.
                tab.setTag(tabName);
                // The first tab added is selected by TabLayout at this point, before the listener
                // below is attached.
                tabs.addTab(tab);
                /* End adding tab */

                /* save selected and unselected background drawables */
                if(tabStyle.equals(TAB_STYLE_LINES)){

                    // Line tabs draw with roundEnd forced true, and only their side lines come
                    // from the BorderDrawable.
                    tabSelectedDrawables.put( tabName, getTabDrawableWithBorder(tabSelectedAttrs, i));
                    tabUnSelectedDrawables.put( tabName, getTabDrawableWithBorder(tabUnSelectedAttrs, i));

                }else if(tabStyle.equals(TAB_STYLE_BUTTONS)){

                    // Buttons round all four corners of every tab.
                    tabSelectedDrawables.put( tabName, getTabDrawable(tabSelectedAttrs, i, true));
                    tabUnSelectedDrawables.put( tabName, getTabDrawable(tabUnSelectedAttrs, i, true));

                }else{
                    // Segments, and any unrecognised style, round only the outer ends: the left
                    // corners of the first tab and the right corners of the last.
                    tabSelectedDrawables.put( tabName, getTabDrawable(tabSelectedAttrs, i, false));
                    tabUnSelectedDrawables.put( tabName, getTabDrawable(tabUnSelectedAttrs, i, false));

                }


            } catch (JSONException e) {
                // The trace is printed and the loop goes on with the next tab, so the tab bar can
                // end up with fewer tabs than tabsArray.
                e.printStackTrace();
            }
        }

        /* OnTabSelectedListener for the TabLayout */
        TabLayout.OnTabSelectedListener tabSelectedlistener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Theming comes first so the tab already looks selected while its content loads or
                // is fetched.
                applyTabTheme(tab);
                String tabName = tab.getTag().toString();

                // A reload tab fetches its own content. The task puts it into the frame only if
                // the tab is still selected when the result arrives.
                if(tabsToReload.contains(tabName)){

                    /* reload if required */
                    new FetchTabContentTask(context, tabName).execute((Void) null);

                } else {

                    /* load tab content */
                    loadTabContent(tab.getTag().toString());

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restyles the tab that lost selection. tab.isSelected() is false here, so the
                // unselected maps apply.
                applyTabTheme(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        // Attached after every tab is added, so the automatic selection of the first tab in addTab
        // never reached it.
        tabs.addOnTabSelectedListener(tabSelectedlistener);

        /* Select the initially active tab*/
        TabLayout.Tab activeTab = tabs.getTabAt(initiallyActiveTabIndex);
        // getTabAt returns null when no tab was added, so at least one valid tab is a precondition
        // here. For a nonzero index, select() fires onTabSelected for that tab and onTabUnselected
        // for tab 0.
        activeTab.select();
        // Tab 0 is already selected from addTab, so select() only counts as a reselect, which does
        // nothing. The listener is called by hand to theme tab 0 and load its content.
        if(initiallyActiveTabIndex == 0) tabSelectedlistener.onTabSelected(tabs.getTabAt(0));
        /* End selecting initially active tab */

        setTabLayoutHeight();

        // Marks the view as built for this element, which the check near the top of this method
        // reads.
        tabsView.setTag( layoutElementID);

        /* set layout element height */
        if(layoutHandler != null){
            tabsView.setTag(layoutElementID);
            // Measured height is not known until layout has run. The listener waits for the first
            // pass with a positive height, then reports it under the element ID tag.
            tabsView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            int elementHeight = tabsView.getMeasuredHeight();
                            if(elementHeight > 0 ){
                                // Removing itself on the first positive height means the height is
                                // reported once, not on every later layout pass.
                                tabsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if(layoutHandler != null){
                                    layoutHandler.setElementHeight(tabsView.getTag().toString(),elementHeight);
                                }
                            }
                        }
                    }
            );
        }
        /* End set layout element height */
        tabsView.clearFocus();

        /* check if any content needs to be fetched from server */
        if(tabsToFetch != null && tabsToFetch.length() > 0) {

            // One request covers every tab without content. The single-tab reload in the listener
            // uses the other constructor and does not call showProgress(false).
            FetchTabContentTask fetchTask = new FetchTabContentTask(context, tabsToFetch);
            fetchTask.showProgress(false);
            fetchTask.execute((Void) null);

        }/* End fetching tab data */

        return;

    } /* End  loadPageElementView */
    /*################################################################################*/

    private void loadTabContent(String tabName){

        /*load selected tab content */
        Fragment tabFrag = tabFragments.get(tabName);
        // The fragment transaction runs on the hosting activity's support FragmentManager, so the
        // frame with simpleFrameLayout has to be in that activity's view hierarchy.
        FragmentManager fragmentManager = context.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment the frame held before, so only the selected tab's
        // fragment stays attached.
        transaction.replace(R.id.simpleFrameLayout, tabFrag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // commit schedules the transaction instead of running it immediately.
        transaction.commit();

    }

    /*###############################################################################################*/
    /* THEMING STUFF */
    @Override
    public void applyTheme() {

        // Containers are styled outside-in: outer container, control group, each tab, spacing
        // between tabs, then the content panel, and last the per-style hook.
        ThemeManager.styleTabControlGroupOuterContainer(pageLayoutElementView.findViewById(R.id.tabControlContainer), tabStyle);
        ThemeManager.styleTabControlGroup(pageLayoutElementView.findViewById(R.id.tabControlGroup), tabStyle);
        // Each tab is themed by its current selection state, so calling this after selection
        // leaves the active tab marked.
        for(int i=0; i< tabs.getTabCount(); i++) {
            applyTabTheme(tabs.getTabAt(i));
        }

        // Margins are set after the tabs are themed. Neither step touches the other's properties.
        applyInterTabPadding();

        ThemeManager.styleTabPanel(pageLayoutElementView.findViewById(R.id.simpleFrameLayout), tabStyle);

        // Any style other than buttons or lines reaches styleSegmentsTab.
        if(tabStyle.equals(TAB_STYLE_BUTTONS)){
            styleButtonTabs();
        }else if(tabStyle.equals(TAB_STYLE_LINES)){
            styleLineTabs();
        }else{
            styleSegmentsTab();
        }

    }/* End applyTheme */

    private void applyInterTabPadding(){

        // The value from the theme is passed to setMargins unconverted, so it acts as pixels. Zero
        // or a missing setting leaves the margins untouched.
        int padding = getInterTabPadding();
        if(padding > 0){

            for (int i=0; i<tabs.getTabCount(); i++){

                // Each tab's view is cast to LinearLayout.LayoutParams, which assumes the tab
                // strip lays its tabs out in a LinearLayout.
                LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) tabs.getTabAt(i).view.getLayoutParams();
                // With padding 4 and three tabs, the first gets right 4, the middle gets left and
                // right 4, and the last gets left 4. Neighbours end up 8 apart, with nothing at
                // the outer edges. A single tab takes the first branch.
                if(i == 0){
                    params.setMargins(0, 0, padding, 0);
                } else if( i == (tabCount-1)){
                    params.setMargins(padding, 0, 0, 0);
                } else {
                    params.setMargins(padding, 0, padding, 0);
                }


            }
        }

    }


    /* Shows a selected and unselected tab */
    private void applyTabTheme(TabLayout.Tab tab){

        // The selected set is the default, and an unselected tab switches all three maps together
        // so background, opacity, padding and font always come from one state.
        HashMap<String, Integer> themeAttrs = tabSelectedAttrs;
        HashMap<String, Integer> fontAttrs = selectedFontAttrs;
        HashMap<String, Drawable> backgrounds = tabSelectedDrawables;
        // isSelected reflects the TabLayout state at the time the listener callback runs.
        if(!tab.isSelected()){

            themeAttrs = tabUnSelectedAttrs;
            fontAttrs = unselectedFontAttrs;
            backgrounds = tabUnSelectedDrawables;
        }

        /* Set tab background to selected/unselected drawable */
        View view = tab.view;
        // The drawables are looked up by the tab name tag. A name without an entry gives a null
        // background.
        view.setBackgroundDrawable( backgrounds.get(tab.getTag().toString()));
        if(themeAttrs.containsKey(Theme.OPACITY)){
            // Opacity is a percentage scaled to 0–255. Multiplying first keeps precision, so 50
            // gives 50*255/100 = 127.
            int opacity = themeAttrs.get(Theme.OPACITY) * 255/100;
            if(view.getBackground() != null) {
                view.getBackground().setAlpha(opacity);
            }
        }

        /* Set the padding for the selected tab */
        if(ThemeManager.hasPaddingAttributes(themeAttrs)){
            // Padding is applied only when hasPaddingAttributes accepts the map. All four sides
            // are then unboxed, so the map must hold every one of them.
            view.setPadding(themeAttrs.get(Theme.LEFT_PADDING), themeAttrs.get(Theme.TOP_PADDING),
                    themeAttrs.get(Theme.RIGHT_PADDING), themeAttrs.get(Theme.BOTTOM_PADDING));
        }

        /* Apply the text font attributes*/
        View tabCustomView = tab.getCustomView();
        // A custom view without a label just keeps its current font.
        TextView label     =  tabCustomView.findViewById(R.id.tabLabel);
        if(label != null){
            ThemeManager._applyFontAttributes(label, fontAttrs);
        }

        /* Adjust tab images - background first followed by the left, right, top, bottom images */
        setAllTabImages(tab);

    } /* End applyTabTheme */

    /* Sets the height of the tabLayout, by comparing the height for each tab and choosing the max*/
    private void setTabLayoutHeight(){

        /* Since all the tab text labels have been added and updated ; now check the actual height and
         get max height ; this will be set as the height of the tab layout  */
        int tabLayoutHeight = 0;
        // Heights are measured from the text and the theme values, not from laid-out views. Both
        // states of each tab are measured.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            String tabName =  tab.getTag().toString();
            String tabText = ((TextView) tab.getCustomView().findViewById(R.id.tabLabel)).getText().toString();
            // Taking the tallest of both states across all tabs keeps the bar from changing height
            // when selection moves to a tab with larger text or images.
            int tempHeight = _getTabHeight(tabName, tabText, true ) ;
            if( tempHeight> tabLayoutHeight) tabLayoutHeight = tempHeight;


            // The unselected state can use a different font or images, so it is measured
            // separately.
            tempHeight = _getTabHeight(tabName, tabText, false);
            if( tempHeight> tabLayoutHeight) tabLayoutHeight = tempHeight;
        }

        // The height is written straight into the existing layout params, in pixels.
        ViewGroup.LayoutParams params = tabs.getLayoutParams();
        params.height = tabLayoutHeight;
        tabs.setLayoutParams(params);

    }

    /**
     * The height is text height at the available label width plus the vertical image sizes and tab
     * padding. The last two are summed as dp, then converted once.
     */
    private int _getTabHeight(String tabName, String tabText, boolean isSelectedTab){

        // The font map matching the requested state also sets the typeface used for measuring.
        HashMap<String, Integer> fontAttrs = selectedFontAttrs;
        if(!isSelectedTab) fontAttrs = unselectedFontAttrs;

        TextView tempTextLabel = new TextView(context);
        tempTextLabel.setText(tabText);
        ThemeManager._applyFontAttributes(tempTextLabel, fontAttrs);
        // Unboxing fails when the label theme has no font size, so FONT_SIZE is required in both
        // the selected and the unselected label nodes.
        int fontSize = fontAttrs.get(Theme.FONT_SIZE);

        /* calculate ; (total width - total inner and outer padding) ;
          subtract padding of left and right Tab; -
          subtract total left and right image width for the Tab
        */
        int calculatedTxtWidth = _getTabLabelWidth(tabName, isSelectedTab);
        Typeface typeface = tempTextLabel.getTypeface();
        // The temporary TextView only supplies the typeface the font attributes resolve to. It is
        // never added to a layout.
        int tempHeight = UIHelper.measureTextViewHeight(context, tabText, fontSize, calculatedTxtWidth, typeface, 0);

        // With a 24 dp top image, 8 dp image padding and 12 dp tab padding, 44 dp is converted to
        // pixels and added to the text height.
        tempHeight += (int) UIHelper.convertDpToPixel(_getTabVericalImageSizes(tabName,isSelectedTab) + _getTabVerticalPadding(isSelectedTab), context);

        return tempHeight;
    }

    /**
     * Returns the width in pixels the label can wrap in. Example for equal width: a 1080 px screen
     * with 60 px of group and tab padding leaves 1020. Three tabs get 340 each, and a leading
     * image 24 dp wide (72 px at density 3.0) with 8 px of image padding leaves 260.
     */
    private int _getTabLabelWidth(String tabName, boolean isSelectedTab){

        /* device width minus the tab group margins/padding and the tab padding */
        int labelWidth = (int) (UIHelper.getDeviceWidth(context)
                - UIHelper.convertDpToPixel(_getTabControlGroupOuterMarginsAndPadding()
                + _getTabControlGroupMarginsAndPadding() + _getTabHorizontalPadding(isSelectedTab), context));
        // For content width the whole device width minus paddings is treated as available,
        // whatever the number of tabs.
        if(getTabWidthSetting().equals(TAB_WIDTH_CONTENTWIDTH)) return labelWidth;

        /* equal width tabs share the width ; subtract the leading and trailing images */
        labelWidth = labelWidth / tabs.getTabCount();
        // The image padding sum is counted once for each image that sits beside the label.
        int imagePadding = (int) UIHelper.convertDpToPixel(_getTabImageHorizontalPadding(isSelectedTab), context);
        // Missing tab data, or an image URL without its width key, throws here. The catch returns
        // the width as far as it was reduced.
        try{
            JSONObject tabData = tabJSONData.get(tabName);

            if(isSelectedTab){

                if(tabData.has("leadingSelectedImageURL")){
                    // Image widths in the tab JSON are in dp and are converted before being
                    // subtracted from the pixel width.
                    labelWidth = labelWidth - (int) UIHelper.convertDpToPixel(tabData.getInt("leadingSelectedImageWidth"), context) - imagePadding;
                }

                if(tabData.has("trailingSelectedImageURL")){
                    labelWidth = labelWidth - (int) UIHelper.convertDpToPixel(tabData.getInt("trailingSelectedImageWidth"), context) - imagePadding;
                }

            } else {

                if(tabData.has("leadingDeselectedImageURL")){
                    labelWidth = labelWidth - (int) UIHelper.convertDpToPixel(tabData.getInt("leadingDeselectedImageWidth"), context) - imagePadding;
                }

                if(tabData.has("trailingDeselectedImageURL")){
                    labelWidth = labelWidth - (int) UIHelper.convertDpToPixel(tabData.getInt("trailingDeselectedImageWidth"), context) - imagePadding;
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return labelWidth;
    }

      /**
       * Sums top and bottom padding from the raw tab control theme node for the given state. 0 is
       * the fallback for each side, and any exception leaves the total at 0.
       */
      private int _getTabVerticalPadding(boolean isSelected){

        int totalVert = 0;
        try {
            int tabTopPadding = 0;
            int tabBottomPadding = 0;

            // The selected state reads the SELECTED child node, while the unselected state reads
            // the tab control node itself.
            JSONObject themeObj = _getTabControlThemeObject(isSelected);
            tabTopPadding = Utils.parseJSONGetInt(themeObj, Theme.TOP_PADDING, tabTopPadding);
            tabBottomPadding = Utils.parseJSONGetInt(themeObj, Theme.BOTTOM_PADDING, tabBottomPadding);
            // The result is in the theme's units, and callers convert it with the image sizes.
            totalVert += (tabTopPadding + tabBottomPadding);
        }
        catch (Exception ex){
            //if theme does not have it, do nothing
            ex.printStackTrace();
        }

        return totalVert;
    }

    /**
     * Sum of left and right tab padding for one state. _getTabLabelWidth subtracts it from the
     * device width as dp.
     */
    private int _getTabHorizontalPadding(boolean isSelected){

        int totalHoriz =0;
        try {

            int tabRightPadding = 0;
            int tabLeftPadding = 0;

            JSONObject themeObj = _getTabControlThemeObject(isSelected);
            tabRightPadding = Utils.parseJSONGetInt(themeObj, Theme.RIGHT_PADDING, tabRightPadding);
            totalHoriz += tabRightPadding;
            tabLeftPadding = Utils.parseJSONGetInt(themeObj, Theme.LEFT_PADDING, tabLeftPadding);
            totalHoriz += tabLeftPadding;
        }
        catch (Exception ex){
            //if theme does not have it, do nothing
            ex.printStackTrace();
        }

        return totalHoriz;
    }
    /**
     * Sum of top and bottom image padding for one state. _getTabVericalImageSizes adds it once per
     * top or bottom image present.
     */
    private int _getTabImageVerticalPadding(boolean isSelected){

        int totalVert = 0;
        try {

            int tabImageTopPadding = 0;
            int tabImageBottomPadding = 0;

            JSONObject themeObj = _getTabControlThemeObject(isSelected);
            tabImageBottomPadding = Utils.parseJSONGetInt(themeObj, Theme.IMAGE_BOTTOM_PADDING, tabImageBottomPadding);
            totalVert += tabImageBottomPadding;
            tabImageTopPadding = Utils.parseJSONGetInt(themeObj, Theme.IMAGE_TOP_PADDING, tabImageTopPadding);
            totalVert += tabImageTopPadding;
        }
        catch (Exception ex){
            //if theme does not have it, do nothing
            ex.printStackTrace();
        }

        return totalVert;
    }
    /**
     * Sum of left and right image padding for one state. _getTabLabelWidth subtracts it once per
     * leading or trailing image.
     */
    private int _getTabImageHorizontalPadding(boolean isSelected){

        int totalHoriz = 0;
        try {
            int tabImageRightPadding = 0;
            int tabImageLeftPadding = 0;

            JSONObject themeObj = _getTabControlThemeObject(isSelected);
            tabImageRightPadding = Utils.parseJSONGetInt(themeObj, Theme.IMAGE_RIGHT_PADDING, tabImageRightPadding);
            totalHoriz += tabImageRightPadding;
            tabImageLeftPadding = Utils.parseJSONGetInt(themeObj, Theme.IMAGE_LEFT_PADDING, tabImageLeftPadding);
            totalHoriz += tabImageLeftPadding;
        }
        catch (Exception ex) {
            //if theme does not have it, do nothing
            ex.printStackTrace();
        }

        return totalHoriz;
    }

    /**
     * Total height taken by the top and bottom images of one tab in one state, each with its
     * vertical image padding. The result is unconverted so the caller can convert it together with
     * the tab padding.
     */
    private int _getTabVericalImageSizes(String tabName, boolean isSelectedTab){

        // The padding sum is read even when the tab has no top or bottom image. In that case it is
        // not added.
        int imagePadding = _getTabImageVerticalPadding(isSelectedTab);
        int height = 0;
        try{
            JSONObject tabData = tabJSONData.get(tabName);

            if(isSelectedTab){

                if(tabData.has("topSelectedImageURL")){
                   // height is still 0 here, so assigning is the same as adding.
                   height = tabData.getInt("topSelectedImageHeight") + imagePadding;
                }

                if(tabData.has("bottomSelectedImageURL")){
                    // Top 24 and bottom 16 with padding 8 give 24+8+16+8 = 56.
                    height += tabData.getInt("bottomSelectedImageHeight") + imagePadding;
                }

            } else {

                if(tabData.has("topDeselectedImageURL")){
                    height = tabData.getInt("topDeselectedImageHeight") + imagePadding;
                }

                if(tabData.has("bottomDeselectedImageURL")){
                    height += tabData.getInt("bottomDeselectedImageHeight") + imagePadding;
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }


        return height;
    }


    /**
     * Adds left and right padding and margin of the outer tab control group, in dp. For example,
     * padding 8 and margin 4 on each side give 24. A style section without that node gives 0.
     */
    int _getTabControlGroupOuterMarginsAndPadding(){
        int totalOuter = 0;
        try{

            JSONObject tabElements = _getTabsThemeObject();
            // Only the outer group node is read. The inner group is summed separately by
            // _getTabControlGroupMarginsAndPadding.
            if(tabElements.has(Theme.TAB_CONTROL_GROUP_OUTER)){
                JSONObject tabControlGroupThemeObj = tabElements.getJSONObject(Theme.TAB_CONTROL_GROUP_OUTER);

                int outerLeft = 0;
                outerLeft = Utils.parseJSONGetInt(tabControlGroupThemeObj, Theme.LEFT_PADDING, 0);
                totalOuter += outerLeft;
                outerLeft = Utils.parseJSONGetInt(tabControlGroupThemeObj, Theme.LEFT_MARGIN, 0);
                totalOuter += outerLeft;

                int outerRight = 0;
                outerRight = Utils.parseJSONGetInt(tabControlGroupThemeObj, Theme.RIGHT_PADDING, 0);
                totalOuter += outerRight;
                outerRight = Utils.parseJSONGetInt(tabControlGroupThemeObj, Theme.RIGHT_MARGIN, 0);
                totalOuter += outerRight;
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return totalOuter;
    }

    /**
     * Same sum as the outer group, taken from the TAB_CONTROL_GROUP node. Both totals reduce the
     * label width.
     */
    int _getTabControlGroupMarginsAndPadding(){
        int total = 0;
        try {

            JSONObject tabElements = _getTabsThemeObject();
            if (tabElements.has(Theme.TAB_CONTROL_GROUP)) {
                JSONObject tabControlThemeObj = tabElements.getJSONObject(Theme.TAB_CONTROL_GROUP);
                int left = 0;
                left = Utils.parseJSONGetInt(tabControlThemeObj, Theme.LEFT_PADDING, 0);
                total += left;
                left = Utils.parseJSONGetInt(tabControlThemeObj, Theme.LEFT_MARGIN, 0);
                total += left;

                int right = 0;
                right = Utils.parseJSONGetInt(tabControlThemeObj, Theme.RIGHT_PADDING, 0);
                total += right;
                right = Utils.parseJSONGetInt(tabControlThemeObj, Theme.RIGHT_MARGIN, 0);
                total += right;
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return total;
    }

/*####################################*/
    /* End Theming stuff */
/*####################################*/

    private void _downloadImage(String imageURL){
        // A URL already in the user's appImages map is not requested again. Each request is
        // otherwise started independently with no callback.
        if(!MhcUser.getInstance().appImages.containsKey(imageURL)) {
            FetchServerSidePlainImage bgImageReq = new FetchServerSidePlainImage(context, imageURL, null);
            bgImageReq.execute((Void) null);
        }
    }

    /**
     * Runs from loadData, ahead of rendering, so the images have a chance to be stored before
     * setAllTabImages reads them. An image not yet stored is just not shown.
     */
    private void downloadImages() {
        for (int i = 0; i < tabCount; i++){
            try{
                JSONObject theTab = tabsArray.getJSONObject(i);

                if (theTab.has("backgroundSelectedImageURL")) _downloadImage(theTab.getString("backgroundSelectedImageURL"));

                if (theTab.has("backgroundDeselectedImageURL")) _downloadImage(theTab.getString("backgroundDeselectedImageURL"));

                if (theTab.has("leadingSelectedImageURL")) _downloadImage(theTab.getString("leadingSelectedImageURL"));

                if (theTab.has("leadingDeselectedImageURL")) _downloadImage(theTab.getString("leadingDeselectedImageURL"));

                if (theTab.has("trailingSelectedImageURL")) _downloadImage(theTab.getString("trailingSelectedImageURL"));

                if (theTab.has("trailingDeselectedImageURL")) _downloadImage(theTab.getString("trailingDeselectedImageURL"));

                if (theTab.has("topSelectedImageURL")) _downloadImage(theTab.getString("topSelectedImageURL"));

                if (theTab.has("topDeselectedImageURL")) _downloadImage(theTab.getString("topDeselectedImageURL"));

                if (theTab.has("bottomSelectedImageURL")) _downloadImage(theTab.getString("bottomSelectedImageURL"));

                if (theTab.has("bottomDeselectedImageURL")) _downloadImage(theTab.getString("bottomDeselectedImageURL"));

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /* Sets the Tab background color and adds rounded corners and border(optional)
    * @param roundEnd - if TRUE, entire tab will have rounded corners. else, only the ends will have RCs
    * */
    private GradientDrawable getTabDrawable(HashMap<String, Integer> tabAttributes, int tabIndex, boolean roundEnd){

        // Corner radii and stroke come from the given state's attributes. tabIndex and tabCount
        // decide which corners are rounded when the tab is not round-ended.
        GradientDrawable tabBg = new GradientDrawable();
        tabBg.setShape(GradientDrawable.RECTANGLE);

        int cornerRadius = 0;
        // CALC_ROUNDED_END overrides the caller's roundEnd and gives the radius itself, so such a
        // theme rounds every tab fully.
        if(tabAttributes.containsKey(Theme.CALC_ROUNDED_END)){
            roundEnd = true;
            cornerRadius = tabAttributes.get(Theme.CALC_ROUNDED_END);
        }else{
            if(tabAttributes.containsKey(Theme.CORNER_RADIUS)) cornerRadius = tabAttributes.get(Theme.CORNER_RADIUS);
        }

        /* set default radius to use later*/
        if(cornerRadius > 0) tabBg.setCornerRadii(new float[]{cornerRadius, cornerRadius ,
                cornerRadius, cornerRadius , cornerRadius, cornerRadius,
                cornerRadius, cornerRadius});  /* Round all corners */

        // A BGCOLOR equal to android.R.color.transparent leaves the drawable without a fill
        // colour.
        int color = android.R.color.transparent;
        if(tabAttributes.containsKey(Theme.BGCOLOR)){
            color = tabAttributes.get(Theme.BGCOLOR);
            if(color != android.R.color.transparent) tabBg.setColor(color);
        }

        // The default width of 2 takes effect only when a border colour is present, because the
        // stroke is set only in that case.
        int borderWidth = 2;
        if(tabAttributes.containsKey(Theme.BORDER_WIDTH)){
            borderWidth = tabAttributes.get(Theme.BORDER_WIDTH);
        }

        // getTabDrawableWithBorder removes BORDER_COLOR before calling in, so line tabs get no
        // stroke here.
        if(tabAttributes.containsKey(Theme.BORDER_COLOR)){
            int strokeColor = tabAttributes.get(Theme.BORDER_COLOR);
            tabBg.setStroke(borderWidth, strokeColor);
        }

        /* set radius */
        if(roundEnd) {
            // The radii array holds x,y pairs for top-left, top-right, bottom-right and
            // bottom-left, and this branch replaces the radii set above. A single non-round-ended
            // tab has index 0 and falls into the next branch, so only its left corners are
            // rounded.
            tabBg.setCornerRadii(new float[]{cornerRadius, cornerRadius ,
                    cornerRadius, cornerRadius , cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius});  /* Round all corners */
        }else if(tabIndex == 0) {
            /* only the first tab has radius - TopLeft and BottomLeft */
            tabBg.setCornerRadii(new float[]{cornerRadius, cornerRadius ,
                    0f, 0f , 0f, 0f,
                    cornerRadius, cornerRadius});
        }else if(tabIndex == tabCount - 1){
            /* only last tab has radius - topRight and bottomRight*/
            tabBg.setCornerRadii(new float[]{0f, 0f ,
                    cornerRadius, cornerRadius , cornerRadius, cornerRadius,
                    0f, 0f});
        }else {
            /* Middle tabs have no rounded corners */
            tabBg.setCornerRadii(new float[]{0f, 0f, 0f, 0f , 0f, 0f, 0f, 0f});
        }

        return tabBg;
    }

    /* Removes the border color from the attributes so that only the lines drawn by the BorderDrawable show */
    public BorderDrawable getTabDrawableWithBorder(HashMap<String, Integer> tabAttributes, int tabIndex){

        // Removing the key changes the attribute map passed in, which for line tabs is the shared
        // selected or unselected map, so every later drawable built from that map also has no
        // stroke.
        tabAttributes.remove(Theme.BORDER_COLOR);
        GradientDrawable bg = this.getTabDrawable(tabAttributes, tabIndex, true);

        // Line widths in the theme are multiplied by this one-dp pixel value.
        int OPD = Utils.getOneDp(context);
        BorderDrawable bgWithBorder = new BorderDrawable(bg);
        // Each side is checked on its own, so any mix of top, bottom, left and right lines can be
        // drawn.
        if(tabAttributes.containsKey(BOT_LINE_WIDTH) && tabAttributes.get(BOT_LINE_WIDTH) > 0 && tabAttributes.containsKey(BOT_LINE_CLR) ){
            bgWithBorder.setBottomBorder(tabAttributes.get(BOT_LINE_WIDTH) * OPD, tabAttributes.get(BOT_LINE_CLR));
        }if(tabAttributes.containsKey(TOP_LINE_WIDTH) && tabAttributes.get(TOP_LINE_WIDTH) > 0 && tabAttributes.containsKey(TOP_LINE_CLR) ){
            bgWithBorder.setTopBorder(tabAttributes.get(TOP_LINE_WIDTH) * OPD, tabAttributes.get(TOP_LINE_CLR));
        }if(tabAttributes.containsKey(RT_LINE_WIDTH) && tabAttributes.get(RT_LINE_WIDTH) > 0 && tabAttributes.containsKey(RT_LINE_CLR) ){
            /* Full width right border only on the last tab, half width on the others */
            if(tabIndex != tabCount - 1) {
                // Inner tabs get half the width on this side so that, where two tabs meet, the
                // right line of one and the left line of the next add up to one full line. Width 2
                // at 3 px per dp gives 2*3/2 = 3 px each. The division is integer, so width 1
                // gives 1 px.
                bgWithBorder.setRightBorder(tabAttributes.get(RT_LINE_WIDTH) * OPD/2, tabAttributes.get(RT_LINE_CLR));
            }else{
                bgWithBorder.setRightBorder(tabAttributes.get(RT_LINE_WIDTH) * OPD, tabAttributes.get(RT_LINE_CLR));
            }
        }if(tabAttributes.containsKey(LT_LINE_WIDTH) && tabAttributes.get(LT_LINE_WIDTH) > 0 && tabAttributes.containsKey(LT_LINE_CLR) ){
            /* Full width left border only on the first tab, half width on the others */
            if(tabIndex != 0){
                bgWithBorder.setLeftBorder( tabAttributes.get(LT_LINE_WIDTH) * OPD/2, tabAttributes.get(LT_LINE_CLR));
            }else{
                bgWithBorder.setLeftBorder( tabAttributes.get(LT_LINE_WIDTH) * OPD, tabAttributes.get(LT_LINE_CLR));
            }
        }

        return bgWithBorder;
    }

    /**
     * Fills the background, leading, trailing, top and bottom images of one tab for its current
     * selection state. Each slot is shown or hidden on its own.
     */
    private void setAllTabImages(TabLayout.Tab tab){

        View tabCustomView = tab.getCustomView();
        AspectRatioImageView leftImage =  tabCustomView.findViewById(R.id.imgOnLeft);
        AspectRatioImageView rightImage =  tabCustomView.findViewById(R.id.imgOnRight);
        AspectRatioImageView topImage =  tabCustomView.findViewById(R.id.imgOnTop);
        AspectRatioImageView bottomImage =  tabCustomView.findViewById(R.id.imgOnBottom);
        ImageView bgView = tabCustomView.findViewById(R.id.background_view);

        try {
            // Tab data comes from the name tag. If it is missing, the null access falls into the
            // catch and the image slots keep their previous state.
            JSONObject theTab = tabJSONData.get(tab.getTag().toString());
            // The state is read at call time, so applyTabTheme must call this after TabLayout has
            // updated the selection.
            boolean isSelectedTab = tab.isSelected();

            /* Background image */
            if(isSelectedTab && theTab.has("backgroundSelectedImageURL")){
                // When the stored bitmap is missing, the background view keeps its previous image
                // and visibility.
                Bitmap bitmap = Utils.loadImageFromStorage(context, theTab.getString("backgroundSelectedImageURL"), MHCSDK.isUseLocalStorage());
                if(bitmap != null) {
                    bgView.setImageBitmap(bitmap);
                    bgView.setVisibility(View.VISIBLE);
                }
            }else if(!isSelectedTab && theTab.has("backgroundDeselectedImageURL")){
                Bitmap bitmap = Utils.loadImageFromStorage(context, theTab.getString("backgroundDeselectedImageURL"),MHCSDK.isUseLocalStorage());
                if(bitmap != null) {
                    bgView.setImageBitmap(bitmap);
                    bgView.setVisibility(View.VISIBLE);
                }
            }else{
                // The background view is hidden only when the tab JSON has no background URL for
                // the current state.
                bgView.setVisibility(View.GONE);
            }

            /* LeadingImage */
            if(isSelectedTab && theTab.has("leadingSelectedImageURL")){
                // A URL without its matching width or height key throws JSONException. The catch
                // then skips this and every later slot of the tab.
                _loadTabImage(leftImage, theTab.getString("leadingSelectedImageURL"), theTab.getInt("leadingSelectedImageWidth") ,theTab.getInt("leadingSelectedImageHeight"), tabSelectedAttrs);
            }else if(!isSelectedTab && theTab.has("leadingDeselectedImageURL")){
                _loadTabImage(leftImage, theTab.getString("leadingDeselectedImageURL"),theTab.getInt("leadingDeselectedImageWidth"),theTab.getInt("leadingDeselectedImageHeight"), tabUnSelectedAttrs);
            }else{
                // The empty URL hides the slot. null attributes are passed only together with "",
                // and _loadTabImage never reads them in that case.
                _loadTabImage(leftImage, "", 0, 0,null);
            }

            /* TrailingImage */
            if(isSelectedTab && theTab.has("trailingSelectedImageURL")){
                _loadTabImage(rightImage, theTab.getString("trailingSelectedImageURL"), theTab.getInt("trailingSelectedImageWidth") ,theTab.getInt("trailingSelectedImageHeight"), tabSelectedAttrs);
            }else if(!isSelectedTab && theTab.has("trailingDeselectedImageURL")){
                _loadTabImage(rightImage, theTab.getString("trailingDeselectedImageURL"),theTab.getInt("trailingDeselectedImageWidth"),theTab.getInt("trailingDeselectedImageHeight"), tabUnSelectedAttrs);
            }else{
                _loadTabImage(rightImage, "", 0, 0,null);
            }

            /* TopImage */
            if(isSelectedTab && theTab.has("topSelectedImageURL")){
                _loadTabImage(topImage, theTab.getString("topSelectedImageURL"), theTab.getInt("topSelectedImageWidth") ,theTab.getInt("topSelectedImageHeight"), tabSelectedAttrs);
            }else if(!isSelectedTab && theTab.has("topDeselectedImageURL")){
                _loadTabImage(topImage, theTab.getString("topDeselectedImageURL"),theTab.getInt("topDeselectedImageWidth"),theTab.getInt("topDeselectedImageHeight"), tabUnSelectedAttrs);
            }else{
                _loadTabImage(topImage, "", 0, 0,null);
            }

            /* BottomImage */
            if(isSelectedTab && theTab.has("bottomSelectedImageURL")){
                _loadTabImage(bottomImage, theTab.getString("bottomSelectedImageURL"), theTab.getInt("bottomSelectedImageWidth") ,theTab.getInt("bottomSelectedImageHeight"), tabSelectedAttrs);
            }else if(!isSelectedTab && theTab.has("bottomDeselectedImageURL")){
                _loadTabImage(bottomImage, theTab.getString("bottomDeselectedImageURL"),theTab.getInt("bottomDeselectedImageWidth"),theTab.getInt("bottomDeselectedImageHeight"), tabUnSelectedAttrs);
            }else{
                _loadTabImage(bottomImage, "", 0, 0,null);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows one image slot sized from dp values, or hides it when the URL is empty. tabAttributes
     * must be non-null whenever the URL is not empty.
     */
    private void _loadTabImage(final AspectRatioImageView imageView, String image, int imageWidth, int imageHeight, HashMap<String, Integer> tabAttributes){

        // "" is the only value that hides the slot, and any other string is treated as a stored
        // image key.
        if(!image.isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            float deviceDensity = MhcUser.getInstance().getDeviceDensity();
            // Sizes are dp multiplied by the user's device density, so 24×24 at density 2.0
            // becomes 48×48 pixels.
            imageView.getLayoutParams().height = (int)(imageHeight * deviceDensity);
            imageView.getLayoutParams().width = (int)(imageWidth * deviceDensity);
            imageView.requestLayout();

            // The image is read from storage filled by downloadImages, and the URL is the lookup
            // key.
            Bitmap bitmap = Utils.loadImageFromStorage(context, image, MHCSDK.isUseLocalStorage());

            if(bitmap != null) {
                imageView.setImageBitmap(bitmap);

            }else{
                Log.e(TAG, "IMAGE NOT FOUND!!! ");
            }
            // Image padding is applied only when the bottom value exists, and the side values are
            // added as-is, without conversion.
            if(tabAttributes.containsKey(Theme.IMAGE_BOTTOM_PADDING)) {
                // A side the theme leaves out has no padding.
                Integer left = tabAttributes.get(Theme.IMAGE_LEFT_PADDING), top = tabAttributes.get(Theme.IMAGE_TOP_PADDING),
                        right = tabAttributes.get(Theme.IMAGE_RIGHT_PADDING);
                imageView.setPadding(left == null ? 0 : left, top == null ? 0 : top,
                        right == null ? 0 : right, tabAttributes.get(Theme.IMAGE_BOTTOM_PADDING));
            }

        } else {
            // A hidden slot keeps its old size and bitmap. The next visible load resets both.
            imageView.setVisibility(View.GONE);
        }

    }

    /* Returns TAB_WIDTH_CONTENTWIDTH by default*/
    private String getTabWidthSetting(){

        // The width setting is read from the tab control group node of the current style. Any
        // exception or missing key falls back to content width.
        try {

            JSONObject tabElements = _getTabsThemeObject();
            if (tabElements.has(Theme.TAB_CONTROL_GROUP)) {
                JSONObject tabControlThemeObj = tabElements.getJSONObject(Theme.TAB_CONTROL_GROUP);

                if(tabControlThemeObj.has(Theme.TAB_WIDTH)){
                    return tabControlThemeObj.getString(Theme.TAB_WIDTH);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Content width is the fallback.
        return TAB_WIDTH_CONTENTWIDTH;
    }

    /**
     * Returns the spacing between tabs from the tab control group theme, or 0 when unset or
     * unreadable, which turns applyInterTabPadding into a no-op.
     */
    private int getInterTabPadding(){

        try {

            JSONObject tabElements = _getTabsThemeObject();
            if (tabElements.has(Theme.TAB_CONTROL_GROUP)) {
                JSONObject tabControlThemeObj = tabElements.getJSONObject(Theme.TAB_CONTROL_GROUP);

                if(tabControlThemeObj.has(Theme.INTER_TAB_PADDING)){
                    // getInt throws for values that are not numeric, and the catch then turns them
                    // into 0.
                    return tabControlThemeObj.getInt(Theme.INTER_TAB_PADDING);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /* GETTING THE THEME ATTRIBUTES FROM THE THEME FOR THE TABS */
    private HashMap<String, Integer> getTabAttributesFromTheme(boolean isFetchSelectedTab) {


        HashMap<String, Integer> attributes = new HashMap<>();


        Theme theme = MhcUser.getInstance().theme;
        // Mapping from tab style to theme section: segments to SEG_TABS, buttons to BUTTON_TABS,
        // and lines or any unknown style to LINE_TABS. The same mapping appears in each theme
        // lookup below.
        String styleName = Theme.LINE_TABS;
        if(tabStyle.equals(TAB_STYLE_SEGMENTS)) {
            styleName= Theme.SEG_TABS ;
        }else if(tabStyle.equals(TAB_STYLE_BUTTONS)){
            styleName = Theme.BUTTON_TABS ;
        }

        ArrayList<String> path = new ArrayList<>();
        path.add(styleName);
        path.add(Theme.TAB_CONTROL);

        // Unselected attributes live at [style, TAB_CONTROL] and selected ones at [style,
        // TAB_CONTROL, SELECTED]. The selected set is therefore a child of the unselected node.
        if(!isFetchSelectedTab){
            attributes = theme.getElement(path);
        }else{
            path.add(Theme.SELECTED);
            attributes = theme.getElement(path);
        }

        return attributes;

    }

    /* GETTING THE FONT ATTRIBUTES FROM THE THEME FOR THE TABS */
    private HashMap<String, Integer> getFontAttributesFromTheme(boolean isFetchSelectedFont){

        HashMap<String, Integer> attributes = new HashMap<>();

        Theme theme = MhcUser.getInstance().theme;
        String styleName = Theme.LINE_TABS;
        if(tabStyle.equals(TAB_STYLE_SEGMENTS)) {
            styleName = Theme.SEG_TABS ;
        }else if(tabStyle.equals(TAB_STYLE_BUTTONS)){
            styleName = Theme.BUTTON_TABS ;
        }


        ArrayList<String> path = new ArrayList<>();
        path.add(styleName);
        path.add(Theme.TAB_CONTROL);

        // Fonts sit at [style, TAB_CONTROL, LABEL], or at [style, TAB_CONTROL, SELECTED, LABEL]
        // for the selected state.
        if(!isFetchSelectedFont){
            path.add(Theme.LABEL);
            attributes = theme.getElement(path);
        }else{

            path.add(Theme.SELECTED);
            path.add(Theme.LABEL);

            attributes = theme.getElement(path);
        }


        return attributes;

    }

    /**
     * Returns the whole raw theme section for the current style. The group-level width, spacing
     * and margin lookups search it for their nodes.
     */
    private JSONObject _getTabsThemeObject(){
        Theme theme = MhcUser.getInstance().theme;
        String styleName = Theme.LINE_TABS;
        if(this.tabStyle.equals(TAB_STYLE_SEGMENTS)){
            styleName = Theme.SEG_TABS;
        }else if(this.tabStyle.equals(TAB_STYLE_BUTTONS)){
            styleName = Theme.BUTTON_TABS;
        }

        /* get raw JSONObject for this style */
        return theme.getRawElement(styleName);
    }

    /**
     * Returns the raw tab control node, or its SELECTED child. The padding sums read their values
     * from it with parseJSONGetInt.
     */
    private JSONObject _getTabControlThemeObject(boolean getSelected){

        Theme theme = MhcUser.getInstance().theme;
        String styleName = Theme.LINE_TABS;
        if(this.tabStyle.equals(TAB_STYLE_SEGMENTS)){
            styleName = Theme.SEG_TABS;
        }else if(this.tabStyle.equals(TAB_STYLE_BUTTONS)){
            styleName = Theme.BUTTON_TABS;
        }
        ArrayList<String> path = new ArrayList<>();
        path.add(styleName);
        path.add(Theme.TAB_CONTROL);

        if(getSelected){
            path.add(Theme.SELECTED);
        }

        /* get raw JSONObject for this style */
        return theme.getRawElement(path);

    }

/* END Functions for loading the Theme attributes from the Theme */



    /* OVERRIDABLE THEME FUNCTIONS FOR EACH STYLE */

    /* Designed to be over-ridden by the sub-classes */
    public void styleSegmentsTab() {



    }

    /**
     * Hook that applyTheme calls last for button tabs. It does nothing here.
     */
    public void styleButtonTabs(){

    }

    /**
     * Hook that applyTheme calls last for line tabs. It does nothing here.
     */
    public void styleLineTabs(){

    }
    /* END Theme functions */


    /* _________________________________________ Fetch Tab Content asynchronously ______________________________ */

    private class FetchTabContentTask extends MHCAsyncTask {

        /**
         * Tab names sent to the server as a JSON array string.
         */
        JSONArray tabsToFetch;
        String tabToFetchAndLoad;

        /**
         * Response object that maps tab names to arrays of layout elements. Its name hides the
         * outer TabLayout field, so the outer one is reached through TabsLayoutElement.this.
         */
        JSONObject tabs;
        APIResponseHandler apiHandler;
        LayoutHandler layoutHandler;

        /* with a response handler and layout handler */
        public FetchTabContentTask(Context context, APIResponseHandler responseHandler, LayoutHandler layoutHandler, boolean showProgress) {
            // Stores only the handlers and the progress flag.
            super(context, showProgress);
            this.apiHandler = responseHandler;
            this.layoutHandler = layoutHandler;
        }

        /* for tabs that don't have layoutElements in the JSON data and need to be fetched*/
        public FetchTabContentTask(Context context, JSONArray tabsToFetch) {
            // Bulk fetch after the build. tabToFetchAndLoad stays null, so onPostExecute only
            // fills fragments and loads nothing into the frame.
            super(context);
            this.tabsToFetch = tabsToFetch;
        }

        /* for fetching a single tab and then loading it */
        public FetchTabContentTask(Context context, String tabName) {
            // Single-tab reload. The name goes into a one-element array for the request and is
            // also kept to decide whether to load the frame afterwards.
            super(context);

            /* create the array to get all tabs data */
            JSONArray tabs = new JSONArray();
            tabs.put(tabName);

            this.tabsToFetch = tabs;
            this.tabToFetchAndLoad = tabName;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {

                // Every request goes to the getTabContent endpoint with the element ID and the tab
                // names.
                String apiURL = Utils.getUrlForApi("getTabContent/");
                MHCSDK.MHCLog(TAG, MHCSDK.SEVERITY_LOW, "Making API call: " + apiURL, null);

                List<NameValuePair> postVars = new ArrayList<NameValuePair>();
                // layoutElementID comes from the outer element, so the server knows which tab
                // group the names belong to.
                postVars.add(new NameValuePair("page_layout_element_id", layoutElementID));
                // toString gives the array's JSON text, for example ["news","events"].
                postVars.add(new NameValuePair("tab_names", tabsToFetch.toString()));

                /* pass page parameters if any */
                if(pageParameters != null && !pageParameters.isEmpty()){
                    // Page parameters are sent only when present and non-empty.
                    postVars.add(new NameValuePair("pageParameters", pageParameters));
                }

                /* execute task */
                JSONObject jsonResponse = Utils.getAPIResult(apiURL, postVars);

                // Any status other than "success" fails the task. A missing "status" key throws
                // and is handled by the catch.
                if(jsonResponse.getString("status").equals("success")) {

                    JSONObject apiData = jsonResponse.getJSONObject("data");
                    //load tabs data into tabs array
                    if(apiData.has("tabs")){
                        // A successful response without "tabs" leaves the field null, and
                        // onPostExecute then stops before touching any fragment.
                        tabs = apiData.getJSONObject("tabs");
                    }

                }else{

                    // Failure leaves the fragments as they were and loads nothing.
                    return false;
                }


            } catch (Exception e) {
                Log.e(TAG, "Exception loading tabs >> " + e.toString());
                MHCSDK.MHCLog(TAG, MHCSDK.SEVERITY_HIGH, e.toString(), e);
                // Network and parsing errors are logged at high severity, and the task reports
                // failure.
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // Returns without changes on failure or when the response held no tabs.
            if(!success || tabs == null) {
                return;
            }

            // Each key must be a tab name from the build. An unknown key gives a null fragment,
            // and that entry is skipped by the catch.
            Iterator<String> iterator = tabs.keys();
            while (iterator.hasNext()){
                try {
                    String tabID = iterator.next();

                    /* grab layoutElements array for given tab */
                    JSONArray tabContent = tabs.getJSONArray(tabID);

                    /* also apply to the fragment */
                    LibPageLayoutFragment tabFrag = tabFragments.get(tabID);
                    // For example, {"news":[…]} replaces the news fragment's layout elements. A
                    // fragment already on screen from the bulk fetch is not re-added here.
                    tabFrag.setLayoutElements(tabContent);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            /* Load tab content */
            TabLayout.Tab selectedTab = TabsLayoutElement.this.tabs.getTabAt(TabsLayoutElement.this.tabs.getSelectedTabPosition());
            // The frame is refreshed only for a single-tab reload whose tab is still selected, so
            // a reply arriving after the user moved on does not replace the visible tab.
            if(this.tabToFetchAndLoad != null && selectedTab != null && tabToFetchAndLoad.equals(selectedTab.getTag().toString())){
                /*while reloading selected tab */
                loadTabContent(tabToFetchAndLoad);
            }

        } /* End onPostExecute */

    } /* End FetchTabContentTask */
    /* ________________________________________ END Fetch Tab Content asynchronously ______________________________ */

}
