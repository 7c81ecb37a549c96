/*
 * Static helpers that build API URLs from stored server names, post form or multipart requests and
 * parse the answers, read JSON fields with defaults, convert date strings, and cache images. join
 * builds each URL from a server read through MHCSDK.getValue, so the API address is whatever is
 * stored under server_name_key, with the login server as the default. Both getAPIResult overloads
 * pass the raw answer through toJSON, which tells a connection failure from an unreadable answer.
 * Images are cached as PNG files named from a key's hash, or looked up in MhcUser's in-memory map,
 * as MHCSDK.isUseLocalStorage decides.
 */
package com.obberex.mhcsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.TypedValue;

import com.obberex.mhcsdk.MHCSDK;
import com.obberex.mhcsdk.MhcUser;
import com.obberex.mhcsdk.NameValuePair;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Locale;

/** Server calls, JSON reads, dates and image storage for the SDK. */
public class Utils {
    /**
     * Used when nothing is stored under login_server.
     */
    private static final String DEFAULT_LOGIN_SERVER = "https://www.sdk-service.example";

    /** A method on the API server, whose address the first login step returned. */
    public static String getUrlForApi(String method) {
        return join(MHCSDK.getValue("server_name_key", getLoginServer()), method);
    }

    public static String getUrlForLoginServerApi(String method) {
        return join(getLoginServer(), method);
    }

    public static String getUrlForAltLoginServerApi(String method, String altServer) {
        // A null or empty alternative server falls back to the stored login server.
        return join(altServer != null && !altServer.isEmpty() ? altServer : getLoginServer(), method);
    }

    private static String getLoginServer() {
        return MHCSDK.getValue("login_server", DEFAULT_LOGIN_SERVER);
    }

    private static String join(String server, String method) {
        if (!server.startsWith("http://") && !server.startsWith("https://")) server = "https://" + server;
        return server.endsWith("/") ? server + method : server + "/" + method;
    }

    /**
     * POSTs the parameters and returns the JSON answer (also one whose status is not "success").
     * No answer at all is a ConnectException; an answer that is not JSON an MHCException.
     */
    public static JSONObject getAPIResult(String url, List<NameValuePair> parameters) throws MHCException, IOException, JSONException {
        // Form-encodes the body: ("a", "x y") and ("b", null) give "a=x+y&b=", and an empty list
        // gives an empty body.
        StringBuilder args = new StringBuilder();
        for (NameValuePair p : parameters) {
            if (args.length() > 0) args.append('&');
            args.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        return toJSON(url, MHCSDK.makeSynchronousAPICall(null, url, args.toString()));
    }

    /** As getAPIResult, with the parameters and the files (keyed by form field) sent as multipart/form-data. */
    public static JSONObject getAPIResult(String url, List<NameValuePair> parameters, Map<String, File> files) throws Exception {
        // Only the transport differs from the other overload; the answer is checked the same way.
        return toJSON(url, MhcWebService.sendMultipart(url, parameters, files));
    }

    private static JSONObject toJSON(String url, String result) throws MHCException, IOException {
        // A null or empty answer counts as no connection; ConnectException is an IOException, so
        // callers catching IOException receive it.
        if (result == null || result.isEmpty()) {
            throw new ConnectException("No answer from " + url);
        }
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            // The parse failure becomes an MHCException with the code invalidResponse instead of a
            // JSONException.
            throw new MHCException("invalidResponse", "The server's answer could not be read.");
        }
    }

    /** The text at the URL, or the default when there is none. */
    public static String getAPIResultString(String url, String defaultText) {
        String result = MHCSDK.makeSynchronousAPICall(null, url, "");
        // The URL is posted with an empty body; a null or empty answer gives the default.
        return result == null || result.isEmpty() ? defaultText : result;
    }

    public static String getErrorMessage(JSONObject json, String defaultMessage) {
        if (json == null) return defaultMessage;
        String message = parseJSON(json, "errorMessage", "");
        // errorMessage wins when non-empty, then message, then the default: an empty errorMessage
        // with message "m" gives "m".
        return message.isEmpty() ? parseJSON(json, "message", defaultMessage) : message;
    }

    public static String parseJSON(JSONObject json, String key, String defaultValue) {
        // Checking has and isNull first makes a missing key and an explicit JSON null both give
        // the default; other values become text, so 5 gives "5".
        if (json == null || !json.has(key) || json.isNull(key)) return defaultValue;
        return json.optString(key, defaultValue);
    }

    public static boolean parseJSONBoolean(JSONObject json, String key, boolean defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) return defaultValue;
        return json.optBoolean(key, defaultValue);
    }

    public static int parseJSONGetInt(JSONObject json, String key, int defaultValue) {
        if (json == null || !json.has(key) || json.isNull(key)) return defaultValue;
        // Numbers are truncated and numeric strings converted, so 3.9 or "3" give 3; anything else
        // gives the default.
        return json.optInt(key, defaultValue);
    }

    /** Re-formats a date; "" stays "", text that is not a date in the given format throws. */
    public static String formatDateString(String date, String fromFormat, String toFormat) {
        if (date == null || date.isEmpty()) return "";
        try {
            // Locale.US keeps month names and digits the same whatever the device language.
            SimpleDateFormat from = new SimpleDateFormat(fromFormat, Locale.US);
            // Strict parsing: a 30th of February throws instead of rolling into March.
            from.setLenient(false);
            return new SimpleDateFormat(toFormat, Locale.US).format(from.parse(date));
        } catch (ParseException e) {
            // Wrapped as an unchecked exception, so callers are not forced to catch it.
            throw new IllegalArgumentException("Not a date: " + date);
        }
    }

    /** A yyyy-MM-dd date as a Calendar, or null when it is not one. */
    public static Calendar formatStringToDate(String date) {
        try {
            // The Calendar uses the default time zone at the start of the parsed day; text that
            // does not parse gives null.
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isDate1BeforeDate2(String date1, String date2, String format) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
            // Strictly before: equal dates give false, as does text on either side that does not
            // parse.
            return f.parse(date1).before(f.parse(date2));
        } catch (ParseException e) {
            return false;
        }
    }

    public static String getTodayDate(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    public static int getOneDp(Context context) {
        // One dp truncated to whole pixels but never below 1: at density 0.75 the cast gives 0 and
        // the result is 1.
        return Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
    }

    /** Decodes a base64 data: URI ("data:image/png;base64,..."). */
    public static Bitmap getImageFromDataURI(String uri) {
        // The payload is everything after the first comma; without a comma there is none.
        int comma = uri.indexOf(',');
        if (comma < 0) return null;
        byte[] bytes = Base64.decode(uri.substring(comma + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static File imageFile(Context context, String key) {
        // Files sit in mhc_images under the internal files folder, named by the key's hash in hex,
        // so saving and loading with the same key reach the same file.
        return new File(new File(context.getFilesDir(), "mhc_images"), Integer.toHexString(key.hashCode()) + ".png");
    }

    public static void saveToInternalStorage(Context context, String key, Bitmap bitmap) {
        File file = imageFile(context, key);
        // Creates the folder on first use; an existing file for the key is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value does not change the output; IO failures are
            // logged and nothing is thrown.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            MHCSDK.MHCLog("Utils", MHCSDK.SEVERITY_MED, e.toString());
        }
    }

    /** A cached image: from internal storage or from the user's in-memory images. */
    public static Bitmap loadImageFromStorage(Context context, String url, boolean useLocalStorage) {
        // Without local storage the URL is looked up in the user's server-side image map and no
        // file is read.
        if (!useLocalStorage) return MhcUser.getInstance().getServerSideImages().get(url);
        File file = imageFile(context, url);
        // A missing file or a failed read gives null, which callers treat as not cached.
        if (!file.exists()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadImageFromStorage(Context context, String url) {
        return loadImageFromStorage(context, url, MHCSDK.isUseLocalStorage());
    }

    public static File createImageFile(Activity activity) throws IOException {
        // createTempFile adds a generated part to the timestamped name, so two files made in the
        // same second still differ.
        String name = "MHC_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // Falls back to the cache folder when the external pictures folder is unavailable.
        return File.createTempFile(name, ".jpg", dir != null ? dir : activity.getCacheDir());
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.Images.Media.DATA};
        // Other schemes are queried for MediaStore's DATA column; try-with-resources accepts a
        // null cursor, and an empty result falls through to the URI's own path.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        }
        return uri.getPath();
    }
}
