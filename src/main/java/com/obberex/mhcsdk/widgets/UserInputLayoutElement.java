/*
 * Shows a page element made of one or more user inputs with save and cancel buttons, loads its
 * setup from JSON and sends the answers to the server. loadData builds the list of
 * UserInputElement objects and registers this element as each input's text watcher, value-changed
 * listener and "unknown" checkbox listener. The render methods fill the inflated layout from the
 * fields that loadData set. After that, input events switch the buttons through the enable and
 * disable helpers, which share the cached isSaveEnabled and isCancelEnabled flags. Save first
 * validates, then serializes the answers and runs SubmitPageElementTask, whose result either shows
 * per-item server errors or follows the returned in-app link.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.APIResponseHandler;
import com.obberex.mhcsdk.NameValuePair;
import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.tasks.MHCAsyncTask;
import com.obberex.mhcsdk.utils.Theme;
import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every input this element creates reports typing to afterTextChanged below, because the element
 * itself is passed as their TextWatcher.
 */
public class UserInputLayoutElement extends PageLayoutElement implements TextWatcher {
    private static final String TAG = "UserInputLayoutElement";
    private String header = "";
    private String saveButtonTitle = "";
    private String cancelButtonTitle = "";
    private String progressIndicatorTitle = "";
    /**
     * When true, and disabled buttons are supported, save stays disabled while every input is
     * empty.
     */
    private boolean inputRequired = true;
    /**
     * Recomputed in loadData only when the JSON has "inputs"; it becomes false as soon as any
     * input has data type "boolean".
     */
    private boolean supportsDisabledButtons = true;
    /**
     * Cached button states. The enable and disable helpers return early when the flag already
     * matches, so the flag must track the real button state. Both start true so the disable calls
     * at the end of rendering actually run.
     */
    private boolean isSaveEnabled = true;
    private boolean isCancelEnabled = true;
    /**
     * Passed to every input's validate call when save is pressed.
     */
    private boolean validateRequiredInputs = false;
    PageLayoutElementButton saveButton;
    PageLayoutElementButton cancelButton;
    protected LayoutElementType layoutElementType = LayoutElementType.MultiUserInputLayoutElement;
    public ArrayList<UserInputElement> userInputs = new ArrayList<>();
    private ArrayList<UserInputLayoutElement> elements = new ArrayList<>();
    /**
     * Set by hasErrorsInInputValues to the first failing input in list order, so the save handler
     * can move focus to it.
     */
    UserInputElement firstError;

    public UserInputLayoutElement(FragmentActivity act) {
        super(act);
    }

    @Override
    public void applyTheme() {
    }

    @Override
    public boolean loadData(JSONObject loadData) throws JSONException{
        // The base class reads its own keys first; only the keys for this element are handled
        // below.
        super.loadData(loadData);

        if (loadData.has("topText")) {
            header = loadData.getString("topText");
        }

        if (loadData.has("inputs")) {
            JSONArray inputsJSONArray = loadData.getJSONArray("inputs");
            // Each entry becomes one UserInputElement. A malformed entry is rethrown, which aborts
            // the load while the inputs parsed before it stay in userInputs.
            for (int k = 0; k < inputsJSONArray.length(); k++) {
                try {
                    JSONObject inputJSON = inputsJSONArray.getJSONObject(k);
                    UserInputElement ui = new UserInputElement();
                    ui.loadData(inputJSON);
                    ui.setTextWatcher(this);
                    ui.setUnknownListener(new UnknownListener());
                    ui.setValueChangedListener(new ValueChangedListener());
                    userInputs.add(ui);
                } catch (JSONException je) {
                    throw je;
                }
            }

            // Must run after the loop, because it scans the userInputs list that the loop has just
            // filled.
            supportsDisabledButtons = supportsDisabledButtons();
        }

        if (loadData.has("saveButtonTitle")) {
            saveButtonTitle = loadData.getString("saveButtonTitle");
        }

        if (loadData.has("cancelButtonTitle")) {
            cancelButtonTitle = loadData.getString("cancelButtonTitle");
        }

        if (loadData.has("progressIndicatorTitle")) {
            progressIndicatorTitle = loadData.getString("progressIndicatorTitle");
        }

        if (loadData.has("inputRequired")) {
            inputRequired = loadData.getBoolean("inputRequired");
        }

        if(loadData.has("validateRequiredInputs")) {
            validateRequiredInputs = loadData.getBoolean("validateRequiredInputs");
        }

        // Always returns true; a failure shows up as a JSONException instead.
        return true;
    }

    @Override
    public View getPageElementView(FragmentActivity act, int elementHeight) {
        pageLayoutElementView = LayoutInflater.from(act).inflate(R.layout.lib_page_element_layout, null);
        // The empty tag marks the view as not yet set up. loadPageElementView later replaces it
        // with layoutElementID, and the layout listener reads that value back.
        pageLayoutElementView.setTag(""); // to tag as not setup. Setup will set it again after the view is completely rendered initially.

        loadPageElementView(act, elementHeight, false);

        return pageLayoutElementView;
    }

    @Override
    public void loadPageElementView(final FragmentActivity act, int elementHeight, boolean forRerender) {
        if (pageLayoutElementView == null) {
            return;
        }

        if (isLoadingOrRendered()) {
            return;
        }

        // Set before the view is built, so a repeated call returns at the isLoadingOrRendered
        // check above.
        isRendered = true;

        final View layoutView = pageLayoutElementView;

        final View inputBlockView = layoutView.findViewById(R.id.inputBlockView);
        final WebView webView = (WebView)layoutView.findViewById(R.id.element_webView);

        // For example, elementHeight 400 with multiplier 0.5 gives 200 px. A result of 0 or less
        // leaves the input block's layout params unchanged further down.
        int pageElementHeight = (int) (elementHeight * this.heightMultiplier);

        if (layoutView.getTag().toString().equals(layoutElementID) && (!forRerender)) {
        } else {
        }

        final LinearLayout singleUIView = (LinearLayout)layoutView.findViewById(R.id.single_ele_uiView);
        final LinearLayout multiUIView = (LinearLayout)layoutView.findViewById(R.id.multi_ele_uiView);

        final TextView headerView = (TextView)layoutView.findViewById(R.id.ui_header);
        if(!header.isEmpty()) {
            ThemeManager.makeHeading1(headerView);
            headerView.setText(header);
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }

        // Exactly one input is placed in the single-input container, which the input fills itself.
        // Zero or several inputs go to the multi-input container, which is cleared and rebuilt, so
        // re-rendering does not duplicate rows. With zero inputs that container is shown empty.
        if(userInputs.size() == 1) {
            UserInputElement singleUI = userInputs.get(0);

            multiUIView.setVisibility(View.GONE);
            singleUI.createOrLoadUserInputElement(act, singleUIView);
            singleUIView.setVisibility(View.VISIBLE);
        } else {
            singleUIView.setVisibility(View.GONE);
            multiUIView.removeAllViews();

            // Each input row is followed by a divider, including the last one.
            for(UserInputElement ui : userInputs) {
                View uiView  = ui.createOrLoadUserInputElement(act, null);
                multiUIView.addView(uiView);
                View divider = LayoutInflater.from(act).inflate(R.layout.lib_page_element_divider_view, null);
                multiUIView.addView(divider);
            }
            multiUIView.setVisibility(View.VISIBLE);
        }

        // The buttons are always looked up, but listeners are attached only when a title is set,
        // so an empty title leaves that button with no click handler.
        saveButton = (PageLayoutElementButton)layoutView.findViewById(R.id.ui_save);

        if(!saveButtonTitle.isEmpty()) {
            saveButton.setText(saveButtonTitle);
            saveButton.setContentDescription(saveButtonTitle + " Button");
            ThemeManager.makePageLayoutElementButton(saveButton, Theme.PRIMARY_BUTTON);

            saveButton.setOnTouchListener(buttonTouchListener);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Validation runs before anything is sent. Its errors are already displayed by
                    // hasErrorsInInputValues, and focus moves to the first failing input.
                    if(hasErrorsInInputValues()) {
                        if(firstError != null) {
                            firstError.clearFocus();
                            firstError.requestFocus();
                        }
                        return;
                    }

                    View paramsView = (View)((View)v.getParent()).getParent();

                    try {
                        // The answers are serialized to a string here, on the UI thread, before
                        // the background task starts.
                        JSONArray userInputsJSON = getUserInputValues();

                        SubmitPageElementTask submitUserInputsTask = new SubmitPageElementTask(act, userInputsJSON.toString());
                        if(!progressIndicatorTitle.isEmpty()) {
                            submitUserInputsTask.setStatusMessage(progressIndicatorTitle);
                        }
                        submitUserInputsTask.execute((Void)null);

                    } catch (Exception e) {
                        // Any exception while collecting answers or starting the task shows a
                        // generic error through apiResponseHandler instead of submitting. A
                        // failure in that error path is only printed.
                        Log.e(TAG, "There is some error in the inputs. Aborting save!!!!" + e.toString());

                        try {
                            JSONObject errorJson = new JSONObject();
                            errorJson.put("errorMessage", "Invalid data in input field");
                            errorJson.put("errorCode", "");

                            apiResponseHandler.setError(errorJson);
                            apiResponseHandler.showError();
                        } catch (Exception oe) {
                            oe.printStackTrace();
                        }
                    }
                }
            });
        }

        cancelButton = (PageLayoutElementButton)layoutView.findViewById(R.id.ui_cancel);
        if(!cancelButtonTitle.isEmpty()) {
            cancelButton.setText(cancelButtonTitle);
            cancelButton.setContentDescription(cancelButtonTitle + " Button");
            ThemeManager.makePageLayoutElementButton(cancelButton, Theme.SECONDARY_BUTTON);

            cancelButton.setOnTouchListener(buttonTouchListener);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resets every input, then re-checks both buttons. Cancel disables itself only
                    // if no input still reports a change. setSaveButtonState can also re-enable
                    // save, which disableSaveButton cannot.
                    clearUserInputValues();
                    pageLayoutElementView.clearFocus();
                    disableCancelButton();
                    setSaveButtonState();
                }
            });
        }

        // Sets the starting state: each button is disabled only when its condition holds, for
        // example save when inputRequired is true and every input is empty.
        disableSaveButton();
        disableCancelButton();

        ThemeManager.makeInputBlock(inputBlockView);
        if (pageElementHeight > 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageElementHeight);
            inputBlockView.setLayoutParams(layoutParams);
        }
        inputBlockView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        layoutView.setTag(layoutElementID);

        // The listener waits for the first layout pass that gives a nonzero height, reports that
        // height once under the view's tag, then unregisters itself.
        if (layoutHandler != null) {
            layoutView.setTag(layoutElementID);
            layoutView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    int measuredHeight = layoutView.getMeasuredHeight();
                    if (measuredHeight > 0) {
                        layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        if (layoutHandler != null) {
                            layoutHandler.setElementHeight(layoutView.getTag().toString(), measuredHeight);
                        }
                    }
                }
            });
        }

        layoutView.clearFocus();
    }

    /**
     * Sets the save state without checking the cached flag, so it can move the button in either
     * direction.
     */
    private void setSaveButtonState() {
        if(saveButton == null) {
            return;
        }

        if(supportsDisabledButtons && inputRequired && !hasAnyValue()) {
            saveButton.disable();
            isSaveEnabled = false;
            return;
        }

        saveButton.enable();
        isSaveEnabled = true;
    }

    /**
     * Only moves save from enabled to disabled, and only when disabled buttons are supported,
     * input is required and no input has a value.
     */
    private void disableSaveButton() {
        if(!isSaveEnabled) {
            return;
        }

        if(saveButton == null) {
            return;
        }

        if(supportsDisabledButtons && inputRequired && !hasAnyValue()) {
            saveButton.disable();
            isSaveEnabled = false;
        }
    }

    /**
     * Only moves save from disabled to enabled. Unlike the disable path it ignores
     * supportsDisabledButtons, and it needs inputRequired true plus some value. With inputRequired
     * false a disabled save button stays disabled here.
     */
    private void enableSaveButton() {
        if(isSaveEnabled) {
            return;
        }

        if(inputRequired && hasAnyValue()) {
            saveButton.enable();
            isSaveEnabled = true;
        }
    }

    /**
     * Only moves cancel from enabled to disabled, and only when disabled buttons are supported and
     * no input reports a changed value.
     */
    private void disableCancelButton() {
        if(!isCancelEnabled) {
            return;
        }

        if(cancelButton == null) {
            return;
        }

        if(supportsDisabledButtons && !hasUserInputChanged()) {
            cancelButton.disable();
            isCancelEnabled = false;
        }
    }

    /**
     * Re-enables cancel once any input reports a change, whatever supportsDisabledButtons is.
     */
    private void enableCancelButton() {
        if(isCancelEnabled) {
            return;
        }

        if(hasUserInputChanged()) {
            cancelButton.enable();
            isCancelEnabled = true;
        }
    }

    private boolean supportsDisabledButtons() {
        // This is to prevent boolean yes-no type of input show active save and cancel all the time
        for (UserInputElement ui : userInputs) {
            if(ui.getDataType().equals("boolean")) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as one input reports hasValueChanged; false for an empty list.
     */
    private boolean hasUserInputChanged() {
        for(UserInputElement ui : userInputs) {
            if(ui.hasValueChanged()) {
                return true;
            }
        }

        return false;
    }

    /**
     * True if any input's text value is non-empty; an empty list gives false, so save stays
     * disabled while input is required.
     */
    public boolean hasAnyValue() {
        for(UserInputElement ui : userInputs) {
            if(!ui.getValueAsText().isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Answers follow the order of userInputs. Inputs whose getFormattedAnswer returns null are
     * left out, so the array can be shorter than the list.
     */
    public JSONArray getUserInputValues() throws Exception {
        JSONArray jsonArray = new JSONArray();

        for (UserInputElement ui : userInputs) {
            JSONObject jsonObject = ui.getFormattedAnswer();
            if (jsonObject != null) {
                jsonArray.put(jsonObject);
            }
        }

        return jsonArray;
    }

    /**
     * Only image inputs that have a file are included, keyed by item id. Two inputs with the same
     * id keep only the later file.
     */
    public HashMap<String, File> getFilesToUpload() {
        HashMap<String, File> fileMap = new HashMap<String, File>();

        for(UserInputElement ui : userInputs) {
            if(ui.getDataType().equals("image") && ui.getImageFileToSave() != null) {
                fileMap.put(ui.getItemId(), ui.getImageFileToSave());
            }
        }

        return fileMap;
    }

    public void clearUserInputValues() {
        for(UserInputElement ui : userInputs) {
            ui.resetValue();
        }
    }

    /**
     * Validates every input instead of stopping at the first failure, so all messages are shown
     * and stale errors on now-valid inputs are cleared. firstError is reset on each call.
     */
    public boolean hasErrorsInInputValues() {
        boolean hasErrors = false;

        firstError = null;

        for(UserInputElement ui : userInputs) {
            String errors = ui.validate(this.validateRequiredInputs);
            if(!errors.isEmpty()) {
                if(firstError == null) {
                    firstError = ui;
                }

                ui.displayError(errors);
                hasErrors = true;
            } else {
                ui.clearError();
            }
        }

        return hasErrors;
    }

    /**
     * Matches each server error to the first input whose item id equals its "itemID" and shows
     * that message. Errors with no matching input are ignored, and malformed entries are printed
     * and skipped. Errors already shown on other inputs are not cleared here.
     */
    public void displayErrors(JSONArray errors) {
        JSONObject error;
        String itemId;
        String errorMessage;
        UserInputElement firstErrorEle = null;

        for(int k=0; k<errors.length(); k++) {
            try {
                error = errors.getJSONObject(k);
                itemId = error.getString("itemID");

                for(UserInputElement ui : userInputs) {
                    if(ui.getItemId().equals(itemId)) {
                        if(firstErrorEle == null) {
                            firstErrorEle = ui;
                        }

                        errorMessage = error.getString("errorMessage");
                        ui.displayError(errorMessage);
                        break;
                    }
                }
            } catch (JSONException jse) {
                jse.printStackTrace();
            }
        }

        // Focus goes to the input matched first in server-array order, not necessarily the topmost
        // input.
        if(firstErrorEle != null) {
            firstErrorEle.clearFocus();
            firstErrorEle.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // When a field is emptied, save is disabled only if every input is now empty. The enable
        // calls below still run: enableSaveButton then finds no value and leaves save disabled,
        // while cancel turns on because the input changed.
        if(s.toString().length() == 0) {
            disableSaveButton();
        }

        enableSaveButton();
        enableCancelButton();
    }

    @Override
    public float getHeightMultiplier() {
        return heightMultiplier;
    }

    @Override
    public void setHeightMultiplier(float heightMultiplier) {
        this.heightMultiplier = heightMultiplier;
    }

    public String getSaveButtonTitle() {
        return saveButtonTitle;
    }

    public void setSaveButtonTitle(String saveButtonTitle) {
        this.saveButtonTitle = saveButtonTitle;
    }

    public String getCancelButtonTitle() {
        return cancelButtonTitle;
    }

    public void setCancelButtonTitle(String cancelButtonTitle) {
        this.cancelButtonTitle = cancelButtonTitle;
    }

    public String getProgressIndicatorTitle() {
        return progressIndicatorTitle;
    }

    public void setProgressIndicatorTitle(String progressIndicatorTitle) {
        this.progressIndicatorTitle = progressIndicatorTitle;
    }

    private class ValueChangedListener implements UserInputElement.ValueChangedListener {
        @Override
        public void processValueChanged() {
            // When no input has a value only save is disabled; cancel keeps its state, since
            // clearing a field still counts as a change.
            if(hasAnyValue()) {
                enableSaveButton();
                enableCancelButton();
            } else {
                disableSaveButton();
            }
        }
    }

    private class UnknownListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Checking "unknown" only tries to enable save, which still needs some input value.
            // Unchecking tries to disable it.
            CheckBox unknownBox = (CheckBox)v;

            if(unknownBox.isChecked()) {
                enableSaveButton();
            } else {
                disableSaveButton();
            }
        }
    }

    View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only updates the pressed look. Returning false lets the click listener still receive
            // the tap.
            PageLayoutElementButton button = (PageLayoutElementButton)v;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // PRESSED
                    button.touch(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // RELEASED
                    button.touch(false);
                    break;

            }
            return false;
        }
    };

    /**
     * Submits the user input values of this element to the server.
     **/
    private class SubmitPageElementTask extends MHCAsyncTask {
        /**
         * The serialized answers array built when save was pressed.
         */
        String userInputAnswers;

        /**
         * Stays empty, and is passed to navigateLink as is, when the server sends no link.
         */
        String inAppLink = "";
        /**
         * A non-null value makes onPostExecute show these errors instead of navigating.
         */
        JSONArray errors;

        public SubmitPageElementTask(Context context, String userInputAnswers) {
            super(context);

            this.userInputAnswers = userInputAnswers;
        }

        @Override
        protected Boolean doInBackground(Void... _nothing) {
            boolean returnFlag;

            try {
                String url = Utils.getUrlForApi("provideUserInput/");
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                nameValuePairs.add(new NameValuePair("layoutElementID", "" + layoutElementID));
                nameValuePairs.add(new NameValuePair("userInputs", this.userInputAnswers));

                // pageParameters is sent only when it is set and non-empty.
                if(pageParameters != null && !pageParameters.isEmpty()) {
                    nameValuePairs.add(new NameValuePair("pageParameters", pageParameters));
                }

                JSONObject json = null;
                // Image inputs' files are sent along with the values, each under its item id.
                if (getFilesToUpload().size() <= 0) {
                    // With no image files the plain form call is used; otherwise the overload that
                    // also takes the file map is used.
                    json = Utils.getAPIResult(url, nameValuePairs);
                } else {
                    json = Utils.getAPIResult(url, nameValuePairs, getFilesToUpload());
                }

                // A "success" status can still carry "errorMessages". The task still counts as
                // successful, but onPostExecute then shows those errors and does not navigate.
                if (json.getString("status").equals("success")) {
                    if (json.has("extraData")) {
                        if (apiResponseHandler != null) {
                            apiResponseHandler.setUnReportedPoints(json.getJSONObject("extraData"));
                        }
                    }

                    if (json.has("data")) {
                        JSONObject data = json.getJSONObject("data");

                        if (data.has("errorMessages")) {
                            this.errors = data.getJSONArray("errorMessages");
                        }

                        if(data.has("inAppLink")) {
                            inAppLink = data.getString("inAppLink");
                        }
                    }

                    returnFlag = true;
                } else {
                    // The whole non-success response is handed to the handler as the error, and
                    // onPostExecute shows it.
                    if (apiResponseHandler != null) {
                        apiResponseHandler.setError(json);
                    }
                    returnFlag = false;
                }
            } catch (Exception e) {
                // Any exception, including a null response or a missing "status" key, is treated
                // as a failed call.
                Log.e(TAG, "Exception", e);
                returnFlag = false;

                if (apiResponseHandler != null) {
                    apiResponseHandler.setAPIException();
                }
            }

            return returnFlag;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            // On success, earned points are shown first, then either the server errors or
            // navigation. If apiResponseHandler is null, nothing visible happens on either path.
            if (success) {
                if (apiResponseHandler != null) {
                    apiResponseHandler.displayEarnedPoints();

                    if(this.errors != null) {
                        displayErrors(this.errors);
                    } else {
                        apiResponseHandler.navigateLink(inAppLink);
                    }
                }
            } else {
                if (apiResponseHandler != null) {
                    apiResponseHandler.showError();
                }
            }
        }
    }
}
