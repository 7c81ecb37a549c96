/*
 * Shows a page element as a WebView that loads either a remote URL or inline HTML from the element
 * data, with a height derived from the parent width. loadData stores the two sources.
 * getPageElementView inflates the shared element layout and calls loadPageElementView, which sets
 * up the WebView. When layoutHandler is set, it also reports the measured height under the element
 * ID once layout gives the view a size.
 */
package com.obberex.mhcsdk.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.obberex.mhcsdk.R;
import com.obberex.mhcsdk.utils.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HTMLLayoutElement extends PageLayoutElement {
    private static final String TAG = "HTMLLayoutElement";
    private String htmlContent = "";
    private String url = "";

    public HTMLLayoutElement(FragmentActivity c) {
        super(c);
    }

    @Override
    public boolean loadData(JSONObject pleObject) throws JSONException {
        // Once the element is rendered, new data is ignored, so the WebView is not given different
        // content than it already shows.
        if (isRendered)
            return true;
        super.loadData(pleObject);
        if (pleObject.has("HTML"))
            htmlContent = pleObject.getString("HTML");
        if (pleObject.has("URL"))
            url = pleObject.getString("URL");
        return true;
    }

    @Override
    public View getPageElementView(final FragmentActivity c, int parentWidth) {
        LayoutInflater inflater = LayoutInflater.from(c);

        pageLayoutElementView = inflater.inflate(R.layout.lib_page_element_layout, null);
        // A non-null tag is needed before loadPageElementView calls getTag().toString(); the
        // element ID replaces it later.
        pageLayoutElementView.setTag("");
        loadPageElementView(c, parentWidth, false);
        return pageLayoutElementView;
    }

    @Override
    public void loadPageElementView(final FragmentActivity c, int parentWidth, boolean reloadPage) {
        if (pageLayoutElementView == null)
            return;
        if (isLoadingOrRendered())
            return;
        isRendered = true;
        final View layoutView = pageLayoutElementView;
        View inputBlockView = layoutView.findViewById(R.id.inputBlockView);
        WebView webView = (WebView) (layoutView.findViewById(R.id.element_webView));
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // Height scales with width. With parentWidth 1080 and heightMultiplier 0.5 it is 540. A
        // result of zero or below leaves the height the layout already has.
        int elementHeight = (int) (parentWidth * heightMultiplier);

        layoutView.getTag().toString().equals(layoutElementID);
        // Only this element type fills the WebView; any other type gets just the tag and the
        // height reporting below.
        if (layoutElementType.equals(LayoutElementType.HTMLLayoutElement)) {
            // A non-empty URL wins over HTML. When both are empty nothing is loaded, but the
            // WebView is still made visible.
            if (!url.isEmpty()) {
                webView.getSettings().setJavaScriptEnabled(true);
                // A plain WebViewClient keeps followed links inside this WebView instead of
                // handing them to another app.
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(url);
            } else if (!htmlContent.isEmpty()) {
                UIHelper.loadWebView(c, webView, htmlContent, navigationHandler, appInterface);
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
            if (elementHeight > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, elementHeight);
                webView.setLayoutParams(params);
                // The same parameters go on the root, so the whole element takes exactly the
                // computed height.
                layoutView.setLayoutParams(params);
            }


            // The layout's input block is hidden because this element shows only web content.
            inputBlockView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
        layoutView.setTag(layoutElementID);
        if (layoutHandler != null) {
            layoutView.setTag(layoutElementID);

            // Find height of layout element and notify the handler
            ViewTreeObserver vto = layoutView.getViewTreeObserver();
            // Same one-time report as other elements: it waits for a positive measured height,
            // then unregisters and passes it on.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int elementHeight = layoutView.getMeasuredHeight();
                    if (elementHeight > 0) {
                        layoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (layoutHandler != null)
                            layoutHandler.setElementHeight(layoutView.getTag().toString(), elementHeight);
                    }
                }
            });
        }

        layoutView.clearFocus();
    }

    @Override
    public void applyTheme() {

    }

    /**
     * The content is read only in loadPageElementView, so changing it after rendering does not
     * change what the view shows.
     */
    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
