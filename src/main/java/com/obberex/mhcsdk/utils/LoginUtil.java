/*
 * Logs a user in through two server calls: a credential call to the login server's globalLogin or
 * sdkAuthenticate endpoint that returns a token and timestamp, then a shardLogin call that trades
 * them for user data and a session key. The short login overloads all pass into the nine-argument
 * login, which picks one credential mode, stores tokens and flags from the first response via
 * UIHelper and MHCSDK, and copies user fields into the MhcUser singleton. Each instance keeps
 * errorMessage, passwordPolicy and newLoginServer between calls, so useLoginServer must run before
 * login to take effect, and the getters report what the latest login left behind.
 */
package com.obberex.mhcsdk.utils;

import android.content.Context;
import android.util.Log;

import com.obberex.mhcsdk.AESCipher;
import com.obberex.mhcsdk.MHCAuthenticationParameters;
import com.obberex.mhcsdk.MHCSDK;
import com.obberex.mhcsdk.MhcUser;
import com.obberex.mhcsdk.NameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil
{
  private static final String TAG = "LoginUtil";

  /**
   * Result codes returned by every login path; callers compare the returned int against these.
   */
  public static int LOGIN_FAILURE = 2;
  public static int LOGIN_RESET_PASSWORD = 3;
  public static int LOGIN_LOCKED = 4;
  public static int LOGIN_SUCCESS = 1;
  public static int LOGIN_ROOTED = 5;


  /**
   * Reset to a placeholder at the start of each login and cleared to "" only on success; early
   * no-credential, rooted and reset-password returns leave the placeholder, while server failures
   * replace it with the server's message.
   */
  String errorMessage = "";
  /**
   * Overwritten only when a successful first-step response carries passwordPolicy, so it otherwise
   * keeps whatever an earlier login set.
   */
  String passwordPolicy = "";
  /**
   * Empty means the default login server; it only affects the globalLogin URL and is persisted
   * after a fully successful login.
   */
  String newLoginServer = "";
  
  Context context;
  /**
   * Null when built with the one-argument constructor, in which case the rooted-device check in
   * login is skipped.
   */
  private RootCheckUtil rootCheckUtil;

  public LoginUtil(Context context)
  {
    this.context = context;
  }

  public LoginUtil(Context context, RootCheckUtil rootCheckUtil) {
    this.context = context;
    this.rootCheckUtil = rootCheckUtil;
  }

  public void useLoginServer(String loginServer)
  {
    if(loginServer != null && !loginServer.isEmpty()) {
      this.newLoginServer = "";
      if(!loginServer.startsWith("https://")) {
        this.newLoginServer = "https://";
      }
      this.newLoginServer = this.newLoginServer + loginServer;
    }
  }

  /**
   * Delegates with autoLogin false and no SDK parameters; the invalid-token retry in the full
   * login also comes through here with retryOnInvalidToken false, so at most one retry happens.
   */
  public int login(String UID, String psswd, String accessToken, String auth, boolean retryOnInvalidToken) throws JSONException, IOException, MHCException 
  {
    return login(UID, psswd, accessToken, auth, false, retryOnInvalidToken, null, null, null);
  }
  
  /**
   * autoLogin is passed as true, but the paramList branch is chosen before that flag is ever read.
   */
  public int login(List<NameValuePair> paramList) throws JSONException, IOException, MHCException
  {
    return login(null, null, null, null, true, false, paramList, null, null);
  }

  /**
   * Sends the partner identifier together with the parameters' JSON string to sdkAuthenticate.
   */
  public int login(String partnerIdentifier, MHCAuthenticationParameters authenticationParameters) throws JSONException, IOException, MHCException
  {
    return login(null, null, null, null, false, false, null, partnerIdentifier, authenticationParameters);
  }

  /**
   * Modes are tried in fixed precedence: authenticationParameters, then paramList, then auth code,
   * then UID; within UID mode a password wins over an access token, which wins over autoLogin.
   */
  public int login(String UID, String psswd, String accessToken, String auth, boolean autoLogin, boolean retryOnInvalidToken, List<NameValuePair> paramList, String partnerIdentifier, MHCAuthenticationParameters authenticationParameters) throws JSONException, IOException, MHCException
  { 
    MhcUser mhcUser = MhcUser.getInstance();

    errorMessage = "Action not completed...";
    
    // Only globalLogin honours newLoginServer; the two sdkAuthenticate branches below replace this
    // URL with the standard login server.
    String url = Utils.getUrlForAltLoginServerApi("globalLogin/", newLoginServer);

    // Try to validate the username and password by making a login call to the login server
    // The API will return an authorization token if the the password is valid for the specified username
    List<NameValuePair> serverDataList = new ArrayList();

    // the user data is encrypted so it is not passed in plain text
    String encUID = "";
    String encPsswd = "";
    String shioUID = "";

    // encrypt returns an array whose element 0 is sent as ou or op and element 1 as shio.
    AESCipher ec = new AESCipher();
    if (authenticationParameters != null) {
      serverDataList.add(new NameValuePair("partnerIdentifier", partnerIdentifier));
      serverDataList.add(new NameValuePair("authenticationParameters", authenticationParameters.getJSONString()));
      url = Utils.getUrlForLoginServerApi("sdkAuthenticate/");
    } else if (paramList != null) {
      url = Utils.getUrlForLoginServerApi("sdkAuthenticate/");
      // The caller's list is sent as given, with nothing added to it.
      serverDataList = paramList;
    } else if (auth != null && !auth.isEmpty()) {
      // authenticate using the given auth code
      serverDataList.add(new NameValuePair("auth", auth));
      serverDataList.add(new NameValuePair("checkEULA", "true"));
    } else if (UID != null && !UID.isEmpty()) {
      // Encryption errors are only logged, so the request still goes out with empty ou/op/shio and
      // the server's answer decides the result.
      try {
        String values[] = ec.encrypt(UID);
        encUID = values[0];
        shioUID = values[1];
        // only encrypt the password if we've gotten one
        if (psswd != null && !psswd.isEmpty()) {
          values = ec.encrypt(psswd);
          encPsswd = values[0];
        }
      } catch (Exception e) {
        Log.e(TAG, "Error encrypting data: " + e.toString());
      }

      // if password, send it, otherwise check for an access token
      if (psswd != null && !psswd.isEmpty()) {
        serverDataList.add(new NameValuePair("ou", encUID));
        serverDataList.add(new NameValuePair("op", encPsswd));
        serverDataList.add(new NameValuePair("shio", shioUID));
        serverDataList.add(new NameValuePair("checkEULA", "true"));
      } else {
        if (accessToken != null && !accessToken.isEmpty()) {
          serverDataList.add(new NameValuePair("accesstoken", accessToken));
          serverDataList.add(new NameValuePair("checkEULA", "true"));
        } else {
          // with neither password nor access token, only autologin is left
          if (autoLogin) {
            serverDataList.add(new NameValuePair("autologin", "true"));
          } else {
            // A UID with no password, no access token and no autoLogin fails without any network
            // call.
            return LOGIN_FAILURE;
          }
        }
      }
    } else {
      // No usable credential in any mode: fails without a network call, leaving the placeholder
      // error message.
      return LOGIN_FAILURE;
    }

    // authenticate against the login server
    JSONObject jsonResponseUserInfo = Utils.getAPIResult(url, serverDataList);
    // the response holds tokens, so only its status is logged
    MHCSDK.MHCLog("LoginUtil", MHCSDK.SEVERITY_LOW, "status: " + jsonResponseUserInfo.optString("status"), null);

    // getString throws JSONException when status is missing, and that propagates out of login.
    if(jsonResponseUserInfo.getString("status").equals("success")) {
      JSONObject data = jsonResponseUserInfo.getJSONObject("data");
      String token = data.getString("token");
      String timestamp = data.getString("timestamp");
      // Falls back to UID, which is null in the auth-code, paramList and partner modes if the
      // server omits userName.
      String userNameReturn = "";
      if(data.has("userName")) {
        userNameReturn = data.getString("userName");
      } else {
        userNameReturn = UID;
      }

      // store the server host name
      String login_server = data.getString("hostname");
      // hostname is required here (getString throws if absent); it is stored in two places and
      // later passed to handleSessionKey.
      MHCSDK.storeValue("server_name_key", login_server);
      UIHelper.storeValue(context, "server_name_key", login_server);

      // store (encrypted) our access and refresh tokens
      if(data.has("accessToken")) {
        // Tokens are stored before the rooted, locked and reset checks, so they are kept even when
        // login returns codes 5, 4 or 3.
        UIHelper.storeEncryptedValue(context, "access_token", "" + data.getString("accessToken"));
      }
      if(data.has("accessTokenExpiration")) {
        UIHelper.storeValue(context, "access_token_exp", "" + data.getString("accessTokenExpiration"));
      }
      if(data.has("refreshToken")) {
        UIHelper.storeEncryptedValue(context, "refresh_token", "" + data.getString("refreshToken"));
      }
      if(data.has("refreshTokenExpiration")) {
        UIHelper.storeValue(context, "refresh_token_exp", "" + data.getString("refreshTokenExpiration"));
      }

      // if the account is locked then return appropriate error
      boolean accountLocked = false;
      if(data.has("accountLocked")) {
        accountLocked = data.getBoolean("accountLocked");
      }

      // flag telling the caller that the password must be reset
      boolean mhcPasswordResetRequired = false;
      if(data.has("passwordResetRequired")) {
        mhcPasswordResetRequired = data.getBoolean("passwordResetRequired");
      }

      // store the password policy
      if(data.has("passwordPolicy")) {
        passwordPolicy = data.getString("passwordPolicy");
      }

      // store whether GUI caching is disallowed
      boolean disallowGUICaching = false;
      if(data.has("disallowGUICaching")) {
        disallowGUICaching = data.getBoolean("disallowGUICaching");
      }
      // Stored as the text "true" or "false" on every successful first step, so an absent flag
      // resets it to "false".
      UIHelper.storeValue(context, "|no|guich|", "" + disallowGUICaching); 
      
      boolean disallowRootedDevices = false;
      if (data.has("disallowRootedDevices")) {
        disallowRootedDevices = data.getBoolean("disallowRootedDevices");
      }
      // Checks run rooted, then locked, then reset; e.g. a locked account on a rooted device with
      // disallowRootedDevices set returns LOGIN_ROOTED (5), not LOGIN_LOCKED (4).
      if (disallowRootedDevices && rootCheckUtil != null && rootCheckUtil.isRooted()) {
        return LOGIN_ROOTED;
      }
      
      if (accountLocked) {
        errorMessage = "Account is locked";
        return LOGIN_LOCKED;
      }
      else if (mhcPasswordResetRequired) {
        return LOGIN_RESET_PASSWORD;
      }
      
      // call shardLogin with the token from the login server
      url = Utils.getUrlForApi("shardLogin/");
      // shardLogin uses Utils.getUrlForApi rather than a login-server URL, and a fresh list keeps
      // first-step credentials from being resent.
      serverDataList = new ArrayList<NameValuePair>();

      // send the encrypted username if we have one, otherwise the plain username
      if(auth != null && !auth.isEmpty()) {
        serverDataList.add(new NameValuePair("username", userNameReturn));
      } else if (encUID != null && !encUID.isEmpty()) {
        // encUID is non-empty only in UID mode after encryption succeeded; the encrypted pair then
        // replaces the plain username.
        serverDataList.add(new NameValuePair("ou", encUID));
        serverDataList.add(new NameValuePair("shio", shioUID));
      } else {
        serverDataList.add(new NameValuePair("username", userNameReturn));
      }

      serverDataList.add(new NameValuePair("token", token));
      serverDataList.add(new NameValuePair("timestamp", timestamp));
      serverDataList.add(new NameValuePair("checkEULA", "true"));
      // get the user data
      JSONObject jsonResponse = Utils.getAPIResult(url, serverDataList);
      // the response holds the session key and user data, so only its status is logged
      MHCSDK.MHCLog("LoginUtil", MHCSDK.SEVERITY_LOW, "status: " + jsonResponse.optString("status"), null);
      // If the user was successfully validated
      if(jsonResponse.getString("status").equals("success")) {
        JSONObject results = jsonResponse.getJSONObject("data");
      
        // The EULA HTML is dropped from the parsed results; nothing below reads it.
        results.remove("eulaHTML");
        if(results.has("shio") && results.has("ou")) {
          try {
            // If decryption throws, userName is used instead; if that is also absent the
            // singleton's username stays unchanged.
            mhcUser.setUsername(AESCipher.decrypt(results.getString("ou"),results.getString("shio")));
          } catch (Exception decryex) {
            if(results.has("userName")) {
              mhcUser.setUsername(results.getString("userName"));
            }
          }
        } else {
          mhcUser.setUsername(results.getString("userName"));
        }

        if(results.has("clientGUID")) {
          UIHelper.storeValue(context, "cguid", results.getString("clientGUID"));
        }

        // These getters throw JSONException when a field is missing, which leaves the singleton
        // partly updated and propagates out of login.
        mhcUser.setFirstName(results.getString("firstName"));
        mhcUser.setLastName(results.getString("lastName"));
        mhcUser.setDob(results.getString("dob"));
        mhcUser.setGender(results.getString("gender"));
        boolean isEULAAccepted = results.getBoolean("eulaAcknowledged");
        mhcUser.setEulaAccepted(isEULAAccepted);
        mhcUser.setEulaURL(results.getString("eulaURL"));

        // getFullName is read after the first and last names are set just above, so this line must
        // stay after them.
        UIHelper.storeEncryptedValue(context, "fullname", mhcUser.getFullName());
                  
        if (context != null) {
          // The application context is stored instead of the passed context.
          mhcUser.setContext(context.getApplicationContext());
          mhcUser.setDeviceDensity(context.getResources().getDisplayMetrics().density);
        }

        // store the username
        UIHelper.storeEncryptedValue(context, "username_key", userNameReturn);
        
        // clear any stored auth code
        UIHelper.storeEncryptedValue(context, "auth_code", "");

        // are we able to allow autologin
        if(results.has("allowAutoLogin")) {
          // Stored as the raw string from the response, only when the key is present; otherwise an
          // earlier stored value remains.
          UIHelper.storeValue(context, "allow_auto_login", results.getString("allowAutoLogin"));
        }

        // and are we allowed to use biometric authentication
        if(results.has("allowBiometricAuthentication")) {
          UIHelper.storeValue(context, "allow_bio_auth", results.getString("allowBiometricAuthentication"));
        }

        // The username to prepopulate on the login page
        if(results.has("displayUsername")) {
          UIHelper.storeValue(context, "prepop_username", results.getString("displayUsername"));
        }

        // and the session key
        if(results.has("sessionKey")) {
          // Receives the hostname from the first step together with the session key.
          UIHelper.handleSessionKey(context, results.getString("sessionKey"), login_server);
          mhcUser.setSessionKey(results.getString("sessionKey"));
        }

        // Persisted only after a full success, so a failed attempt against an alternate server
        // does not replace the stored one.
        if (newLoginServer != null && !newLoginServer.isEmpty()) {
          UIHelper.storeValue(context, "login_server", newLoginServer);
        }

        errorMessage = "";
        return LOGIN_SUCCESS;
      } else {
        // The empty second argument is passed as the fallback text to Utils.getErrorMessage.
        errorMessage = Utils.getErrorMessage (jsonResponse, "");
        return LOGIN_FAILURE;
      }
    } else {
      // A failure response without errorCode makes getString throw JSONException instead of
      // returning LOGIN_FAILURE.
      if(jsonResponseUserInfo.getString("errorCode").equals("invalidToken")) {
        // in case we were sent an invalidToken error clear our access token here
        UIHelper.storeEncryptedValue(context, "access_token", "");
        if (retryOnInvalidToken) {
          refreshAccessToken();
          // The retry uses the five-argument overload, so autoLogin, paramList and partner
          // parameters are dropped, and it reads whatever access token refreshAccessToken left,
          // which is "" if refresh failed after the clear above.
          return login(UID, psswd, UIHelper.getDecryptedValue(context, "access_token",""), auth, false);
        }
      }
      //Login Failed!
      errorMessage = Utils.getErrorMessage (jsonResponseUserInfo, "");
      return LOGIN_FAILURE;
    }
  }
  
  /**
   * Sends the stored refresh token and, on a success status, replaces whichever of the four token
   * values the response carries; any exception is swallowed and leaves the stored values as they
   * were.
   */
  public void refreshAccessToken() {
    String url = Utils.getUrlForLoginServerApi("refreshToken/");
    List<NameValuePair> serverDataList = new ArrayList<NameValuePair>();
    
    // The value sent is the decrypted stored refresh token, or "" when none is stored.
    String refresh_token_enc = UIHelper.getDecryptedValue(context, "refresh_token","");
    serverDataList.add(new NameValuePair("refreshtoken", refresh_token_enc));
    
    // failures here are silently ignored
    try {
      JSONObject jsonResponseUserInfo = Utils.getAPIResult(url, serverDataList);
      if(jsonResponseUserInfo.getString("status").equals("success")) {
        JSONObject data = jsonResponseUserInfo.getJSONObject("data");
        if(data.has("accessToken")) {
          UIHelper.storeEncryptedValue(context, "access_token", ""+ data.getString("accessToken"));
        }
        if(data.has("accessTokenExpiration")) {
          UIHelper.storeValue(context, "access_token_exp", ""+ data.getString("accessTokenExpiration"));
        }
        if(data.has("refreshToken")) {
          UIHelper.storeEncryptedValue(context, "refresh_token", ""+ data.getString("refreshToken"));
        }
        if(data.has("refreshTokenExpiration")) {
          UIHelper.storeValue(context, "refresh_token_exp", ""+ data.getString("refreshTokenExpiration"));
        }
      }
    } catch (Exception e) {
      
    }
  }

  /**
   * Packs the five identifiers into a list for sdkAuthenticate via login(paramList); unlike the
   * login overloads, any exception becomes LOGIN_FAILURE with the exception text as errorMessage.
   */
  public int authenticateUsingIdentifiers(String userIdentifier, String clientIdentifier, String authenticationTimestamp, String authenticationSignature, String apiKey) {
    List<NameValuePair> paramList = new ArrayList<NameValuePair>();
    paramList.add(new NameValuePair("userIdentifier", userIdentifier));
    paramList.add(new NameValuePair("clientIdentifier", clientIdentifier));
    paramList.add(new NameValuePair("authenticationTimestamp", authenticationTimestamp));
    paramList.add(new NameValuePair("authenticationSignature", authenticationSignature));
    paramList.add(new NameValuePair("apiKey", apiKey));

    try {
      return login(paramList);
    } catch (Exception e) {
      MHCSDK.MHCLog(TAG, MHCSDK.SEVERITY_HIGH, "Exception during authenticateUsingIdentifiers: " + e.toString(), null);
      errorMessage = e.toString();
      return LOGIN_FAILURE;
    }
  }

  /**
   * Takes effect on the next login call; passing null disables the rooted-device check.
   */
  public void setRootCheckUtil(RootCheckUtil rootCheckUtil) {
    this.rootCheckUtil = rootCheckUtil;
  }
  
  /**
   * Returns a brief error message for the errors
   * @return String error message from login operations, useful for UI alerts
   */
  public String getErrorMessage()
  {
    // "" after a success; after a failure it holds the server's message or the initial
    // placeholder.
    return this.errorMessage;
  }
  
  /**
   * Returns a string description of the password policy
   * @return String the password policy sent by the login server
   */
  public String getPasswordPolicy()
  {
    // Empty until a successful first step carries a policy; later logins without one do not clear
    // it.
    return this.passwordPolicy;
  }
}
