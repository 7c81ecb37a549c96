package com.obberex.mhcsdk.tasks;

import android.content.Context;
import android.util.Log;

import com.obberex.mhcsdk.MHCAuthenticationParameters;
import com.obberex.mhcsdk.utils.LoginUtil;

/**
 * Logs the user in on a background thread. After a failure getError holds the reason. All setters
 * must be called before execute, since doInBackground reads the fields.
 */
public class SDKLoginTask extends MHCAsyncTask {
    private static final String TAG = "SDKLogin";
    String userIdentifier;
    String userIdentifierType;
    String clientIdentifier;
    String clientIdentifierType;
    String authenticationTimestamp;
    String authenticationSignature;
    String authenticationType;
    String apiKey;
    MHCAuthenticationParameters authenticationParameters;

    /**
     * Stays empty after a successful login.
     */
    String error = "";


    /**
     * Does not ask for other tasks to be cancelled. The progress dialog is shown unless
     * showProgress(false) is called before execute.
     */
    public SDKLoginTask(Context context) {
        super(context, false);
    }

    @Override
    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    @Override
    public void showProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        LoginUtil loginUtil = new LoginUtil(mContext, null);
        int status = LoginUtil.LOGIN_FAILURE;
        try {
            // authenticationParameters, when set, takes precedence. Otherwise the user identifier,
            // client identifier, timestamp, signature and API key are used.
            if (authenticationParameters != null)
                status = loginUtil.login(apiKey, authenticationParameters);
            else
                status = loginUtil.authenticateUsingIdentifiers(userIdentifier, clientIdentifier, authenticationTimestamp, authenticationSignature, apiKey);
            // Any status other than LOGIN_SUCCESS fails, and LoginUtil's message is copied into
            // error.
            if (status != LoginUtil.LOGIN_SUCCESS) {
                error = loginUtil.getErrorMessage();
                return Boolean.FALSE;
            }

        } catch (Exception e) {
            // On an exception, error holds the exception text instead.
            error = e.toString();
            Log.e(TAG, e.toString());
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * This parameter is used to SDK User specific user Id which in conjunction with APIkey, identifies the user within the SDK User’s Organization.
     *
     * @param userIdentifier - user identifier
     */
    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    /**
     * This parameter defines the type of user identifier.
     *
     * @param userIdentifierType - type of the user identifier
     */
    public void setUserIdentifierType(String userIdentifierType) {
        this.userIdentifierType = userIdentifierType;
    }

    /**
     * This parameter is used to SDK User specific client Id, which in conjunction with APIkey identifies the SDK-user’s Client.
     *
     * @param clientIdentifier - the client identifier
     */
    public void setClientIdentifier(String clientIdentifier) {
        this.clientIdentifier = clientIdentifier;
    }

    /**
     * This parameter is used to define the type of the client Identifier where the client is defined.
     *
     * @param clientIdentifierType - type of client identifier
     */
    public void setClientIdentifierType(String clientIdentifierType) {
        this.clientIdentifierType = clientIdentifierType;
    }

    /**
     * The timestamp used together with the authentication signature to authenticate a user.
     */
    public void setAuthenticationTimestamp(String authenticationTimestamp) {
        this.authenticationTimestamp = authenticationTimestamp;
    }

    public void setAuthenticationSignature(String authenticationSignature) {
        this.authenticationSignature = authenticationSignature;
    }

    /**
     * The method used by the User to authenticate to the system.
     *
     * @param authenticationType - the authentication type
     */
    public void setAuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }

    /**
     * SDK User's API key.
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setAuthenticationParameters(MHCAuthenticationParameters authenticationParameters) {
        this.authenticationParameters = authenticationParameters;
    }

    /**
     * Read this once the task has finished, in onPostExecute or later. It is empty after success.
     */
    public String getError() {
        return error;
    }
}
