/*
 * Asks the server's linkExternalApp endpoint for authorization URLs for one external app and then
 * opens them with an ACTION_VIEW intent. In the background step, the request params are built,
 * sent through Utils.getAPIResult, errors or extra data are handed to the APIResponseHandler, and
 * the two returned URLs are stored in fields. On the UI thread, the handler then shows either the
 * error or the earned points, and the mobile URL is launched, falling back to the web URL.
 * MHCSDK.isUseCallbackURI() decides whether the in-app links travel inside a callback URI or as
 * separate params.
 */
package com.obberex.mhcsdk.tasks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.obberex.mhcsdk.APIResponseHandler;
import com.obberex.mhcsdk.MHCSDK;
import com.obberex.mhcsdk.NameValuePair;
import com.obberex.mhcsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LinkAccountTask extends MHCAsyncTask {
    private static final String TAG = "LinkAccountTask";

    /**
     * Must be non-null before the task runs, since both outcomes call it; the setter can replace
     * it before execution.
     */
    APIResponseHandler apiResponseHandler;
    String appID;
    String successInAppLink;
    String failureInAppLink;
    String authURL;
    String mobileAuthURL;
    String callbackURI;
    boolean relink = false;

    /**
     * Leaves callbackURI null, so callback mode falls back to the default URI.
     */
    public LinkAccountTask(Context context, APIResponseHandler apiResponseHandler, String appID, String successInAppLink, String failureInAppLink) {
        super(context, false);
        this.apiResponseHandler = apiResponseHandler;
        this.appID = appID;
        this.successInAppLink = successInAppLink;
        this.failureInAppLink = failureInAppLink;

    }

    /**
     * Leaves both in-app links null, so nothing is appended to the callback URI.
     */
    public LinkAccountTask(Context context, APIResponseHandler apiResponseHandler, String appID, String callbackURI) {
        super(context, false);
        this.apiResponseHandler = apiResponseHandler;
        this.appID = appID;
        this.callbackURI = callbackURI;
   }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        try {
            String urlString = Utils.getUrlForApi("linkExternalApp/");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new NameValuePair("appID", appID));


            //send app name
            if (MHCSDK.getAppName() != null && !MHCSDK.getAppName().isEmpty())
                params.add(new NameValuePair("userAppName",MHCSDK.getAppName()));


            // either pass the callbackURI param to the server, or set the desired params to be added in the callback
            if(MHCSDK.isUseCallbackURI()) {

                // A null or empty callback URI is replaced with the SDK's default scheme URI.
                if(callbackURI ==null || (callbackURI !=null && callbackURI.isEmpty())){
                    callbackURI="com.obberex://ActivityDevicesApps/";
                }
                // communicate to the server what in-app link to use in case of a success or failure when authorizing/linking
                Uri.Builder builder = Uri.parse(callbackURI).buildUpon();
                if(successInAppLink !=null && !successInAppLink.isEmpty())
                    builder.appendQueryParameter("successInAppLink", successInAppLink);

                if(failureInAppLink !=null && !failureInAppLink.isEmpty())

                    builder.appendQueryParameter("failureInAppLink", failureInAppLink);

                callbackURI = builder.build().toString();


                params.add(new NameValuePair("callbackURI", callbackURI));

            } else {

                // Without callback mode, the links go as plain params, and generateCallback=1 asks
                // the server to produce the callback itself.
                if(successInAppLink !=null && !successInAppLink.isEmpty())
                    params.add(new NameValuePair("successInAppLink", successInAppLink));

                if(failureInAppLink !=null && !failureInAppLink.isEmpty())
                    params.add(new NameValuePair("failureInAppLink", failureInAppLink));

                // tell the MHC server to call the callback with the result
                params.add(new NameValuePair("generateCallback", "1"));
            }


            JSONObject jSONObject = Utils.getAPIResult(urlString, params);

            // A response with no "status" key throws here and is handled by the catch, so setError
            // is skipped in that case.
            if (!jSONObject.getString("status").equals("success")) {
                apiResponseHandler.setError(jSONObject);
                return false;
            }

            // extraData is optional and carries points for the handler to show later.
            if(jSONObject.has("extraData"))
                apiResponseHandler.setUnReportedPoints(jSONObject.getJSONObject("extraData"));

            JSONObject data = jSONObject.getJSONObject("data");
            // Both URL keys are required; either one missing throws, and the task fails.
            authURL = data.getString("authorizationURI");
            mobileAuthURL = data.getString("mobileAuthorizationURI");

        } catch (Exception e) {
            // Any exception means failure, so onPostExecute calls showError.
            Log.e(TAG, e.toString());
            return false;
        }

        return true;
    }

    protected void onPostExecute(Boolean succeeded) {
        super.onPostExecute(succeeded);
        if (!succeeded) {
            apiResponseHandler.showError();

        } else {
            apiResponseHandler.displayEarnedPoints();

            // fall back to the web authorization URL if no app handles the mobile one
            String url = "";
            // url stays empty when the mobile intent starts; the method then returns at the check
            // below without a second launch.
            try {

                Uri webpage = Uri.parse(mobileAuthURL);
                Intent launchAuthFlow = new Intent(Intent.ACTION_VIEW, webpage);
                mContext.startActivity(launchAuthFlow);
            } catch (Exception e) {
                Log.e(TAG, "Activity App is not installed");
                url = authURL;
            }
            if (url.isEmpty())
                return;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                // If the web URL also has no handler, the failure is only logged.
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "No app for " + url);
            }
        }
    }

    public void setApiResponseHandler(APIResponseHandler apiResponseHandler) {
        this.apiResponseHandler = apiResponseHandler;
    }
}
