/*
 * Login takes two calls. First, sdkAuthenticate (the API key and an HMAC signature as sign makes
 * it) or globalLogin (a user name and password decrypted with AES-CBC under a SHA-256 of
 * cipherKey, or an access token) stores a login token. Then shardLogin removes that token, checks
 * the user name and opens a session, whose key every API method needs in the sessionKey cookie.
 * globalLogin also issues an access token and a refresh token; refreshToken gives a new access
 * token for a refresh token and leaves the old tokens valid. Values that API calls record for a
 * session are written into that session's later page layouts in place of ${value:id}, and any such
 * placeholder still left reads "not recorded". Elements from every page are indexed once, at
 * construction, so element calls find an element by its id whatever page it is on. A request whose
 * handling throws an exception gets a badRequest refusal with HTTP status 200.
 */
package mhcserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stand-in for the MHC SDK's server (its login server and API server in one), for this machine only:
 * an HTTP server on 127.0.0.1 and a free port. It works from its data file (stubs/mhcserver/mhc-server-data.json:
 * API key, cipher key, users and their credentials, page layouts by id, search items, linkable apps, images,
 * help texts) and from what it keeps while it runs (login tokens, sessions, values users submit). It routes on
 * the last path segment, reads form-encoded and multipart POSTs (image inputs' files), checks what it is sent
 * and answers JSON with "status"; a refusal carries "errorCode" and "errorMessage". In the data, "${host}"
 * stands for the server's address and a layout element's "server" object says what the server does for it (it is
 * not sent to the app).
 */
public class MhcServer {
    private final JSONObject data;
    private final HttpServer http;
    private final String host;
    private final SecureRandom random = new SecureRandom();
    /** login token -> user, issued by the first login step */
    private final Map<String, JSONObject> loginTokens = new HashMap<>();
    private final Map<String, JSONObject> accessTokens = new HashMap<>();
    private final Map<String, JSONObject> refreshTokens = new HashMap<>();
    /** session key -> user */
    private final Map<String, JSONObject> sessions = new HashMap<>();
    /** session key -> values that user submitted, by item or element id */
    private final Map<String, Map<String, Object>> submitted = new HashMap<>();
    private final Map<String, JSONObject> elementsById = new LinkedHashMap<>();

    public MhcServer(File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host = "http://127.0.0.1:" + http.getAddress().getPort();
        JSONObject pages = data.getJSONObject("pages");
        for (Iterator<String> it = pages.keys(); it.hasNext(); ) index(pages.getJSONObject(it.next()));
        http.createContext("/", this::handle);
    }

    /** Starts a server on the data file in stubs/ (or the path in the property mhc.server.data). */
    public static MhcServer start() throws IOException, JSONException {
        MhcServer server = new MhcServer(new File(System.getProperty("mhc.server.data", "stubs/mhcserver/mhc-server-data.json")));
        server.http.start();
        return server;
    }

    public void stop() { http.stop(0); }

    /** The address to give the SDK as its "hostname" option. */
    public String getHost() { return host; }

    public JSONObject getData() { return data; }

    /** The signature a client's own server would make for a user: hex HMAC-SHA256 of "client:user:timestamp". */
    public static String sign(String clientSecret, String clientIdentifier, String userIdentifier, String timestamp) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(clientSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal((clientIdentifier + ":" + userIdentifier + ":" + timestamp).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void index(Object node) throws JSONException {
        if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) index(((JSONArray) node).get(i));
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            if (o.has("layoutElementID") && o.has("layoutElementType")) elementsById.put(o.getString("layoutElementID"), o);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) index(o.get(it.next()));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                image(ex, path.substring("/images/".length()));
                return;
            }
            if (path.startsWith("/info/")) {
                String text = data.getJSONObject("info").optString(path.substring("/info/".length()), null);
                send(ex, text == null ? 404 : 200, "text/html", text == null ? "" : text);
                return;
            }
            String[] parts = path.split("/");
            String method = parts.length == 0 ? "" : parts[parts.length - 1];
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> p = type != null && type.startsWith("multipart/form-data")
                    ? multipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()))
                    : form(new String(body, StandardCharsets.UTF_8));
            JSONObject answer = answer(method, p, cookie(ex, "sessionKey"));
            if (answer == null) {
                send(ex, 404, "text/plain", "no such method: " + method);
            } else {
                send(ex, 200, "application/json", answer.toString().replace("${host}", host));
            }
        } catch (Exception e) {
            send(ex, 200, "application/json", refusal("badRequest", e.toString()).toString());
        }
    }

    private JSONObject answer(String method, Map<String, String> p, String session) throws Exception {
        switch (method) {
            case "sdkAuthenticate": return sdkAuthenticate(p);
            case "globalLogin": return globalLogin(p);
            case "shardLogin": return shardLogin(p);
            case "refreshToken": return refreshToken(p);
            case "getPageLayoutForID": case "linkExternalApp": case "getTabContent": case "provideUserInput":
            case "executeButtonAction": case "executeLayoutElementAction": case "provideUserSelections":
            case "getSearchResults": case "provideSelectedModalButtonID":
                if (session == null || !sessions.containsKey(session)) {
                    return refusal("invalidSession", "Your session has ended. Please sign in again.");
                }
                return api(method, p, session);
            default: return null;
        }
    }

    // ---- login ----

    private JSONObject user(String key, String value) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (value != null && value.equals(users.getJSONObject(i).optString(key, null))) return users.getJSONObject(i);
        }
        return null;
    }

    private JSONObject sdkAuthenticate(Map<String, String> p) throws Exception {
        Map<String, String> ids = p;
        String apiKey = p.get("apiKey");
        if (p.containsKey("authenticationParameters")) {
            apiKey = p.get("partnerIdentifier");
            ids = new HashMap<>();
            JSONObject params = new JSONObject(p.get("authenticationParameters"));
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                String k = it.next();
                ids.put(k, params.getString(k));
            }
        }
        if (!data.getString("apiKey").equals(apiKey)) return refusal("invalidApiKey", "The API key is not known.");
        JSONObject user = user("userIdentifier", ids.get("userIdentifier"));
        String timestamp = ids.get("authenticationTimestamp");
        if (user == null || timestamp == null || !user.getString("clientIdentifier").equals(ids.get("clientIdentifier"))
                || !sign(user.getString("clientSecret"), user.getString("clientIdentifier"), user.getString("userIdentifier"), timestamp)
                        .equals(ids.get("authenticationSignature"))) {
            return refusal("invalidCredentials", "The user could not be authenticated.");
        }
        return firstStep(user);
    }

    private JSONObject globalLogin(Map<String, String> p) throws Exception {
        JSONObject user = null;
        if (p.containsKey("ou")) {
            user = user("userName", decrypt(p.get("ou"), p.get("shio")));
            if (user != null && !user.getString("password").equals(p.containsKey("op") ? decrypt(p.get("op"), p.get("shio")) : null)) user = null;
            if (user == null) return refusal("invalidCredentials", "The user name or password is not correct.");
        } else if (p.containsKey("accesstoken")) {
            user = accessTokens.get(p.get("accesstoken"));
            if (user == null) return refusal("invalidToken", "The access token is not valid.");
        } else {
            return refusal("invalidCredentials", "No credentials were sent.");
        }
        JSONObject answer = firstStep(user);
        String access = token(), refresh = token();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        answer.getJSONObject("data").put("accessToken", access).put("refreshToken", refresh);
        return answer;
    }

    private JSONObject firstStep(JSONObject user) throws JSONException {
        String token = token();
        loginTokens.put(token, user);
        return success(new JSONObject().put("token", token).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                .put("hostname", host).put("userName", user.getString("userName")));
    }

    private JSONObject shardLogin(Map<String, String> p) throws Exception {
        JSONObject user = loginTokens.remove(p.get("token"));
        String name = p.containsKey("ou") ? decrypt(p.get("ou"), p.get("shio")) : p.get("username");
        if (user == null || !user.getString("userName").equals(name)) {
            return refusal("invalidToken", "The login token is not valid.");
        }
        String session = token();
        sessions.put(session, user);
        submitted.put(session, new HashMap<>());
        return success(new JSONObject().put("userName", user.getString("userName")).put("firstName", user.getString("firstName"))
                .put("lastName", user.getString("lastName")).put("dob", user.getString("dob")).put("gender", user.getString("gender"))
                .put("eulaAcknowledged", true).put("eulaURL", host + "/info/eula").put("sessionKey", session));
    }

    private JSONObject refreshToken(Map<String, String> p) throws JSONException {
        JSONObject user = refreshTokens.get(p.get("refreshtoken"));
        if (user == null) return refusal("invalidToken", "The refresh token is not valid.");
        String access = token();
        accessTokens.put(access, user);
        return success(new JSONObject().put("accessToken", access));
    }

    private String decrypt(String text, String shio) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(data.getString("cipherKey").getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Base64.getDecoder().decode(shio)));
        return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    // ---- API ----

    private JSONObject api(String method, Map<String, String> p, String session) throws Exception {
        Map<String, Object> values = submitted.get(session);
        if (method.equals("getPageLayoutForID")) return page(p, values);
        if (method.equals("linkExternalApp")) return linkApp(p);
        String id = p.containsKey("layoutElementID") ? p.get("layoutElementID") : p.get("page_layout_element_id");
        JSONObject element = elementsById.get(id);
        if (element == null) return refusal("unknownElement", "The page element " + id + " is not known.");
        JSONObject rules = element.optJSONObject("server");
        if (rules == null) rules = new JSONObject();
        JSONObject data = new JSONObject();
        switch (method) {
            case "provideUserInput": {
                JSONArray errors = storeInputs(new JSONArray(p.get("userInputs")), rules, values);
                if (errors.length() > 0) return withExtra(success(data.put("errorMessages", errors)), null);
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (e.getKey().startsWith("file:")) values.put(e.getKey().substring("file:".length()), e.getValue());
                }
                break;
            }
            case "executeButtonAction": {
                if (p.containsKey("submitUserInputs")) {
                    JSONArray blocks = new JSONArray(p.get("submitUserInputs")), errors = new JSONArray();
                    for (int i = 0; i < blocks.length(); i++) {
                        JSONObject block = blocks.getJSONObject(i);
                        String blockId = block.getString("layoutElementID").replaceAll("\\.0$", "");
                        JSONObject blockRules = elementsById.containsKey(blockId) ? elementsById.get(blockId).optJSONObject("server") : null;
                        JSONArray blockErrors = storeInputs(block.getJSONArray("values"), blockRules == null ? new JSONObject() : blockRules, values);
                        if (blockErrors.length() > 0) errors.put(new JSONObject().put("layoutElementID", blockId).put("errorMessages", blockErrors));
                    }
                    if (errors.length() > 0) return success(data.put("errorMessages", errors).put("noRefetchWithoutInAppLink", true));
                }
                values.put("action:" + id, System.currentTimeMillis());
                break;
            }
            case "executeLayoutElementAction":
                values.put("action:" + id, System.currentTimeMillis());
                break;
            case "provideUserSelections":
            case "provideSelectedModalButtonID": {
                String button = p.get("buttonID");
                values.put("selection:" + id, p.containsKey("userSelections") ? new JSONObject(p.get("userSelections")) : button);
                JSONObject links = rules.optJSONObject("buttonLinks");
                if (links != null && links.has(button)) data.put("inAppLink", links.getString(button));
                return withExtra(success(data), rules);
            }
            case "getSearchResults": return search(id, new JSONObject(p.get("parameters")));
            case "getTabContent": {
                JSONArray names = new JSONArray(p.get("tab_names"));
                JSONObject tabs = new JSONObject(), content = rules.optJSONObject("tabContent");
                for (int i = 0; i < names.length(); i++) {
                    String name = names.getString(i);
                    if (content == null || !content.has(name)) return refusal("unknownTab", "The tab " + name + " is not known.");
                    tabs.put(name, content.getJSONArray(name));
                }
                return success(data.put("tabs", tabs));
            }
            default: break;
        }
        if (rules.has("inAppLink")) data.put("inAppLink", rules.getString("inAppLink"));
        if (rules.has("noRefetchWithoutInAppLink")) data.put("noRefetchWithoutInAppLink", rules.getBoolean("noRefetchWithoutInAppLink"));
        return withExtra(success(data), rules);
    }

    /** Checks each answer against the element's rules ("required", "pattern" by itemID), then keeps the values. */
    private JSONArray storeInputs(JSONArray inputs, JSONObject rules, Map<String, Object> values) throws JSONException {
        JSONArray errors = new JSONArray();
        JSONObject checks = rules.optJSONObject("validation");
        for (int i = 0; i < inputs.length(); i++) {
            JSONObject input = inputs.getJSONObject(i);
            String itemId = input.getString("itemID").replaceAll("\\.0$", "");
            JSONArray answers = input.optJSONArray("answers");
            String value = answers != null && answers.length() > 0 ? answers.getJSONObject(0).optString("value", "") : "";
            JSONObject check = checks == null ? null : checks.optJSONObject(itemId);
            if (check != null && check.has("pattern") && !value.matches(check.getString("pattern"))) {
                errors.put(new JSONObject().put("itemID", input.get("itemID")).put("errorMessage", check.getString("errorMessage")));
            }
        }
        if (errors.length() == 0) {
            for (int i = 0; i < inputs.length(); i++) {
                JSONObject input = inputs.getJSONObject(i);
                JSONArray answers = input.optJSONArray("answers");
                values.put(input.getString("itemID").replaceAll("\\.0$", ""), answers != null && answers.length() > 0 ? answers.getJSONObject(0).opt("value") : "");
            }
        }
        return errors;
    }

    private JSONObject page(Map<String, String> p, Map<String, Object> values) throws JSONException {
        JSONObject page = data.getJSONObject("pages").optJSONObject(p.get("pageLayoutID"));
        if (page == null) return refusal("pageNotFound", "The page " + p.get("pageLayoutID") + " does not exist.");
        int phase = Integer.parseInt(p.getOrDefault("loadingPhase", "0"));
        JSONArray phases = page.optJSONArray("phases");
        JSONObject out = new JSONObject().put("pageTitle", page.optString("pageTitle", "")).put("nextLoadingPhaseWillLock", false);
        if (page.has("themeElements")) out.put("themeElements", page.getJSONObject("themeElements"));
        JSONArray elements = phases == null ? page.getJSONArray("layoutElements") : phases.getJSONArray(phase);
        if (phases != null && phase + 1 < phases.length()) out.put("nextLoadingPhase", phase + 1);
        String text = strip(elements).toString();
        for (Map.Entry<String, Object> v : values.entrySet()) text = text.replace("${value:" + v.getKey() + "}", String.valueOf(v.getValue()));
        text = text.replace("${pageParameters}", p.getOrDefault("pageParameters", ""));
        text = text.replaceAll("\\$\\{value:[^}]*\\}", "not recorded");
        out.put("layoutElements", new JSONArray(text));
        return withExtra(success(out), page.optJSONObject("server"));
    }

    /** The layout as the app gets it: without the server's own "server" objects. */
    private static Object strip(Object node) throws JSONException {
        if (node instanceof JSONArray) {
            JSONArray out = new JSONArray();
            for (int i = 0; i < ((JSONArray) node).length(); i++) out.put(strip(((JSONArray) node).get(i)));
            return out;
        }
        if (node instanceof JSONObject) {
            JSONObject out = new JSONObject();
            for (Iterator<String> it = ((JSONObject) node).keys(); it.hasNext(); ) {
                String k = it.next();
                if (!k.equals("server")) out.put(k, strip(((JSONObject) node).get(k)));
            }
            return out;
        }
        return node;
    }

    private JSONObject search(String id, JSONObject parameters) throws JSONException {
        String query = "";
        for (Iterator<String> it = parameters.keys(); it.hasNext(); ) query = parameters.getString(it.next()).toLowerCase();
        JSONArray items = data.getJSONArray("searchItems"), found = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String text = item.optJSONObject("itemLines") == null ? "" : item.getJSONObject("itemLines").toString().toLowerCase();
            if (!query.isEmpty() && text.contains(query)) found.put(item);
        }
        JSONObject list = new JSONObject().put("layoutElementType", "ListLayoutElement").put("layoutElementID", id + "-results")
                .put("layoutElements", found);
        return success(new JSONObject().put("layoutElements", new JSONArray().put(list)));
    }

    private JSONObject linkApp(Map<String, String> p) throws JSONException {
        JSONObject app = data.getJSONObject("externalApps").optJSONObject(p.get("appID"));
        if (app == null) return refusal("unknownApp", "The app " + p.get("appID") + " cannot be linked.");
        String state = token();
        String callback = p.containsKey("callbackURI") ? p.get("callbackURI")
                : host + "/linkCallback?success=" + p.getOrDefault("successInAppLink", "") + "&failure=" + p.getOrDefault("failureInAppLink", "");
        return success(new JSONObject().put("authorizationURI", app.getString("authorizationURI") + "?state=" + state + "&redirect_uri=" + callback)
                .put("mobileAuthorizationURI", app.getString("mobileAuthorizationURI") + "?state=" + state));
    }

    private void image(HttpExchange ex, String name) throws Exception {
        JSONObject spec = data.getJSONObject("images").optJSONObject(name);
        if (spec == null) {
            send(ex, 404, "text/plain", "no image " + name);
            return;
        }
        BufferedImage img = new BufferedImage(spec.getInt("width"), spec.getInt("height"), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(spec.getString("color")));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, out.size());
        try (OutputStream os = ex.getResponseBody()) { os.write(out.toByteArray()); }
    }

    // ---- plumbing ----

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static JSONObject success(JSONObject data) throws JSONException {
        return new JSONObject().put("status", "success").put("data", data);
    }

    /** Adds the element's or page's "extraData" (client actions, points, follow-up dialogs). */
    private static JSONObject withExtra(JSONObject answer, JSONObject rules) throws JSONException {
        if (rules != null && rules.has("extraData")) answer.put("extraData", rules.getJSONObject("extraData"));
        return answer;
    }

    private static JSONObject refusal(String code, String message) {
        try {
            return new JSONObject().put("status", "error").put("errorCode", code).put("errorMessage", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /**
     * A multipart/form-data body: text fields by name, and each file as "file:" + its field name, described by
     * what it holds ("image 40x30"); a file that is not an image is a bad request.
     */
    private static Map<String, String> multipart(byte[] body, String boundary) throws IOException {
        Map<String, String> map = new HashMap<>();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String headers = part.substring(0, end);
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (headers.contains("filename=")) {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(content));
                if (image == null) throw new IOException("the file " + name.group(1) + " is not an image");
                map.put("file:" + name.group(1), "image " + image.getWidth() + "x" + image.getHeight());
            } else {
                map.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String cookie(HttpExchange ex, String name) {
        String header = ex.getRequestHeaders().getFirst("Cookie");
        if (header == null) return null;
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) return kv[1];
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }
}
