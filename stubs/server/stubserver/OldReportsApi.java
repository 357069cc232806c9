package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the server's alert filter and geofence endpoints the older alert screens use.
 * Counts are computed from the alerts getAlerts answers for the same dates and filters; alert
 * type names live under "alertTypes" (seed-oldreports.json), geofences under "geofences".
 */
final class OldReportsApi {

    private OldReportsApi() {
    }

    static void register(StubServer s) {
        s.route("POST /ibis/rest/mobile/alert/getEntityListAndAlertCount", c -> entities(s, c));
        s.route("POST /ibis/rest/mobile/alert/loadAlertTypes", c -> types(s, c));
        s.route("POST /ibis/rest/mobile/alert/getAlertListAndAlertCount", c -> typeCounts(s, c));
        s.route("GET /ibis/rest/mobile/geofence/*", c -> geofence(s, c));
        for (String kind : new String[] {"Trips", "Stops", "Idles", "Safety"}) {
            s.route("POST /ibis/rest/mobile/reports/get" + kind + "ReportForDriver", c -> forDriver(s, c, kind));
        }
    }

    /**
     * A driver's report: the report of the tracker the app driver (driverId, or appDriverId for
     * safety) drives, as the ...ForVehicle endpoint answers it.
     */
    static JsonElement forDriver(StubServer s, StubServer.Call c, String kind) throws StubServer.Failure {
        String appDriverId = StubServer.str(c.body, c.body.has("appDriverId") ? "appDriverId" : "driverId");
        JsonObject t = s.find("trackers", "appDriverId", appDriverId);
        c.body.addProperty("driverId", t == null ? 0 : StubServer.num(t, "driverId"));
        switch (kind) {
            case "Trips":
                return ReportsApi.tripsReport(s, c);
            case "Stops":
                return ReportsApi.stopsReport(s, c);
            case "Idles":
                return ReportsApi.idlesReport(s, c);
            default:
                return ReportsApi.safetyReport(s, c);
        }
    }

    /** The alerts getAlerts gives for the request's dates and filters (no limit). */
    private static JsonArray alerts(StubServer s, StubServer.Call c) throws StubServer.Failure {
        c.body.remove("limit");
        return AlertsApi.getAlerts(s, c).getAsJsonObject().getAsJsonArray("alerts");
    }

    /** Body as getAlerts plus entityType "Vehicle"|"Driver": each visible tracker (or its driver) of the asked groups with its alert count. */
    static JsonElement entities(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        boolean drivers = "Driver".equals(StubServer.str(c.body, "entityType"));
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonObject t : s.visibleTrackers(user)) {
            if (!inFleets(c.body, t)) {
                continue;
            }
            JsonObject row = new JsonObject();
            if (drivers) {
                JsonObject d = StubServer.str(t, "appDriverId") == null ? null : s.find("users", "appDriverId", StubServer.str(t, "appDriverId"));
                if (d == null) {
                    continue;
                }
                row.addProperty("appdriverid", StubServer.num(d, "appDriverId"));
                row.addProperty("appdrivername", StubServer.str(d, "firstName") + " " + StubServer.str(d, "lastName"));
            } else {
                row.addProperty("vehicledriverid", StubServer.num(t, "driverId"));
                row.addProperty("vehicledrivername", StubServer.trackerName(t));
            }
            row.addProperty("fleetid", StubServer.num(t, "fleetId"));
            row.addProperty("count", 0);
            rows.put(StubServer.str(row, drivers ? "appdriverid" : "vehicledriverid"), row);
        }
        for (JsonElement e : alerts(s, c)) {
            JsonObject row = rows.get(StubServer.str(e.getAsJsonObject(), drivers ? "appdriverid" : "vehicledriverid"));
            if (row != null) {
                row.addProperty("count", StubServer.num(row, "count") + 1);
            }
        }
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        JsonObject d = new JsonObject();
        d.add("entityListWithAlertCount", list);
        return d;
    }

    /** Whether the request's fleetIds are empty (or hold 0, all groups) or hold the tracker's group. */
    private static boolean inFleets(JsonObject body, JsonObject t) {
        JsonArray ids = body.has("fleetIds") && body.get("fleetIds").isJsonArray() ? body.getAsJsonArray("fleetIds") : new JsonArray();
        for (JsonElement e : ids) {
            if (e.getAsLong() == 0 || e.getAsLong() == StubServer.num(t, "fleetId")) {
                return true;
            }
        }
        return ids.size() == 0;
    }

    /** Every alert code with its name. */
    static JsonElement types(StubServer s, StubServer.Call c) throws StubServer.Failure {
        s.caller(c);
        JsonArray list = new JsonArray();
        for (JsonObject t : s.list("alertTypes")) {
            list.add(t.deepCopy());
        }
        return list;
    }

    /** Body as getAlerts: one row per alert code found, with its count. */
    static JsonElement typeCounts(StubServer s, StubServer.Call c) throws StubServer.Failure {
        s.caller(c);
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (JsonElement e : alerts(s, c)) {
            JsonObject a = e.getAsJsonObject();
            JsonObject row = rows.computeIfAbsent(StubServer.str(a, "alertcode"), code -> {
                JsonObject r = new JsonObject();
                r.addProperty("alertcode", code);
                r.add("shortdescription", a.get("shortdescription"));
                r.addProperty("count", 0);
                return r;
            });
            row.addProperty("count", StubServer.num(row, "count") + 1);
        }
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        JsonObject d = new JsonObject();
        d.add("alertListWithAlertCount", list);
        return d;
    }

    /** GET geofence/{id}: one geofence of the caller's company; a polygon has points and no radius. */
    static JsonElement geofence(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonObject g = s.find("geofences", "geofenceId", c.params.get(0));
        if (g == null || StubServer.num(g, "companyId") != StubServer.num(user, "companyId")) {
            throw new StubServer.Failure("ERROR", "Geofence not found.");
        }
        JsonObject d = new JsonObject();
        d.addProperty("jalsaniaGeofenceId", StubServer.str(g, "geofenceId"));
        d.addProperty("name", StubServer.str(g, "name"));
        d.addProperty("type", StubServer.str(g, "fenceType"));
        d.addProperty("color", StubServer.str(g, "color"));
        JsonArray points = new JsonArray();
        if (g.has("points")) {
            for (JsonElement p : g.getAsJsonArray("points")) {
                JsonObject point = new JsonObject();
                point.add("latitude", p.getAsJsonArray().get(0));
                point.add("longitude", p.getAsJsonArray().get(1));
                points.add(point);
            }
            d.add("points", points);
        } else {
            d.add("radius", g.get("radius"));
        }
        return d;
    }
}
