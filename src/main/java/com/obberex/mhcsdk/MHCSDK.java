/*
 * Keeps SDK-wide state in one lazily created instance: configuration values, API key, log level,
 * the current page target and callback, dialogs and a list of queued network tasks. authenticate
 * applies the options (certificate pinning, log level, login host), then runs a login task and
 * blocks until it returns. loadPage records the container, page link, activity and callback before
 * it checks the session key, so a page requested while signed out can be loaded again by the
 * activity-based authenticate once login succeeds. deauthenticate closes dialog fragments and the
 * message dialog, then clears cookies, session key and page state. Network calls go through a
 * shared thread pool with a fixed timeout.
 */
package com.obberex.mhcsdk;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.tasks.MHCAsyncTask;
import com.obberex.mhcsdk.tasks.SDKLoginTask;
import com.obberex.mhcsdk.utils.MhcWebService;
import com.obberex.mhcsdk.utils.NavigationUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.TrustManagerFactory;

/**
 * Entry point of the SDK: authenticates users, loads pages into a container
 * view and keeps the SDK configuration.
 */
public class MHCSDK {

    /** Event String definitions */
    public static String AUTH_FAILED = "authenticationFailed";
    public static String AUTH_SUCCEEDED = "authenticationSucceeded";
    public static String DEAUTH_SUCCEEDED = "deauthenticationSucceeded";
    /**
     * Sent as the callbackId by loadPage when there is no session key.
     */
    public static String EVENT_AUTH_ERR = "authenticationRequired";
    public static String EVENT_TRANSFER_USER = "MHCTransferUser";
    public static String EVENT_CONN_ERR = "connectionError";
    public static String EVENT_RUNTIME_ERR = "runtimeError";

    public static String LOTTIE_ANIM = "lottieAnimation";
    public static String MHC_ANIM = "mhcAnimation";

    public static String LOG_DEFAULT = "default";
    public static String LOG_DEBUG = "debug";

    public static String SEVERITY_HIGH = "high";
    public static String SEVERITY_MED = "med";
    public static String SEVERITY_LOW = "low";

    /**
     * Created on the first getInstance call; every static getter and setter reads or writes this
     * single instance.
     */
    private static MHCSDK mhcSdk;

    private Context mContext;

    public static String TAG = "MHCsdk";

    /**
     * Holds values such as "login_server"; storeValue overwrites a key, and getValue falls back to
     * a default only when the key is absent.
     */
    private Map<String, String> configurationMap = new HashMap();
    private String session = "";
    /**
     * Starts true; queueTask cancels queued tasks only while this is false, and then sets it back
     * to true.
     */
    public boolean apiCallsLocked = true;
    private String localeList = "";
    private String currentLocale = "";
    private boolean alertRuntimeErrors = true;
    private boolean useCallbackURI = false;


    private int containerId;
    private String currentPageLink;

    private String animationType = MHCSDK.LOTTIE_ANIM;
    private String logLevel = MHCSDK.LOG_DEFAULT;

    private String appName = "";
    private String apiKey = "";

    FragmentActivity fragmentActivity;
    Dialog messageDialog;

    /**
     * Static, so the getters and setters that reach it through getInstance still share one
     * process-wide callback.
     */
    public static MHCEventCallback eventCallback;
    private static final int TIMEOUT = 10;// In second
    private static final String AW_APPNAME = "AlightMobile";
    private static final String ver = "121122";

    /**
     * Managed by queueTask and removeTask.
     */
    public ArrayList<MHCAsyncTask> allTasks = new ArrayList<>();


    /** Callback interface for event reporting */
    public interface MHCEventCallback {
        /**
         * loadPage calls this with EVENT_AUTH_ERR, a message and keepCallback true when no user is
         * signed in.
         */
        void onEvent(String callbackId, String status, boolean keepCallback);
    }



    /**
     * A cached pool, so each synchronous API call runs on a reused or new thread rather than
     * waiting in a queue.
     */
    public static final ExecutorService executor = Executors
            .newCachedThreadPool(Executors.defaultThreadFactory());

    private MHCSDK() {

    }

    public static MHCSDK getInstance(){
        if (mhcSdk == null) {
            mhcSdk = new MHCSDK();
        }
        return mhcSdk;
    }

    /**
     * Left null unless certificates were passed in the options; each authenticate call resets or
     * rebuilds it.
     */
    public static TrustManagerFactory trustManagerFactory = null;

    private boolean useLocalStorage = false;
    private boolean hasMenu = false;
    private boolean supportsToolBar = true;






/*-------------------------------
// authenticateByIdentifier METHODS BLOCK
-------------------------------*/

    /** Set up the resources required by the SDK */
    public void init(Context context) {
        // Keeps the context only; nothing else reads it here.
        mContext = context;
    }

    /**
     * Perform behind-the-scenes handling of options
     *
     * @param options
     */
    private static void _handleOptions(HashMap<String, Object> options) {
        // SSL Pinning
        if (options != null && options.containsKey("certificates")) {
            // The options value must be a list of certificate strings, or the cast fails.
            ArrayList<String> temp = (ArrayList<String>) options
                    .get("certificates");
            String[] certs = new String[temp.size()];
            certs = temp.toArray(certs);

            doSSLPinning(certs);

        } else {
            // Without certificates, any pinning set up by an earlier call is dropped.
            trustManagerFactory = null;
        }

        if (options != null && options.containsKey("logLevel")) {
            // The value must be non-null, since toString is called on it.
            setLogLevel(options.get("logLevel").toString());
        }

        // change hostname if specified
        // make sure hostname is properly formatted for use
        String temp = null;

        if (options != null && options.containsKey("hostname")) {
            temp = options.get("hostname").toString();

            // no dot means it's not a fully qualified domain name. add the
            // base domain
            if (!temp.contains(".")) {
                // For example, a bare host name with no dot gets the base domain appended, and
                // then the https scheme added below.
                temp += ".sdk-service.example";
            }

            // no http:// or https:// scheme means ssl (https) by default
            if (!temp.startsWith("http://") && !temp.startsWith("https://")) {
                temp = "https://" + temp;
            }
        }

        // set to default if nothing was set
        if (temp == null || temp.isEmpty()) {
            // Also reached when the options are null or have no hostname, so every call overwrites
            // login_server.
            temp = "https://" + "www.sdk-service.example";
        }

        // Stores the final host URL under "login_server", where getValue can read it.
        storeValue("login_server", temp);
    }

    /**
     * Authenticates the user described by the given parameters.
     * @param apiKey the vendor key
     * @param parameters the authentication parameters
     * @param options optional settings (certificates, logLevel, hostname)
     * @return AUTH_SUCCEEDED or AUTH_FAILED
     */
    public static String authenticate(String  apiKey, MHCAuthenticationParameters parameters, HashMap<String, Object> options) {
        // Logs the parameters object through its toString.
        MHCLog(TAG,"Request received to authenticate proxyID: "+parameters);
        MHCSDK.setUseLocalStorage(false);
        MHCSDK.setApiKey(apiKey);
        _handleOptions(options);

        Boolean result = false;
        String resultString = MHCSDK.AUTH_FAILED;
        SDKLoginTask sdkLoginTask = null;
            // Built with no activity, so there is no UI for a progress display;
            // showProgress(false) turns it off anyway.
            sdkLoginTask = new SDKLoginTask(null);
            sdkLoginTask.showProgress(false);
            sdkLoginTask.setApiKey(apiKey);
            sdkLoginTask.setAuthenticationParameters(parameters);
            try {
                // get() blocks the caller until the task's background work returns its Boolean; an
                // exception leaves the result as AUTH_FAILED.
                result = sdkLoginTask.execute((Void) null).get();
                if(result){
                    resultString = MHCSDK.AUTH_SUCCEEDED;
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        return resultString;
    }

    /**
     * Authenticates the user by identifier and loads the current page on success.
     * @param apiKey the vendor key
     * @param clientIdentifier
     * @param userIdentifier
     * @param signature
     * @param timestamp
     * @param options
     * @param eventCallback
     *
     * @return result
     */
    public static String authenticate(FragmentActivity fragmentActivity, String apiKey, String clientIdentifier, String userIdentifier, String signature, String timestamp, HashMap<String, Object> options,
    MHCEventCallback eventCallback) {

        MHCLog(TAG,"Request received to authenticate proxyID: "+userIdentifier);
        // Set before login so the callback is in place for the page load that follows.
        MHCSDK.setEventCallback(eventCallback);
        MHCSDK.setApiKey(apiKey);
        _handleOptions(options);

        Boolean result = false;
        String resultString = MHCSDK.AUTH_FAILED;
        SDKLoginTask sdkLoginTask = null;
        try {
            sdkLoginTask = new SDKLoginTask(fragmentActivity);
            sdkLoginTask.showProgress(false);
            sdkLoginTask.setApiKey(apiKey);
            sdkLoginTask.setUserIdentifier(userIdentifier);
            sdkLoginTask.setClientIdentifier(clientIdentifier);
            sdkLoginTask.setAuthenticationSignature(signature);
            sdkLoginTask.setAuthenticationTimestamp(timestamp);
            // Blocks as in the other authenticate; only a true result turns the answer into
            // AUTH_SUCCEEDED.
            result = sdkLoginTask.execute((Void) null).get();
            if (result) {
                resultString = MHCSDK.AUTH_SUCCEEDED;
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Resumes a page that loadPage recorded earlier, for example one requested while signed
        // out, using the stored container id.
        if (resultString.equals(MHCSDK.AUTH_SUCCEEDED) && MHCSDK.getCurrentPageLink() != null) {
            MHCSDK.loadPage( fragmentActivity,MHCSDK.getInstance().containerId, MHCSDK.getInstance().currentPageLink, null, eventCallback);
        }
        return resultString;
    }


    /*-------------------------------
    // deauthenticate METHODS BLOCK
    -------------------------------*/

    public static String deauthenticate() {
        MHCLog(TAG,"Request received to deauthenticate current user");
        Dialog dialog = null;

        // custom dialogs for SDK that have fragments
        FragmentActivity fragmentActivity = getFragmentActivity();
        if (fragmentActivity != null){
            // Only DialogFragments are removed; other fragments stay attached.
            Iterator it = fragmentActivity.getSupportFragmentManager().getFragments().iterator();
            while (it.hasNext()) {
                Fragment fragment = (Fragment) it.next();
                if (fragment != null) {
                    if (fragment instanceof DialogFragment) {
                        fragmentActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                    }
                }
            }

            // built-in or custom dialog for back-end alerts
            dialog = getMessageDialog();
            // Skipped when no activity is stored, even if a message dialog was set.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        }

        // Settings are cleared whether or not an activity was present, so the method never reports
        // failure.
        clearSDKSettings();
        return MHCSDK.DEAUTH_SUCCEEDED;
    }

    private static void clearSDKSettings() {
        MHCLog(TAG,"Clearing SDK settings ...");
        // The API key, configuration map and log level are kept; only cookies, session and page
        // state are reset.
        CookieManager.getInstance().removeAllCookie();
        MhcUser.getInstance().setSessionKey("");
        MHCSDK.setFragmentActivity(null);
        MHCSDK.setEventCallback(null);
        MHCSDK.setCurrentPageLink(null);
        MHCSDK.setContainerId(0);
    }


    /*-------------------------------
     DISPLAY PAGE METHODS BLOCK
    -------------------------------*/


    private boolean containerExists(FragmentActivity fragmentActivity, int containerId){
        // Looks the id up in the activity's current view hierarchy, so the container must already
        // be inflated.
        View layout = fragmentActivity.findViewById(containerId);
        if (layout != null){
            return true;
        }
        return false;
    }

    public static void loadPage(FragmentActivity fragmentActivity, int containerId, String currentPageLink, Map<String, Object> options ) {
        // Reuses the stored callback, which may be null, so no auth-required event can be
        // delivered in that case.
        loadPage(fragmentActivity, containerId, currentPageLink, options, MHCSDK.getEventCallback());
    }

    public static void loadPage(FragmentActivity fragmentActivity, int containerId, String currentPageLink, Map<String, Object> options, MHCEventCallback eventCallback ) {
        MHCLog(TAG, SEVERITY_LOW, "Request received to load page: "+currentPageLink,null);
        // A missing container clears all SDK settings, including the session key, so the user has
        // to authenticate again.
        if(!getInstance().containerExists(fragmentActivity, containerId)){
            MHCLog(TAG, "No container view found with id:" + containerId);
            clearSDKSettings();
            return;
        }

        // Stored before the session check so that a successful authenticate can load this page
        // later.
        MHCSDK.setEventCallback(eventCallback);
        MHCSDK.setCurrentPageLink(currentPageLink);
        MHCSDK.setContainerId(containerId);
        MHCSDK.setFragmentActivity(fragmentActivity);

        if (options != null && options.containsKey("logLevel")) {
            MHCSDK.setLogLevel(options.get("logLevel").toString());
        }

        // check to see if user is authenticated
        // if so, then proceed
        // else fail

        String  session = MhcUser.getInstance().getSessionKey();
        // With no session the method stops after notifying the callback, leaving the stored page
        // target in place.
        if(session == null || session.isEmpty()){
            if (eventCallback != null) {
                eventCallback.onEvent(MHCSDK.EVENT_AUTH_ERR, "user authentication required", true);
            }
            return;
        }

        // Passes the page link and container on to NavigationUtil, which resolves the landing URL.
        NavigationUtil.resolveLandingUrl(fragmentActivity, currentPageLink, containerId, null, null, null);
        return;
    }



/*------------------------------------------------------
 MISCELLANEOUS METHODS BLOCK
 These methods take care of SDK tasks other than authenticating a user and displaying pages
 -------------------------------------------------------
*/


    /**
     * Alter the trust management factory according to the certificates passed in
     *
     * @param certs certificates
     */
    private static void doSSLPinning(String[] certs) {
        KeyStore caKs = null;
        // Add the certificates passed in
        try {
            // An empty key store in the platform's default format, filled only with the supplied
            // certificates.
            caKs = KeyStore.getInstance(KeyStore.getDefaultType());
            caKs.load(null, null);
            Certificate ca = null;
            CertificateFactory cert = null;
            ByteArrayInputStream inputStream;
            for (String strcert : certs) {
                try {
                // Each certificate string is read as its UTF-8 bytes and parsed as an X.509
                // certificate.
                inputStream = new ByteArrayInputStream(strcert.getBytes(StandardCharsets.UTF_8));
                cert = CertificateFactory.getInstance("X.509");
                ca = cert.generateCertificate(inputStream);
                // The subject name is the alias, so a later certificate with the same subject
                // replaces an earlier one.
                caKs.setCertificateEntry(
                        ((X509Certificate) ca).getSubjectX500Principal().getName(),
                        ca);
                } catch (CertificateException e) {
                    // A certificate that fails to parse is logged and skipped, and the rest are
                    // still added.
                    Log.e(TAG, "CERT EXCEPTION >>> " + e.toString());
                    e.printStackTrace();
                }
            }
        } catch (KeyStoreException e) {
            Log.e(TAG, "KEYSTORE EXCEPTION >>> " + e.toString());
            e.printStackTrace();
        } catch (CertificateException e) {
            Log.e(TAG, "CERT EXCEPTION >>> " + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "GENERAL EXCEPTION >>> " + e.toString());
            e.printStackTrace();
        }

        try {
            // If creating the key store failed, caKs may still be null when it is passed to init
            // here.
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            trustManagerFactory.init(caKs);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

/*-------------------------------
  LOGGING METHODS BLOCK
-------------------------------*/

    /**
     * Log a non-error message to the console
     *
     * @param tag tags
     * @param message message
     */
    public static void MHCLog(String tag, String message) {
        MHCLog(tag,SEVERITY_LOW,message, null);

    }

    public static void MHCLog(String tag, String severity, String message) {
        MHCLog(tag,severity,message, null);
    }

    /**
     * Log a message. High severity messages always go to Log.e();
     * everything is logged with Log.d() unless the log level is the default one.
     *
     * @param tag tag
     * @param severity severity
     * @param message message
     * @param exception not used
     */

    public static void MHCLog(String tag, String severity, String message, Exception exception) {

        // The log tag combines the prefix, current log level, SDK version and caller tag into one
        // string.
        String msg = "MHC"+getInstance().logLevel+":" + ver + ":" + tag;

        // With a non-default log level, a high-severity message is written twice: once by Log.e
        // and again by Log.d below.
        if (severity.equals(SEVERITY_HIGH)) {
            Log.e(msg, message);
        }

        // At the default level, only high-severity messages are written at all.
        if (getLogLevel().equals(LOG_DEFAULT)) {
            return;
        }

        // else log in any situation
        Log.d(msg, message);
    }




    public static boolean isLottieAnimation() {
        // Uses endsWith, so any animation type string ending in the Lottie constant counts.
        return getInstance().animationType.endsWith(LOTTIE_ANIM);
    }


    public static void storeValue(String key, String config) {

        getInstance().configurationMap.put(key, config);
    }


    public static String getValue(String config, String defaultValue) {
        MHCSDK sdk = MHCSDK.getInstance();
        String ret;
        // Checks containsKey, so a key stored with a null value returns null rather than the
        // default.
        if (sdk.configurationMap.containsKey(config)) {
            ret = sdk.configurationMap.get(config);
        } else {
            ret = defaultValue;
        }
        return ret;
    }

    public static String getSession() {
        return getInstance().session;
    }

    public static void setSession(String session) {
        MHCSDK.getInstance().session = session;
    }

    public static boolean isUseLocalStorage() {
        return getInstance().useLocalStorage;
    }

    public static void setUseLocalStorage(boolean useLocalStorage) {
        getInstance().useLocalStorage = useLocalStorage;
    }

    public static boolean hasMenu() {
        return getInstance().hasMenu;
    }

    public static void setHasMenu(boolean hasMenu) {
        getInstance().hasMenu = hasMenu;
    }

    public static boolean isSupportsToolBar() {
        return getInstance().supportsToolBar;
    }

    public static void setSupportsToolBar(boolean supportsToolBar) {
        getInstance().supportsToolBar = supportsToolBar;
    }

    public static void setCurrentPageLink(String currentPageLink) {
        getInstance().currentPageLink = currentPageLink;
    }

    public static String getCurrentPageLink() {
        return getInstance().currentPageLink;
    }

    public static void setContainerId(int containerId) {
        getInstance().containerId = containerId;
    }

    public static int getContainerId() {
        return getInstance().containerId;
    }

    public static MHCEventCallback getEventCallback() {
        return MHCSDK.getInstance().eventCallback;
    }

    public static void setEventCallback(MHCEventCallback eventCallback) {
        MHCSDK.getInstance().eventCallback = eventCallback;
    }

    public static void setAnimationType(String animationType) {
        getInstance().animationType = animationType;
    }

    public static String getLogLevel() {
        return getInstance().logLevel;
    }

    public static void setLogLevel(String logLevel) {
        MHCLog(TAG,"Setting log level to: "+logLevel);
        getInstance().logLevel = logLevel;
    }

    public static String getApiKey() {
        return getInstance().apiKey;
    }

    public static void setApiKey(String apiKey) {
        getInstance().apiKey = apiKey;
    }

    public static FragmentActivity getFragmentActivity() {
        return getInstance().fragmentActivity;
    }

    public static void setFragmentActivity(FragmentActivity fragmentActivity) {
        getInstance().fragmentActivity = fragmentActivity;
    }


    public static Dialog getMessageDialog() {
        return getInstance().messageDialog;
    }

    public static void setMessageDialog(Dialog messageDialog) {
        getInstance().messageDialog = messageDialog;
    }

    public static void setAPICallsLocked(boolean bol){
        getInstance().apiCallsLocked = bol;
    }

    public static boolean areAPICallsLocked(){
        return getInstance().apiCallsLocked;
    }

    public static String makeSynchronousAPICall(MHCAsyncTask task, final String url, final String args) {

        String result = "";


                // The request runs on the shared pool while the calling thread waits below.
                Future<String> future = executor.submit(new Callable<String>(){
                @Override
                public String call() throws IOException {
                    String result = "";
                    try {
                        // Any exception from the POST is swallowed, and the callable returns an
                        // empty string.
                        result =  MhcWebService.sendPost(url,args);
                    } catch (Exception e) {

                    }
                    return result;
                }
        });

        if (task != null){
            // Gives the task the future so it can cancel the request.
            task.setFuture(future);
        }





        try {
            // Waits at most TIMEOUT seconds; on timeout or error the result stays empty, and the
            // submitted work is not cancelled here.
            result = future.get(TIMEOUT, TimeUnit.SECONDS);

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (CancellationException e) {

        }


        return result;
    }


    public static void queueTask(MHCAsyncTask task){
        ArrayList<MHCAsyncTask> allTasks = MHCSDK.getInstance().allTasks;
        // A task that does not cancel others is simply appended.
        if (!task.isCancelAllOtherTasks()){
            allTasks.add(task);
        }else{
            // For example, with A and B queued and calls unlocked, a cancel-all task C cancels A
            // and B, locks API calls and leaves only C in the list; while calls are locked, A and
            // B are dropped without cancelTask.
            if (!MHCSDK.areAPICallsLocked()) {
                for (MHCAsyncTask t: allTasks){
                    MHCLog(TAG,SEVERITY_LOW,"Cancelling ongoing/pending task >> "+ t);
                    t.cancelTask();
                }
                MHCSDK.setAPICallsLocked(true);
            }
            allTasks.clear();
            allTasks.add(task);
        }
    }

    public static void removeTask(MHCAsyncTask task){
        // Removes one occurrence, matched with equals; a task that is not queued is ignored.
        if (MHCSDK.getInstance().allTasks.contains(task)){
            MHCSDK.getInstance().allTasks.remove(task);
        }
    }

    public static String getLocaleList() {
        return getInstance().localeList;
    }

    public static void setLocaleList(String localeList) {
        MHCSDK.getInstance().localeList = localeList;
    }

    public static String getCurrentLocale() {
        return getInstance().currentLocale;
    }

    public static void setCurrentLocale(String currentLocale) {
        MHCSDK.getInstance().currentLocale = currentLocale;
    }

    public static void setAlertRuntimeErrors(boolean alertRuntimeErrors) {
        getInstance().alertRuntimeErrors = alertRuntimeErrors;
    }

    public static boolean isAlertRuntimeErrors() {
        return getInstance().alertRuntimeErrors;
    }

    public static void setUseCallbackURI(boolean useCallbackURI){
        getInstance().useCallbackURI = useCallbackURI;
    }

    public static boolean isUseCallbackURI(){
        return getInstance().useCallbackURI;
    }


    public static String setAppName(String str){
        String result = "";
        // Only one fixed name is accepted: an empty string means success, anything else returns an
        // error text and leaves appName unchanged, and a null argument throws.
        if(str.equals(MHCSDK.AW_APPNAME)){
            MHCSDK.getInstance().appName = str;
        }else{
            result = "Invalid app name";
        }
        return result;
    }

    public static String getAppName(){
        return getInstance().appName;
    }


    public static String getVersion(){
        // Returns the same version constant that MHCLog puts in each log tag.
        return MHCSDK.ver;
    }

}
