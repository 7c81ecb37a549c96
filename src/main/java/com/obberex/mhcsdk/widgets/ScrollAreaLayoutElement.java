/*
 * A page element that holds child elements parsed from a "layoutElements" JSON array and stacks
 * their views in an inflated LinearLayout. loadData can run more than once: children are kept in
 * loadedElementsMap by ID, so rendered ones are skipped, unrendered ones are reloaded, and new
 * ones are created and appended to elements. getPageElementView inflates the container and then
 * calls loadPageElementView, which builds or reloads each child view. It then reports the
 * container's measured height to layoutHandler, keyed by the view's tag.
 */
package com.obberex.mhcsdk.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.utils.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScrollAreaLayoutElement extends PageLayoutElement {
    private final static String TAG = "ScrollAreaLayoutElement";
    public ScrollAreaLayoutElement(FragmentActivity context) {
        super(context);
    }

    @Override
    public boolean loadData(JSONObject data) throws JSONException {
        super.loadData(data);
        // The map is created on the first load so that later loads can find existing children by
        // ID.
        if (loadedElementsMap == null) loadedElementsMap = new HashMap<String, PageLayoutElement>();
        // Children are parsed only when the type matches and the key exists; otherwise loading
        // succeeds with no children added.
        if(layoutElementType.equals(PageLayoutElement.LayoutElementType.ScrollAreaLayoutElement) && data.has("layoutElements")) {
            JSONArray layoutElements = data.getJSONArray("layoutElements");
            for(int i = 0; i < layoutElements.length(); i++){
                JSONObject elementData = layoutElements.getJSONObject(i);
                boolean newInstance = false;
                String layoutElementID = elementData.getString("layoutElementID");
                PageLayoutElement element;

                // skip elements that are already rendered
                if(loadedElementsMap.containsKey(layoutElementID)) {
                    element = loadedElementsMap.get(layoutElementID);
                    if(element.isRendered) continue;
                }else{
                    newInstance = true;
                    element = PageLayoutElement.create(context, elementData, this.getParentPage());
                    // A null result is not stored, so a later load will try to create that ID
                    // again.
                    if (element != null) loadedElementsMap.put(layoutElementID, element);
                }
                // Any child that fails to be created or loaded ends the pass with false, and
                // children already handled earlier in this pass stay in elements.
                if (element == null) {
                    return false;
                }
                boolean status = element.loadData(elementData);
                if (status == false) { return false; }
                // Only new instances are appended, so reloading an existing ID does not add it to
                // elements a second time.
                if(newInstance){
                    elements.add(element);
                }
            }
        }
        return true;
    }

    @Override
    public void applyTheme() {
        ThemeManager.styleScrollAreaBlock(pageLayoutElementView);
        for (PageLayoutElement element: elements) {
            element.applyTheme();
        }
    }

    @Override
    public View getPageElementView(FragmentActivity context, int containerWidth) {
        LayoutInflater vi = LayoutInflater.from(context);
        pageLayoutElementView = vi.inflate(R.layout.lib_ple_scrollarea_layout, null);
        // An empty tag holds the place until loadPageElementView sets it to layoutElementID.
        pageLayoutElementView.setTag("");
        loadPageElementView(context, containerWidth, false);
        return pageLayoutElementView;
    }

    @Override
    public void loadPageElementView(FragmentActivity context, final int containerWidth, boolean reload) {
        View view = pageLayoutElementView;
        if(view == null) return;
        view.setTag(layoutElementID);
        // The cast requires the inflated root of the scroll-area layout to be a LinearLayout.
        ViewGroup layout = (LinearLayout) view;
        for (PageLayoutElement element: this.elements) {
            // Handlers and parameters are passed to every child on each call, so children always
            // use the container's current ones.
            element.setApiResponseHandler(this.apiResponseHandler);
            element.setNavigationHandler(this.navigationHandler);
            element.setPageParameters(this.pageParameters);
            // A child gets a new view when this is not a reload or when the child has never built
            // one; otherwise it reloads its existing view in place.
            if (!reload || element.pageLayoutElementView == null) {
                View elementView = element.getPageElementView(context, containerWidth);
                if (elementView != null) layout.addView(elementView);
            } else {
                element.reloadPageElementView(context, containerWidth);
            }
        }
        view.setTag(layoutElementID);
        view.setTag(layoutElementID);
        // Each call adds a new listener, which removes itself once a positive height is measured.
        // The tag is read when the callback runs, so the height is reported under layoutElementID.
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // called after layout, before display, so the measured height is known
                        int height = view.getMeasuredHeight();
                        if (height > 0) {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (layoutHandler != null) layoutHandler.setElementHeight(view.getTag().toString(), height);
                        }
                    }
                }
        );
        view.clearFocus();
    }

    public ArrayList<PageLayoutElement> getElements() {
        return elements;
    }

    public void setElements(ArrayList<PageLayoutElement> elements) {
        this.elements = elements;
    }
}
