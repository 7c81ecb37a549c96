/*
 * Renders a page whose layout comes from the server as a JSON array of element descriptions, and
 * handles photo capture and selection for those elements. onCreateView reads the fragment
 * arguments. onActivityCreated empties the containers and either starts FetchPageLayoutElementTask
 * or, inside a group, renders the array passed in. The task fills layoutElements, the title, the
 * theme and nextLoadingPhase in the background; onPostExecute then calls loadPageElements and
 * fetches again while the server reports a nonzero phase. loadedMap keeps elements by id, so later
 * phases redraw existing elements in place. Image requests go through permissions, the camera or
 * the picker, an optional crop, and end at imageHandlerDelegate.
 */
package com.obberex.mhcsdk;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.tasks.MHCAsyncTask;
import com.obberex.mhcsdk.utils.MHCException;
import com.obberex.mhcsdk.utils.ThemeManager;
import com.obberex.mhcsdk.utils.UIHelper;
import com.obberex.mhcsdk.utils.Utils;
import com.obberex.mhcsdk.widgets.ModalPageLayoutElement;
import com.obberex.mhcsdk.widgets.PageLayoutElement;
import com.obberex.mhcsdk.widgets.UserInputLayoutElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment acts as its elements' layout handler, image handler and app interface. By default
 * it is also their navigation and API response handler, unless the setters below replace those.
 */
public class LibPageLayoutFragment extends MhcBaseFragment implements PageLayoutElement.LayoutHandler, ImageHandler, AppOperationsIf {
    protected String pageLayoutId = "";
    protected String pageName = "";
    protected String pageParameters = "";
    protected boolean fetchBeforeDisplay = true;
    protected boolean isInGroup = false;
    /**
     * Replaced by the arguments in onCreateView or by each successful fetch; loadPageElements
     * renders whatever it holds at the time it runs.
     */
    protected JSONArray layoutElements = new JSONArray();

    /**
     * Appended to on every loadPageElements pass. onStop, getUserInputValues and
     * displayErrorsInElement walk it.
     */
    ArrayList<PageLayoutElement> allElements = new ArrayList<>();
    /**
     * Element id to element, so a later loading phase reuses the same object instead of adding a
     * second view.
     */
    HashMap<String, PageLayoutElement> loadedMap = new HashMap<>();

    ArrayList<PageLayoutElement> headerElements;
    /**
     * Its size is the number of height reports setElementHeight waits for before resizing the main
     * layout.
     */
    ArrayList<PageLayoutElement> pinnedElements;
    ArrayList<PageLayoutElement> listElements;
    ArrayList<PageLayoutElement> footerElements;
    int actionBarHeight = 0;

    /**
     * Heights reported by pinned elements, keyed by layout element id; reset together with the
     * lists in onActivityCreated.
     */
    HashMap<String, Integer> elementSizeMap;
    private static final String TAG = "LibPageLayoutFragment";
    /**
     * Each request code must stay distinct, because onActivityResult and
     * onRequestPermissionsResult route on these values alone.
     */
    static final int REQUEST_TAKE_PHOTO = 20;
    private static final int REQUEST_SELECT_IMAGE = 10;
    private static final int REQUEST_CROP_IMAGE = 30;
    private final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    private final String READ_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    private final String WRITE_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 111;
    private static final int IMAGE_SELECTION_PERMISSION_REQUEST_CODE = 112;
    /**
     * Shared across the image steps: the camera writes into it, the crop result overwrites it, and
     * a picked image replaces it.
     */
    File photoFile = null;
    /**
     * Only the first modal element met while loading is kept here.
     */
    ModalPageLayoutElement modalPageLayoutElement;
    boolean supportsToolBar = true;
    /**
     * Zero means no further phase; the server's reply sets the next value, and a nonzero value
     * makes onPostExecute fetch again.
     */
    int nextLoadingPhase = 0;
    /**
     * Cleared after the first pass, so later loading phases keep the user's scroll position.
     */
    boolean scrollToTop = true;
    /**
     * These must be set before loadPageElements runs, because each pass hands the current values
     * to every element.
     */
    NavigationInterface navigationHandler = this;
    APIResponseHandler apiResponseHandler = this;
    /**
     * Set by initiateImageCapture or initiateImageSelection and called once the image flow ends,
     * with false and null on failure.
     */
    ImageHandlerResponse imageHandlerDelegate = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A display_toolbar argument overrides the SDK-wide toolbar setting.
        if (getArguments().containsKey("display_toolbar")) {
            supportsToolBar = getArguments().getBoolean("display_toolbar");
        }
        else {
            supportsToolBar = MHCSDK.getInstance().isSupportsToolBar();
        }
        // Both layouts must contain the header, scroll, footer and pinned footer container ids
        // that onActivityCreated and loadPageElements look up.
        if (supportsToolBar)
            rootView = inflater.inflate(R.layout.lib_page_layout_with_scrollview, container, false);
        else
            rootView = inflater.inflate(R.layout.lib_page_layout_with_scrollview_no_toolbar, container, false);

        if (supportsToolBar) {
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
        }

        // The item id serves as both the layout id sent to the server and the fragment's pageId.
        if (getArguments().containsKey("user_item_id")) {
            pageLayoutId = getArguments().getString("user_item_id");
            pageId = pageLayoutId;
        }
        if (getArguments().containsKey("pageParameters")) {
            pageParameters = getArguments().getString("pageParameters");
        }
        // If the JSON is malformed, the error is only logged and layoutElements keeps its previous
        // value.
        if (getArguments().containsKey("layout_elements")) {
            String layout = getArguments().getString("layout_elements");
            try {
                layoutElements = new JSONArray(layout);
            } catch (JSONException e) {
                Log.e(TAG, "layout elements list is null");
            }
        }
        // The theme is stored under pageLayoutId, so it has to be read after user_item_id above;
        // otherwise it would land under an empty id.
        if (getArguments().containsKey("theme_elements")) {
            String theme = getArguments().getString("theme_elements");
            try {
                JSONObject th = new JSONObject(theme);
                MhcUser.getInstance().getServerSideThemes().put(pageLayoutId, th);
            } catch (JSONException e) {
                Log.e(TAG, "error loading theme elements -" + e.toString());
            }
        }
        if (getArguments().containsKey("fetch_before_display")) {
            fetchBeforeDisplay = getArguments().getBoolean("fetch_before_display");
        }
        if (getArguments().containsKey("is_in_group")) {
            isInGroup = getArguments().getBoolean("is_in_group");
        }
        // Fields survive a configuration change, and onActivityCreated then rebuilds the views
        // from empty containers.
        setRetainInstance(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        {
            // Everything is reset, loadedMap included, because a new view hierarchy needs new
            // element views; reused elements would still point at the old containers.
            nextLoadingPhase = 0;
            LinearLayout headerView = rootView.findViewById(R.id.header_linearLayoutView);
            LinearLayout scrollView = rootView.findViewById(R.id.page_scrollLayout);
            LinearLayout footerView = rootView.findViewById(R.id.footer_linearLayoutView);
            LinearLayout pinnedFooterView = rootView.findViewById(R.id.footer_pinned_linearLayoutView);

            loadedMap = new HashMap<>();
            headerView.removeAllViews();
            headerElements = new ArrayList<>();

            scrollView.removeAllViews();
            listElements = new ArrayList<>();

            footerView.removeAllViews();
            footerElements = new ArrayList<>();

            pinnedFooterView.removeAllViews();
            pinnedElements = new ArrayList<>();
            allElements = new ArrayList<>();

            elementSizeMap = new HashMap<>();

            // Grouped pages never call the server; with a null or empty array, nothing is
            // rendered.
            if (!isInGroup) {
                this.refreshDataFromServer();
            } else {
                if (layoutElements != null && layoutElements.length() > 0)
                    this.loadPageElements();
            }
        }
    }

    public void refreshDataFromServer() {
        // Only the first phase of a page that is not modal shows the progress bar. For example,
        // nextLoadingPhase 2 makes isDialog true, so the follow-up fetch runs without visible
        // progress.
        boolean isDialog = isDisplayedModally || nextLoadingPhase != 0;
        task = new FetchPageLayoutElementTask(context, this, this, !isDialog);
        if (nextLoadingPhase != 0) {
            task.showProgress(false);
        }
        task.execute((Void) null);
    }

    private void styleToolBar() {
        if (supportsToolBar) {
            Toolbar toolbar = rootView.findViewById(R.id.toolbar);
            if (toolbar != null)
                ThemeManager.styleToolBar(toolbar);
        }

    }

    /**
     * Routes elements by their order in the array. For example, with header element A, scroll area
     * S, then B, pinned P, then C: A goes to the header, S into the scroll layout, B to the
     * footer, and P and C to the pinned footer. After the first pinned element, every later
     * non-scroll element stays pinned.
     */
    private void loadPageElements() {
        loadTheme(pageLayoutId);
        styleToolBar();
        int screenWidth = UIHelper.getDeviceWidth(getActivity());
        LinearLayout headerView = rootView.findViewById(R.id.header_linearLayoutView);
        LinearLayout scrollView = rootView.findViewById(R.id.page_scrollLayout);
        LinearLayout footerView = rootView.findViewById(R.id.footer_linearLayoutView);
        LinearLayout pinnedFooterView = rootView.findViewById(R.id.footer_pinned_linearLayoutView);
        ArrayList<PageLayoutElement> list = headerElements;
        LinearLayout view = headerView;
        boolean pinnedToBottom = false;
        for (int i = 0; i < layoutElements.length(); i++) {
            try {
                JSONObject obj = layoutElements.getJSONObject(i);
                String elementId = obj.getString("layoutElementID");
                String elementType = obj.getString("layoutElementType");
                boolean isNewObject = true;
                PageLayoutElement pageLayoutElement;
                // An element already created in an earlier phase is reused and only reloaded with
                // the new JSON below.
                if (loadedMap.containsKey(elementId)) {
                    isNewObject = false;
                    pageLayoutElement = loadedMap.get(elementId);
                } else {
                    pageLayoutElement = PageLayoutElement.create(getActivity(), obj, this);
                    loadedMap.put(elementId, pageLayoutElement);
                }
                // If create returns null, the upgrade dialog is shown and the rest of the pass is
                // abandoned. Elements placed before this one stay on screen.
                if (pageLayoutElement == null) {//not parsed
                    String message = "You are using an older version of the app. To access the contents of this page, please visit the Play Store and upgrade to the latest version.";
                    UIHelper.showMessageDialog(getActivity(), message);
                    return;
                }
                if (pageLayoutElement instanceof ModalPageLayoutElement && modalPageLayoutElement == null) {
                    modalPageLayoutElement = (ModalPageLayoutElement) pageLayoutElement;
                }
                allElements.add(pageLayoutElement);

                // A false result also ends the pass early. The reused element has already been
                // appended to allElements by then.
                boolean isParsed = pageLayoutElement.loadData(obj);
                if (!isParsed) {//not parsed
                    String message = "You are using an older version of the app. To access the contents of this page, please visit the Play Store and upgrade to the latest version.";
                    UIHelper.showMessageDialog(getActivity(), message);
                    return;
                }
                // Handlers are set again on every pass, so setter changes made between phases
                // reach existing elements too.
                pageLayoutElement.setPageParameters(pageParameters);
                pageLayoutElement.setApiResponseHandler(apiResponseHandler);
                pageLayoutElement.setNavigationHandler(navigationHandler);
                pageLayoutElement.setAppInterface(this);
                pageLayoutElement.setImageHandler(this);
                // A reused element keeps its container and does not change the routing state for
                // the elements that follow it.
                if (!isNewObject) {
                    pageLayoutElement.reloadPageElementView(getActivity(), screenWidth);
                } else {
                    if (pageLayoutElement.isPinToBottom()) {
                        pinnedToBottom = true;
                        list = pinnedElements;
                        // Only elements in the pinned footer report their height back through setElementHeight.
                        pageLayoutElement.setLayoutHandler(this);
                        view = pinnedFooterView;
                    }
                    // A scroll area element always goes into the scroll layout, even if it is
                    // pinned. When it is not pinned, later elements switch to the footer.
                    if (pageLayoutElement.getElementType().equals(PageLayoutElement.LayoutElementType.ScrollAreaLayoutElement)) {
                        LinearLayout layout = rootView.findViewById(R.id.page_scrollLayout);
                        View v = pageLayoutElement.getPageElementView(getActivity(), screenWidth);
                        if (v != null)
                            scrollView.addView(v);
                        listElements.add(pageLayoutElement);
                        // elements after the scroll area go to the footer unless pinned
                        if (!pinnedToBottom) {
                            list = footerElements;
                            view = footerView;
                        }
                    } else {
                        // Non-pinned elements that follow a pinned one land in pinnedElements, so
                        // they too must report their heights.
                        if (list == pinnedElements)
                            pageLayoutElement.setLayoutHandler(this);
                        list.add(pageLayoutElement);
                        View v = pageLayoutElement.getPageElementView(getActivity(), screenWidth);
                        if (v != null)
                            view.addView(v);
                    }
                }
                // The theme is applied after the view exists, for both new and reused elements.
                pageLayoutElement.applyTheme();
            } catch (JSONException e) {
                Log.e(TAG, "EXCEPTION :" + e);
                MHCSDK.MHCLog(TAG, MHCSDK.SEVERITY_HIGH, e.toString(), e);
            }
        }
        if (scrollToTop) {
            ((ScrollView) rootView.findViewById(R.id.page_scrollView)).smoothScrollTo(0 , 0);
            scrollToTop = false;
        }
        // Drops any focus a newly added view picked up during the pass.
        rootView.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title again on resume; the title may have changed after the last fetch.
        this.setTitle(this.getTitle());
    }

    @Override
    public void onStop() {
        // Each element in allElements gets the stop callback.
        super.onStop();
        if (allElements != null) {
            for (PageLayoutElement el : allElements) {
                el.onStop();
            }
        }
    }

    @Override
    public void navigateLink(String url) {
        // A null or empty link reloads the current page instead of navigating.
        if (url == null || url.isEmpty()){
            super.reloadCurrentFragment();
            return;
        }
        super.navigateInAppLink(url);
    }

    @Override
    public void setElementHeight(String elementId, int heightPx) {
        elementSizeMap.put(elementId, heightPx);
        int elementsCount=  pinnedElements.size();
        if (elementSizeMap.size() == elementsCount) {
            int pageHeight = rootView.getHeight();
            int pinnedFooterHeight = 0;
            for (PageLayoutElement el : pinnedElements) {
                int height = elementSizeMap.get(el.getLayoutElementID());
                pinnedFooterHeight += height;
            }
            LinearLayout mainLayout  = rootView.findViewById(R.id.page_linearLayoutView);
            RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    pageHeight - pinnedFooterHeight);
            mainLayout.setLayoutParams(mainLayoutParams);
        }
    }

    /**
     * Returns the first non-null answer in allElements order, or null when no element knows the
     * id.
     */
    public JSONArray getUserInputValues(String layoutElementId) {
        JSONArray userValues = null;
        for (PageLayoutElement el : allElements) {
            userValues = el.getUserInputValues(layoutElementId);
            if (userValues != null)
                break;
        }
        return userValues;
    }

    /**
     * A matching user input element shows the errors directly, and every element also gets the
     * call so that nested elements can match the id.
     */
    public void displayErrorsInElement(String layoutElementId, JSONArray errors) {
        for (PageLayoutElement el : allElements) {
            if (el.getLayoutElementID().equals(layoutElementId) && el instanceof UserInputLayoutElement) ((UserInputLayoutElement) el).displayErrors(errors);
            el.displayErrorsInElement(layoutElementId, errors);
        }
    }

    /**
     * Takes effect only on the next loadPageElements pass.
     */
    public void setLayoutElements(JSONArray layoutElements) {
        this.layoutElements = layoutElements;
    }

    /**
     * isOk false always comes with a null file in this fragment.
     */
    public interface ImageHandlerResponse {
       void processFinish(boolean isOk, File output);
    }

    /**
     * The AppOperationsIf callbacks below do nothing in this fragment.
     */
    @Override
    public void handleRootedDevice(Context context, String title) {

    }

    @Override
    public void showEULADialogAfterSSO(FragmentActivity activity, String title) {

    }

    @Override
    public void startApp(FragmentActivity activity, String title) {

    }

    @Override
    public void initiateImageCapture(ImageHandlerResponse response) {
        imageHandlerDelegate = response;
        // request permissions, the capture continues in onRequestPermissionsResult
        this.requestPermissions(new String[]{CAMERA_PERMISSION,
                READ_STORAGE_PERMISSION, WRITE_STORAGE_PERMISSION},
                CAMERA_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void initiateImageSelection(ImageHandlerResponse response) {
        imageHandlerDelegate = response;
        // request permissions, the selection continues in onRequestPermissionsResult
        this.requestPermissions(new String[]{READ_STORAGE_PERMISSION, WRITE_STORAGE_PERMISSION},
                IMAGE_SELECTION_PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        boolean cameraPermApp = false;
        boolean storagePermApp = false;
        boolean cameraPermissionMissing = false;
        boolean storagePermissionMissing = false;

        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            boolean app = shouldShowRequestPermissionRationale(perm);
            int result = grantResults[i];
            if (!app && result != PackageManager.PERMISSION_GRANTED) {
                // Permission not granted, sdk v23+ and shouldShowRequestPermissionRationale false it means 
                // user declined with do not ask again
                if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
                    cameraPermApp = true;
                } else if (requestCode == IMAGE_SELECTION_PERMISSION_REQUEST_CODE ) {
                    storagePermApp = true;
                }
            } else if (result != PackageManager.PERMISSION_GRANTED) {
                // Permission declined, may be asked again
                if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
                    cameraPermissionMissing = true;
                } else if (requestCode == IMAGE_SELECTION_PERMISSION_REQUEST_CODE) {
                    storagePermissionMissing = true;
                }
            }
        }
        if (cameraPermApp) {
            // Permission not granted completely, dont ask anymore
            String title = getResources().getString(R.string.insufficient_perms);
            String message = getResources().getString(R.string.camera_perm_dna);
            UIHelper.showMessageDialog(getActivity(), title, message);
        } else if (storagePermApp) {
            String title = getResources().getString(R.string.insufficient_perms);
            String message = getResources().getString(R.string.storage_perm_dna);
            UIHelper.showMessageDialog(getActivity(), title, message);
        } else if (cameraPermissionMissing) {
            String title = getResources().getString(R.string.insufficient_perms);
            String message = getResources().getString(R.string.camera_perm);
            UIHelper.showMessageDialog(getActivity(), title, message);
        } else if (storagePermissionMissing) {
            String title = getResources().getString(R.string.insufficient_perms);
            String message = getResources().getString(R.string.storage_perm);
            UIHelper.showMessageDialog(getActivity(), title, message);
        } else {
            // Permission granted
            if (!cameraPermissionMissing &&
                    requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
                startCameraIntent();
            } else if (!storagePermissionMissing &&
                    requestCode == IMAGE_SELECTION_PERMISSION_REQUEST_CODE) {
                startImageSelection();
            }
        }
    }

    private void startCameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // If no camera app resolves the intent, nothing starts and the delegate is never called.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            try {
                // The file is created first, because its content URI must go into EXTRA_OUTPUT for
                // the camera to write into it. If creation fails, the step is abandoned after a
                // log entry.
                photoFile = Utils.createImageFile(getActivity());
            } catch (IOException ex) {
                Log.e(TAG, "Cannot create file " + ex.toString());
                return;
            }

            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.obberex.mhc.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    public void startImageSelection() {
        // A picked image is passed on without the crop step.
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, REQUEST_SELECT_IMAGE);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(imageHandlerDelegate == null) {
            // error, delegate doesn't exist
            Log.e(TAG, "No image handler found ......");
        }
        if (resultCode != Activity.RESULT_OK) {
            //error, result not ok
            if (imageHandlerDelegate != null)
                imageHandlerDelegate.processFinish(false, null);
        } else {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                performCrop(photoFile.getAbsolutePath());
            } else if (requestCode == REQUEST_SELECT_IMAGE) {
                Uri imageUri = data.getData();
                // The content URI is turned into a file path, and that file becomes photoFile.
                String selectedImagePath = Utils.getPathFromUri(getActivity(), imageUri);
                photoFile = new File(selectedImagePath);
                if (imageHandlerDelegate != null)
                    imageHandlerDelegate.processFinish(true, photoFile);
            } else if (requestCode == REQUEST_CROP_IMAGE) {
                //get the returned data
                Bundle extras = data.getExtras();
                //get the cropped bitmap
                Bitmap thePic = (Bitmap) extras.getParcelable("data");
                // A crop app that returns no bitmap leaves the element without a photo, as before.
                if (thePic != null) try (FileOutputStream out = new FileOutputStream(photoFile)) {
                    // The cropped bitmap is written as a quality 100 JPEG over the file the camera
                    // filled.
                    thePic.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    if (imageHandlerDelegate != null)
                        imageHandlerDelegate.processFinish(true, photoFile);
                } catch (IOException e) {
                    Log.e(TAG, "Cannot save cropped image " + e.toString());
                    if (imageHandlerDelegate != null)
                        imageHandlerDelegate.processFinish(false, null);
                }
            }  
        }
    }

    /**
     * Asks for a square 280 by 280 crop returned as a bitmap in the result extras. The read flag
     * lets the crop app open the FileProvider URI. Without a crop activity, only a toast appears
     * and the delegate is never called.
     */
    private void performCrop(String picUri) {
        try {

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            File f = new File(picUri);
            Uri contentUri = FileProvider.getUriForFile(getActivity(),
                    "com.obberex.mhc.fileprovider", f);
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            cropIntent.setDataAndType(contentUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 280);
            cropIntent.putExtra("outputY", 280);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, REQUEST_CROP_IMAGE);
        }
        catch (ActivityNotFoundException anfe) {
            // display an error message
            String errorMessage = "your device doesn't support the crop action!";
            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public String getPageLayoutId() {
        return pageLayoutId;
    }

    public void setPageLayoutId(String pageLayoutId) {
        this.pageLayoutId = pageLayoutId;
    }

    public boolean isFetchBeforeDisplay() {
        return fetchBeforeDisplay;
    }

    public void setFetchBeforeDisplay(boolean fetchBeforeDisplay) {
        this.fetchBeforeDisplay = fetchBeforeDisplay;
    }

    /**
     * Both handler setters must run before loadPageElements to reach the elements.
     */
    public void setNavigationHandler(NavigationInterface navigationHandler) {
        this.navigationHandler = navigationHandler;
    }

    public void setApiResponseHandler(APIResponseHandler apiResponseHandler) {
        this.apiResponseHandler = apiResponseHandler;
    }


    /**
     * Runs the page layout fetch off the main thread. The background step writes the fragment's
     * shared fields, and onPostExecute renders them.
     */
    private class FetchPageLayoutElementTask extends MHCAsyncTask {

        APIResponseHandler  apiHandler = null;
        PageLayoutElement.LayoutHandler layoutHandler = null;

        public FetchPageLayoutElementTask(Context context, APIResponseHandler _ah, PageLayoutElement.LayoutHandler _ph, boolean showProgressBar ) {
            super(context, showProgressBar);
            this.apiHandler = _ah;
            this.layoutHandler = _ph;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String methodName = "getPageLayoutForID/";
                String apiStr = Utils.getUrlForApi(methodName);
                MHCSDK.MHCLog(TAG, MHCSDK.SEVERITY_LOW, "Making API call: " + apiStr, null);
                List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new NameValuePair("pageLayoutID", pageLayoutId));
                parameters.add(new NameValuePair("formFactor", MhcUser.getInstance().getFormFactor()));
                parameters.add(new NameValuePair("loadingPhase", "" + nextLoadingPhase));
                if (pageParameters != null && !pageParameters.isEmpty())
                    parameters.add(new NameValuePair("pageParameters", pageParameters));
                JSONObject object = Utils.getAPIResult(apiStr, parameters);
                String status = object.getString("status");
                if (status.equals("success")) {
                    // Optional extraData carries points that displayEarnedPoints later shows.
                    if (object.has("extraData"))
                        setUnReportedPoints(object.getJSONObject("extraData"));

                    JSONObject data = object.getJSONObject("data");
                    // An absent nextLoadingPhase resets it to 0, which ends the phase chain.
                    if (data.has("nextLoadingPhase")) {
                        nextLoadingPhase = data.getInt("nextLoadingPhase");
                    }
                    else {
                        nextLoadingPhase = 0;
                    }
                    // If the server omits the lock flag, API calls are locked.
                    if (data.has("nextLoadingPhaseWillLock")) {
                        boolean nextLoadingPhaseWillLock = data.getBoolean("nextLoadingPhaseWillLock");
                        MHCSDK.setAPICallsLocked(nextLoadingPhaseWillLock);
                    }
                    else {
                        MHCSDK.setAPICallsLocked(true);
                    }
                    if (data.has("pageTitle")) {
                        pageName = data.getString("pageTitle");
                        screenName = pageName;
                    }
                    // Without layoutElements in the reply, the previous array stays, and the next
                    // pass reloads the same elements.
                    if (data.has("layoutElements")) {
                        layoutElements = data.getJSONArray("layoutElements");
                    }

                    if (data.has("themeElements")) {
                        JSONObject th = data.getJSONObject("themeElements");
                        MhcUser.getInstance().getServerSideThemes().put(pageLayoutId, th);
                    }
                    return true;
                } else {
                    setError(object);
                    return false;
                }
            } catch (MHCException e) {
                // SDK errors keep their own code. Timeouts and refused connections both become
                // connectionError. Any other exception is only logged and returns false with the
                // error fields unchanged.
                errorCode = e.getErrorCode();
                errorMessage = e.getErrorMessage();
                return false;
            } catch (SocketTimeoutException e) {
                errorCode = "connectionError";
                errorMessage = e.getMessage();
                return false;
            } catch (ConnectException e) {
                errorCode = "connectionError";
                errorMessage = e.getMessage();
                return false;
            } catch (Exception e) {
                Log.e(TAG, "Exception loading page layout >> " + e.toString());
                MHCSDK.MHCLog(TAG, MHCSDK.SEVERITY_HIGH, e.toString(), e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!result) {
                showError();
            } else {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                if (!pageName.equals(getTitle()))
                    setTitle(pageName);
                displayEarnedPoints();
                loadPageElements();

                if (nextLoadingPhase != 0)
                    refreshDataFromServer();
            }
        }
    }
}
