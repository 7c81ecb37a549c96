/*
 * Static helpers for the SDK's screens: dp and pixel conversion, bitmap and text sizing, rounded
 * paths, date pickers, message dialogs, routing links clicked in a web view, and stored values. A
 * value goes to a private SharedPreferences file when a context is given and to a static in-memory
 * map when the context is null, so a value written without a context can be read back only without
 * one. The encrypted pair wraps that store with AESCipher. showError turns an error code into a
 * host event before showing the message through showMessageDialog.
 */
package com.obberex.mhcsdk.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obberex.mhcsdk.AESCipher;
import com.obberex.mhcsdk.AppOperationsIf;
import com.obberex.mhcsdk.MHCDialog;
import com.obberex.mhcsdk.MHCSDK;
import com.obberex.mhcsdk.NavigationInterface;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Screen sizes, dialogs, web views and the SDK's stored values. */
public class UIHelper {
    /**
     * Name of the one private preferences file that prefs opens for every value stored with a
     * context.
     */
    private static final String PREFS = "mhc_sdk";
    /** Values stored while there is no context to keep them in (the login by parameters object). */
    private static final Map<String, String> memoryStore = new HashMap<>();

    /**
     * TypedValue multiplies dp by the screen density: at density 2.0, 16 dp gives 32.0 pixels.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Inverse of convertDpToPixel, without rounding: at density 2.0, 100 pixels gives 50 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The largest power of two that keeps the decoded image at least the requested size. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // A zero or negative request returns 1, so the image is decoded at full size.
        if (reqWidth <= 0 || reqHeight <= 0) return inSampleSize;
        // Doubles while one more halving still leaves both sides at or above the request:
        // 4000x3000 asked for 1000x750 goes 1, 2, 4 and stops at 4, since 4000/8 = 500 is below
        // 1000.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Path composeRoundedRectPath(RectF rect, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        Path path = new Path();
        // The radii array takes an x and a y radius per corner, clockwise from top left, so each
        // corner is a circular arc of its one given radius.
        path.addRoundRect(rect, new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        return path;
    }

    /** Dims the view while it is pressed. */
    public static void addTouchFeedback(View view) {
        // Replaces any touch listener the view already had.
        view.setOnTouchListener((v, event) -> {
            // Alpha is restored on cancel as well as release, so a press taken over by a scrolling
            // parent does not leave the view dimmed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) v.setAlpha(0.6f);
            else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) v.setAlpha(1f);
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            return false;
        });
    }

    /**
     * Lays the text out at the font size in sp and the given width, then adds padding above and
     * below: a layout 60 px high with 8 px padding gives 76; Math.max keeps the width at least one
     * pixel when widthPx is zero or negative.
     */
    public static int measureTextViewHeight(Context context, String text, int fontSizeSp, int widthPx, Typeface typeface, int paddingPx) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSizeSp, context.getResources().getDisplayMetrics()));
        paint.setTypeface(typeface);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(1, widthPx))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        return layout.getHeight() + 2 * paddingPx;
    }

    public static DatePickerDialog getHoloDatePicker(Context context, DatePickerDialog.OnDateSetListener listener, int year, int month, int day, Calendar minDate, Calendar maxDate) {
        // The month is zero-based as DatePickerDialog expects, and a null minDate or maxDate
        // leaves that end of the range open.
        DatePickerDialog dialog = new DatePickerDialog(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, month, day);
        if (minDate != null) dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        if (maxDate != null) dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        return dialog;
    }

    /** Shows server HTML; in-app links (com.obberex://) go to the page's navigation, others to a browser. */
    public static void loadWebView(final Context context, WebView webView, String html, final NavigationInterface navigation, AppOperationsIf appInterface) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // In-app links go to the navigation together with the web view; with a null
                // navigation they are dropped.
                if (NavigationUtil.isInAppLink(url)) {
                    if (navigation != null) navigation.navigateInAppLink(url, view);
                } else {
                    try {
                        // Other links open in whatever app handles ACTION_VIEW; when none does,
                        // the exception is logged at low severity and nothing opens.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        MHCSDK.MHCLog("UIHelper", MHCSDK.SEVERITY_LOW, e.toString());
                    }
                }
                // Returning true in both branches keeps the web view from loading a clicked link
                // itself.
                return true;
            }
        });
        // The API server's root is the base URL, so relative links and resources in the HTML
        // resolve against it.
        webView.loadDataWithBaseURL(Utils.getUrlForApi(""), html, "text/html", "UTF-8", null);
    }

    public static void showMessageDialog(Activity activity, String message) {
        // Delegates with an empty title.
        showMessageDialog(activity, "", message);
    }

    public static void showMessageDialog(Activity activity, String title, String message) {
        // A missing or finishing activity gets no dialog, since there would be no live window to
        // attach it to.
        if (activity == null || activity.isFinishing()) return;
        MHCDialog dialog = new MHCDialog(activity, MHCDialog.DialogType.INFO_MESSAGE);
        dialog.setTitle(title);
        dialog.setMessage(message);
        MHCSDK.setMessageDialog(dialog);
        dialog.show();
    }

    /**
     * Reports an error to the host through the event callback (connection errors, a session the
     * server no longer knows, anything else as a runtime error) and shows its message.
     */
    public static void showError(Context context, String errorCode, String errorMessage) {
        // Any other code, null included, stays a runtime error.
        String event = MHCSDK.EVENT_RUNTIME_ERR;
        if ("connectionError".equals(errorCode)) event = MHCSDK.EVENT_CONN_ERR;
        else if ("invalidSession".equals(errorCode)) event = MHCSDK.EVENT_AUTH_ERR;
        MHCSDK.MHCEventCallback callback = MHCSDK.getEventCallback();
        // The host gets "code: message", and only when it has registered a callback.
        if (callback != null) callback.onEvent(event, errorCode + ": " + errorMessage, true);
        // The dialog needs an Activity, so with any other context the error is only reported
        // through the callback.
        if (context instanceof Activity) showMessageDialog((Activity) context, errorMessage);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void storeValue(Context context, String key, String value) {
        // Without a context the value lives only in the static map for the life of the process;
        // apply writes the preferences file in the background.
        if (context == null) memoryStore.put(key, value);
        else prefs(context).edit().putString(key, value).apply();
    }

    public static String getValue(Context context, String key, String defaultValue) {
        // containsKey rather than a null check, so a null stored in memory comes back as null
        // instead of the default.
        if (context == null) return memoryStore.containsKey(key) ? memoryStore.get(key) : defaultValue;
        return prefs(context).getString(key, defaultValue);
    }

    /** Stores the value AES-encrypted ("shio:cipherText"); without a cipher key it is not stored. */
    public static void storeEncryptedValue(Context context, String key, String value) {
        try {
            String[] enc = new AESCipher().encrypt(value);
            // enc[1] goes before the colon and enc[0] after it; getDecryptedValue splits at the
            // first colon and passes the two back to AESCipher.decrypt in the reverse order.
            storeValue(context, key, enc[1] + ":" + enc[0]);
        } catch (Exception e) {
            // Any failure while encrypting or storing is logged with the key and leaves the
            // previously stored value in place.
            MHCSDK.MHCLog("UIHelper", MHCSDK.SEVERITY_MED, "not stored: " + key + " (" + e + ")");
        }
    }

    public static String getDecryptedValue(Context context, String key, String defaultValue) {
        String stored = getValue(context, key, null);
        // A missing value, or one with no colon, is not an encrypted pair and gives the default.
        if (stored == null || !stored.contains(":")) return defaultValue;
        try {
            // Splits at the first colon, so "a:b:c" passes "b:c" as the first argument and "a" as
            // the second.
            int i = stored.indexOf(':');
            return AESCipher.decrypt(stored.substring(i + 1), stored.substring(0, i));
        } catch (Exception e) {
            // Any decryption failure also gives the default, so callers cannot tell a bad value
            // from a missing one.
            return defaultValue;
        }
    }

    /** Lets the SDK's web views send the session as a cookie to the API server. */
    public static void handleSessionKey(Context context, String sessionKey, String hostname) {
        try {
            // The hostname is the URL the cookie is set for; a runtime failure of the cookie
            // manager is logged at low severity and not passed on.
            CookieManager.getInstance().setCookie(hostname, "sessionKey=" + sessionKey);
        } catch (RuntimeException e) {
            MHCSDK.MHCLog("UIHelper", MHCSDK.SEVERITY_LOW, e.toString());
        }
    }
}
