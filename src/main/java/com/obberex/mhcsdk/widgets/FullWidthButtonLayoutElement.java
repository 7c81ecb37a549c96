/*
 * Renders a page element as one full-width button whose press either runs a listener supplied by
 * the caller or sends a button action to the server. loadData reads the title and the IDs of the
 * inputs to send. getPageElementView inflates the button and calls loadPageElementView, which
 * binds the title and click handling. The default click collects the listed inputs from parentPage
 * and hands them to InvokeActionTask, which reports points, errors or a navigation target through
 * apiResponseHandler. When layoutHandler is set, the measured height is reported under the
 * element's tag after the first layout pass that gives it a size.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.NameValuePair;
import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.tasks.MHCAsyncTask;
import com.obberex.mhcsdk.utils.Theme;
import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullWidthButtonLayoutElement extends PageLayoutElement {
    private static final String TAG = "FullWidthButtonLE";

    /**
     * Created in getPageElementView right after inflation. loadPageElementView dereferences it, so
     * that method needs getPageElementView to have run first.
     */
    private FullWidthButtonViewHolder viewHolder;

    /**
     * Starts empty, so a button whose data has no "title" shows no text rather than receiving
     * null.
     */
    private String buttonTitle = "";
    // IDs of the layout elements whose user input values are submitted with the button action
    JSONArray submitUserInputs;
    private boolean isMultiSubmit = false;

    /**
     * When non-null it replaces the default server action. It is applied only in
     * loadPageElementView and bindData, so it has to be set before the view is loaded to take
     * effect.
     */
    View.OnClickListener clickListener = null;

    public FullWidthButtonLayoutElement(FragmentActivity c) {
        super(c);
        layoutElementType = LayoutElementType.FullWidthButtonLayoutElement;
    }

    public void setClickListener(View.OnClickListener l) { this.clickListener = l; }

    public void setButtonTitle(String v) {
        buttonTitle = v;
    }

    /**
     * Only keys present in the object overwrite the fields, so a reload without "title" keeps the
     * earlier title. submitUserInputs stays null when absent, and that turns off input collection
     * on click. Always returns true.
     */
    @Override
    public boolean loadData(JSONObject pleObject) throws JSONException {
        super.loadData(pleObject);
        if (pleObject.has("title"))
            buttonTitle = pleObject.getString("title");
        if (pleObject.has("submitUserInputs"))
            submitUserInputs = pleObject.getJSONArray("submitUserInputs");
        return true;
    }

    @Override
    public void applyTheme() {
        // pageLayoutElementView is null until getPageElementView has run, so theming before then
        // does nothing. The cast needs the inflated layout root to be a PageLayoutElementButton.
        PageLayoutElementButton  button = (PageLayoutElementButton) pageLayoutElementView;

        if (button != null) {
            ThemeManager.makePageLayoutElementButton(button, Theme.MARGINS_WIDTH_BUTTON);
        }
    }

    @Override
    public View getPageElementView(final FragmentActivity c, int parentWidth) {
        LayoutInflater inflater = LayoutInflater.from(c);

        // Inflated without a parent, so its layout parameters come from whatever container later
        // adds the returned view.
        pageLayoutElementView = inflater.inflate(R.layout.lib_ple_fullwidthbutton_layout, null);
        // The tag must be non-null before loadPageElementView, which calls getTag().toString() and
        // would throw on null. The element ID replaces it afterward.
        pageLayoutElementView.setTag("");
        viewHolder = new FullWidthButtonViewHolder(pageLayoutElementView);
        loadPageElementView(c, parentWidth, false);
        if (layoutHandler != null) {
            pageLayoutElementView.setTag(layoutElementID);

            // Find height of layout element and notify the handler
            final View layoutView = pageLayoutElementView;
            ViewTreeObserver vto = layoutView.getViewTreeObserver();
            // Fires on each layout pass until a positive height is measured, then removes itself,
            // so the height is reported once. Passes that still measure 0 are ignored.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int elementHeight = layoutView.getMeasuredHeight();
                    if (elementHeight > 0)
                    {
                        layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // layoutHandler is a field read again at layout time, so it is checked
                        // again rather than relying on the earlier check.
                        if (layoutHandler != null)
                            layoutHandler.setElementHeight(layoutView.getTag().toString(), elementHeight);
                    }
                }
            });
        }

        return pageLayoutElementView;
    }

    @Override
    public void loadPageElementView(final FragmentActivity c, int parenWidth, boolean reloadPage) {
        if (pageLayoutElementView == null)
            return;
        // The element is marked rendered before binding, so a later call that finds
        // isLoadingOrRendered() true keeps the existing title and listener.
        if (isLoadingOrRendered())
            return;
        isRendered = true;
        final View layoutView = pageLayoutElementView;
        // bindData already sets the title and any custom listener. The lines below set them again
        // and add the default listener, which bindData does not install.
        viewHolder.bindData(this);

        layoutView.getTag().toString().equals(layoutElementID);

        PageLayoutElementButton button = (PageLayoutElementButton) layoutView;
        button.setText(buttonTitle);
        if (clickListener != null) {
            button.setOnClickListener(clickListener);
        } else {
            // Default action. Example: with submitUserInputs ["12","15"] and values for both,
            // inputsToSubmit becomes a JSON array of two objects, each holding the numeric ID and
            // its values. If "15" returns null, allInputsProvided turns false and inputsToSubmit
            // stays null, so the task reports an error without calling the server.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String inputsToSubmit = null;
                    if (submitUserInputs != null){
                        boolean allInputsProvided = true;
                        JSONArray inputsToSubmitArray = new JSONArray();
                        for (int c = 0 ; c < submitUserInputs.length() ; c++) {
                            try {
                                String id = submitUserInputs.getString(c);
                                JSONArray userInputValues = parentPage.getUserInputValues(id);
                                if (userInputValues != null) {
                                    JSONObject userInputValue = new JSONObject();
                                    // The ID is sent as a JSON number, not a string. A non-numeric
                                    // ID throws here; the catch below logs it and leaves that ID
                                    // out without marking the inputs as incomplete.
                                    double doubleID = Double.parseDouble(id);
                                    userInputValue.put("layoutElementID", doubleID);
                                    userInputValue.put("values", userInputValues);
                                    inputsToSubmitArray.put(userInputValue);
                                } else {
                                    allInputsProvided = false;
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "" + e.toString());
                            }
                        }
                        // Sending needs every listed input to have values and at least one entry
                        // collected, so an empty submitUserInputs array also leaves inputsToSubmit
                        // null.
                        if (allInputsProvided && inputsToSubmitArray.length() > 0) {
                            inputsToSubmit = inputsToSubmitArray.toString();
                        }
                    }
                    // The second argument is true whenever the element lists inputs, even when
                    // collection failed. This lets the task stop before making the request.
                    // context here is the element's own field, not the loop counter c.
                    new InvokeActionTask(context,
                            (submitUserInputs != null),
                            inputsToSubmit).execute(new Void[]{null});
                }
            });
        }
        layoutView.setTag(layoutElementID);
        layoutView.clearFocus();
    }

    /**
     * Posts the button action and keeps the parts of the response that onPostExecute acts on in
     * its fields.
     */
    private class InvokeActionTask extends MHCAsyncTask {
        /**
         * Defaults to true, so a successful action navigates or reloads unless the server sends
         * noRefetchWithoutInAppLink as true.
         */
        boolean reloadPage = true;
        String inAppLink;
        JSONArray errors;
        JSONArray layoutElements;

        String inputsToSubmit;
        boolean multiSubmit;


        public InvokeActionTask(Context c, boolean isMultiSubmit, String inputsToSubmit) {
            super(c, false);
            this.inputsToSubmit = inputsToSubmit;
            this.multiSubmit = isMultiSubmit;
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                // Example: listed inputs with one value missing give multiSubmit true and
                // inputsToSubmit null. The task returns false before any request, and
                // onPostExecute shows an error for which setError was never called.
                if (multiSubmit && inputsToSubmit == null) {
                    return false;
                }
                String url = Utils.getUrlForApi("executeButtonAction/");
                List < NameValuePair > parameters = new ArrayList < > ();
                parameters.add(new NameValuePair("layoutElementID", "" + layoutElementID));
                if (pageParameters != null && !pageParameters.isEmpty())
                    parameters.add(new NameValuePair("pageParameters", pageParameters));
                if (inputsToSubmit != null)
                    parameters.add(new NameValuePair("submitUserInputs", inputsToSubmit));

                JSONObject response = Utils.getAPIResult(url, parameters);
                // A response without "status" makes getString throw JSONException, which the catch
                // below turns into setAPIException.
                if (!response.getString("status").equals("success")) {
                    if (apiResponseHandler != null)
                        apiResponseHandler.setError(response);
                    return false;
                }

                if (response.has("extraData")) {
                    if (apiResponseHandler != null)
                        apiResponseHandler.setUnReportedPoints(response.getJSONObject("extraData"));
                }
                if (response.has("data")) {
                    JSONObject data = response.getJSONObject("data");
                    if (data.has("errorMessages"))
                        errors = data.getJSONArray("errorMessages");
                    if (data.has("inAppLink"))
                        inAppLink = data.getString("inAppLink");
                    // Example: noRefetchWithoutInAppLink true sets reloadPage to false, so without
                    // an inAppLink no navigation follows.
                    if (data.has("noRefetchWithoutInAppLink"))
                        reloadPage = !data.getBoolean("noRefetchWithoutInAppLink");
                }
            } catch (Exception ex) {
                Log.e(TAG, "Exception", ex);
                if (apiResponseHandler != null)
                    apiResponseHandler.setAPIException();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            if (!result) {
                if (apiResponseHandler != null)
                    apiResponseHandler.showError();
                return;
            }

            // Without a handler there is nowhere to send points, errors or navigation, so nothing
            // more is done.
            if (apiResponseHandler == null)
                return;
            apiResponseHandler.displayEarnedPoints();

            // Field errors end the flow without navigation. With multiSubmit, each entry goes to
            // its element by layoutElementID, and a malformed entry is skipped so the others still
            // show.
            if (errors != null) {
                if (multiSubmit) {
                    for (int i = 0; i < errors.length(); i++) {
                        try {
                            JSONObject errorObject = errors.getJSONObject(i);

                            String id = errorObject.getString("layoutElementID");
                            JSONArray errorMessages = errorObject.getJSONArray("errorMessages");
                            parentPage.displayErrorsInElement(id, errorMessages);
                        } catch (Exception ex) {
                            continue;
                        }
                    }
                }
                return;
            }

            // When only reloadPage is true, inAppLink is passed on as it is, which may be null.
            if (reloadPage || (inAppLink != null && !inAppLink.isEmpty())) {
                apiResponseHandler.navigateLink(inAppLink);
                return;
            }

        }
    }

    /**
     * Binds the element's title and custom listener to the inflated button view.
     */
    public static class FullWidthButtonViewHolder
            extends PageLayoutElementViewHolder {


        public View elementView;

        public FullWidthButtonViewHolder(View itemView) {
            super(itemView);
            elementView = itemView;

            // Each holder's button is themed once when it is created; applyTheme can repeat the
            // same styling later.
            ThemeManager.makePageLayoutElementButton((PageLayoutElementButton)itemView, Theme.MARGINS_WIDTH_BUTTON);

        }

        @Override
        public void bindData(PageLayoutElement pageLayoutElement) {

            // As a nested class it reads the outer element's private fields directly.
            FullWidthButtonLayoutElement flE = (FullWidthButtonLayoutElement) pageLayoutElement;

            PageLayoutElementButton button = (PageLayoutElementButton)elementView;
            button.setText(flE.buttonTitle);
            // Without a custom listener the current one stays in place; loadPageElementView
            // installs the default.
            if (flE.clickListener != null) {
                button.setOnClickListener(flE.clickListener);
            }


        }
    }
}
