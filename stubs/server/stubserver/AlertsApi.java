package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the server's alert and media endpoints. Alerts live in the store under "alerts"
 * (seed-alerts.json): each names its tracker (driverId) and its age (minutesAgo); fleet, tracker
 * and driver names come from the tracker. Media clips live under "media".
 */
final class AlertsApi {

    private AlertsApi() {
    }

    static void register(StubServer s) {
        s.route("POST /ibis/rest/mobile/alert/getAlerts", call -> getAlerts(s, call));
        s.route("POST /ibis/rest/mobile/alert/getAlert", call -> getAlert(s, call));
        s.route("GET /ibis/rest/mobile/media/*", call -> media(s, call));
        // a clip's thumbnails, at the address GET media/{mediaId} hands out and at the path that a
        // tracker's video list hands out (under /ibis/rest/, beside GET media/{mediaId} itself)
        s.context("/media/", ex -> thumbnail(s, ex));
        s.context("/ibis/rest/mobile/media/", ex -> {
            if (ex.getRequestURI().getPath().endsWith(".png")) {
                thumbnail(s, ex);
            } else {
                s.serve(ex);
            }
        });
    }

    /**
     * GET .../{clipId}/{camera}.png: the clip's picture of that camera, made for that clip and side
     * as a camera makes its snapshot ({@link CameraBroker#png}); 404 for a clip or camera it hasn't.
     */
    private static void thumbnail(StubServer s, com.sun.net.httpserver.HttpExchange ex) throws java.io.IOException {
        String[] parts = ex.getRequestURI().getPath().split("/");
        String clipId = parts[parts.length - 2];
        String camera = parts[parts.length - 1].replace(".png", "");
        byte[] png = null;
        synchronized (s) {
            JsonObject clip = s.find("media", "clipId", clipId);
            if (clip != null && clip.getAsJsonArray("cameras").contains(new com.google.gson.JsonPrimitive(camera))) {
                png = CameraBroker.png(clipId, camera);
            }
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(png != null ? 200 : 404, png != null ? png.length : -1);
        try (java.io.OutputStream out = ex.getResponseBody()) {
            if (png != null) {
                out.write(png);
            }
        }
    }

    /** The alert's date in ms, fixed the first time it is read (so repeated reads agree). */
    private static long date(JsonObject alert) {
        if (!alert.has("alertdate")) {
            alert.addProperty("alertdate", System.currentTimeMillis() - StubServer.num(alert, "minutesAgo") * 60000L);
        }
        return StubServer.num(alert, "alertdate");
    }

    /** Alerts of the trackers the caller may see, with their tracker. */
    private static List<JsonObject[]> visibleAlerts(StubServer s, JsonObject user) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject tracker : s.visibleTrackers(user)) {
            for (JsonObject alert : s.list("alerts")) {
                if (StubServer.num(alert, "driverId") == StubServer.num(tracker, "driverId")) {
                    out.add(new JsonObject[]{alert, tracker});
                }
            }
        }
        return out;
    }

    /** Whether an id/code list from the request is empty (no narrowing) or holds the value. */
    private static boolean allows(JsonObject body, String key, String value) {
        JsonArray list = body.has(key) && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : new JsonArray();
        if (list.size() == 0) {
            return true;
        }
        for (JsonElement e : list) {
            if (!e.isJsonNull() && e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Body: startDate, endDate (ms), limit, alertTypeCodes, fleetIds, vehicleDriverIds, appDriverIds, descending. */
    static JsonElement getAlerts(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        long start = StubServer.num(c.body, "startDate");
        long end = StubServer.num(c.body, "endDate");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject[] at : visibleAlerts(s, user)) {
            JsonObject a = list(s, at[0], at[1]);
            long date = StubServer.num(a, "alertdate");
            if (date >= start && date <= end
                    && allows(c.body, "alertTypeCodes", StubServer.str(a, "alertcode"))
                    && allows(c.body, "fleetIds", StubServer.str(a, "fleetid"))
                    && allows(c.body, "vehicleDriverIds", StubServer.str(a, "vehicledriverid"))
                    && allows(c.body, "appDriverIds", String.valueOf(StubServer.str(a, "appdriverid")))) {
                found.add(a);
            }
        }
        boolean descending = c.body.has("descending") && c.body.get("descending").getAsBoolean();
        found.sort((x, y) -> descending ? Long.compare(StubServer.num(y, "alertdate"), StubServer.num(x, "alertdate"))
                : Long.compare(StubServer.num(x, "alertdate"), StubServer.num(y, "alertdate")));
        long limit = c.body.has("limit") ? StubServer.num(c.body, "limit") : found.size();
        JsonArray alerts = new JsonArray();
        for (JsonObject a : found.subList(0, (int) Math.min(limit, found.size()))) {
            alerts.add(a);
        }
        JsonObject d = new JsonObject();
        d.add("alerts", alerts);
        return d;
    }

    /** Body: alertId. Answer: the alert (camelCase keys) if the caller may see it. */
    static JsonElement getAlert(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        for (JsonObject[] at : visibleAlerts(s, user)) {
            if (StubServer.num(at[0], "alertid") == StubServer.num(c.body, "alertId")) {
                JsonObject a = list(s, at[0], at[1]);
                JsonObject detail = new JsonObject();
                String[][] keys = {{"alertid", "alertId"}, {"alertcode", "alertCode"}, {"alertdate", "alertDate"},
                        {"fleetid", "fleetId"}, {"address", "address"}, {"latitude", "latitude"}, {"longitude", "longitude"},
                        {"description", "description"}, {"shortdescription", "shortDescription"}, {"speed", "speed"},
                        {"heading", "heading"}, {"appdriverid", "appDriverId"}, {"appdrivername", "appDriverName"},
                        {"vehicledriverid", "vehicleDriverId"}, {"vehicledrivername", "vehicleDriverName"}, {"mediaid", "mediaId"}};
                for (String[] k : keys) {
                    if (a.has(k[0])) {
                        detail.add(k[1], a.get(k[0]));
                    }
                }
                detail.add("timestamp", a.get("alertdate"));
                JsonObject fence = s.data().has("alertGeofences") ? s.find("alertGeofences", "alertid", StubServer.str(a, "alertid")) : null;
                if (fence != null) {
                    detail.add("geofenceId", fence.get("geofenceId"));
                }
                JsonObject d = new JsonObject();
                d.add("alert", detail);
                return d;
            }
        }
        throw new StubServer.Failure("ERROR", "Alert not found.");
    }

    /** The alert as the list download gives it (lower-case keys), names and ids from its tracker. */
    private static JsonObject list(StubServer s, JsonObject alert, JsonObject tracker) {
        JsonObject a = alert.deepCopy();
        a.remove("driverId");
        a.remove("minutesAgo");
        a.addProperty("alertdate", date(alert));
        a.addProperty("fleetid", StubServer.num(tracker, "fleetId"));
        a.addProperty("vehicledriverid", StubServer.num(tracker, "driverId"));
        a.addProperty("vehicledrivername", StubServer.trackerName(tracker));
        String appDriverId = StubServer.str(tracker, "appDriverId");
        JsonObject driver = appDriverId == null ? null : s.find("users", "appDriverId", appDriverId);
        if (driver != null) {
            a.addProperty("appdriverid", StubServer.num(driver, "appDriverId"));
            a.addProperty("appdrivername", StubServer.str(driver, "firstName") + " " + StubServer.str(driver, "lastName"));
        }
        return a;
    }

    /**
     * GET media/{mediaId}: the clip's video and thumbnail URLs (absolute, on this server) for the
     * cameras it has, its time (the alert's) and an expiry 30 days later.
     */
    static JsonElement media(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        String mediaId = c.params.get(0);
        JsonObject clip = s.find("media", "mediaId", mediaId);
        JsonObject owner = null;
        for (JsonObject[] at : visibleAlerts(s, user)) {
            if (mediaId.equals(StubServer.str(at[0], "mediaid"))) {
                owner = at[0];
            }
        }
        if (clip == null || owner == null) {
            throw new StubServer.Failure("ERROR", "Media not found.");
        }
        JsonObject d = new JsonObject();
        d.addProperty("clipId", StubServer.str(clip, "clipId"));
        d.addProperty("clipTimestamp", date(owner));
        d.addProperty("expirationDateTime", date(owner) + 30L * 24 * 3600000L);
        for (JsonElement camera : clip.getAsJsonArray("cameras")) {
            String name = camera.getAsString();
            String side = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            String base = s.url() + "/media/" + StubServer.str(clip, "clipId") + "/" + name;
            d.addProperty("video" + side, base + ".mp4");
            d.addProperty("thumbnail" + side, base + ".png");
        }
        return d;
    }
}
