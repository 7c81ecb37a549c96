/*
 * A search page element: a labelled text box with a hidden results area that holds a
 * CollectionLayoutElement. loadData reads the first searchFields entry and creates the collection
 * element. It must run before the handler and page-parameter setters, because those setters
 * forward to that element without a null check. getPageElementView inflates and binds the views
 * and ties the keyboard search action to performSearch. performSearch runs a background task that
 * posts the query keyed by fieldKey. When the task finishes it shows either the server's error
 * messages or the no_records text in the alert area, or it loads a returned list into the
 * collection element and shows the results.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.APIResponseHandler;
import com.obberex.mhcsdk.NameValuePair;
import com.obberex.mhcsdk.NavigationInterface;
import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.tasks.MHCAsyncTask;
import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLayoutElement extends PageLayoutElement {
    private static final String TAG = "SearchLayoutElement";

    /**
     * The JSON key under which the typed query is sent in the request's parameters object, taken
     * from the first searchFields entry.
     */
    String fieldKey;
    String hintText;
    String label;
    EditText searchInput;
    /**
     * The text last submitted through the keyboard search action, exposed through getQueryString.
     */
    String queryString;
    String placeholder;
    TextView searchHint;
    TextView searchError;
    View errorLayout;

    /**
     * Created once in loadData and given a back reference to this element. Its view is nested
     * inside resultsContainer.
     */
    CollectionLayoutElement collectionLayoutElement;

    /**
     * Assigned in getPageElementView; onPostExecute switches its visibility between shown and
     * hidden depending on the search outcome.
     */
    LinearLayout resultsContainer = null;

    public SearchLayoutElement(FragmentActivity activity) {
        super(activity);
    }


    /**
     * Only the first searchFields object is read and any later entries are ignored. An empty array
     * makes getJSONObject(0) throw a JSONException to the caller. A missing key leaves the field's
     * earlier value in place.
     */
    public boolean loadData(JSONObject jsonObject) throws JSONException
    {
        super.loadData(jsonObject);

        if (jsonObject.has("searchFields")){
            JSONArray fieldsJsonArray = jsonObject.getJSONArray("searchFields");
            JSONObject fieldJson = fieldsJsonArray.getJSONObject(0);

            if (fieldJson.has("fieldKey")) {
                this.fieldKey = fieldJson.getString("fieldKey");
            }

            if (fieldJson.has("helpText")) {
                this.hintText = fieldJson.getString("helpText");
            }

            if (fieldJson.has("label")) {
                this.label = fieldJson.getString("label");
            }

            if (fieldJson.has("placeholder")) {
                this.placeholder = fieldJson.getString("placeholder");
            }
        }

        // The null check keeps one collection element across repeated loadData calls, so the view
        // placed in resultsContainer stays the one that later receives results.
        if (collectionLayoutElement == null) {
            collectionLayoutElement = new CollectionLayoutElement(context);
            collectionLayoutElement.setSearchLayoutElement(this);
        }

        // Always returns true once it completes; malformed input surfaces as a thrown
        // JSONException instead.
        return true;
    }

    @Override
    public void setApiResponseHandler(APIResponseHandler apiResponseHandler) {
        super.setApiResponseHandler(apiResponseHandler);
        // Dereferences collectionLayoutElement, so this throws if loadData has not run yet.
        collectionLayoutElement.setApiResponseHandler(apiResponseHandler);
    }

    @Override
    public void setNavigationHandler(NavigationInterface navigationHandler) {
        super.setNavigationHandler(navigationHandler);
        collectionLayoutElement.setNavigationHandler(navigationHandler);
    }

    @Override
    public void setPageParameters(String pageParameters) {
        super.setPageParameters(pageParameters);
        collectionLayoutElement.setPageParameters(pageParameters);
    }

    @Override
    public void applyTheme() {
        // Styles the whole inflated view. _setAlert calls this again after showing an alert so the
        // newly shown views are themed.
        ThemeManager.styleSearch(this.pageLayoutElementView);
    }

    @Override
    public View getPageElementView(FragmentActivity activity, int rowWidth) {
        // The view is inflated without a parent. Its empty tag is replaced by layoutElementID only
        // when a layoutHandler is present.
        pageLayoutElementView = LayoutInflater.from(activity).inflate(R.layout.lib_ple_search_layout, null);
        pageLayoutElementView.setTag("");

        // Load up all UI elements
        loadPageElementView(activity, rowWidth, false);

        // Setup Search Results
        resultsContainer = pageLayoutElementView.findViewById(R.id.searchResults);
        resultsContainer.addView(collectionLayoutElement.getPageElementView(activity, rowWidth));
        // Results stay hidden until a search returns a list with at least one item.
        resultsContainer.setVisibility(View.GONE);

        if (layoutHandler != null) {
            final View layoutView = pageLayoutElementView;
            layoutView.setTag(layoutElementID);

            // The listener stays attached until a layout pass gives a positive measured height,
            // then removes itself. The height is reported once, keyed by the tag set just above.
            layoutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int elementHeight = layoutView.getMeasuredHeight();
                    if (elementHeight > 0) {
                        layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        if (layoutHandler != null) {
                            layoutHandler.setElementHeight(layoutView.getTag().toString(), elementHeight);
                        }
                    }
                }
            });

        }

        return pageLayoutElementView;
    }

    @Override
    public void loadPageElementView(final FragmentActivity activity, int rowWidth, boolean resetLayoutElementID) {
        if (pageLayoutElementView == null) {
            return;
        }

        // Guards against binding twice. isRendered is set before any view work, so a second call
        // returns here.
        if (isLoadingOrRendered()) {
            return;
        }

        isRendered = true;
        final View signupLayout = pageLayoutElementView;

        // The label and hint are set only when non-empty; otherwise the layout's own text stays.
        if (this.label != null && !this.label.isEmpty()) {
            TextView labelView = (TextView) signupLayout.findViewById(R.id.searchLabel);
            labelView.setText(this.label);
        }
        // Setup hint text
        searchHint = signupLayout.findViewById(R.id.searchHint);
        if (this.hintText != null && !this.hintText.isEmpty()) {
            searchHint.setText(this.hintText);
        }

        // Setup error alert
        searchError = pageLayoutElementView.findViewById(R.id.ui_err_mesg);
        errorLayout = pageLayoutElementView.findViewById(R.id.ui_alert_layout);
        // The alert area starts hidden; _setHint and _setAlert later switch between it and the
        // hint.
        errorLayout.setVisibility(View.GONE);

        // Setup Input listener
        View searchInputLayout = signupLayout.findViewById(R.id.searchInputView);
        searchInput = searchInputLayout.findViewById(R.id.search_input);
        if (this.placeholder != null && !this.placeholder.isEmpty()) {
            searchInput.setHint(this.placeholder);
        }
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int action, KeyEvent event) {
                // Only IME_ACTION_SEARCH is handled. It hides the soft keyboard, stores the text,
                // starts the search and returns true to consume the event. Any other action
                // returns false so default handling proceeds.
                switch (action) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                        queryString = view.getText().toString();
                        performSearch(queryString);
                        return true;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Restores the hint after a successful result: it shows an empty hint when none was configured
     * and hides the alert area.
     */
    private void _setHint() {
        // Display hint text
        if (this.hintText != null && !this.hintText.isEmpty()) {
            this.searchHint.setText(this.hintText);
        }
        else {
            this.searchHint.setText("");
        }

        this.searchHint.setVisibility(View.VISIBLE);
        this.errorLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the message in place of the hint and announces it for accessibility: no_records when a
     * list result has no items, or the server's error messages.
     */
    private void _setAlert(String message) {
        // Hide hint text
        this.searchHint.setVisibility(View.GONE);

        // Set Error Message
        this.searchError.setText(message);
        // Lets screen readers speak the message even though focus does not move to it.
        this.searchError.announceForAccessibility(message);

        // Display Alert
        this.errorLayout.setVisibility(View.VISIBLE);

        // Clearing focus from the input keeps its focus state from competing with the announced
        // alert.
        searchInput.clearFocus();
        applyTheme();
    }

    public String getFieldKey() {
        return this.fieldKey;
    }
    public String getQueryString() { return this.queryString; }

    /**
     * Each call starts a new task and earlier tasks are not cancelled, so overlapping searches
     * update the views in the order they finish.
     */
    public void performSearch(String queryStr) {
        new FetchSearchResultsTask(context, queryStr).execute((Void)null);
    }


    /**
     * errors and results are filled on the background thread and read in onPostExecute, which runs
     * after doInBackground completes.
     */
    private class FetchSearchResultsTask extends MHCAsyncTask {
        String queryStr;
        JSONArray errors;
        JSONArray results;

        public FetchSearchResultsTask(Context context, String query) {
            super(context, false);
            this.queryStr = query;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The request carries layoutElementID, a parameters object mapping fieldKey to the
                // query, and pageParameters only when non-empty. For example, fieldKey "name" with
                // query "smith" sends parameters {"name":"smith"}.
                String uri = Utils.getUrlForApi("getSearchResults/");

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new NameValuePair("layoutElementID", "" + layoutElementID));

                JSONObject searchQueryJson = new JSONObject();
                searchQueryJson.put(fieldKey, queryStr);
                nameValuePairs.add(new NameValuePair("parameters", searchQueryJson.toString()));

                if (pageParameters != null && !pageParameters.isEmpty()) {
                    nameValuePairs.add(new NameValuePair("pageParameters", pageParameters));
                }

                JSONObject jsonResponse = Utils.getAPIResult(uri, nameValuePairs);
                // A status other than "success" passes the whole response to
                // apiResponseHandler.setError and returns false. On success, errorMessages and
                // layoutElements are captured when present, and either may be absent.
                if (jsonResponse.getString("status").equals("success")) {
                    if (jsonResponse.has("extraData")) {
                        // extraData is not used
                    }

                    if (jsonResponse.has("data")) {
                        JSONObject jsonData = jsonResponse.getJSONObject("data");
                        if (jsonData.has("errorMessages")) {
                            errors = jsonData.getJSONArray("errorMessages");
                        }
                        if (jsonData.has("layoutElements")) {
                            results = jsonData.getJSONArray("layoutElements");
                        }
                    }
                } else {
                    if (apiResponseHandler != null) {
                        apiResponseHandler.setError(jsonResponse);
                    }
                    return false;
                }
            }
            catch (Exception exp) {
                // Any failure, including a missing status key or a network error, is logged and
                // reported through setAPIException. The method then returns false so onPostExecute
                // shows the error.
                Log.e(TAG, "Exception", exp);
                if (apiResponseHandler != null) {
                    apiResponseHandler.setAPIException();
                }
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Exactly one branch runs. False shows the handler's error. Server errors win over
            // results even when both are present. Results are shown only when an
            // apiResponseHandler is set.
            super.onPostExecute(success);

            if(success == false)
            {
                if (apiResponseHandler != null) {
                    apiResponseHandler.showError();
                }
            }
            else if (errors != null) {
                // Error messages from the server replace any earlier results.
                StringBuilder message = new StringBuilder();
                // Entries are joined with newlines. For example, ["Too short",
                // {"errorMessage":"Retry"}] becomes "Too short\nRetry"; an object without
                // errorMessage adds an empty line.
                for (int i = 0; i < errors.length(); i++) {
                    if (i > 0) {
                        message.append("\n");
                    }
                    // An entry is a message, or an object with an errorMessage as in the other replies.
                    JSONObject entry = errors.optJSONObject(i);
                    message.append(entry != null ? entry.optString("errorMessage") : errors.optString(i));
                }
                resultsContainer.setVisibility(View.GONE);
                _setAlert(message.toString());
            }
            else if (apiResponseHandler != null  && errors == null && results != null ) {
                try {
                    // Only entries whose layoutElementType maps to ListLayoutElement are acted on
                    // and others are skipped. An empty results array changes nothing on screen.
                    for(int i = 0; i < results.length(); i++) {
                        JSONObject arrayItem = results.getJSONObject(i);
                        LayoutElementType type = null;
                        if (arrayItem.has("layoutElementType")) {
                            String typeStr = arrayItem.getString("layoutElementType");
                            type = LayoutElementType.fromString(typeStr);
                        }
                        if (type != null && type.equals(LayoutElementType.ListLayoutElement)) {
                            JSONArray itemArray = null;
                            if (arrayItem.has("layoutElements")) {
                                itemArray = arrayItem.getJSONArray("layoutElements");
                            }
                            // A list with items is loaded into the collection element and shown. A
                            // list with no items, or no layoutElements key, hides the results and
                            // shows the no_records text.
                            if (itemArray != null && itemArray.length() > 0) {
                                collectionLayoutElement.loadData(arrayItem);
                                collectionLayoutElement.applyTheme();
                                resultsContainer.setVisibility(View.VISIBLE);
                                _setHint();
                            } else {
                                // If nothing found display the alert
                                resultsContainer.setVisibility(View.GONE);
                                _setAlert(context.getResources().getString(R.string.no_records));
                            }
                        }
                    }
                }catch (JSONException exp) {
                    // A malformed entry stops the loop, and whatever earlier entries already
                    // displayed stays on screen.
                    Log.e(TAG, "Exception", exp);
                }
            }
        }

    }

}
