/*
 * Abstract base for widgets that are built from JSON page descriptions and rendered inside a
 * LibPageLayoutFragment. create reads the "layoutElementType" string, unwraps placeholder entries
 * through "actualLayoutElementType", maps the string to a LayoutElementType and builds the
 * matching subclass. loadData then copies the settings every element shares: ID, height
 * multiplier, pin flag and filter values. Subclasses build and theme their own views. The base
 * class finds user input among itself and its direct children, passes errors and onStop down to
 * children, and switches between the loading panel and the main view for placeholders.
 */
package com.obberex.mhcsdk.widgets;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.APIResponseHandler;
import com.obberex.mhcsdk.AppOperationsIf;
import com.obberex.mhcsdk.ImageHandler;
import com.obberex.mhcsdk.LibPageLayoutFragment;
import com.obberex.mhcsdk.NavigationInterface;
import com.obberex.mhcsdk.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PageLayoutElement {
    private static final String TAG = "PageLayoutElement";
    /**
     * Root view of this element. isLoadingOrRendered looks up R.id.loadingPanel and
     * R.id.mainElementView inside it, and treats null as not built yet.
     */
    View pageLayoutElementView;
    /**
     * Each constant carries the string matched against JSON. Two strings differ from the constant
     * names: FullWidthButtonLayoutElement matches "MarginsWidthButtonLayoutElement", and
     * MultiLabelItemLayoutElement matches "MultiLabelLayoutElement".
     */
    public enum LayoutElementType {
        HTMLLayoutElement("HTMLLayoutElement"),
        MultiUserInputLayoutElement("MultiUserInputLayoutElement"),
        ScrollAreaLayoutElement("ScrollAreaLayoutElement"),
        MultiLabelItemLayoutElement("MultiLabelLayoutElement"),
        ListLayoutElement("ListLayoutElement"),  
        SearchLayoutElement("SearchLayoutElement"),
        FullWidthButtonLayoutElement("MarginsWidthButtonLayoutElement"),
        SegmentedControlLayoutElement("SegmentedControlLayoutElement"),
        SelectionListLayoutElement("SelectionListLayoutElement"),
        ModalDialogLayoutElement("ModalDialogLayoutElement"),
        FilteredListLayoutElement("FilteredListLayoutElement"),
        ModalPageLayoutElement("ModalPageLayoutElement"),
        TabsLayoutElement("TabsLayoutElement");

        public final String type;

        LayoutElementType(String type) {
            this.type = type;
        }

        /**
         * Scans the constants in order and returns the first whose string matches, ignoring case;
         * for example "listlayoutelement" gives ListLayoutElement. Null or unmatched text returns
         * null rather than throwing.
         */
        public static LayoutElementType fromString(String text) {
            for (LayoutElementType me : LayoutElementType.values()) {
                if (me.type.equalsIgnoreCase(text)) { return me; }
            }
            return null;
        }

        /**
         * Returns the JSON string, so for the two renamed constants toString() differs from
         * name().
         */
        @Override
        public String toString() {
            return type;
        }
    }

    protected HashMap<String,PageLayoutElement> loadedElementsMap;
    /**
     * Stays null until loadData sees a "filterValues" key, and each such call replaces the whole
     * list.
     */
    protected ArrayList<String> filterValues;
    protected String layoutElementID = "";
    /**
     * Zero until loadData finds a non-null "height"; a JSON null keeps the previous value.
     */
    protected float heightMultiplier = 0.0f;
    protected boolean pinToBottom = false;
    /**
     * Set by create when the JSON wraps the real type in a "PlaceholderLayoutElement". loadData
     * clears it for a direct type but never sets it true.
     */
    protected boolean isPlaceHolder = false;
    protected boolean isRendered = false;
    protected LayoutElementType layoutElementType = LayoutElementType.HTMLLayoutElement;
    /**
     * Child elements. getUserInputValues and displayErrorsInElement search only this one level,
     * and onStop is passed down through it.
     */
    protected ArrayList<PageLayoutElement> elements = new ArrayList<>();
    protected APIResponseHandler apiResponseHandler = null;
    /**
     * Callback through which an element reports a height for a given element ID.
     */
    public interface LayoutHandler {
        void setElementHeight(String elementID, int height);
    }
    LayoutHandler layoutHandler = null;
    NavigationInterface navigationHandler = null;
    AppOperationsIf appInterface = null;
    String pageParameters = null;
    protected ImageHandler imageHandler = null;
    LibPageLayoutFragment parentPage;
    FragmentActivity context;

    public PageLayoutElement(FragmentActivity contextIn) {
        context = contextIn;
    }

    /**
     * Returns null when "layoutElementType" is missing, when the type string matches no constant,
     * or when a JSONException occurs, such as a placeholder with no "actualLayoutElementType".
     * create does not call loadData, so ID, height and other fields keep their defaults until the
     * caller does.
     */
    public static PageLayoutElement create(FragmentActivity contextIn, JSONObject elementData, LibPageLayoutFragment parentPage) {
        PageLayoutElement created = null;
        if (!elementData.has("layoutElementType")) {
            return created;
        } else {
            try {
                boolean isPlaceHolder = false;
                LayoutElementType lType = null;
                String elementType = elementData.getString("layoutElementType");
                // A placeholder stands in for a real element: the concrete class comes from
                // "actualLayoutElementType", and the placeholder flag later makes
                // isLoadingOrRendered show the loading panel.
                if (elementType.equals("PlaceholderLayoutElement")) {
                    isPlaceHolder = true;
                    elementType = elementData.getString("actualLayoutElementType");
                    lType = LayoutElementType.fromString(elementType);
                } else {
                    lType = LayoutElementType.fromString(elementType);
                }
                if (lType == null) {
                    return created;
                } else {
                    // Some constants build a class with a different name: ListLayoutElement builds
                    // CollectionLayoutElement, and MultiUserInputLayoutElement builds
                    // UserInputLayoutElement.
                    switch (lType) {
                        case HTMLLayoutElement:
                            created = new HTMLLayoutElement(contextIn);
                            break;
                        case MultiUserInputLayoutElement:
                            created = new UserInputLayoutElement(contextIn);
                            break;
                        case ScrollAreaLayoutElement:
                            created = new ScrollAreaLayoutElement(contextIn);
                            break;
                        case MultiLabelItemLayoutElement:
                            created = new MultiLabelItemLayoutElement(contextIn);
                            break;
                        case ListLayoutElement:
                            created = new CollectionLayoutElement(contextIn);
                            break;
                        case TabsLayoutElement:
                            created = new TabsLayoutElement(contextIn);
                            break;
                        case SearchLayoutElement:
                            created = new SearchLayoutElement(contextIn);
                            break;
                        case FullWidthButtonLayoutElement:
                            created = new FullWidthButtonLayoutElement(contextIn);
                            break;
                        case SegmentedControlLayoutElement:
                            created = new SegmentedControlLayoutElement(contextIn);
                            break;
                        case SelectionListLayoutElement:
                            created = new SelectionListLayoutElement(contextIn);
                            break;
                        case FilteredListLayoutElement:
                            created = new FilteredListLayoutElement(contextIn);
                            break;
                        case ModalDialogLayoutElement:
                            created = new ModalDialogLayoutElement(contextIn);
                            break;
                        case ModalPageLayoutElement:
                            created = new ModalPageLayoutElement(contextIn);
                            break;
                    }
                    // The parent page and placeholder flag are set here because loadData does not
                    // set the parent page and never sets the placeholder flag to true.
                    if (created != null) {
                        created.setParentPage(parentPage);
                        created.isPlaceHolder = isPlaceHolder;
                    }
                    return created;
                }
            } catch(JSONException e) {
                return created;
            }
        }
    }

    //Page layout element is an abstract class
    public abstract void applyTheme();
    public abstract View getPageElementView(FragmentActivity contextIn, int dataRow);
    public abstract void loadPageElementView(FragmentActivity contextIn, int dataRow,  boolean includeChildren);

    //loadData will set a default height multiplier for the element
    public boolean loadData(JSONObject submitData) throws JSONException{
        // For a placeholder, the stored type is the actual type and isPlaceHolder keeps the value
        // create gave it. An unknown string stores null as the type.
        if(submitData.has("layoutElementType")){
            String eType = submitData.getString("layoutElementType");
            if(eType.equals("PlaceholderLayoutElement")){
                eType = submitData.getString("actualLayoutElementType");
                layoutElementType = LayoutElementType.fromString(eType);
            }  else {
                layoutElementType = LayoutElementType.fromString(eType);
                isPlaceHolder = false;
            }
        }
        if(submitData.has("layoutElementID")){
            layoutElementID = submitData.getString("layoutElementID");
        }
        // The value is read as a string and parsed, so a JSON number 0.5 becomes "0.5" and then
        // 0.5f. Text that is not numeric throws NumberFormatException, not JSONException.
        if(submitData.has("height")){
            if(!submitData.isNull("height")) {
                heightMultiplier = Float.parseFloat(submitData.getString("height"));
            }
        }
        if(submitData.has("pinToBottom")){
            pinToBottom = submitData.getBoolean("pinToBottom");
        }
        // getString converts entries to strings, so numeric filter values are stored as text.
        if(submitData.has("filterValues")){
            filterValues = new ArrayList<>();
            JSONArray jsonArray = submitData.getJSONArray("filterValues");
            for(int i=0 ; i < jsonArray.length() ; i++){
                filterValues.add(jsonArray.getString(i));
            }
        }

        // Always true once parsing succeeds; bad input shows up only as a thrown exception.
        return true;
    }

    public float getHeightMultiplier() {
        return heightMultiplier;
    }

    public void setHeightMultiplier(float heightMultiplier) {
        this.heightMultiplier = heightMultiplier;
    }

    public LayoutElementType getElementType() {
        return layoutElementType;
    }

    public void setElementType(LayoutElementType elementType) {
        this.layoutElementType = elementType;
    }

    public APIResponseHandler getApiResponseHandler() {
        return apiResponseHandler;
    }

    public void setApiResponseHandler(APIResponseHandler apiResponseHandler) {
        this.apiResponseHandler = apiResponseHandler;
    }

    public boolean isPinToBottom() {
        return pinToBottom;
    }

    public void setPinToBottom(boolean pinToBottom) {
        this.pinToBottom = pinToBottom;
    }

    public LayoutHandler getLayoutHandler() {
        return layoutHandler;
    }

    public void setLayoutHandler(LayoutHandler layoutHandler) {
        this.layoutHandler = layoutHandler;
    }

    public String getLayoutElementID() {
        return layoutElementID;
    }

    public void setLayoutElementID(String layoutElementID) {
        this.layoutElementID = layoutElementID;
    }

    public void setPageParameters(String thePageParams){
        pageParameters = thePageParams;
    }

    public ImageHandler getImageHandler() {
        return imageHandler;
    }

    public void setImageHandler(ImageHandler imageHandler) {
        this.imageHandler = imageHandler;
    }

    public void setParentPage(LibPageLayoutFragment parentPage) {
        this.parentPage = parentPage;
    }

    public LibPageLayoutFragment getParentPage() {
        return parentPage;
    }
    public void setNavigationHandler(NavigationInterface thisNavHandler){
        navigationHandler = thisNavHandler;
    }

    /**
     * Returns the raw list, or null if loadData never saw "filterValues".
     */
    public ArrayList getFilterValues(){
        return filterValues;
    }

    /**
     * Checks this element's own ID first, then each direct child in order, and returns the first
     * match's values. It returns null when no ID matches, and also when the match is not a valid
     * user input element.
     */
    public JSONArray getUserInputValues(String ID) {
        if (getLayoutElementID().equals(ID)) {
            return _getUserInputValues();
        } else {
            for (PageLayoutElement el : elements) {
                String elemID = el.getLayoutElementID();
                if (elemID.equals(ID)) {
                    return el._getUserInputValues();
                }
            }
        } return null;
    }

    /**
     * Yields values only for a MultiUserInputLayoutElement whose form has no errors. Any
     * exception, including a failed cast, is swallowed and gives null, so callers cannot tell "no
     * input" from "invalid input".
     */
    private JSONArray _getUserInputValues(){

        if(!getElementType().equals(LayoutElementType.MultiUserInputLayoutElement)){
            return null;
        }
        try {
            UserInputLayoutElement infoInputElement = (UserInputLayoutElement) this;
            //check to see if there are any errors in the form
            if (infoInputElement.hasErrorsInInputValues()) {
                return null;
            }
            JSONArray arrayToReturn = infoInputElement.getUserInputValues();
            if (arrayToReturn != null) {
                return arrayToReturn;
            }
        } catch (Exception e) {}
        return null;
    }

    public void setAppInterface(AppOperationsIf thisAppInterface){
        appInterface = thisAppInterface;
    }

    /**
     * Searches only the children, not this element. Every child with a matching ID and the
     * user-input type gets the errors, and an exception in one child moves on to the next.
     */
    public void displayErrorsInElement(String ElementID, JSONArray errors) {
        for (PageLayoutElement el : elements) {
            String elemID = el.getLayoutElementID();
            if (elemID.equals(ElementID) && el.getElementType().equals(LayoutElementType.MultiUserInputLayoutElement)) {
                try {
                    UserInputLayoutElement infoInputElement = (UserInputLayoutElement) el;
                    ((UserInputLayoutElement)el).displayErrors(errors);
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

    /**
     * Skips work once the element is rendered; otherwise rebuilds the view with children included.
     */
    public void reloadPageElementView(FragmentActivity contextIn, int dataRow) {
        if (isRendered) return;
        loadPageElementView(contextIn, dataRow, true);
    }

    /**
     * Cases: no view gives false. An unrendered placeholder shows the loading panel, hides the
     * main view and returns true. Otherwise the main view is shown and the result is true only for
     * a placeholder or a rendered element. Without a loadingPanel in the layout, visibility is
     * left unchanged.
     */
    protected boolean isLoadingOrRendered() {
        if (pageLayoutElementView == null) return false;
        View loadingPanel = pageLayoutElementView.findViewById(R.id.loadingPanel);
        View mainElementView = pageLayoutElementView.findViewById(R.id.mainElementView);
        if (loadingPanel != null) {
            if (!isRendered && isPlaceHolder) {
                loadingPanel.setVisibility(View.VISIBLE);
                if (mainElementView != null) mainElementView.setVisibility(View.GONE);
                return true;
            } else {
                loadingPanel.setVisibility(View.GONE);
                if (mainElementView != null) mainElementView.setVisibility(View.VISIBLE);
            }
        }
        return isPlaceHolder || isRendered;
    }

    /**
     * Does nothing when no navigation handler has been set.
     */
    public void navigateInAppLink(String URL) {
        if (navigationHandler != null) {
            navigationHandler.navigateInAppLink(URL);
        }
    }

    /**
     * Passes onStop to each child, which passes it on to its own children, reaching the whole
     * element tree.
     */
    public void onStop() {
        for(PageLayoutElement ele: elements){
            ele.onStop();
        }
    }
}
