/*
 * Renders a server-described list of selectable tiles in a grid, with an optional title, body text
 * and up to two buttons, and posts the chosen item IDs to the server. loadData copies the JSON
 * settings into fields, and getPageElementView inflates the layout and hands it to
 * loadPageElementView. That method builds table rows of tiles separated by divider views, wires
 * the tile and button listeners, and makes all tiles the same height after the first layout. Tile
 * clicks update selectionTiles and the shared numSelections counter, which gates the primary
 * button when a selection is required. A submission sends the selected IDs through
 * SubmitSelectionsTask, whose result either shows an error or opens an in-app link. loadData has
 * to run before rendering, because rendering reads the fields it sets.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.APIResponseHandler;
import com.obberex.mhcsdk.NameValuePair;
import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.tasks.FetchServerSideImage;
import com.obberex.mhcsdk.tasks.MHCAsyncTask;
import com.obberex.mhcsdk.utils.Theme;
import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectionListLayoutElement extends PageLayoutElement {
    private static final String TAG = "SelectionListLE";

    /**
     * These defaults stay in place for any key the JSON lacks, because loadData only overwrites
     * fields whose key is present.
     */
    String topText = "";
    String secondaryText = "";
    /**
     * Tiles per row. Each tile gets a layout weight of 1/numberOfColumns, so 3 columns gives each
     * tile about 0.333 of the row width.
     */
    int numberOfColumns = 1;
    boolean selectionRequired = false;
    boolean multipleSelectionAllowed = false;
    private String primaryButtonTitle = "";
    String primaryButtonID = "";
    private String secondaryButtonTitle = "";
    String secondaryButtonID = "";
    private String progressIndicatorTitle = "";
    String submitOnSelectButtonID = "";
    /**
     * Set by loadData. When true, tapping a tile submits at once instead of toggling it.
     */
    boolean isAutoSubmit = false;
    /**
     * Stays null when the JSON has no selectionItems or the element type doesn't match; rendering
     * then builds no tile grid.
     */
    private JSONArray selectionItems;

    PageLayoutElementButton primaryButton, secondaryButton;
    /**
     * Holds one tile per item that parsed, in the order of selectionItems. It is also the list
     * that submission and height equalizing walk.
     */
    ArrayList<PageLayoutElementTile> selectionTiles = new ArrayList<>( );
    /**
     * The number of selected tiles. It is set while building, changed by tile clicks and reset by
     * clearOtherSelections; setPrimaryButtonState and hasErrors read it.
     */
    int numSelections = 0;

    public SelectionListLayoutElement(final FragmentActivity context) {
        super(context);
    }

    @Override
    public boolean loadData(JSONObject jsonObject) throws JSONException {
        // The base class runs first, so layoutElementType is already filled in for the type check
        // below.
        super.loadData(jsonObject);
        //Get child items
        if (this.layoutElementType.equals(PageLayoutElement.LayoutElementType.SelectionListLayoutElement)) {
            if (jsonObject.has("selectionItems")) {
                this.selectionItems = jsonObject.getJSONArray ("selectionItems");
            }
        }
        if (jsonObject.has("topText")) {
            this.topText = jsonObject.getString ("topText");
        }
        if (jsonObject.has("secondaryText")) {
            this.secondaryText = jsonObject.getString ("secondaryText");
        }
        if (jsonObject.has("numberOfColumns")) {
            this.numberOfColumns = jsonObject.getInt ("numberOfColumns");
        }
        if (jsonObject.has("selectionRequired")) {
            this.selectionRequired = jsonObject.getBoolean ("selectionRequired");
        }
        if (jsonObject.has("multipleSelectionAllowed")) {
            this.multipleSelectionAllowed = jsonObject.getBoolean ("multipleSelectionAllowed");
        }
        if (jsonObject.has("primaryButtonTitle")) {
            this.primaryButtonTitle = jsonObject.getString ("primaryButtonTitle");
        }
        if (jsonObject.has("primaryButtonID")) {
            this.primaryButtonID = jsonObject.getString ("primaryButtonID");
        }
        if (jsonObject.has("secondaryButtonTitle")) {
            this.secondaryButtonTitle = jsonObject.getString ("secondaryButtonTitle");
        }
        if (jsonObject.has("secondaryButtonID")) {
            this.secondaryButtonID = jsonObject.getString ("secondaryButtonID");
        }
        if (jsonObject.has("progressIndicatorTitle")) {
            this.progressIndicatorTitle = jsonObject.getString ("progressIndicatorTitle");
        }
        if (jsonObject.has("submitOnSelectButtonID")) {
            this.submitOnSelectButtonID = jsonObject.getString ("submitOnSelectButtonID");
        }
        // Needs both settings parsed above. For example, submitOnSelectButtonID "next" with
        // multipleSelectionAllowed false makes a tile tap submit straight away.
        if (!this.submitOnSelectButtonID.isEmpty() && !this.multipleSelectionAllowed) {
            isAutoSubmit = true;
        }
        return true;
    }

    @Override
    public void applyTheme() {
        // The block is styled first, and then every tile redraws its own state so the selection
        // look follows the theme.
        ThemeManager.styleSelectionListBlock(this, pageLayoutElementView);
        for (PageLayoutElementTile thisTile: selectionTiles) {
            thisTile.displayState();
        }
    }

    /**
     * Kept in a field so the async delegate can apply the same transparency when a fetched image
     * arrives later.
     */
    int alpha = 255;
    /**
     * Uses a locally stored image if one loads; otherwise it fetches the image from the server and
     * lets the delegate set it. A null or empty URI leaves the background unchanged.
     */
    public void styleBackground(String URI, int alpha) {
        if(URI != null && !URI.isEmpty()) {
            this.alpha = alpha;
            Bitmap bmap = Utils.loadImageFromStorage(this.context, URI);
            if (bmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(this.context.getResources(), bmap);
                pageLayoutElementView.setBackground(drawable);
                pageLayoutElementView.getBackground().setAlpha(alpha);
            } else {
                new FetchServerSideImage(context, URI, null, 0, 0, delegate).execute((Void) null);
            }
        }
    }

    /**
     * Ignores failed fetches. The view check is needed because the element's view may not be
     * inflated when the image returns.
     */
    FetchServerSideImage.AsyncResponse delegate = new FetchServerSideImage.AsyncResponse() {
        @Override
        public void processFinish(boolean result, String URI, Bitmap bitmap) {
            if (!result) return;
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            if (pageLayoutElementView != null) {
                pageLayoutElementView.setBackground(drawable);
                pageLayoutElementView.getBackground().setAlpha(alpha);
            }
        }
    };

    @Override
    public View getPageElementView(FragmentActivity activity, int pageNum) {
        // Inflates the view with no parent, and the render step then fills in its contents.
        pageLayoutElementView = LayoutInflater.from(activity).inflate(R.layout.lib_ple_selectionlist_layout, null);
        pageLayoutElementView.setTag("");
        loadPageElementView(activity, pageNum, false);
        return pageLayoutElementView;
    }

    @Override
    public void loadPageElementView(FragmentActivity activity, int pageNum, boolean forceUpdate) {
        // Quits if there is no view or rendering has already happened. isRendered is set before
        // any views are added, so a second call can't add the rows again.
        if (pageLayoutElementView == null) return;
        if (isLoadingOrRendered()) {
            return;
        }

        isRendered = true;
        pageLayoutElementView.setTag(layoutElementID);

        TableLayout itemsTableLayout = pageLayoutElementView.findViewById(R.id.itemsTableView);
        pageLayoutElementView.setTag(layoutElementID);

        TextView titleTextView = pageLayoutElementView.findViewById(R.id.titleTextView);
        if (!topText.isEmpty()) {
            titleTextView.setText(topText);
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        TextView bodyTextView = pageLayoutElementView.findViewById(R.id.bodyTextView);
        if (!secondaryText.isEmpty()) {
            bodyTextView.setText(secondaryText);
        } else {
            bodyTextView.setVisibility(View.GONE);
        }
        if (selectionItems != null) {
                // Views tagged "vDiv" are 1px tall lines across the full width, and "divider"
                // views are 2px tall. "hDiv" views are 1px wide and sit between tiles within a
                // row.
                float tileWidthRatio = (float) 1 / (float) numberOfColumns;
            TableRow.LayoutParams tileLayoutParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, tileWidthRatio);
            ViewGroup.LayoutParams vDivLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            TableRow.LayoutParams hDivLayoutParams = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams dividerLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
            TableLayout selectionTable = pageLayoutElementView.findViewById(R.id.itemsTableView);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            // Adds a band of vDiv, divider, vDiv above the first row; the same three-view band
            // follows each full row.
            View vDiv = new View(this.context);
            vDiv.setLayoutParams(vDivLayoutParams);
            vDiv.setTag("vDiv");
            selectionTable.addView(vDiv);
            View divider = new View(this.context);
            divider.setLayoutParams(dividerLayoutParams);
            divider.setTag("divider");
            selectionTable.addView(divider);
            vDiv = new View(this.context);
            vDiv.setLayoutParams(vDivLayoutParams);
            vDiv.setTag("vDiv");
            selectionTable.addView(vDiv);
            // The first row is added up front; later rows are added only when a full row still
            // leaves items to place.
            TableRow seletionRow = new TableRow(this.context);
            seletionRow.setLayoutParams (layoutParams);
            selectionTable.addView(seletionRow);
            // Counts the tiles placed in the current row and goes back to 0 once it reaches
            // numberOfColumns.
            int toNewRowCounter = 0;
            for (int itemIndex = 0; itemIndex < selectionItems.length(); itemIndex++) {
                try {
                    JSONObject thisItem = selectionItems.getJSONObject(itemIndex);
                    // Each item fills a tile from itemLine1, itemID and selected; any missing key
                    // leaves that tile property at its default.
                    PageLayoutElementTile thisTile = new PageLayoutElementTile(context, true);
                    if (thisItem.has("itemLine1")) {
                        thisTile.setCenterText(thisItem.getString("itemLine1"));
                    }
                    if (thisItem.has("itemID")) {
                        thisTile.setItemID(thisItem.getString("itemID"));
                    }
                    if (thisItem.has("selected")) {
                            boolean isSelected = Utils.parseJSONBoolean(thisItem, "selected", false);
                        thisTile.setSelected(isSelected);
                    }
                    // Sets the starting count from the items marked selected in the JSON.
                    if (thisTile.isSelected()) numSelections++; //Not clear if we can have two or three selected at the start. Just count them.
                    thisTile.setVisibility(View.VISIBLE);
                    selectionTiles.add(thisTile);
                    thisTile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PageLayoutElementTile thisTile = (PageLayoutElementTile) v;
                            // Auto-submit path: clears the other tiles, forces this one selected
                            // and submits with submitOnSelectButtonID. Tapping a tile that is
                            // already selected still submits.
                            if (isAutoSubmit) {
                                //Mutually exclusive selection and selecting will trigger submission: there is only one choice here!
                                clearOtherSelections(thisTile);
                                thisTile.setSelected(true);
                                thisTile.displayState();
                                processDataForSubmission(submitOnSelectButtonID);
                            } else {
                                // Toggle path: adjusts the counter, then in single-selection mode
                                // clears the other tiles, which resets the counter to 1 or 0.
                                // Example: A selected (1), tap B gives 2, clearing A gives 1.
                                thisTile.toggleState();
                                if (thisTile.isSelected()) {
                                    numSelections++;
                                } else {
                                    numSelections--;
                                }
                                if (!multipleSelectionAllowed) clearOtherSelections(thisTile);
                                setPrimaryButtonState();
                            }
                        }
                    });
                    thisTile.setLayoutParams(tileLayoutParams);
                    seletionRow.addView(thisTile);
                    toNewRowCounter++;
                    // The row is full. With 2 columns and 5 items, the rows are [1,2], [3,4], [5],
                    // with a separator band after each full row.
                    if (toNewRowCounter == numberOfColumns) {
                        toNewRowCounter = 0;
                        //new row
                        vDiv = new View(this.context);
                        vDiv.setLayoutParams(vDivLayoutParams);
                        vDiv.setTag("vDiv");
                        selectionTable.addView(vDiv);
                        divider = new View(this.context);
                        divider.setLayoutParams(dividerLayoutParams);
                        divider.setTag("divider");
                        selectionTable.addView(divider);
                        vDiv = new View(this.context);
                        vDiv.setLayoutParams(vDivLayoutParams);
                        vDiv.setTag("vDiv");
                        selectionTable.addView(vDiv);
                        if (selectionTiles.size() < selectionItems.length()) {
                            //only if we're not already at the end of this list.
                            seletionRow = new TableRow(this.context);
                            seletionRow.setLayoutParams(layoutParams);
                            selectionTable.addView(seletionRow);
                        }
                    } else {
                        // A vertical line goes between tiles in the same row but not after the
                        // last tile of a full row.
                        View hDiv = new View(this.context);
                        hDiv.setTag("hDiv");
                        hDiv.setLayoutParams(hDivLayoutParams);
                        seletionRow.addView(hDiv);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e(TAG, ex.toString());
                }
            }
            // Pads the last, partly filled row with blank views of tile weight so its tiles keep
            // the width of full rows. With 3 columns and 4 items, the last row gets 2 blank views,
            // each followed by an hDiv.
            if (toNewRowCounter != 0 && toNewRowCounter < numberOfColumns) {
                for (int i = toNewRowCounter; i < numberOfColumns; i++) {
                    View vDivider = new View(this.context);
                    vDivider.setLayoutParams(tileLayoutParams);
                    seletionRow.addView(vDivider);
                    View hDivider = new View(this.context);
                    hDivider.setTag("hDiv");
                    hDivider.setLayoutParams(hDivLayoutParams);
                    seletionRow.addView(hDivider);
                }
            }
        }

        //Primary button
        primaryButton = pageLayoutElementView.findViewById(R.id.primaryButtonView);
        // The primary button is styled and wired only when it has a title; its starting enabled
        // state comes from the current selection count.
        if (!primaryButtonTitle.isEmpty()) {
            primaryButton.setText(primaryButtonTitle);
            // The tag holds the button ID, which onClickListener reads to decide which button was
            // pressed and what to send.
            primaryButton.setTag(primaryButtonID);
            ThemeManager.makePageLayoutElementButton(primaryButton, Theme.PRIMARY_BUTTON);
            primaryButton.setOnTouchListener(buttonTouchListener);
            primaryButton.setOnClickListener(onClickListener);
            setPrimaryButtonState();
        }

        //Secondary button - optional
        secondaryButton = pageLayoutElementView.findViewById(R.id.secondaryButtonView);
        if (!secondaryButtonTitle.isEmpty()) {
            secondaryButton.setText(secondaryButtonTitle);
            secondaryButton.setTag(secondaryButtonID);
            ThemeManager.makePageLayoutElementButton(secondaryButton, Theme.SECONDARY_BUTTON);
            secondaryButton.setOnTouchListener(buttonTouchListener);
            secondaryButton.setOnClickListener(onClickListener);
        }

        // Runs once, after the first layout with a measured height above 0. It reports that height
        // to layoutHandler, then sets every tile to the tallest center label height, plus 40 for a
        // tile with a shadow.
        final View pageLayoutView = pageLayoutElementView;
        pageLayoutView.setTag(layoutElementID);
        ViewTreeObserver viewTreeObserver = pageLayoutView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int height = pageLayoutView.getMeasuredHeight();
                if (height > 0) {
                    pageLayoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (layoutHandler != null) {
                        layoutHandler.setElementHeight(pageLayoutView.getTag().toString(), height);
                    }
                    //Set fixed height
                    int maxTileHeight = 0;
                    for (PageLayoutElementTile tile :selectionTiles) {
                        int thisTileHeight = tile.getCenterLabel().getHeight();
                        if (tile.hasShadow(Theme.SELECTION_ITEM_BLOCK)) thisTileHeight += 40;
                        if (thisTileHeight > maxTileHeight) {maxTileHeight = thisTileHeight;}
                    }
                    for (PageLayoutElementTile tile :selectionTiles) {
                        tile.setSize(maxTileHeight);
                    }
                }
            }
        });
        pageLayoutView.clearFocus();
    }

    /**
     * Disables the button only when a selection is required and none is made; otherwise it is
     * enabled.
     */
    private void setPrimaryButtonState() {
        if (selectionRequired) {
            if (numSelections == 0) {
                primaryButton.disable();
            } else {
                primaryButton.enable();
            }
        } else {
            primaryButton.enable();
        }
    }

    /**
     * Deselects every tile whose itemID differs from the tapped tile's, so tiles sharing that ID
     * are left alone. The counter then becomes 1 or 0 from the tapped tile's state.
     */
    private void clearOtherSelections(PageLayoutElementTile thisTile) {
        for (PageLayoutElementTile tile: selectionTiles) {
            if (!tile.getItemID().equals(thisTile.getItemID())) {
                if(tile.isSelected()) {
                    tile.setSelected(false);
                    tile.displayState();
                }
            }
        }
        numSelections = thisTile.isSelected() ? 1 : 0;
    }

    /**
     * Only the primary button checks hasErrors first; any other button submits whatever is
     * selected.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String buttonID = v.getTag().toString();
                if (buttonID.equals(primaryButtonID)) {
                    if (hasErrors()) return;
                }
                processDataForSubmission(buttonID);
            }
        };

    /**
     * Shows pressed and released states. Returning false lets the click listener still fire.
     */
    View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent touchEvent) {
                final PageLayoutElementButton thisButton = (PageLayoutElementButton) touchedView;
                switch (touchEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        thisButton.touch(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        thisButton.touch(false);
                        break;
                }
                return false;
            }
        };

    /**
     * True only when a selection is required and the counter is 0.
     */
    public boolean hasErrors() {
        return this.selectionRequired && numSelections == 0;
    }

    /**
     * Builds {"selectedChoiceIDs":[...]} in tile order; for example, tiles B and D selected gives
     * ["B","D"]. If building fails, the handler shows "Invalid data" and nothing is sent.
     */
    private void processDataForSubmission(String inButtonID) {
        try {
            JSONArray selected = new JSONArray();
            //create our collections of selections
            for (PageLayoutElementTile tile: selectionTiles) {
                if (tile.isSelected()) {selected.put(tile.getItemID());}
            }
            JSONObject userSelections = new JSONObject();
            userSelections.put("selectedChoiceIDs", selected);
            final String selections = userSelections.toString();
            SubmitSelectionsTask submitSelectionsTask = new SubmitSelectionsTask(this.context, inButtonID, selections);
            if (!progressIndicatorTitle.isEmpty()) submitSelectionsTask.setStatusMessage(progressIndicatorTitle);
            submitSelectionsTask.execute((Void) null);
        }catch (Exception ex){
            Log.e(TAG, "There is some error in the inputs. Aborting save!!!!" + ex.toString());
            try {
                JSONObject errorMesaageToBeDisplayed = new JSONObject();
                errorMesaageToBeDisplayed.put("errorMessage","Invalid data");
                errorMesaageToBeDisplayed.put("errorCode","");
                apiResponseHandler.setError(errorMesaageToBeDisplayed);
                apiResponseHandler.showError();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the selections in the background, then on the main thread either shows an error or
     * follows the returned link.
     */
    private class SubmitSelectionsTask extends MHCAsyncTask {
        String inAppLink = "";
        JSONArray errors;
        String selections, buttonID;

        public SubmitSelectionsTask(Context context, final String inButtonID, final String userSelectionsJSON) {
            super(context, false);
            this.selections = userSelectionsJSON;
            this.buttonID = inButtonID;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // The request carries the element ID, the pressed button ID and the selections
                // JSON string.
                String url = Utils.getUrlForApi("provideUserSelections/");
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new NameValuePair("layoutElementID", "" + layoutElementID));
                pairs.add(new NameValuePair("buttonID", "" + buttonID));
                pairs.add(new NameValuePair("userSelections", selections));
                // Page parameters are added only when present and non-empty.
                if (pageParameters != null && !pageParameters.isEmpty()) {
                    pairs.add(new NameValuePair("pageParameters", pageParameters));
                }
                JSONObject result = Utils.getAPIResult(url, pairs);
                // Any status other than "success" stores the whole response as the error and fails
                // the task.
                if (!result.getString("status").equals("success")) {
                    if (apiResponseHandler != null) {
                        apiResponseHandler.setError(result);
                    }
                    return false;
                }

                // The data block is optional; errorMessages and inAppLink are each read only if
                // present.
                if (result.has("data")) {
                    JSONObject data = result.getJSONObject("data");
                    if (data.has("errorMessages")) {
                        errors = data.getJSONArray("errorMessages");
                    }
                    if (data.has("inAppLink")) {
                        inAppLink = data.getString("inAppLink");
                    }
                }

            } catch (Exception exc) {
                // Network failures and a response with no "status" both end here, flag an API
                // exception and fail the task.
                Log.e(TAG, "Exception", exc);
                if (apiResponseHandler != null) {
                    apiResponseHandler.setAPIException();
                }
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On failure the stored error is shown. On success it navigates only when no
            // errorMessages came back, using an empty link if inAppLink was not returned.
            if (!result) {
                if (apiResponseHandler != null) {
                    apiResponseHandler.showError();
                }
            } else {
                if (apiResponseHandler != null && errors == null) {
                    apiResponseHandler.navigateLink(inAppLink);
                }
            }
        }
    }
}
