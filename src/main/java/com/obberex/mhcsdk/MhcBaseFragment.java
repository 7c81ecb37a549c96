/*
 * A base fragment for SDK pages that records the title and system locales on creation, sends
 * in-app links to NavigationUtil, and acts on the extra JSON that server responses carry.
 * setUnReportedPoints stores that extra JSON and the points change. displayEarnedPoints animates
 * the change in the points menu item and then calls processExtraData, which shows a modal layout
 * element and dispatches client actions before clearing the stored JSON. The error setters fill
 * errorCode and errorMessage, which showError later displays. When setDialogInterface links the
 * page to a modal dialog, title changes and user-state changes are passed to that dialog, and
 * onStop evicts fewer cached themes.
 */
package com.obberex.mhcsdk;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.obberex.mhcsdk.tasks.FetchServerSideImage;
import com.obberex.mhcsdk.tasks.LinkAccountTask;
import com.obberex.mhcsdk.tasks.MHCAsyncTask;
import com.obberex.mhcsdk.utils.NavigationUtil;
import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.UIHelper;
import com.obberex.mhcsdk.utils.Utils;
import com.obberex.mhcsdk.widgets.PageLayoutElement;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MhcBaseFragment extends Fragment implements APIResponseHandler, NavigationInterface {

    protected static int quizIdToStart;
    /**
     * Request code used by createAndSaveDocument when it opens the document picker;
     * onActivityResult matches on it.
     */
    protected static final int CREATE_FILE = 111;
    private static final String TAG = "MhcBaseFragment";
    protected boolean mTwoPane = false;
    protected Context context;
    protected String title = "";
    protected String screenName = "";
    protected String inAppLink = "";
    protected boolean isLandingPage = false;
    protected ImageView bgImageView;
    protected View rootView;
    Animation animZoomInOut;
    protected Menu actionBarMenu;
    protected MenuItem pointsMenuItem;
    private boolean backButtonDisabled = false;


    protected String infoURL = "";
    /**
     * The most recent async task this page started; onPause dismisses it, and handleClientActions
     * overwrites it when it starts a new link task.
     */
    protected MHCAsyncTask task = null;
    /**
     * errorCode and errorMessage are filled together by setError and the set*Exception methods,
     * and read by showError; they keep their last values until one of those runs again.
     */
    protected String errorCode = "";
    protected String errorMessage = "";
    protected String debugMessage = "";
    protected boolean fullscreen = false;
    protected String pageId = "";
    /**
     * Only setDialogInterface sets this flag; it narrows which cached themes onStop removes.
     */
    protected boolean isDisplayedModally = false;
    protected DialogIf dialogInterface = null;
    /**
     * Set by createAndSaveDocument just before the save-location picker opens.
     */
    protected String downloadFileURL;
    protected String[] pageIds;

    /**
     * Held from setUnReportedPoints until processExtraData finishes, which then sets it to null; a
     * failure partway through leaves it set.
     */
    protected JSONObject extraData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle; one without arguments fails here
        // before the title is read.
        if (getArguments().containsKey("title")) {
            //get the title of the current fragment
            title = getArguments().getString("title");
        }
        // Both the full preference list (for example "en-US,fr-FR") and its first entry ("en-US")
        // go to MHCSDK on every creation, so the SDK follows the current system locale settings.
        String currentLocales = LocaleList.getDefault().toLanguageTags();
        String currentLocale = LocaleList.getDefault().get(0).toLanguageTag();
        MHCSDK.setLocaleList(currentLocales);
        MHCSDK.setCurrentLocale(currentLocale);

    }

    /**
     * Theme colours load even when there is no view yet; only the background styling needs the
     * view, and it returns the background image later through delegate.
     */
    protected void loadTheme(String theme) {
        //Let's set the theme colors
        ThemeManager.loadTheme(theme);
        //Apply app background
        //check to see if view is available
        View view = getView();
        if( view == null) { return; };
        ThemeManager.styleAppBackground(getActivity(), delegate, view);
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Captured at attach time because copyToClipboard, navigateToRatings, reviewApp and the
        // error setters read resources and services through this field.
        context = getActivity();
    }



    /**
     * OVERRIDE ME
     */
    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
    }



    // Navigate to an in-app link
    @Override
    public void navigateInAppLink(String url, WebView webView, DialogInterface.OnDismissListener dismissListener) {
        // Passes this page's dialogInterface, which is null unless the page is shown modally,
        // along with the SDK's container id and the optional WebView and dismiss listener.
        NavigationUtil.getAndLoadFragmentForLink(getActivity(), url, MHCSDK.getContainerId(), webView, dialogInterface, dismissListener);
    }

    /**
     * Convenience overloads that fill the missing arguments with null and end in the
     * three-argument version.
     */
    @Override
    public void navigateInAppLink(String url, WebView webView) { navigateInAppLink(url, webView, null); }
    @Override
    public void navigateInAppLink(String url) { navigateInAppLink(url, null); }


    public void  reloadCurrentFragment() {
        NavigationUtil.reloadCurrentFragment(getActivity());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies this fragment's parent container, so it needs getView() to be
        // non-null and only works after the view is created.
        View vg = (ViewGroup) getView().getParent();
        if(vg==null || fragment == null ) { return; }
        try {
            Fragment currentMainFragment  = getActivity().getSupportFragmentManager().findFragmentById(vg.getId());
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(vg.getId(), fragment);
            // A back-stack entry is added only when another fragment already filled the container,
            // so Back returns to the previous page; the first page placed in an empty container
            // gets no entry.
            if(currentMainFragment != null && fragment != currentMainFragment) {
                fragmentTransaction.addToBackStack("native");
            }
            // Allowing state loss lets the replace go through after the activity has saved its
            // state, when a plain commit would throw; the change may then be lost if the state is
            // restored.
            fragmentTransaction.commitAllowingStateLoss(); 
        }catch (Exception e) {
            MHCSDK.MHCLog(TAG, MHCSDK.SEVERITY_HIGH, e.toString(), e);
        }
    }

    @Override
    public void setUnReportedPoints(JSONObject extraJsonData) {
        extraData = extraJsonData;
        try {
            // Only the points change is copied out here; the rest of the JSON stays in extraData
            // for processExtraData.
            if (extraData.has("unreportedPointChange")) {
                MhcUser.getInstance().setUnreportedPointChange(extraData.getInt("unreportedPointChange"));
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void displayModalPageLayoutElement(JSONObject mdJsonObj) {
        if(mdJsonObj == null) {
            return;
        }
        try {
            // The element is built from the same JSON that loadData then checks; its view is
            // requested only when loadData reports the data as valid.
            PageLayoutElement mplElement = PageLayoutElement.create(getActivity(), mdJsonObj, null);
            mplElement.setApiResponseHandler(this);
            boolean isElementValid = mplElement.loadData(mdJsonObj);
            if (isElementValid) {
                mplElement.getPageElementView(getActivity(), 0);
            }
        } catch (JSONException e) {

        }
    }



    //Should be fine to override if necessary
    @Override
    public void displayEarnedPoints() {
        // The change is shown once and then reset to 0, so a pending +5 becomes the text "+5" and
        // a second call shows nothing until new points are reported.
        int pointChange = MhcUser.getInstance().getUnreportedPointChange();
        if (pointChange != 0 && pointsMenuItem != null) {
            //Show an animation for earning points.
            TextView pointsView = (TextView) pointsMenuItem.getActionView();
            pointsView.setVisibility(View.INVISIBLE);
            ThemeManager.styleAnimatedPointsItem(pointsView);
            pointsView.setText("+" + pointChange);
            pointsView.startAnimation(animZoomInOut);
            MhcUser.getInstance().setUnreportedPointChange(0);
        }
        // Runs whether or not any points were shown, so modal elements and client actions in the
        // extra data are handled on every call.
        processExtraData();
    }

    public void processExtraData() {
        if (extraData != null) {
            try {
                // The modal element is handled before the client actions, and both come from the
                // same stored JSON.
                if (extraData.has("modalDialogLayoutElement")) {
                    JSONObject mdJsonObj = extraData.getJSONObject("modalDialogLayoutElement");
                    PageLayoutElement mplElement = PageLayoutElement.create(getActivity(), mdJsonObj, null);
                    mplElement.setApiResponseHandler(this);
                    boolean isElementValid = mplElement.loadData(mdJsonObj);
                    if (isElementValid) {
                       mplElement.getPageElementView(getActivity(), 0);
                    }
                }

                if (extraData.has("clientActions")) {
                    JSONArray clientActionsArray = extraData.getJSONArray("clientActions");
                    handleClientActions(clientActionsArray);
                }

                // Cleared only after both parts succeed; an exception skips this line, so the same
                // extra data is processed again on the next call.
                extraData = null;
            } catch (Exception ex) {
                String errMessage = "Failed to process extra data:" + ex.getMessage();
                Log.e(TAG, errMessage);
            }
        }

    }

    @Override
    public void handleClientActions(JSONArray clientActionsArray) {
        if(clientActionsArray == null) {
            return;
        }
        // Each action has its own try block, so a malformed entry is logged and the remaining
        // actions still run; unknown names and entries without a name are ignored.
        for (int i = 0; i < clientActionsArray.length(); i++) {
            try {
                JSONObject action = clientActionsArray.getJSONObject(i);

                if (action.has("name")) {
                    String name = action.getString("name");
                    if (name.equals("enterRatings")) {
                        this.navigateToRatings();
                    } else if (name.equals("enterRatingsInApp")) {
                        this.reviewApp();
                    } else if (name.equals("copyToClipboard")) {
                        if (action.has("parameters")) {
                        JSONObject parameters = action.getJSONObject("parameters");
                            if (parameters.has("copyText")) {
                                String copyText = parameters.getString("copyText");
                                // The clipboard write is posted to the UI thread because this
                                // method can be reached from callbacks on other threads.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        copyToClipboard(copyText);
                                    }
                                });

                            }
                        }
                    } else if (name.equals("linkExternalApp")) {
                        if (action.has("parameters")) {
                            JSONObject parameters = action.getJSONObject("parameters");
                            String externalAppId = Utils.parseJSON(parameters, "appID","");
                            String successInappLink = Utils.parseJSON(parameters, "successInAppLink","");
                            String failureInappLink = Utils.parseJSON(parameters, "failureInAppLink","");
                            // Stored in task so that onPause can dismiss the link request if the
                            // page is paused while it runs.
                            task = new LinkAccountTask(context, this, externalAppId, successInappLink, failureInappLink);
                            task.execute((Void) null);
                        }
                    } else if (name.equals("unlinkExternalApp")) {
                        // Not handled on the client.
                    } else if (name.equals("userStateAffected")) {
                       // Only has an effect when the page is shown modally; the dialog then
                       // reloads the current fragment on dismiss instead of restoring its theme.
                       if(dialogInterface !=null)
                       {
                           dialogInterface.setUserStateAffected(true);
                       }
                    }
                }

            } catch (Exception ex) {
                String errMessage = "Error while executing action: " + clientActionsArray.toString() + "error >>> " + ex.toString();
                Log.e(TAG, errMessage);
            }
        }

    }


    public void copyToClipboard(String copyText) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Stores an HTML clip labelled with the app name, with Html.fromHtml supplying the
        // plain-text form and the raw string kept as the HTML form.
        clipboard.setPrimaryClip(ClipData.newHtmlText(getResources().getString(R.string.app_name), Html.fromHtml(copyText), copyText));
    }

    public void navigateToRatings() {
        // Tries the store app's scheme first; if no app handles it, it falls back to the web store
        // page, and only logs when neither can be opened.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            } catch (ActivityNotFoundException noBrowser) {
                Log.e(TAG, "No app for the store link");
            }
        }
    }

    private void reviewApp () {

        // Two asynchronous steps: requestReviewFlow obtains a ReviewInfo, and only a successful
        // result is passed to launchReviewFlow together with the host activity.
        ReviewManager manager = ReviewManagerFactory.create(context);
        // Read once, before the asynchronous request, so the completion callback uses this
        // activity reference.
        Activity activity = getActivity(); //This actually has to be activity, and not getApplicationContext

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                // An unsuccessful request ends quietly here; the outer failure listener is what
                // logs it.
                if (task.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();

                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnFailureListener(new OnFailureListener() {
                        // This fires if the review flow fails.
                        @Override
                        public void onFailure(Exception e) {
                            Log.e(TAG, "In-app rating flow failed ... " + e.getMessage());
                        }
                    }).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // The flow finished successfully or was displayed. You can't tell which.
                            Log.e(TAG, "In-app rating review completed, Thank You!");
                        }
                    });

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "In-App Rating Request Failed ... " + e.getMessage());
            }
        });
    }


    //Method to allow the user to select a location to save the file.
    protected void createAndSaveDocument(String fileURL, String fileName) {
        downloadFileURL = fileURL;
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        // The picker opens with the suggested file name and PDF type, and its result comes back in
        // onActivityResult under CREATE_FILE.
        startActivityForResult(intent, CREATE_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // All three conditions must hold: the request code matches, the user confirmed, and the
        // picker returned data.
        if (requestCode == CREATE_FILE && resultCode == Activity.RESULT_OK && resultData != null) {
            resultData.getData();
        }
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // Two title paths: the Toolbar inside rootView when the SDK supports a toolbar, otherwise
        // the platform ActionBar. The toolbar path needs rootView to be set.
        if (MHCSDK.getInstance().isSupportsToolBar()) {
            Toolbar actionBar = (Toolbar) rootView.findViewById(R.id.toolbar);
            if (actionBar != null) {
                actionBar.setTitle(title);
                AccessibilityManager accessibilityManager = (AccessibilityManager) getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
                // The extra focus and heading setup happens only while an accessibility service is
                // on, so the toolbar title can be reached and announced as a heading.
                if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                    //Ensure the page title header can receive focus.
                    actionBar.setFocusable(true);
                    actionBar.setFocusableInTouchMode(true);
                    //Use reflection to get the title field of the toolbar.
                    try {
                        // Reads the Toolbar's private title view by field name; if the field is
                        // absent or not accessible, the error is only logged and the title stays
                        // an ordinary view.
                        Field toolbarTitleField = Toolbar.class.getDeclaredField("mTitleTextView");
                        if (toolbarTitleField != null) {
                            //Ensure the field is accessible via reflection
                            toolbarTitleField.setAccessible(true);
                            //Get the contents, and if not null, make it focusable.
                            TextView titleTextViewContent = (TextView) toolbarTitleField.get(actionBar);
                            if (titleTextViewContent != null) {
                                titleTextViewContent.setFocusable(true);
                                titleTextViewContent.setFocusableInTouchMode(true);
                                titleTextViewContent.setAccessibilityHeading(true);
                            }
                        }
                    } catch (NoSuchFieldException e) {
                        Log.e(TAG, e.toString());
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
        } else {
            ActionBar actionBar = getActivity().getActionBar();
            // Returning here also skips the modal title bar update at the end of the method.
            if (actionBar == null) return; //just abort

            // A custom action bar view takes its title from its titleView child; otherwise the
            // action bar's own title is set.
            if (actionBar.getCustomView() != null) {
                //get the text view of the custom view and set title
                TextView titleView = actionBar.getCustomView().findViewById(R.id.titleView);
                if (titleView != null) {
                    titleView.setText(title);
                }
            } else {
                actionBar.setTitle(title);
            }
        }

        // A modal page also mirrors its title into the dialog's title bar.
        if(dialogInterface !=null) {
            dialogInterface.updateTitleBar(title);
        }
    }



    public String getInAppLink() {
        return inAppLink;
    }

    public void setInAppLink(String inAppLink) {
        this.inAppLink = inAppLink;
    }


    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }


    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setDialogInterface(DialogIf dialogInterface) {
        // Linking a dialog also marks the page as modal, and that flag changes how onStop prunes
        // themes.
        this.dialogInterface = dialogInterface;
        isDisplayedModally = true;
    }

    public boolean isLandingPage() {
        return isLandingPage;
    }

    /**
     * Callback for FetchServerSideImage. It finds background_view in this fragment's view, or in
     * the parent view when the API key is empty, then shows the bitmap or hides the view when no
     * file was found. It stops early whenever a view is missing.
     */
    protected FetchServerSideImage.AsyncResponse delegate = new FetchServerSideImage.AsyncResponse(){
        @Override
        public void processFinish(boolean fileFound, String filePath, Bitmap fileLocalBitmapObject) {
            View vg =  (ViewGroup) getView();
            if(vg == null) { return;}
            if(MHCSDK.getInstance().getApiKey().isEmpty()) {
                 vg = (ViewGroup) vg.getParent();
                if(vg == null) { return; }
            }
            bgImageView = vg.findViewById(R.id.background_view);
            if(bgImageView == null) {return;}
            if(!fileFound) {
                bgImageView.setVisibility(View.GONE);
            }else {
                BitmapDrawable bgd = new BitmapDrawable(getResources(), fileLocalBitmapObject);
                bgImageView.setImageDrawable(bgd);
                bgImageView.setVisibility(View.VISIBLE);
            }
        }
    };



    @Override
    public void navigateLink(String link) {

    }

    @Override
    public void navigateLink(FragmentActivity fragmentActivity, String url, boolean modal, boolean replace, WebView webView) {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onBackPressed() {
        // Does nothing when the page is detached or the activity is finishing; otherwise it pops
        // one back-stack entry, the same way in one-pane and two-pane layouts.
        if(getActivity() ==null) { return; }
        if (getActivity().isFinishing()) {
            // do nothing.
        } else {
            if (mTwoPane) {
                getActivity().getSupportFragmentManager().popBackStack(); // pop detail fragment
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }





    @Override
    public void onPause() {
        super.onPause();
        //Dismiss any running task when the fragment is paused.
        if(task != null) {
            task.dismiss();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        MhcUser mhcUser = MhcUser.getInstance();
        // Theme pruning needs the menu-to-pages map; without it every cached theme is kept.
        if (mhcUser.menuPages == null) {
            return;
        }

        MhcUser.Menu lastSelected = mhcUser.getLastSelected();

        // The set comes from menuPages itself, so the fixed ids added below are also written into
        // the stored set for that menu.
        HashSet<String> pageIds = mhcUser.menuPages.get(lastSelected);

        if (pageIds == null) {
            pageIds = new HashSet<>();
        }

        // these themes need to persist in any case.
        // as these pages are required for app background, estimated points etc.
        // and used across all other pages, so make sure, they remain available in memory,
        // to avoid any data synchronization errors.
        pageIds.add("0");
        pageIds.add("19");
        pageIds.add("110");
        pageIds.add("18");

        // Removing through the iterator lets entries be deleted during the loop without a
        // ConcurrentModificationException.
        Iterator<?> it = mhcUser.getServerSideThemes().entrySet().iterator(); //remove unnecessary themes.

        while (it.hasNext()) {
            Map.Entry<String, JSONObject> pair = (Map.Entry) it.next();
            if (pageIds.contains(pair.getKey())) {
                continue;
            } else {
                // A non-modal page removes every theme that is not kept, while a modal page
                // removes only its own page's theme. For example, with themes "0", "42" and "7"
                // and pageId "42", a modal page removes only "42", and a non-modal page removes
                // both "42" and "7".
                if (!isDisplayedModally || (isDisplayedModally && pageId.equals(pair.getKey()))) {
                    it.remove();
                }
            }

        }

    }

    @Override
    public void setError(JSONObject jsonObject) {
        // Both values default to an empty string when the JSON lacks them.
        errorMessage = Utils.getErrorMessage(jsonObject, "");
        errorCode = Utils.parseJSON(jsonObject, "errorCode", "");

    }

    @Override
    public void setAPIException() {
        // Each exception setter pairs a fixed code with a localized resource message.
        errorCode = "apiError";
        errorMessage = context.getResources().getString(R.string.server_err);
    }

    public void setJSONException() {
        errorCode = "jsonError";
        errorMessage = context.getResources().getString(R.string.page_loading_err);
    }

    public void setFileDownloadException() {
        errorCode = "downloadError";
        errorMessage = context.getResources().getString(R.string.doc_download_err);
    }

    @Override
    public void showError() {
        // Displays whatever error the last setter recorded; it does not clear the values
        // afterwards.
        UIHelper.showError(context, errorCode, errorMessage);
    }

}
