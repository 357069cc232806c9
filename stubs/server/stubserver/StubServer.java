package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stands in for the app's REST server (the login host R.string.default_server and the API host the
 * login answer names). HTTPS on loopback with the self-signed certificate in stub-keystore.p12
 * (SAN dns:localhost); {@link #trustStub()} makes this JVM trust it. Companies, groups, users and
 * trackers live in memory, seeded from seed.json, and every answer is computed from that store.
 * Each path has one handler method, registered in {@link #routes} as "METHOD /path" ('*' matches
 * one path segment, handed to the handler in {@link Call#params}).
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8443;
    /** Folder holding seed.json and stub-keystore.p12 (relative to the project root by default). */
    public static final String DIR = System.getProperty("stubserver.dir", "stubs/server");
    static final char[] STORE_PASS = "stubpass".toCharArray();

    private static final String OK = "OK";
    private static final String ERROR = "ERROR";
    private static final String INVALID_LOGIN = "INVALID_LOGIN";

    /** One request as a handler sees it. */
    static class Call {
        String method;
        String path;
        /** JSON body; for a GET, the query parameters (as strings). */
        JsonObject body;
        String token;
        /** The user the token belongs to, or null. */
        JsonObject user;
        /** Path segments that matched '*' in the route. */
        final List<String> params = new ArrayList<>();
    }

    interface Handler {
        JsonElement handle(Call call) throws Failure;
    }

    /** A failed answer: statusCode plus message (RestResponse reads both and error.message). */
    static class Failure extends Exception {
        final String statusCode;

        Failure(String statusCode, String message) {
            super(message);
            this.statusCode = statusCode;
        }
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    /** authToken -> userName. Tokens never expire; logout drops them. */
    private final Map<String, String> tokens = new HashMap<>();
    private JsonObject data;
    private final HttpsServer server;

    /** @param port 0 picks a free port; {@link #url()} then reports the real one. */
    public StubServer(int port) throws Exception {
        reset();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), STORE_PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);

        routes.put("POST /authentication/mobile/login", this::login);
        routes.put("POST /ibis/rest/mobile/user/data", this::userData);
        routes.put("POST /ibis/rest/mobile/login/getVehicleAssignment", this::vehicleAssignment);
        routes.put("POST /ibis/rest/mobile/notifications/unregister", this::unregister);
        routes.put("POST /ibis/rest/mobile/user/logout", this::logout);
        MessagingApi.register(this);
        AlertsApi.register(this);
        MaintenanceApi.register(this);
        TrackerApi.register(this);
        MapApi.register(this);
        ReportsApi.register(this);
        AccountApi.register(this);
        DispatchApi.register(this);
        DriversApi.register(this);
        OldReportsApi.register(this);
        OldWorkApi.register(this);
        OldMapApi.register(this);
        CameraApi.register(this);
    }

    /** Adds a route ("METHOD /path", '*' for one segment); the area classes register theirs here. */
    void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    /**
     * Drops every token and reloads the store from seed.json and the other seed-*.json files in
     * DIR (the arrays under one key are joined, so each area keeps its seed data in a file of its own).
     */
    public synchronized void reset() throws IOException {
        JsonObject all = new JsonObject();
        File[] seeds = new File(DIR).listFiles((dir, name) -> name.startsWith("seed") && name.endsWith(".json"));
        java.util.Arrays.sort(seeds);
        for (File seed : seeds) {
            try (Reader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                    if (all.has(e.getKey()) && e.getValue().isJsonArray()) {
                        all.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    } else {
                        all.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        data = all;
        tokens.clear();
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT).start();
        System.out.println("stub server at " + stub.url() + " (certificate " + new File(DIR, "stub-keystore.p12") + ")");
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL the login answer hands out as "server". */
    public String url() {
        return "https://localhost:" + port();
    }

    /** The live store (companies, groups, users, trackers). */
    public JsonObject data() {
        return data;
    }

    /**
     * Makes this JVM's default TLS (SSLContext default and HttpsURLConnection, which RestClient uses)
     * trust the stub's certificate besides the usual CAs. Host names are still checked, so the
     * certificate is good for localhost only.
     */
    public static void trustStub() throws Exception {
        TrustManagerFactory system = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        system.init((KeyStore) null);
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        int i = 0;
        for (TrustManager tm : system.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                for (X509Certificate ca : ((X509TrustManager) tm).getAcceptedIssuers()) {
                    trusted.setCertificateEntry("ca" + i++, ca);
                }
            }
        }
        trusted.setCertificateEntry("stub", keyStore().getCertificate("stub"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        // OkHttp and the MQTT client build their own trust managers, from the JVM's trust store.
        System.setProperty("javax.net.ssl.trustStore", new File(DIR, "stub-keystore.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASS));
    }

    static KeyStore keyStore() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "stub-keystore.p12"))) {
            ks.load(in, STORE_PASS);
        }
        return ks;
    }

    // ---- HTTP ----

    void serve(HttpExchange ex) throws IOException {
        JsonObject answer;
        int status = 200;
        try {
            Call c = new Call();
            c.method = ex.getRequestMethod();
            c.path = ex.getRequestURI().getPath();
            String raw = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            c.body = raw.isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        c.body.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            c.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : str(c.body, "authToken");
            Handler handler = route(c);
            if (handler == null) {
                status = 404;
                throw new Failure(ERROR, "No such endpoint: " + c.method + " " + c.path);
            }
            synchronized (this) {
                String userName = c.token == null ? null : tokens.get(c.token);
                c.user = userName == null ? null : find("users", "userName", userName);
                answer = success(handler.handle(c));
            }
        } catch (Failure f) {
            answer = failure(f.statusCode, f.getMessage());
        } catch (RuntimeException e) {
            answer = failure(ERROR, "Bad request: " + e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Handler route(Call c) {
        Handler exact = routes.get(c.method + " " + c.path);
        if (exact != null) {
            return exact;
        }
        String[] got = (c.method + " " + c.path).split("/");
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] want = e.getKey().split("/");
            if (want.length != got.length || !e.getKey().contains("*")) {
                continue;
            }
            c.params.clear();
            int i = 0;
            while (i < want.length && (want[i].equals(got[i]) || want[i].equals("*") && c.params.add(got[i]))) {
                i++;
            }
            if (i == want.length) {
                return e.getValue();
            }
        }
        c.params.clear();
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    /** The envelope RestResponse counts as success (statusCode OK and responseType Success). */
    private static JsonObject success(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", OK);
        o.addProperty("responseType", "Success");
        o.addProperty("message", "");
        o.add("data", payload == null ? new JsonObject() : payload);
        return o;
    }

    private static JsonObject failure(String statusCode, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", statusCode);
        o.addProperty("responseType", "Error");
        o.addProperty("message", message);
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        o.add("error", error);
        return o;
    }

    // ---- store helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? 0L : Long.parseLong(s);
    }

    List<JsonObject> list(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** First row of the table whose key has the value (compared as text), or null. */
    JsonObject find(String table, String key, Object value) {
        for (JsonObject row : list(table)) {
            if (value != null && String.valueOf(value).equals(str(row, key))) {
                return row;
            }
        }
        return null;
    }

    /** The user behind the request's token, or INVALID_LOGIN. */
    JsonObject caller(Call c) throws Failure {
        if (c.user == null) {
            throw new Failure(INVALID_LOGIN, "Your session is not valid. Please log in again.");
        }
        return c.user;
    }

    boolean isDriver(JsonObject user) {
        return "1".equals(str(user, "userLevel"));
    }

    /** The tracker the user (as an app driver) is assigned to, or null. */
    JsonObject vehicleOf(JsonObject user) {
        return str(user, "appDriverId") == null ? null : find("trackers", "appDriverId", str(user, "appDriverId"));
    }

    static String trackerName(JsonObject tracker) {
        String first = str(tracker, "firstName");
        String last = str(tracker, "lastName");
        return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
    }

    /** Whether the user sees every group: the user's own flag, else everyone but Limited users. */
    boolean viewsAllGroups(JsonObject user) {
        return user.has("viewAllFleetsFlag") ? user.get("viewAllFleetsFlag").getAsBoolean() : !"2".equals(str(user, "userLevel"));
    }

    /** Trackers of the user's company the user may see: a driver only the assigned one. */
    List<JsonObject> visibleTrackers(JsonObject user) {
        return visibleTrackers(user, false);
    }

    /** As above; with all, a driver sees the company's trackers (getPositions: the app narrows a driver's views itself). */
    List<JsonObject> visibleTrackers(JsonObject user, boolean all) {
        JsonArray viewable = user.has("viewableFleetIds") ? user.getAsJsonArray("viewableFleetIds") : new JsonArray();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : list("trackers")) {
            if (num(t, "companyId") != num(user, "companyId")) {
                continue;
            }
            boolean visible;
            if (isDriver(user) && !all) {
                visible = str(user, "appDriverId") != null && str(user, "appDriverId").equals(str(t, "appDriverId"));
            } else if (viewsAllGroups(user)) {
                visible = true;
            } else if (viewable.size() > 0) {
                visible = viewable.contains(t.get("fleetId"));
            } else {
                visible = num(t, "fleetId") == num(user, "fleetId");
            }
            if (visible) {
                out.add(t);
            }
        }
        return out;
    }

    /** A tracker as a map position (DriverPosition keys), with its time and driver filled in. */
    JsonObject position(JsonObject tracker) {
        JsonObject p = tracker.deepCopy();
        p.remove("minutesAgo");
        p.remove("companyId");
        p.addProperty("positionDateTime", System.currentTimeMillis() - num(tracker, "minutesAgo") * 60000L);
        JsonObject driver = str(tracker, "appDriverId") == null ? null : find("users", "appDriverId", str(tracker, "appDriverId"));
        if (driver != null) {
            p.addProperty("appDriverName", str(driver, "firstName") + " " + str(driver, "lastName"));
            p.addProperty("appDriverPersonId", num(driver, "personId"));
        }
        return p;
    }

    /** The user as User.fromJson reads it, with company, group and vehicle names resolved. */
    JsonObject userJson(JsonObject user) {
        JsonObject u = user.deepCopy();
        u.remove("password");
        u.remove("push");
        u.remove("viewAllFleetsFlag");
        u.remove("viewableFleetIds");
        u.addProperty("companyName", str(find("companies", "companyId", str(user, "companyId")), "companyName"));
        u.addProperty("fleetName", str(find("groups", "fleetId", str(user, "fleetId")), "fleetName"));
        JsonObject vehicle = vehicleOf(user);
        u.addProperty("vehicleDriverId", vehicle == null ? 0L : num(vehicle, "driverId"));
        u.addProperty("vehicleDriverName", vehicle == null ? null : trackerName(vehicle));
        u.addProperty("driverId", vehicle == null ? 0L : num(vehicle, "driverId"));
        return u;
    }

    // ---- handlers, one per path ----

    /** Body: username, password, platformDeviceId. Answer: authToken and this server's URL. */
    JsonElement login(Call c) throws Failure {
        JsonObject user = find("users", "userName", str(c.body, "username"));
        if (user == null || !str(user, "password").equals(str(c.body, "password"))) {
            throw new Failure(INVALID_LOGIN, "Invalid username or password.");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, str(user, "userName"));
        JsonObject d = new JsonObject();
        d.addProperty("authToken", token);
        d.addProperty("server", url());
        return d;
    }

    /** Stores the push registration sent; answers the user, company, groups, visible positions (and with includeDispatchData the caller's jobs). */
    JsonElement userData(Call c) throws Failure {
        JsonObject user = caller(c);
        JsonObject push = new JsonObject();
        for (String key : c.body.keySet()) {
            if (key.startsWith("pushClient")) {
                push.add(key, c.body.get(key));
            }
        }
        user.add("push", push);
        JsonObject d = new JsonObject();
        d.addProperty("serviceTier", str(find("companies", "companyId", str(user, "companyId")), "serviceTier"));
        d.addProperty("companyId", num(user, "companyId"));
        d.add("user", userJson(user));
        JsonArray groups = new JsonArray();
        for (JsonObject g : list("groups")) {
            if (num(g, "companyId") == num(user, "companyId")) {
                JsonObject fleet = new JsonObject();
                fleet.addProperty("fleetId", num(g, "fleetId"));
                fleet.addProperty("fleetName", str(g, "fleetName"));
                groups.add(fleet);
            }
        }
        d.add("fleets", groups);
        d.addProperty("viewAllFleetsFlag", viewsAllGroups(user));
        d.add("viewableFleetIds", user.has("viewableFleetIds") ? user.get("viewableFleetIds").deepCopy() : new JsonArray());
        JsonArray positions = new JsonArray();
        for (JsonObject t : visibleTrackers(user)) {
            positions.add(position(t));
        }
        d.add("driverPositions", positions);
        d.add("appDrivers", OldWorkApi.appDrivers(this, user));
        if (c.body.has("includeDispatchData")) {
            d.add("workOrders", ((JsonObject) OldWorkApi.list(this, c)).get("workOrders"));
        }
        return d;
    }

    /** The tracker assigned to the caller as an app driver (vehicleDriverId 0 when none). */
    JsonElement vehicleAssignment(Call c) throws Failure {
        JsonObject user = caller(c);
        JsonObject vehicle = vehicleOf(user);
        JsonObject d = new JsonObject();
        d.addProperty("vehicleDriverId", vehicle == null ? 0L : num(vehicle, "driverId"));
        d.add("appDriverId", user.get("appDriverId"));
        d.addProperty("vehicleDriverName", vehicle == null ? null : trackerName(vehicle));
        return d;
    }

    /** Forgets the caller's push registration. */
    JsonElement unregister(Call c) throws Failure {
        caller(c).remove("push");
        return new JsonObject();
    }

    /** Ends the session: the token stops working. */
    JsonElement logout(Call c) throws Failure {
        caller(c);
        tokens.remove(c.token);
        return new JsonObject();
    }

    /** Moves the sessions of one user name to another (a renamed user stays logged in). */
    void renameSessions(String from, String to) {
        tokens.replaceAll((token, name) -> name.equals(from) ? to : name);
    }

    /** Serves raw bytes (not the JSON envelope) under a path prefix: files such as media thumbnails. */
    void context(String prefix, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(prefix, handler);
    }
}
