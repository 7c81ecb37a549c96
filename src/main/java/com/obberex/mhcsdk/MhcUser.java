package com.obberex.mhcsdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.obberex.mhcsdk.utils.Theme;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** The signed-in user of the SDK: profile, session, and the caches that live with the session. */
public class MhcUser {
    /** The app menus whose pages keep their themes cached. */
    public enum Menu { HOME }

    private static MhcUser instance;

    private String sessionKey = "";
    private String username = "";
    private String firstName = "";
    private String lastName = "";
    private String dob = "";
    private String gender = "";
    private boolean eulaAccepted;
    private String eulaURL = "";
    private Context context;
    private float deviceDensity = Resources.getSystem().getDisplayMetrics().density;
    private int unreportedPointChange;
    private final Map<String, Bitmap> serverSideImages = new HashMap<>();
    private final Map<String, JSONObject> serverSideThemes = new HashMap<>();
    /** The same map as the server-side images, so a cached download is found under either name. */
    public final Map<String, Bitmap> appImages = serverSideImages;
    public Map<Menu, HashSet<String>> menuPages = null;
    private Menu lastSelected = Menu.HOME;
    public Theme theme = new Theme();

    public static synchronized MhcUser getInstance() {
        if (instance == null) instance = new MhcUser();
        return instance;
    }

    public String getSessionKey() { return sessionKey; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey == null ? "" : sessionKey; }
    public Map<String, Bitmap> getServerSideImages() { return serverSideImages; }
    public Map<String, JSONObject> getServerSideThemes() { return serverSideThemes; }
    /** Phones and tablets get different layouts from the server. */
    public String getFormFactor() {
        Context c = context != null ? context : MHCSDK.getFragmentActivity();
        if (c == null) return "phone";
        return c.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }
    public int getUnreportedPointChange() { return unreportedPointChange; }
    public void setUnreportedPointChange(int change) { unreportedPointChange = change; }
    public Menu getLastSelected() { return lastSelected; }
    public void setUsername(String username) { this.username = username; }
    public String getUsername() { return username; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public void setDob(String dob) { this.dob = dob; }
    public void setGender(String gender) { this.gender = gender; }
    public void setEulaAccepted(boolean eulaAccepted) { this.eulaAccepted = eulaAccepted; }
    public void setEulaURL(String eulaURL) { this.eulaURL = eulaURL; }
    public String getFullName() { return (firstName + " " + lastName).trim(); }
    public void setContext(Context context) { this.context = context; }
    public float getDeviceDensity() { return deviceDensity; }
    public void setDeviceDensity(float deviceDensity) { this.deviceDensity = deviceDensity; }
}
