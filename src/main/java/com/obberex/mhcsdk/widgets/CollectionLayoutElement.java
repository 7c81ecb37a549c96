/*
 * Holds child page elements parsed from a JSON "layoutElements" array and shows them as
 * RecyclerView rows through SearchResultsAdapter. loadData builds the children into a fresh list,
 * then refills the shared elements list that the adapter was given, so a later load shows without
 * a new adapter. Before rows show, handOn passes this element's handlers, page parameters, app
 * interface and image handler to each child. getPageElementView inflates the layout and renders;
 * loadPageElementView creates the adapter the first time and only refreshes it afterwards.
 */
package com.obberex.mhcsdk.widgets;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obberex.mhcsdk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A list of elements (JSON type ListLayoutElement) shown as rows through SearchResultsAdapter. Each
 * load replaces the rows, so a search can reuse one collection for every result.
 */
public class CollectionLayoutElement extends PageLayoutElement {
    SearchLayoutElement searchLayoutElement;
    /**
     * Null until the first render; loadData checks it to know whether a refresh is needed.
     */
    SearchResultsAdapter adapter;

    public CollectionLayoutElement(FragmentActivity contextIn) {
        super(contextIn);
        layoutElementType = LayoutElementType.ListLayoutElement;
    }

    public void setSearchLayoutElement(SearchLayoutElement searchLayoutElement) {
        this.searchLayoutElement = searchLayoutElement;
    }

    @Override
    public boolean loadData(JSONObject json) throws JSONException {
        super.loadData(json);
        ArrayList<PageLayoutElement> loaded = new ArrayList<>();
        JSONArray items = json.optJSONArray("layoutElements");
        // A missing array leaves the list empty. An entry that is not an object makes
        // getJSONObject throw, which ends the load before the old rows are cleared.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            PageLayoutElement el = PageLayoutElement.create(context, item, getParentPage());
            // Entries for which create returns null, or whose own loadData returns false, are
            // dropped.
            if (el != null && el.loadData(item)) loaded.add(el);
        }
        // The list object stays the same: the adapter shows it.
        elements.clear();
        elements.addAll(loaded);
        // Before the first render there is no adapter; the children then get their handlers later,
        // in loadPageElementView.
        if (adapter != null) {
            // The new children lack the page's handlers, so they get them before the adapter
            // rebinds its rows.
            handOn();
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    /** The rows act for this element's page. */
    private void handOn() {
        for (PageLayoutElement el : elements) {
            el.setApiResponseHandler(apiResponseHandler);
            el.setNavigationHandler(navigationHandler);
            el.setPageParameters(pageParameters);
            el.setAppInterface(appInterface);
            el.setImageHandler(imageHandler);
        }
    }

    @Override
    public void applyTheme() {
        // Only the children are themed; this element's own view is left as is.
        for (PageLayoutElement el : elements) {
            el.applyTheme();
        }
    }

    @Override
    public View getPageElementView(FragmentActivity activity, int width) {
        pageLayoutElementView = LayoutInflater.from(activity).inflate(R.layout.lib_ple_collection_layout, null);
        pageLayoutElementView.setTag("");
        // Reload is true because this view is new, so rendering happens even if an earlier view
        // left the element marked as rendered.
        loadPageElementView(activity, width, true);
        return pageLayoutElementView;
    }

    /** Shows the rows; with reload the rows are shown again even when already rendered. */
    @Override
    public void loadPageElementView(FragmentActivity activity, int width, boolean reload) {
        if (pageLayoutElementView == null) return;
        // Without reload, an element that is loading or already rendered is left alone.
        if (!reload && isLoadingOrRendered()) return;
        handOn();
        RecyclerView list = pageLayoutElementView.findViewById(R.id.collectionRecyclerView);
        // The adapter is created once per RecyclerView and is given the elements list itself,
        // which loadData refills in place rather than replacing.
        if (list.getAdapter() == null) {
            list.setLayoutManager(new LinearLayoutManager(activity));
            // With nested scrolling off, the enclosing page scrolls instead of the list.
            list.setNestedScrollingEnabled(false);
            adapter = new SearchResultsAdapter(activity, elements);
            list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        isRendered = true;
    }
}
