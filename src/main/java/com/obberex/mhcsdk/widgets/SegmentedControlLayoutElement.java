/*
 * Turns a JSON list of titled links into a row of tappable text segments. loadData fills an
 * ordered title list and a title-to-link map, and notes which title is selected.
 * getPageElementView inflates the layout, blanks its tag and calls loadPageElementView. That call
 * adds one TextView per title with dividers between them, marks the selected one, and reports the
 * measured height to the layout handler. applyTheme styles the views collected while rendering, so
 * it depends on rendering having run.
 */
package com.obberex.mhcsdk.widgets;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.utils.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SegmentedControlLayoutElement extends PageLayoutElement {

    private static final String TAG = "SegmentedControlLE";
    /**
     * Keyed by title, so a repeated title keeps only its last link, and every button with that
     * title navigates there.
     */
    HashMap<String, String> segments = new HashMap<String, String>();
    /**
     * Keeps JSON order and duplicates, and drives the order in which buttons are rendered.
     */
    ArrayList<String> segList = new ArrayList<String>();
    ArrayList<TextView> segmentViews = new ArrayList<>();
    View selectedSegmentView;
    String selectedSegmentTitle;

    public SegmentedControlLayoutElement(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean loadData(JSONObject object) throws JSONException {
        super.loadData(object);

        // Defaults to the first segment; an index outside the array selects no title, so no button
        // is marked.
        int selIndex = 0;
        if (object.has("selectedSegmentIndex")) {
            selIndex = object.getInt("selectedSegmentIndex");
        }

        if (object.has("segments")) {
            JSONArray segs = object.getJSONArray("segments");

            for (int x = 0; x < segs.length(); x++) {
                JSONObject seg = segs.getJSONObject(x);

                segList.add(seg.getString("title"));
                segments.put(seg.getString("title"), seg.getString("inAppLink"));

                if (x == selIndex) {
                    selectedSegmentTitle = seg.getString("title");
                }
            }
        }

        return true;
    }

    @Override
    public View getPageElementView(FragmentActivity context, int eventID) {
        pageLayoutElementView = LayoutInflater.from(context).inflate(R.layout.lib_ple_segmentedcontrol_layout, null);
        // A non-null tag is needed because the render check calls toString on it.
        pageLayoutElementView.setTag("");
        loadPageElementView(context, eventID, false);
        return pageLayoutElementView;
    }

    @Override
    public void loadPageElementView(FragmentActivity context, int eventID, boolean forceRefresh) {
        if (this.pageLayoutElementView == null) {
            return;
        }

        // isRendered is set before building, so the segments are added at most once per element.
        if (this.isLoadingOrRendered()) {
            return;
        } else {
            this.isRendered = true;
        }

        final View element = this.pageLayoutElementView;
        // After a render the tag holds layoutElementID, so a repeat call stops here.
        if (element.getTag().toString().equals(this.layoutElementID))
            return;

        LinearLayout layoutView = (LinearLayout) element;

        LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
        // A view inflated with a null root has no layout params, so these margins are skipped on
        // the getPageElementView path.
        if (marginParams != null) {
            marginParams.setMargins(25, 25, 25, 25);
        }

        TableRow sepRow = layoutView.findViewById(R.id.segmentedControlView);
        // A weight of 1 on each segment splits the row width equally among them.
        TableRow.LayoutParams sc = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);

        // One shared params object makes each divider 1 pixel wide and as tall as the row.
        TableRow.LayoutParams divParams = new TableRow.LayoutParams(1, TableRow.LayoutParams.MATCH_PARENT);

        for (int x = 0; x < segList.size(); x++) {
            String segName = segList.get(x);

            TextView btn = new TextView(context);
            btn.setText(segName);
            // The tag carries the segment's link, which the click listener reads back.
            btn.setTag(segments.get(segName));
            btn.setContentDescription(segName + " button ");
            btn.setBackgroundColor(Color.WHITE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    apiResponseHandler.navigateLink(v.getTag().toString());
                }
            });

            sepRow.addView(btn, sc);

            // Dividers go only between segments; for example, three segments get two dividers.
            if (x < segList.size() - 1) {
                View sepView = new View(context);
                sepView.setTag("div");
                sepView.setLayoutParams(divParams);
                sepRow.addView(sepView);
            }

            this.segmentViews.add(btn);

            // With duplicate titles, every match is marked selected, and selectedSegmentView ends
            // on the last one.
            if (segName.equals(this.selectedSegmentTitle)) {
                this.selectedSegmentView = btn;
                btn.setSelected(true);
            }
        }

        element.setTag(layoutElementID);

        if (layoutHandler != null) {
            element.setTag(layoutElementID);

            final ViewTreeObserver viewTreeObserver = element.getViewTreeObserver();

            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height;

                    // Layout passes can report zero height first; the listener waits for a
                    // positive height, removes itself so it reports only once, and keys the height
                    // by the layoutElementID tag.
                    if(element.getMeasuredHeight() > 0) {
                        height = element.getMeasuredHeight();
                        element.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        if (layoutHandler != null) {
                            layoutHandler.setElementHeight(element.getTag().toString(), height);
                            return;
                        }
                    }
                }
            });
        }
        element.clearFocus();
    }

    @Override
    public void applyTheme() {
        // selectedSegmentView is null when no title matched the selected index.
        ThemeManager.styleSegmentedControl(this.pageLayoutElementView, this.segmentViews, this.selectedSegmentView);
    }
}
