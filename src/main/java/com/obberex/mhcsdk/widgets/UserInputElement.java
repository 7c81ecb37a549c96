/*
 * Builds and runs one form input on a page from a JSON configuration, covering free text, numbers,
 * dates, a checkbox, an image flag, a tappable tile list and a dropdown. loadData must run first,
 * because createOrLoadUserInputElement reads the fields it fills. createOrLoadUserInputElement
 * picks which block of a shared layout to show, wires the listeners, then calls loadInitialValue
 * to place saved answers and record initialValueText. getValueAsText then reads the live widget
 * state back as one string, which validate checks against the configured rules and hasValueChanged
 * compares with the recorded baseline. getFormattedAnswer packages the answer as JSON, and a
 * ValueChangedListener or unknown-checkbox listener lets other inputs react to edits.
 */
package com.obberex.mhcsdk.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.utils.Theme;
import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.UIHelper;
import com.obberex.mhcsdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the configuration, widget references and answer state for one input; one instance backs
 * one element view at a time, and the view-dependent methods need createOrLoadUserInputElement to
 * have run first.
 */
public class UserInputElement {

    /**
     * Log tag for the parse and validation failures that this class catches and logs instead of
     * throwing.
     */
    private static final String TAG = "UserInputElement";

    /**
     * Accepted dataType values; dataType picks the widget block, and for NUMBER, DATE and other
     * text it also picks the rule that validate applies.
     */
    public static final String TEXT = "text";
    public static final String NUMBER = "number";
    public static final String DATE = "date";
    public static final String BOOLEAN = "boolean";
    public static final String SELECTION = "selection";
    public static final String IMAGE = "image";
    public static final String MULTI_LINE = "multipleLine";
    /**
     * Accepted selectionStyle values; they only matter when displayType is SELECTION, and the
     * default is the tile list.
     */
    public static final String SELECTIONSTYLE_LIST = "list";
    public static final String SELECTIONSTYLE_DROPDOWN  = "dropDown";

    /**
     * Set through setId and attached as the tag of the text field, so code holding only that view
     * can map it back to this element.
     */
    private int id;
    private String itemID = "";
    private String label = "";
    private String helpText = "";
    private String placeholderText = "";
    /**
     * Defaults to TEXT, so a configuration that omits dataType yields a plain single-line text
     * field.
     */
    private String dataType = TEXT;
    /**
     * Only the value SELECTION is ever tested; any other value leaves the element driven by
     * dataType alone.
     */
    private String displayType = "";
    /**
     * Line count for the text field; a value above 1 switches a non-number field to multi-line
     * text with a fixed height of that many lines.
     */
    private int numOfLines = 1;
    /**
     * Tiles per row in the selection list; each tile's weight is 1/numberOfColumns, so the grid
     * math assumes a value of at least 1.
     */
    int numberOfColumns = 1;
    boolean selectionRequired = false;
    boolean multipleSelectionAllowed = false;
    /**
     * Raw item specs for both selection styles; loadInitialValue reads them again to reapply each
     * item's selected flag to the built tiles.
     */
    private JSONArray selectionItems;
    /**
     * One tile for each item that parsed, in item order; the click handler, getValueAsText and
     * getFormattedAnswer read selection state from here.
     */
    ArrayList<PageLayoutElementTile> selectionTiles = new ArrayList<>();
    String selectionStyle = SELECTIONSTYLE_LIST;
    /**
     * Saved answers from the configuration, each an object with dataType and value;
     * loadInitialValue copies them into the widgets.
     */
    private JSONArray currentAnswers;
    /**
     * Count of selected tiles, kept in step by the tile click handler, clearOtherSelections and
     * loadInitialValue; validate uses it for the list style's required check.
     */
    int numSelections = 0;
    /**
     * Maps dropdown display text to item ID, including the blank entry that maps "" to "";
     * getValueAsText turns the shown text back into an ID through it. Because it is keyed by text,
     * two items with the same itemLine1 share a single entry.
     */
    HashMap<String,String> selectionIdMap;
    Spinner dropdown;
    /**
     * code and fieldData stay null unless configured, and getFormattedAnswer copies each one only
     * when it is non-null.
     */
    String code = null;
    String fieldData = null;
    boolean isAutoSubmit = false;
    boolean required = false;
    boolean displayUnknownSelector = false;
    /**
     * Set when a saved answer or the unknown checkbox marks the value as unknown; validate then
     * skips every check and getFormattedAnswer emits an unknown answer.
     */
    boolean isUnknown = false;
    boolean isMultiElement = false;

    // These fields are used to capture the value when the page is initialized and
    // when the page is re-displayed so we know if any of the inputs have changed.
    String initialValueText = "";
    /**
     * Only assigned for BOOLEAN elements; getValueAsText and hasValueChanged treat a non-null
     * value as the sign of a checkbox element.
     */
    CustomCheckBox checkboxView;

    /**
     * Only assigned in the text, number and date branch; several methods use its nullness to tell
     * that branch apart from the others.
     */
    EditText userInputView = null;

    /**
     * Root of the inflated or reused layout; displayError, clearError, setUnknown and
     * getValueAsText look up child views from it, so it must be set before they run.
     */
    View userElementView;

    ImageView imagePreview = null;

    /**
     * Filled from the validation block by loadData; validate re-reads nullCheck and rangeCheck
     * directly, while min and max are used only as the date picker bounds.
     */
    boolean nullAllowed = true;
    String nullErrorMessage = "value cannot be null";
    JSONObject nullCheck = null;
    JSONObject rangeCheck = null;
    String rangeErrorMessage = "value out of range";
    String min;
    String max;

    /**
     * Optional watcher that each createOrLoadUserInputElement call reattaches to the text field of
     * text-style elements.
     */
    TextWatcher textWatcher = null;
    /**
     * With deleteImage false and no imageFile, an image element reports an empty value; either one
     * being set makes it report "true".
     */
    boolean deleteImage = false;
    File imageFile = null;
    String  savedImageURL = "";

    /**
     * Notified after a dropdown pick or a tile tap so that dependent inputs can refresh.
     */
    ValueChangedListener valueChangedListener;
    public interface ValueChangedListener {
        void processValueChanged();
    }

    /**
     * Copies each recognised key into the matching field; absent keys keep their current value, so
     * a second call only overwrites what the second object contains. A present key of the wrong
     * JSON type throws JSONException out of the method, and fields read before it stay changed.
     */
    public void loadData(JSONObject inputConfig) throws JSONException {
        if (inputConfig.has("itemID")) {
            itemID = inputConfig.getString("itemID");
        }
        if (inputConfig.has("label")) {
            label = inputConfig.getString("label");
        }
        if (inputConfig.has("dataType")) {
            dataType = inputConfig.getString("dataType");
        }
        if (inputConfig.has("displayType")) {
            displayType = inputConfig.getString("displayType");
        }
        if (inputConfig.has("selectionStyle")) {
            selectionStyle = inputConfig.getString("selectionStyle");
        }
        if (inputConfig.has("placeholder")) {
            placeholderText = inputConfig.getString("placeholder");
        }
        if (inputConfig.has("helpText")) {
            helpText = inputConfig.getString("helpText");
        }
        if (inputConfig.has("numberOfLines")) {
            // Read as a string so an empty value can be skipped; a non-numeric string throws
            // NumberFormatException, which is not a JSONException and also leaves the method.
            String numLines = inputConfig.getString("numberOfLines");
            if (!numLines.isEmpty()) {
                numOfLines = Integer.parseInt(numLines);
            }
        }
        if (inputConfig.has("numberOfColumns")) {
            numberOfColumns = inputConfig.getInt("numberOfColumns");
        }
        if (inputConfig.has("selectionRequired")) {
            selectionRequired = inputConfig.getBoolean("selectionRequired");
        }
        if (inputConfig.has("multipleSelectionAllowed")) {
            multipleSelectionAllowed = inputConfig.getBoolean("multipleSelectionAllowed");
        }
        if (inputConfig.has("selectionItems")) {
            selectionItems = inputConfig.getJSONArray("selectionItems");
        }
        if (inputConfig.has("code")) {
            code = inputConfig.getString("code");
        }
        if (inputConfig.has("fieldData")) {
            fieldData = inputConfig.getString("fieldData");
        }
        if (inputConfig.has("currentAnswers")) {
            currentAnswers = inputConfig.getJSONArray("currentAnswers");
        }
        if (inputConfig.has("validation")) {
            // When the validation block or its inner keys are missing, nullAllowed,
            // nullErrorMessage, rangeErrorMessage, min and max keep their defaults.
            JSONObject validation = inputConfig.getJSONObject("validation");
            if (validation.has("nullCheck")) {
                nullCheck = validation.getJSONObject("nullCheck");
                if (nullCheck.has("allowed")) {
                    nullAllowed = nullCheck.getBoolean("allowed");
                }
                if (nullCheck.has("errorMessage")) {
                    nullErrorMessage = nullCheck.getString("errorMessage");
                }
            }
            if (validation.has("rangeCheck")) {
                rangeCheck = validation.getJSONObject("rangeCheck");
                if (rangeCheck.has("errorMessage")) {
                    rangeErrorMessage = rangeCheck.getString("errorMessage");
                }
                if (rangeCheck.has("min")) {
                    min = rangeCheck.getString("min");
                }
                if (rangeCheck.has("max")) {
                    max = rangeCheck.getString("max");
                }
            }
        }
        if (inputConfig.has("required")) {
            required = inputConfig.getBoolean("required");
        }
        if (inputConfig.has("displayUnknownSelector")) {
            displayUnknownSelector = inputConfig.getBoolean("displayUnknownSelector");
        }
    }

    /**
     * Returns a view set up for the current fields, inflating the shared element layout or reusing
     * the given view. The branch is chosen in a fixed order: IMAGE, BOOLEAN, list selection,
     * dropdown selection, then everything else as a text-style field. Because a reused view may
     * keep the visibility an earlier configuration left, each branch sets visibility explicitly on
     * the blocks it touches instead of relying on layout defaults.
     */
    public View createOrLoadUserInputElement(final Context context, View reuseView) {
        View userInputElementView;
        if (reuseView == null) {
            userInputElementView = LayoutInflater.from(context).inflate(R.layout.lib_page_ui_element_layout, null);
        } else {
            userInputElementView = reuseView;
        }
        userElementView = userInputElementView;      // save the base element view so we can access elements if necessary later

        final View textLayout = userInputElementView.findViewById(R.id.textInputBlock);
        final View booleanLayout = userInputElementView.findViewById(R.id.booleanInputBlock);
        final View listLayout = userInputElementView.findViewById(R.id.listInputBlock);
        final View imageLayout = userInputElementView.findViewById(R.id.imageInputBlock);
        final View ddLayout = userInputElementView.findViewById(R.id.dropDownInputBlock);

        // The dataType tests come before the displayType tests, so an element with dataType IMAGE
        // or BOOLEAN never reaches the selection branches, whatever its displayType.
        if (dataType.equals(IMAGE)) {
            imageLayout.setVisibility(View.VISIBLE);
            booleanLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
        } else if (dataType.equals(BOOLEAN)) {
            // Clearing required here means a checkbox label never gets the required star, and the
            // unknown selector is never wired for it.
            displayUnknownSelector = false;  // unknownSelector not applicable to boolean inputs
            required = false;
            if (!label.isEmpty()) {
                TextView tv = (TextView) userInputElementView.findViewById(R.id.ui_bool_label);
                ThemeManager.makeInputBooleanLabel(tv);
                tv.setText(label);
            }
            checkboxView = (CustomCheckBox) userInputElementView.findViewById(R.id.ui_checkbox);
            booleanLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
        } else if (displayType.equals(SELECTION) && selectionStyle.equals(SELECTIONSTYLE_LIST)) {
            displayUnknownSelector = false;  // unknownSelector not applicable to selections
            // The list label is styled even when hidden, and setRequiredIconIfNecessary replaces
            // the plain label text with the starred version when the element is required.
            TextView tv = (TextView) userInputElementView.findViewById(R.id.ui_list_label);
            ThemeManager.makeInputFieldLabel(tv);
            if (!label.isEmpty()) {
                tv.setText(label);
                setRequiredIconIfNecessary(tv);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
            booleanLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            loadSelectionList(context, listLayout);
        } else if (displayType.equals(SELECTION) && selectionStyle.equals(SELECTIONSTYLE_DROPDOWN)) {
            displayUnknownSelector = false;
            TextView tv = (TextView) userInputElementView.findViewById(R.id.ui_dropdown_label);
            ThemeManager.makeInputFieldLabel(tv);
            if (!label.isEmpty()) {
                tv.setText(label);
                setRequiredIconIfNecessary(tv);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
            booleanLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.GONE);
            ddLayout.setVisibility(View.VISIBLE);
            dropdown = (Spinner)userInputElementView.findViewById(R.id.ui_spinner);
            ThemeManager.styleDropDownField(dropdown, Theme.FIELD, false);
            // Stays "" when no item is flagged selected, so the later position lookup lands on the
            // blank entry added before the first item.
            String selectedItem = "";
            ArrayList<String> items = new ArrayList<>();
            if (selectionItems != null) {
                try {
                    selectionIdMap = new HashMap<>();
                    for (int i = 0; i < selectionItems.length(); i++) {
                        JSONObject oneItem = selectionItems.getJSONObject(i);
                        if (oneItem.has("itemLine1")) {
                            String itemText = oneItem.getString("itemLine1");
                            // The blank entry is inserted only at index 0 and only when that text
                            // is non-empty, giving a leading "" that maps to "" so the user can
                            // clear the choice. Example: items "Red" and "Blue" produce ["",
                            // "Red", "Blue"]. If the first item lacks itemLine1, no blank entry is
                            // added.
                            if (i == 0 && !itemText.isEmpty()) { // add the 'null' option using a key entry that allows the user to set value to "".
                                selectionIdMap.put("", "");
                                items.add("");
                            }
                            items.add(itemText);
                            // An item without an itemID uses its display text as its ID.
                            if (oneItem.has("itemID")) {
                                selectionIdMap.put(itemText, oneItem.getString("itemID"));
                            } else {
                                selectionIdMap.put(itemText, itemText);
                            }
                            if (oneItem.has("selected")) {
                                if (oneItem.getBoolean("selected")) {
                                    selectedItem = itemText;
                                }
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // A malformed item ends the loop at that point, and the items already read
                    // remain in the dropdown.
                    Log.e(TAG, e.toString());
                }
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dropdown.setAdapter(dataAdapter);
            // getPosition gives the index in items, for example 2 for "Blue" above, or 0 for the
            // blank entry when nothing is flagged selected.
            dropdown.setSelection(dataAdapter.getPosition(selectedItem));

            dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View selectedItemView, int i, long l) {
                    // The cast holds because the adapter uses the platform simple_spinner_item
                    // row, which is a TextView.
                    TextView selectedItemText = (TextView) selectedItemView;
                    ThemeManager.styleSpinnerSelectedItem(selectedItemText);

                    // Tell the listener for this element (if any) that the value has
                    // changed(so other relevant fields can be updated).
                    if (valueChangedListener != null) {
                        valueChangedListener.processValueChanged();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {}
            });
        } else {
            textLayout.setVisibility(View.VISIBLE);
            booleanLayout.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            TextView tv = (TextView) userInputElementView.findViewById(R.id.ui_label);
            if (!label.isEmpty()) {
                ThemeManager.makeInputFieldLabel(tv);
                tv.setText(label);
                setRequiredIconIfNecessary(tv);
                tv.setVisibility(View.VISIBLE);
            } else
                tv.setVisibility(View.GONE);

            userInputView = (EditText) userInputElementView.findViewById(R.id.ui_input);
            // Tagging with this element's id lets code that has only the EditText find the element
            // it belongs to.
            userInputView.setTag(Integer.valueOf(this.getId()));
            ThemeManager.styleInputField(userInputView, Theme.FIELD, false);
            userInputView.setHint(placeholderText);
            userInputView.setLines(numOfLines);
            // Accessibility text is the label plus the help text unless the two are equal; a
            // required element replaces it with the label plus " required", dropping the help
            // text. Example: label "Age" and help "years" give "Age years", or "Age required" when
            // required.
            String desc = label;
            if (!desc.equals(helpText)) desc += " " + helpText;
            if (required || selectionRequired) {
                desc = label + " required";
            }
            userInputView.setContentDescription(desc);

            userInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The done or next action hides the keyboard, moves focus to the next view to
                    // the right if there is one, then drops focus from this field; returning true
                    // consumes the action.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    View nextView = v.focusSearch(View.FOCUS_RIGHT);
                    if(nextView != null) nextView.requestFocus();
                    v.clearFocus();
                    return true;
                }
            });

            // Losing focus clears any shown error, so an error message stays only until the user
            // leaves the field.
            userInputView.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus == false)
                    clearError();
            });

            if (dataType.equals(NUMBER)) {
                // Numbers allow digits and a decimal point; the text is later parsed with
                // Double.parseDouble in validate and getFormattedAnswer.
                userInputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else {
                if (numOfLines > 1) {
                    // Min and max lines are both set to numOfLines, so the field keeps that height
                    // instead of growing with its content.
                    userInputView.setMinLines(numOfLines);
                    userInputView.setMaxLines(numOfLines);
                    userInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                } else {
                    userInputView.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }
            if (dataType.equals(DATE)) {
                // Dates are not typed: a touch opens the picker, the field itself is hidden from
                // accessibility services, and the focusable container carries the spoken
                // description and double-tap hint instead.
                userInputView.setOnTouchListener(new TouchListener());
                userInputView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                textLayout.setFocusableInTouchMode(true);       // allow container of non-editable view to get focus
                textLayout.setContentDescription(desc + " Edit box. Double tap to edit date.");                // This will only be spoken for Dates
            }

            else userInputView.setOnTouchListener(null);

            if (displayUnknownSelector) {
                // Ticking the unknown box clears and disables the field, and unticking re-enables
                // it without restoring the old text; isUnknown follows the box, and the click is
                // then passed to unknownListener.
                CheckBox unknownckView = (CheckBox) userInputElementView.findViewById(R.id.unknown_ckView);
                unknownckView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View cbView) {
                        boolean checked = ((CheckBox) cbView).isChecked();
                        if (checked) {
                            isUnknown = true;
                            userInputView.setText("");
                            userInputView.setEnabled(false);
                        } else {
                            isUnknown = false;
                            userInputView.setEnabled(true);
                        }
                        if (unknownListener != null) {
                            unknownListener.onClick(cbView);   // Allow the unknown-check event to be handled by other inputs that
                            // need to respond to the state of this control
                        }
                    }
                });
                unknownckView.setVisibility(View.VISIBLE);
                ThemeManager.styleCheckmark(context, unknownckView, Theme.INPUT_FIELD_HINT);
            }
            if (textWatcher != null) {
                // Removing before adding ensures a reused field holds this watcher once, not once
                // per call of this method.
                userInputView.removeTextChangedListener(textWatcher);
                userInputView.addTextChangedListener(textWatcher);
            }
        }

        // Help text is shown only when non-empty; displayError hides it and clearError shows it
        // again.
        TextView helpMessage = (TextView)userInputElementView.findViewById(R.id.ui_help_mesg);
        if (!helpText.isEmpty()) {
            ThemeManager.makeInputFieldHint(helpMessage);
            helpMessage.setText((helpText));
            helpMessage.setVisibility(View.VISIBLE);
        } else {
            helpMessage.setVisibility(View.GONE);
        }

        loadInitialValue();   // sets the current value for the item and also sets the initialValue fields properly so we can
        // tell later whether the user's input value has changed from this initial value.
        return userInputElementView;
    }

    public void requestFocus() {
        if (userElementView != null) {
            // The FOCUS_DOWN hint lets the root hand focus to its first focusable child; the call
            // does nothing before the view is built.
            userElementView.requestFocus(View.FOCUS_DOWN);
        }
    }

    public void clearFocus() {
        if (userElementView != null) {
            userElementView.clearFocus();
        }
    }

    /**
     * Consumes only the press-down on a DATE field to open the picker, which keeps the keyboard
     * from appearing; any other event returns false and is handled normally.
     */
    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (dataType.equals(DATE)) {
                    showCalendar((EditText)view);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Appends " *" to the label and colours only the star, which spans from label.length()+1 to
     * label.length()+2. Example: label "Name" gives "Name *" with the span on index 5. When the
     * theme returns -1 no span is applied, and the content description becomes the label plus the
     * localised required string.
     */
    private void setRequiredIconIfNecessary(TextView tv) {
        if (required || selectionRequired) {
            String requiredStr = label + " *";
            SpannableStringBuilder requiredSpan = new SpannableStringBuilder(requiredStr);
            int fontColor = ThemeManager.getFontAttribute(Theme.INPUT_FIELD_ALERT, Theme.FONT_COLOR);
            if (fontColor != -1) {
                requiredSpan.setSpan(new ForegroundColorSpan(fontColor), label.length() + 1,
                        label.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(requiredSpan);
            String accessibilityStr = label + " " + tv.getContext().getResources().getString(R.string.required);
            tv.setContentDescription(accessibilityStr);             // This will take precedence over the view's text when accessibility is used.
        }
    }

    /**
     * Fills the list block's TableLayout with one tile per item, numberOfColumns tiles per row,
     * left to right. A thin, thick, thin band of dividers goes above the grid and after each full
     * row, and a one-pixel vertical divider follows each tile that doesn't end its row. It also
     * counts selected tiles into numSelections and sets initialValueText from the tiles that start
     * selected. Nothing is built when selectionItems is null.
     */
    private void loadSelectionList(final Context context, View listLayout) {
        if (selectionItems != null) {
            // Width 0 with weight 1/numberOfColumns makes tiles share a row equally; with 3
            // columns each tile gets a weight of about 0.333.
            float tileWeight = 1.0f/numberOfColumns;
            TableRow.LayoutParams tileParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, tileWeight);
            ViewGroup.LayoutParams tileDivParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            TableRow.LayoutParams vdivParams = new TableRow.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams colDivParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
            TableLayout tileGrid = (TableLayout)listLayout.findViewById(R.id.itemsTableView);
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // add fat divider across the top of the grid...
            View divider = new View(context);
            divider.setLayoutParams(tileDivParams);
            divider.setTag("vDiv");
            tileGrid.addView(divider);

            divider = new View(context);
            divider.setLayoutParams(colDivParams);
            divider.setTag("divider");
            tileGrid.addView(divider);

            divider = new View(context);
            divider.setLayoutParams(tileDivParams);
            divider.setTag("vDiv");
            tileGrid.addView(divider);

            // The first row is added before any tile so the loop always has a row to fill.
            TableRow tileRow = new TableRow(context);
            tileRow.setLayoutParams(rowParams);
            tileGrid.addView(tileRow);

            int numTilesInRow = 0;
            for (int i = 0; i < selectionItems.length(); i++) {
                try {
                    JSONObject tileSpec = selectionItems.getJSONObject(i);
                    PageLayoutElementTile oneTile = new PageLayoutElementTile(context, true);
                    if (tileSpec.has("itemLine1")) {
                        oneTile.setCenterText(tileSpec.getString("itemLine1"));
                    }
                    if (tileSpec.has("itemID")) {
                        oneTile.setItemID(tileSpec.getString("itemID"));
                    }
                    if (tileSpec.has("leadingSelectedIcon")) {
                        oneTile.setLeadingSelectedIcon(tileSpec.getString("leadingSelectedIcon"));
                    }
                    if (tileSpec.has("leadingDeselectedIcon")) {
                        oneTile.setLeadingDeselectedIcon(tileSpec.getString("leadingDeselectedIcon"));
                    }
                    if (tileSpec.has("leadingSelectedImageURL")) {
                        oneTile.setLeadingSelectedImageURL(tileSpec.getString("leadingSelectedImageURL"));
                    }
                    if (tileSpec.has("leadingDeselectedImageURL")) {
                        oneTile.setLeadingDeselectedImageURL(tileSpec.getString("leadingDeselectedImageURL"));
                    }
                    if (tileSpec.has("leadingSelectedImageWidth")) {
                        oneTile.setLeadingSelectedImageWidth(tileSpec.getInt("leadingSelectedImageWidth"));
                    }
                    if (tileSpec.has("leadingDeselectedImageWidth")) {
                        oneTile.setLeadingDeselectedImageWidth(tileSpec.getInt("leadingDeselectedImageWidth"));
                    }
                    if (tileSpec.has("leadingSelectedImageHeight")) {
                        oneTile.setLeadingSelectedImageHeight(tileSpec.getInt("leadingSelectedImageHeight"));
                    }
                    if (tileSpec.has("leadingDeselectedImageHeight")) {
                        oneTile.setLeadingDeselectedImageHeight(tileSpec.getInt("leadingDeselectedImageHeight"));
                    }
                    if (tileSpec.has("trailingSelectedIcon")) {
                        oneTile.setTrailingSelectedIcon(tileSpec.getString("trailingSelectedIcon"));
                    }
                    if (tileSpec.has("trailingDeselectedIcon")) {
                        oneTile.setTrailingDeselectedIcon(tileSpec.getString("trailingDeselectedIcon"));
                    }
                    if (tileSpec.has("trailingSelectedImageURL")) {
                        oneTile.setTrailingSelectedImageURL(tileSpec.getString("trailingSelectedImageURL"));
                    }
                    if (tileSpec.has("trailingDeselectedImageURL")) {
                        oneTile.setTrailingDeselectedImageURL(tileSpec.getString("trailingDeselectedImageURL"));
                    }
                    if (tileSpec.has("trailingSelectedImageWidth")) {
                        oneTile.setTrailingSelectedImageWidth(tileSpec.getInt("trailingSelectedImageWidth"));
                    }
                    if (tileSpec.has("trailingDeselectedImageWidth")) {
                        oneTile.setTrailingDeselectedImageWidth(tileSpec.getInt("trailingDeselectedImageWidth"));
                    }
                    if (tileSpec.has("trailingSelectedImageHeight")) {
                        oneTile.setTrailingSelectedImageHeight(tileSpec.getInt("trailingSelectedImageHeight"));
                    }
                    if (tileSpec.has("trailingDeselectedImageHeight")) {
                        oneTile.setTrailingDeselectedImageHeight(tileSpec.getInt("trailingDeselectedImageHeight"));
                    }
                    if (tileSpec.has("selected")) {
                        // Each selected tile overwrites initialValueText, so after the trim below
                        // it holds the ID of the last selected tile, for example "b" when tiles
                        // "a" and "b" both start selected; with none selected it keeps its earlier
                        // value.
                        boolean selected = Utils.parseJSONBoolean(tileSpec, "selected", false);
                        oneTile.setSelected(selected);
                        if (selected) {
                            initialValueText = oneTile.itemID + " ";
                        }
                    }

                    if (oneTile.isSelected()) numSelections++;
                    oneTile.setVisibility(View.VISIBLE);
                    oneTile.displayState();

                    selectionTiles.add(oneTile);

                    // A tap toggles the tile and adjusts the count; in single-select mode
                    // clearOtherSelections then deselects the rest and resets the count to 0 or 1.
                    oneTile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PageLayoutElementTile tile = (PageLayoutElementTile) view;
                            tile.toggleState();
                            if (tile.isSelected()) numSelections++;
                            else numSelections--;
                            if (multipleSelectionAllowed == false) {
                                clearOtherSelections(tile);
                            }

                            // Tell the listener for this element (if any) that the value has
                            // changed(so other relevant fields can be updated).
                            if (valueChangedListener != null) {
                                valueChangedListener.processValueChanged();
                            }
                        }
                    });

                    oneTile.setLayoutParams(tileParams);
                    tileRow.addView(oneTile);
                    numTilesInRow++;

                    // A full row gets a divider band below it instead of a vertical divider after
                    // its last tile.
                    if (numTilesInRow == numberOfColumns) {
                        // start a new row
                        divider = new View(context);
                        divider.setLayoutParams(tileDivParams);
                        divider.setTag("vDiv");
                        tileGrid.addView(divider);
                        divider = new View(context);
                        divider.setLayoutParams(colDivParams);
                        divider.setTag("divider");
                        tileGrid.addView(divider);
                        divider = new View(context);
                        divider.setLayoutParams(tileDivParams);
                        divider.setTag("vDiv");
                        tileGrid.addView(divider);

                        // Stops once every item has a tile, so no empty row follows the last band;
                        // for example 4 items in 2 columns end right after the second band.
                        if (selectionTiles.size() >= selectionItems.length()) break;
                        tileRow = new TableRow(context);
                        tileRow.setLayoutParams(rowParams);
                        tileGrid.addView(tileRow);
                        numTilesInRow = 0;
                    } else {
                        divider = new View(context);
                        divider.setTag("hDiv");
                        divider.setLayoutParams(vdivParams);
                        tileRow.addView(divider);
                    }
                }
                catch (Exception e) {
                    // A failing item is logged and skipped, and the grid continues with the next
                    // item.
                    Log.e(TAG, e.toString());
                }
            }
            initialValueText = initialValueText.trim();

            // Pad out the row so evenly sized tiles
            if (numTilesInRow != 0 && numTilesInRow < numberOfColumns) {
                for (int i = numTilesInRow; i < numberOfColumns; i++) {
                    View emptyTile = new View(context);
                    emptyTile.setLayoutParams(tileParams);
                    tileRow.addView(emptyTile);

                    divider = new View(context);
                    divider.setTag("hDiv");
                    divider.setLayoutParams(vdivParams);
                    tileRow.addView(divider);
                }
            }
        }
    }

    /**
     * This method turns off selected = true for any tile except the one
     * tapped. This allows the multipleSelectionAllowed=false scenario.
     *
     * @param selTile - the starting tile
     */
    private void clearOtherSelections(PageLayoutElementTile selTile) {
        for (PageLayoutElementTile otherTile : selectionTiles) {
            // Tiles are matched by item ID, so any tile sharing the tapped tile's ID is left
            // unchanged.
            if (otherTile.getItemID().equals(selTile.getItemID())) continue;
            if (otherTile.isSelected()) {
                otherTile.setSelected(false);
                otherTile.displayState();
            }
        }
        // After the loop only the tapped tile can be selected, so the count is 1 if it is selected
        // and 0 if the tap deselected it.
        numSelections = selTile.isSelected() ? 1 : 0;
    }

    /**
     * Shows the message in the alert block that fits the element's style: the shared alert by
     * default, or the list or dropdown alert for selections. It also announces the message for
     * accessibility and gives the text field its error styling. It reads userElementView, so the
     * view must already be built.
     */
    public void displayError(String errorMesg) {
        // Make sure the view no longer has focus.
        clearFocus();

        TextView help = (TextView)userElementView.findViewById(R.id.ui_help_mesg);
        // The help line is hidden so the error takes its place; clearError brings it back.
        help.setVisibility(View.GONE);
        TextView err = (TextView)userElementView.findViewById(R.id.ui_err_mesg);
        Icon alert = (Icon)userElementView.findViewById(R.id.ui_alertIcon);
        View alertLayout = userElementView.findViewById(R.id.ui_alert_layout);

        if (displayType.equals(SELECTION)) {
            if (selectionStyle.equals(SELECTIONSTYLE_DROPDOWN)) {
                err = (TextView)userElementView.findViewById(R.id.ui_dropdown_err_mesg);
                alert = (Icon) userElementView.findViewById(R.id.ui_dropdown_alertIcon);
                alertLayout = userElementView.findViewById(R.id.ui_dropdown_alert_layout);
            } else {
                err = (TextView) userElementView.findViewById(R.id.ui_list_err_mesg);
                alert = (Icon) userElementView.findViewById(R.id.ui_list_alertIcon);
                alertLayout = userElementView.findViewById(R.id.ui_list_alert_layout);
            }
        }
        err.setText(errorMesg);
        err.announceForAccessibility(errorMesg);
        ThemeManager.makeInputFieldAlert(err);
        ThemeManager.setIcon(alert, Theme.ALERT_ICON, false);
        alertLayout.setVisibility(View.VISIBLE);

        if (userInputView != null) {
            ThemeManager.styleInputField(userInputView, Theme.FIELD, true);
        }
    }

    /**
     * Hides all three alert blocks whatever the style, so it undoes any displayError call; the
     * help line returns only when helpText is non-empty. It runs when the text field loses focus
     * and from resetValue.
     */
    public void clearError() {
        if (!helpText.isEmpty()) {
            TextView help = (TextView) userElementView.findViewById(R.id.ui_help_mesg);
            help.setVisibility(View.VISIBLE);
        }
        View alertLayout = userElementView.findViewById(R.id.ui_alert_layout);
        alertLayout.setVisibility(View.GONE);
        alertLayout = userElementView.findViewById(R.id.ui_list_alert_layout);
        alertLayout.setVisibility(View.GONE);
        alertLayout = userElementView.findViewById(R.id.ui_dropdown_alert_layout);
        alertLayout.setVisibility(View.GONE);
        if (userInputView != null) {
            ThemeManager.styleInputField(userInputView, Theme.FIELD, false);
        }
    }

    /**
     * Keeps the unknown checkbox, the field's enabled state and isUnknown in step, clearing the
     * text when unknown is set. It assumes the layout has the unknown checkbox and that
     * userInputView has been assigned.
     */
    private void setUnknown(boolean unknownFlag) {
        CheckBox ckView = (CheckBox) userElementView.findViewById(R.id.unknown_ckView);
        ckView.setChecked(unknownFlag);
        userInputView.setEnabled(!unknownFlag);
        isUnknown = unknownFlag;
        if (unknownFlag) {
            userInputView.setText("");
        }
    }

    /**
     * The list-selection path re-reads each item's selected flag from selectionItems and reapplies
     * it to the tiles. Every other element takes its value from currentAnswers and records that
     * value as initialValueText. It runs at the end of each view setup and from resetValue, so its
     * output is the baseline that hasValueChanged compares against.
     */
    private void loadInitialValue() {
        if (displayType.equals(SELECTION) && selectionStyle.equals(SELECTIONSTYLE_LIST) && selectionItems != null) {
            for (int i = 0; i < selectionItems.length(); i++) {
                try {
                    JSONObject tileSpec = selectionItems.getJSONObject(i);
                    String itemID = "";
                    boolean selected = false;
                    if (tileSpec.has("itemID")) {
                        itemID = tileSpec.getString("itemID");
                    }
                    if (tileSpec.has("selected")) {
                        selected = Utils.parseJSONBoolean(tileSpec, "selected", false);
                    }

                    // find matching tile...
                    PageLayoutElementTile oneTile = null;
                    // Each item is matched to its tile by itemID; an item with no tile, such as
                    // one skipped during the build, is ignored.
                    for (PageLayoutElementTile tile : selectionTiles) {
                        if (tile.getItemID().equals(itemID)) {
                            oneTile = tile;
                            break;
                        }
                    }
                    if (oneTile != null) {
                        if (oneTile.isSelected() != selected) {
                            oneTile.setSelected(selected);
                            oneTile.displayState();
                        }
                    }
                }
                catch (Exception e) {
                }
            }
            // Recounted from the tiles, so numSelections is correct even after items were skipped
            // or flags changed.
            numSelections = 0;
            for (PageLayoutElementTile tile : selectionTiles) {
                if (tile.isSelected()) numSelections++;
            }
        }
        else {
            if (currentAnswers == null || currentAnswers.length() == 0) {
                // There is no data value. So clear out any comp that was used previously.
                if (userInputView != null) {
                    // With no saved answers, the widgets are cleared so a reused view doesn't keep
                    // the value of the element it showed before.
                    userInputView.getText().clear();
                }
                if (checkboxView != null) {
                    checkboxView.setChecked(false);
                }
                if (displayType.equals(SELECTION) && selectionStyle.equals(SELECTIONSTYLE_LIST)) {
                    if (selectionItems != null) {
                        for (PageLayoutElementTile tile : selectionTiles) {
                            if (tile.isSelected()) {
                                tile.setSelected(false);
                                tile.displayState();
                            }
                        }
                        numSelections = 0;
                    }
                }
                initialValueText = "";
            } else {
                for (int i = 0; i < currentAnswers.length(); i++) {
                    try {
                        JSONObject oneAnswer = currentAnswers.getJSONObject(i);
                        String answerDataType = oneAnswer.getString("dataType");
                        // An "unknown" answer marks the element unknown even without the selector;
                        // with the selector, setUnknown ticks the box and the answer is not
                        // applied further, while any other answer unticks it.
                        if (answerDataType.equals("unknown")) {
                            isUnknown = true;
                            initialValueText = "unknown";
                        }
                        if (displayUnknownSelector) {
                            if (answerDataType.equals("unknown")) {
                                setUnknown(true);
                                continue;
                            } else {
                                setUnknown(false);
                            }
                        }

                        // An answer is applied only when its dataType equals the element's, so a
                        // mismatched answer is ignored; when several match, each one overwrites
                        // the field and the last wins.
                        if (dataType.equals(oneAnswer.getString("dataType"))) {
                            if (dataType.equals(TEXT) && userInputView != null) {
                                String val = Utils.parseJSON(oneAnswer, "value", "");
                                userInputView.setText(val);
                                userInputView.setSelection(val.length());
                                initialValueText = val;
                            } else if (dataType.equals(NUMBER) && userInputView != null) {
                                double val = oneAnswer.getDouble("value");
                                String numberVal = "" + val;
                                // Drops the trailing ".0" that converting a double to a string
                                // adds to whole numbers, so 5.0 is shown as "5" while 5.25 stays
                                // "5.25".
                                numberVal = numberVal.replaceAll(".0$", "");
                                userInputView.setText(numberVal);
                                userInputView.setSelection(userInputView.getText().length());
                                initialValueText = numberVal;
                            } else if (dataType.equals(DATE) && userInputView != null) {
                                String initStr = Utils.parseJSON(oneAnswer, "value", "");
                                // Answers store dates as yyyy-MM-dd, and the field shows them as
                                // MM/dd/yyyy, the format that validate, getFormattedAnswer and
                                // showCalendar expect.
                                String val = Utils.formatDateString(initStr, "yyyy-MM-dd", "MM/dd/yyyy");
                                userInputView.setText(val);
                                userInputView.setSelection(userInputView.getText().length());
                                initialValueText = val;
                            } else if (dataType.equals(BOOLEAN) && checkboxView != null) {
                                checkboxView.setChecked(Utils.parseJSONBoolean(oneAnswer, "value", false));
                                // The baseline is the raw JSON value as text, defaulting to
                                // "false" when the answer has no value.
                                initialValueText = Utils.parseJSON(oneAnswer, "value", "false");
                            } else if (displayType.equals(SELECTION) && selectionStyle.equals(SELECTIONSTYLE_DROPDOWN)) {
                                // The answer holds an item ID, so the map is scanned for the
                                // display text with that ID; for example an ID "r1" belonging to
                                // "Red" selects "Red". If no entry has that ID, the selection set
                                // during setup is kept.
                                initialValueText = Utils.parseJSON(oneAnswer, "value", "");
                                String item = "";
                                for (Map.Entry<String, String> e : selectionIdMap.entrySet()) {
                                    if (e.getValue().equals(initialValueText)) {
                                        item = e.getKey();
                                        break;
                                    }
                                }
                                // If we got an item, use it to preset the selection.
                                if (!item.isEmpty()) {
                                    ArrayAdapter<String> dataAdapter = (ArrayAdapter<String>)dropdown.getAdapter();
                                    int position = dataAdapter.getPosition(item);
                                    dropdown.setSelection(position);
                                }
                            }
                        }
                    }
                    catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        }
    }

    public void resetValue() {
        // Rebuilds the widgets from the configuration fields, not from what the user typed, so any
        // edits are discarded, and then any shown error is removed.
        loadInitialValue();
        clearError();
    }

    /**
     * The order of checks decides the element type: the unknown checkbox first, then the text
     * field, the checkbox, the image flag, the dropdown and the tile list. Any other element
     * returns "".
     */
    public String getValueAsText() {
        if (displayUnknownSelector && ((CheckBox) userElementView.findViewById(R.id.unknown_ckView)).isChecked()) {
            return "unknown";
        }

        if (userInputView != null) {
            String val = userInputView.getText().toString();
            // An empty field with isUnknown set, for example after an unknown saved answer without
            // the selector, still reads as "unknown".
            if (val.isEmpty() && isUnknown) {
                return "unknown";
            } else {
                return val;
            }
        }

        if (checkboxView != null) {
            if (checkboxView.isChecked()) {
                return Boolean.TRUE.toString();
            } else {
                return Boolean.FALSE.toString();
            }
        }

        if (dataType.equals(IMAGE)) {
            // just return this flag if there's an image
            return (!deleteImage && imageFile == null) ? "" : "true";
        }

        if (displayType.equals(SELECTION) && selectionStyle.equals(SELECTIONSTYLE_DROPDOWN)) {
            // The shown text is converted to its item ID, and the blank entry gives "", which
            // validate reads as no selection.
            String item = dropdown.getSelectedItem().toString();
            String id = "";
            if (selectionIdMap != null) {
                id = selectionIdMap.get(item);
            }
            return id;
        }

        if (displayType.equals(SELECTION) && selectionStyle.equals(SELECTIONSTYLE_LIST)) {
            String ids = "";
            // In single-select mode the first selected tile in list order wins; with none selected
            // the method returns "".
            if (!multipleSelectionAllowed) {
                for (PageLayoutElementTile tile : selectionTiles) {
                    if (tile.isSelected()) {
                        return tile.getItemID();
                    }
                }
            } else {
                // In multi-select mode the IDs are joined by single spaces, so tiles "a" and "c"
                // give "a c".
                for (PageLayoutElementTile tile : selectionTiles) {
                    if (tile.isSelected()) {
                        ids += tile.getItemID() + " ";
                    }
                }
                ids = ids.trim();
            }
            return ids;
        }

        // unknown type
        return "";
    }

    /**
     * Text-style fields compare the exact text with initialValueText, so " 5" against "5" counts
     * as a change. A checkbox element always reports true, an image element reports true once
     * imageFile is set, and selection elements compare getValueAsText with the recorded baseline.
     */
    public boolean hasValueChanged() {
        if (userInputView != null) {
            if (!userInputView.getText().toString().equals(initialValueText)) {
                return true;
            }
        } else if (checkboxView != null) {
            return true;
        } else if (imageFile != null) {
            return true;
        } else if (selectionItems != null) {
            String value = getValueAsText();
            return !value.equals(initialValueText);
        }
        return false;
    }

    /**
     * Returns "" when the value passes and an error message otherwise. An unknown value passes at
     * once. An empty value fails when valueRequired is true, or when nullCheck sets allowed to
     * false. Otherwise an empty value skips the range checks, although the selection required
     * check still applies.
     */
    public String validate(boolean valueRequired) {
        String value = getValueAsText();
        try {
            if (isUnknown) return "";
            if (value.isEmpty()) {
                // don't do range check on empty string. Leave that for nullCheck
                if (valueRequired) {
                    return "Value required";
                }
                else if (nullCheck != null && nullCheck.has("allowed") && !nullCheck.getBoolean("allowed")) {
                    String errorMsg = "";
                    if (nullCheck.has("errorMessage")) {
                        errorMsg = nullCheck.getString("errorMessage");
                    }
                    // A missing or empty configured message falls back to a fixed default text.
                    if (errorMsg == null || errorMsg.isEmpty()) {
                        errorMsg = "Value cannot be null";
                    }
                    return errorMsg;
                }
            }
            if (dataType.equals(NUMBER)) {
                if (!value.isEmpty() && rangeCheck != null) {
                    // Example: with min 1 and max 10, "12" returns the range message; text such as
                    // "1.2.3" makes parseDouble throw, which the last catch reports as invalid
                    // data.
                    double dval = Double.parseDouble(value);
                    boolean isError = false;
                    if (rangeCheck.has("min")) {
                        double minVal = rangeCheck.getDouble("min");
                        isError = isError || (dval < minVal);
                    }
                    if (rangeCheck.has("max")) {
                        double maxVal = rangeCheck.getDouble("max");
                        isError = isError || (dval > maxVal);
                    }
                    if (isError) {
                        if (rangeCheck.has("errorMessage"))
                            return rangeCheck.getString("errorMessage");
                        return "Value out of range";
                    }
                }
            } else if (dataType.equals(DATE)) {
                // The field's MM/dd/yyyy text is converted to yyyy-MM-dd, the format the min and
                // max bounds are compared in; a date equal to either bound passes because only
                // strictly earlier or later dates count as errors.
                String stdDateStr = Utils.formatDateString(value, "MM/dd/yyyy", "yyyy-MM-dd");
                if (!value.isEmpty() && rangeCheck != null) {
                    boolean isError = false;
                    if (rangeCheck.has("min")) {
                        // If the date entered is before the minimum allowed date, we get an error
                        isError = isError || Utils.isDate1BeforeDate2(stdDateStr, rangeCheck.getString("min"), "yyyy-MM-dd");
                    }
                    if (rangeCheck.has("max")) {
                        // IF the date allowed is before the date entered then we get an error
                        isError = Utils.isDate1BeforeDate2(rangeCheck.getString("max"), stdDateStr, "yyyy-MM-dd") || isError;
                    }
                    if (isError) {
                        if (rangeCheck.has("errorMessage"))
                            return rangeCheck.getString("errorMessage");
                        return "Value out of range";
                    }
                }
            }
            else if (displayType.equals(SELECTION)) {
                // The selection branch runs only when dataType is neither NUMBER nor DATE; the
                // dropdown is required to have a non-blank item chosen, and the list at least one
                // selected tile.
                if (selectionRequired) {
                    if (selectionStyle.equals(SELECTIONSTYLE_DROPDOWN)) {
                        if (value.isEmpty()) {  // an item should have been selected but didn't
                            return "Selection is required";
                        }
                    } else {
                        if (numSelections == 0) {
                            return "Selection is required";
                        }
                    }
                }
            } else {
                // validate lengths for TEXT data
                if (!value.isEmpty() && rangeCheck != null) {
                    boolean isError = false;
                    if (rangeCheck.has("min")) {
                        int minVal = rangeCheck.getInt("min");
                        isError = isError || (value.length() < minVal);
                    }
                    if (rangeCheck.has("max")) {
                        int maxVal = rangeCheck.getInt("max");
                        isError = isError || (value.length() > maxVal);
                    }
                    if (isError) {
                        if (rangeCheck.has("errorMessage"))
                            return rangeCheck.getString("errorMessage");
                        return "Value out of range";
                    }
                }
            }
        }
        catch (JSONException e) {
            // A JSON read failure is only logged, so the method falls through and reports the
            // value as valid.
            Log.e(TAG, e.toString());
        }
        catch (Exception e) {
            return "Invalid data in input field";
        }
        return "";
    }


    /**
     * Builds the answer object with itemID, an answers array, and code and fieldData when set. A
     * dropdown gives one answer holding the selected ID, and a tile list gives one answer per
     * selected tile, or an empty array when none is selected. Every other element gives one answer
     * typed by dataType, or an unknown answer whose value is true.
     */
    public JSONObject getFormattedAnswer() throws Exception {
        JSONArray answers = new JSONArray();

        if (displayType.equals(SELECTION)) {
            if (selectionStyle.equals(SELECTIONSTYLE_DROPDOWN)) {
                JSONObject answer = new JSONObject();
                answer.put("dataType", dataType);
                answer.put("value", getValueAsText());
                answers.put(answer);
            } else {
                for (PageLayoutElementTile tile : selectionTiles) {
                    if (tile.isSelected()) {
                        JSONObject answer = new JSONObject();
                        answer.put("dataType", dataType);
                        answer.put("value", tile.getItemID());
                        answers.put(answer);
                    }
                }
            }
        } else {
            JSONObject answer = new JSONObject();
            if (isUnknown) {
                answer.put("dataType", "unknown");
                answer.put("value", true);
            } else {
                answer.put("dataType", dataType);
                String val = getValueAsText();
                if (dataType.equals(BOOLEAN)) {
                    answer.put("value", Boolean.parseBoolean(val));
                } else if (dataType.equals(NUMBER)) {
                    // An empty number is sent as JSON null; non-numeric text throws
                    // NumberFormatException to the caller, the same failure validate reports as
                    // invalid data.
                    if (!val.isEmpty()) answer.put("value", Double.parseDouble(val));
                    else answer.put("value", JSONObject.NULL);
                } else if (dataType.equals(DATE)) {
                    // Dates go back to the yyyy-MM-dd format that loadInitialValue reads from
                    // saved answers.
                    String dataVal = Utils.formatDateString(val, "MM/dd/yyyy", "yyyy-MM-dd");
                    answer.put("value", dataVal);
                } else {
                    answer.put("value", val);
                }
            }
            answers.put(answer);
        }

        JSONObject requestInfo = new JSONObject();
        // itemID is sent as a number, so "12" becomes 12.0; an empty or non-numeric itemID throws
        // NumberFormatException out of the method.
        requestInfo.put("itemID", Double.parseDouble(itemID));
        requestInfo.put("answers", answers);
        if (code != null)
            requestInfo.put("code", code);
        if (fieldData != null)
            requestInfo.put("fieldData", fieldData);

        return requestInfo;
    }

    /**
     * Opens a date picker at the field's date, or at today's date when the field is empty, and
     * writes the chosen date back as MM/dd/yyyy. It reads userInputView rather than dateField, but
     * the touch listener is attached only to userInputView, so both refer to the same view. The
     * text must have three numeric parts separated by "/", or parsing throws.
     */
    private void showCalendar(final EditText dateField) {
        String fieldValue = userInputView.getText().toString();
        if (fieldValue == null || fieldValue.isEmpty()) {
            fieldValue = Utils.getTodayDate("MM/dd/yyyy");
        }
        String[] values = fieldValue.split("/");
        int month = Integer.parseInt(values[0]);
        int day = Integer.parseInt(values[1]);
        int year = Integer.parseInt(values[2]);

        // Convert from the 1-based month to the picker's 0-based month
        month--;

        DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Time.set takes the 0-based month that the picker reports, so no adjustment is
                // needed on the way back; setting the text also fires any attached text watcher.
                Time time = new Time();
                time.set(dayOfMonth, monthOfYear, year);
                CharSequence s  = DateFormat.format("MM/dd/yyyy", time.toMillis(true));
                dateField.setText(s.toString());

            }
        };

        Calendar minDate = null;
        Calendar maxDate = null;
        // min and max come from the rangeCheck block and limit which dates the picker offers; when
        // either one is absent, that side is left open.
        if (min != null) minDate = Utils.formatStringToDate(min);
        if (max != null) maxDate = Utils.formatStringToDate(max);

        DatePickerDialog dpDialog = UIHelper.getHoloDatePicker(dateField.getContext(), ondate, year, month, day, minDate, maxDate);
        dpDialog.show();

    }

    /**
     * Returns null when deleteImage is set, even if an imageFile was given.
     */
    public File getImageFileToSave() {
        if (deleteImage) {
            return null;
        } else {
            return imageFile;
        }
    }

    /*
     * Getters/setters
     */

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isMultiElement() {
        return isMultiElement;
    }

    public void setMultiElement(boolean multiElement) {
        isMultiElement = multiElement;
    }

    /**
     * Returns the recorded initial value, not what the widget shows now; getValueAsText gives the
     * live value.
     */
    public String getUserInputValue() {
        return initialValueText;
    }

    public void setUserInputValue(String userInputValue) {
        // Overwriting this changes the baseline that hasValueChanged compares against.
        this.initialValueText = userInputValue;
    }

    public String getItemId() {
        return itemID;
    }

    public void setItemId(String id) {
        this.itemID = id;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        // getValueAsText and validate read the new type immediately, but the widgets change only
        // on the next createOrLoadUserInputElement call.
        this.dataType = dataType;
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        // Takes effect the next time createOrLoadUserInputElement builds a text-style field.
        this.textWatcher = textWatcher;
    }

    public void setImageFile(File imageFile) {
        // A non-null file makes an image element report "true" from getValueAsText, and true from
        // hasValueChanged.
        this.imageFile = imageFile;
    }

    /**
     * Receives the unknown checkbox click after this element has updated its own state.
     */
    View.OnClickListener unknownListener;

    public void setUnknownListener(View.OnClickListener unknownListener) {
        this.unknownListener = unknownListener;
    }

    public void setValueChangedListener(ValueChangedListener valueChangedListener) {
        // Called after each dropdown selection and each tile tap.
        this.valueChangedListener = valueChangedListener;
    }
}
