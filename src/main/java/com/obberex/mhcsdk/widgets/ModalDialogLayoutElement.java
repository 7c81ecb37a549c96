/*
 * Presents a page element as a modal dialog rather than an inline view. loadData reads the title,
 * body, delay and buttons, and loadPageElementView builds an MHCDialog and shows it after the
 * delay. Pressing a dialog button dismisses the dialog and sends that button's ID to the server
 * through provideUserButtonID. The response may then show points, a follow-up modal element, or
 * navigate. The pending show is held through handler, which onStop clears so a stopped screen does
 * not open the dialog.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.MHCDialog;
import com.obberex.mhcsdk.NameValuePair;
import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.tasks.MHCAsyncTask;
import com.obberex.mhcsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModalDialogLayoutElement extends PageLayoutElement {
    private static final String TAG = "ModalDialogLayoutEle";

    /**
     * Either may stay null when absent from the data; both are passed to the dialog as they are.
     */
    String title, body;
    /**
     * Each button's tag holds the server's button ID, which the click listener sends back.
     */
    ArrayList<Button> buttons;

    Handler handler;

    float presentationDelay = 0f;

    MHCDialog dialog;

    public ModalDialogLayoutElement(FragmentActivity c) {
        super(c);
    }

    @Override
    public boolean loadData(JSONObject pleObject) throws JSONException {
        super.loadData(pleObject);
        if (pleObject.has("title"))
            title = pleObject.getString("title");
        if (pleObject.has("body"))
            body = pleObject.getString("body");
        // The delay is in seconds. Fractions are kept, so 1.5 stays 1.5.
        if (pleObject.has("presentationDelay") && !pleObject.isNull("presentationDelay"))
            presentationDelay = (float) pleObject.getDouble("presentationDelay");
        if (pleObject.has("buttons")) {
            // Replaced as a whole when the key is present, so buttons from an earlier load are
            // dropped.
            buttons = new ArrayList<>();
            JSONArray buttonsArray = pleObject.getJSONArray("buttons");
            for (int i = 0; i < buttonsArray.length(); i++) {
                JSONObject button = buttonsArray.getJSONObject(i);
                Button buttonView = new Button(context);
                // getString throws JSONException when buttonID or title is missing, and that
                // exception leaves loadData.
                buttonView.setTag(button.getString("buttonID"));
                buttonView.setText(button.getString("title"));
                buttons.add(buttonView);
            }
        }
        return true;
    }

    @Override
    public View getPageElementView(final FragmentActivity c, int parentWidth) {
        LayoutInflater inflater = LayoutInflater.from(c);

        // The dialog itself is built separately in loadPageElementView; this inflated view is what
        // the page lays out.
        pageLayoutElementView = inflater.inflate(R.layout.lib_modaldialog_element_layout, null);
        pageLayoutElementView.setTag("");
        loadPageElementView(c, parentWidth, false);
        return pageLayoutElementView;
    }

    @Override
    public void loadPageElementView(final FragmentActivity c, int parentWidth, boolean reloadPage) {
        if (pageLayoutElementView == null)
            return;
        // A page reload returns here, so the dialog is not shown again on reload.
        if (reloadPage)
            return;

        // The click listener reads this field when it runs, and dismisses whichever dialog it
        // holds at that moment.
        dialog = new MHCDialog(context, MHCDialog.DialogType.MODAL_PLE);
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts and the dialog closes right away, without waiting for the
                // server's answer.
                new provideUserButtonID(context, view.getTag().toString()).execute(new Void[]{null});
                dialog.dismiss();
            }
        };

        dialog.setTitle(title);
        dialog.setMessage(body);
        if (buttons != null) {
            // Button extends TextView, so iterating as TextView is enough to attach the listener.
            for (TextView buttonView : buttons) {
                buttonView.setOnClickListener(buttonClickListener);
            }
            dialog.setButtons(buttons);
        }

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        handler = new Handler();
        // The delay is converted from seconds to milliseconds: 1.5 becomes 1500. With no delay in
        // the data the show is posted at 0 ms and runs on a later pass of the looper.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Show the dialog
                dialog.show();
            }
        }, (int) (presentationDelay * 1000));
    }

    @Override
    public void applyTheme() {
    }

    @Override
    public void onStop() {
        // Removes every pending callback of this handler, which cancels a show that has not
        // happened yet. A dialog already visible stays open.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sends the chosen button ID for this element and stores the parts of the response that
     * onPostExecute acts on.
     */
    private class provideUserButtonID extends MHCAsyncTask {
        boolean reloadPage = true;
        String inAppLink;
        JSONArray errors;
        JSONArray layoutElements;
        String buttonID;

        JSONObject modalPageLayoutElement;

        public provideUserButtonID(Context c, String buttonID) {
            super(c, false);
            this.buttonID = buttonID;
        }

        @Override
        protected Boolean doInBackground(Void... args) {
            try {
                String url = Utils.getUrlForApi("provideSelectedModalButtonID/");
                List < NameValuePair > parameters = new ArrayList < > ();
                parameters.add(new NameValuePair("layoutElementID", "" + layoutElementID));
                parameters.add(new NameValuePair("buttonID", buttonID));
                if (pageParameters != null && !pageParameters.isEmpty())
                    parameters.add(new NameValuePair("pageParameters", pageParameters));


                JSONObject response = Utils.getAPIResult(url, parameters);
                if (!response.getString("status").equals("success")) {
                    if (apiResponseHandler != null)
                        apiResponseHandler.setError(response);
                    return false;
                }
                if (response.has("extraData")) {
                    if (apiResponseHandler != null)
                        apiResponseHandler.setUnReportedPoints(response.getJSONObject("extraData"));

                    // extraData supplies both unreported points and an optional follow-up modal
                    // element. The modal element is stored even when apiResponseHandler is null.
                    JSONObject extraData = response.getJSONObject("extraData");
                    if (extraData.has("modalDialogLayoutElement")) {
                        modalPageLayoutElement = extraData.getJSONObject("modalDialogLayoutElement");
                    }
                }
                if (response.has("data")) {
                    JSONObject data = response.getJSONObject("data");

                    if (data.has("errorMessages"))
                        errors = data.getJSONArray("errorMessages");
                    if (data.has("inAppLink"))
                        inAppLink = data.getString("inAppLink");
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

            if (apiResponseHandler == null)
                return;
            apiResponseHandler.displayEarnedPoints();

            // The follow-up modal is shown before the error check, so it appears even when errors
            // came back.
            if (modalPageLayoutElement != null) {
                apiResponseHandler.displayModalPageLayoutElement(modalPageLayoutElement);
            }

            // Unlike the button element, errors are not routed to other elements here; they only
            // stop navigation.
            if (errors != null) {
                return;
            }

            // Navigates when the server did not turn off refetching, or when it sent a non-empty
            // link.
            if (reloadPage || (inAppLink != null && !inAppLink.isEmpty())) {
                apiResponseHandler.navigateLink(inAppLink);
            }
        }
    }

}
