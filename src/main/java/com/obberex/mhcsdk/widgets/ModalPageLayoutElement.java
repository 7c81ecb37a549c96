/*
 * Acts as an invisible page element that opens a modal in-app link after a delay and can report
 * the modal's dismissal to the server. loadData reads the link, the delay in seconds and
 * callAPIWhenDismissed. getPageElementView returns no view but schedules navigateInAppLink through
 * navigationHandler, passing a dismiss callback that routes to onDismiss. When the flag is set,
 * onDismiss starts ExecuteActionTask, which posts to the executeLayoutElementAction/ endpoint and
 * then has apiResponseHandler show an error, or show earned points and navigate.
 */
package com.obberex.mhcsdk.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.APIResponseHandler;
import com.obberex.mhcsdk.NameValuePair;
import com.obberex.mhcsdk.NavigationInterface;
import com.obberex.mhcsdk.tasks.MHCAsyncTask;
import com.obberex.mhcsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModalPageLayoutElement extends PageLayoutElement implements DialogInterface.OnDismissListener {
    private static final String TAG = "ModalPageLayoutElement";

    String modalPresentationLink;
    Handler handler;
    float presentationDelay = 0;
    boolean callAPIWhenDismissed = false;

    public ModalPageLayoutElement(FragmentActivity activity) {
        super(activity);
    }

    public boolean loadData(JSONObject obj) throws JSONException {
        super.loadData(obj);

        if (obj.has("modalPresentationLink")) {
            this.modalPresentationLink = obj.getString("modalPresentationLink");
        }
        if(obj.has("callAPIWhenDismissed")) {
            this.callAPIWhenDismissed = obj.getBoolean("callAPIWhenDismissed");
        }
        // The delay is in seconds. A JSON null keeps the default of 0. Fractions are kept,
        // so 1.5 stays 1.5.
        if(obj.has("presentationDelay") && !obj.isNull("presentationDelay")) {
            this.presentationDelay = (float) obj.getDouble("presentationDelay");
        }

        return true;
    }

    // This element has no view of its own; it opens the modal link after the configured delay.
    public View getPageElementView(FragmentActivity activity, int position) {
        // The no-argument Handler binds to the calling thread's Looper, so the navigation runs on
        // that thread. Each call makes a new handler and schedules one more navigation.
        handler = new Handler();

        final Runnable rRunnable = new Runnable() {
            @Override
            public void run() {
                // navigationHandler is checked when the runnable fires, not when it is posted. If
                // it is null at that point, no modal opens and onDismiss is never reached.
                if(navigationHandler != null) {
                    navigationHandler.navigateInAppLink(modalPresentationLink, null, dialog -> onDismiss(dialog));
                }
            }
        };
        // Seconds become milliseconds and the cast drops the fraction: 1.5 gives 1500 ms, 0.0015
        // gives 1 ms, and the default 0 runs as soon as the queue reaches it.
        handler.postDelayed(rRunnable, (int) (presentationDelay * 1000));

        return null;
    }

    public void loadPageElementView(FragmentActivity activity, int position, boolean reload) {
        // do nothing
    }

    public void applyTheme() {
        // do nothing
    }

    public void onDismiss(DialogInterface dialogInterface) {
        if(callAPIWhenDismissed) {
            new ExecuteActionTask(this.context).execute((Void)null);
        }
    }

    private class ExecuteActionTask extends MHCAsyncTask {
        /**
         * Stays true unless the response sets noRefetchWithoutInAppLink, so by default a
         * successful call ends in navigateLink.
         */
        boolean reloadPage = true;
        String inAppLink;

        public ExecuteActionTask(Context context) {
            super(context, false);
        }

        @Override
        protected Boolean doInBackground(Void... x) {

            try {
                String apiURL, apiSubPath;
                apiSubPath = "executeLayoutElementAction/";

                apiURL = Utils.getUrlForApi(apiSubPath);
                //call API
                List<NameValuePair> postData= new ArrayList<>();

                //add layout element id param
                postData.add(new NameValuePair("layoutElementID", layoutElementID + ""));
                // pageParameters are sent only when non-null and non-empty, while layoutElementID
                // is always sent as text.
                if(pageParameters != null && !pageParameters.isEmpty()) {
                    postData.add(new NameValuePair("pageParameters", pageParameters));
                }

                JSONObject respObj = Utils.getAPIResult(apiURL, postData);
                // A null response, or one without status, throws and lands in the catch, which
                // reports an API exception instead of calling setError.
                if(respObj.getString("status").equals("success")) {
                    if(respObj.has("extraData")) {
                        if (apiResponseHandler != null) {
                            apiResponseHandler.setUnReportedPoints(respObj.getJSONObject("extraData"));
                        }
                    }
                    if(respObj.has("data")) {
                        JSONObject dataObj = respObj.getJSONObject("data");
                        if(dataObj.has("inAppLink")) {
                            inAppLink = dataObj.getString("inAppLink");
                        }

                        if(dataObj.has("noRefetchWithoutInAppLink")) {
                            // The flag is inverted: noRefetchWithoutInAppLink set to true turns
                            // reloadPage off.
                            reloadPage = !dataObj.getBoolean("noRefetchWithoutInAppLink");
                        }
                    }
                }
                else {
                    if (apiResponseHandler != null) {
                        apiResponseHandler.setError(respObj);
                    }
                    return false;
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception", e);

                if(apiResponseHandler != null) {
                    apiResponseHandler.setAPIException();
                }
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            if(!success) {
                if (apiResponseHandler != null) {
                    apiResponseHandler.showError();
                }
            } else {
                if(apiResponseHandler != null) {
                    apiResponseHandler.displayEarnedPoints();

                    // Navigation happens when reloadPage is true or a non-empty link came back.
                    // With noRefetchWithoutInAppLink true and no inAppLink, only the points are
                    // shown. inAppLink can still be null here when reloadPage alone allows the
                    // call.
                    if (reloadPage || (inAppLink != null && !inAppLink.isEmpty())) {
                        apiResponseHandler.navigateLink(inAppLink);
                    }
                }
            }
        }
    }
}
