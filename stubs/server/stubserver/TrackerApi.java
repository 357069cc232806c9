package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the server's endpoints behind the map tab's tracker sheet: tracker detail and
 * edits, dash cameras ("accessories" in seed-tracker.json) and their assignment, the troubleshoot
 * reset and ticket (kept under "trackerResets" and "trackerTickets"), a tracker's media (its
 * alerts that carry a clip), route replay (the tracker's "trips") and geofence visits
 * ("geofenceVisits" naming a fence of "geofences").
 */
final class TrackerApi {

    private static final long DAY = 24L * 3600000L;

    private TrackerApi() {
    }

    static void register(StubServer s) {
        s.route("GET /ibis/rest/mobile/tracker/*/*", c -> c.params.get(1).equals("media") ? media(s, c) : detail(s, c));
        s.route("POST /ibis/rest/mobile/tracker/*/*", c -> edit(s, c));
        s.route("GET /ibis/rest/mobile/accessories/*", c -> cameras(s, c));
        s.route("POST /ibis/rest/mobile/accessories/*/trackers", c -> assign(s, c));
        s.route("DELETE /ibis/rest/mobile/accessories/*/trackers/*", c -> unassign(s, c));
        s.route("POST /ibis/rest/mobile/v4/tracker/*/reset", c -> reset(s, c));
        s.route("POST /ibis/rest/mobile/v4/tracker/*/ticket", c -> ticket(s, c));
        s.route("POST /ibis/rest/mobile/map/getRoutes", c -> routes(s, c));
        s.route("POST /ibis/rest/mobile/geofence/getEntityGeofenceActivityForDateRange", c -> geofenceVisits(s, c));
    }

    /** The tracker (by driverId or, with key "deviceNbr", by device number) the caller may see. */
    static JsonObject tracker(StubServer s, StubServer.Call c, String key, String value) throws StubServer.Failure {
        for (JsonObject t : s.visibleTrackers(s.caller(c))) {
            if (value.equals(StubServer.str(t, key))) {
                return t;
            }
        }
        throw new StubServer.Failure("ERROR", "Tracker not found.");
    }

    /** GET tracker/{companyId}/{driverId}: the tracker's detail, wrapped once more in data. */
    static JsonElement detail(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject wrapped = new JsonObject();
        wrapped.add("data", s.position(tracker(s, c, "driverId", c.params.get(1))));
        return wrapped;
    }

    /** POST tracker/{companyId}/{driverId}: name, group, VIN, odometer and notes as sent. */
    static JsonElement edit(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject t = tracker(s, c, "driverId", c.params.get(1));
        if (s.find("groups", "fleetId", StubServer.str(c.body, "fleetId")) == null) {
            throw new StubServer.Failure("ERROR", "No such group.");
        }
        t.add("firstName", c.body.get("firstName"));
        t.add("lastName", c.body.get("lastName"));
        t.addProperty("vehicleName", (StubServer.str(c.body, "firstName") + " " + StubServer.str(c.body, "lastName")).trim());
        t.addProperty("fleetId", StubServer.num(c.body, "fleetId"));
        t.add("vin", c.body.get("vin"));
        t.add("notes", c.body.get("notes"));
        if (c.body.has("odometer")) {
            t.addProperty("estimatedOdo", StubServer.num(c.body, "odometer"));
        }
        JsonObject wrapped = new JsonObject();
        wrapped.add("data", s.position(t));
        return wrapped;
    }

    /** GET accessories/{companyId}: the company's cameras with the tracker each sits on. */
    static JsonElement cameras(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonArray out = new JsonArray();
        for (JsonObject cam : s.list("accessories")) {
            if (StubServer.num(cam, "companyId") == StubServer.num(user, "companyId")
                    && c.params.get(0).equals(StubServer.str(user, "companyId"))) {
                JsonObject a = cam.deepCopy();
                a.remove("companyId");
                JsonObject t = s.find("trackers", "driverId", StubServer.str(cam, "trackerId"));
                a.addProperty("tracker", t == null ? null : StubServer.trackerName(t));
                out.add(a);
            }
        }
        return out;
    }

    static JsonObject camera(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject cam = s.find("accessories", "accessory", c.params.get(0));
        if (cam == null || StubServer.num(cam, "companyId") != StubServer.num(s.caller(c), "companyId")) {
            throw new StubServer.Failure("ERROR", "Camera not found.");
        }
        return cam;
    }

    /** POST accessories/{id}/trackers {trackerId}: the camera moves to the tracker, which keeps one camera. */
    static JsonElement assign(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject cam = camera(s, c);
        String trackerId = StubServer.str(tracker(s, c, "driverId", StubServer.str(c.body, "trackerId")), "driverId");
        for (JsonObject other : s.list("accessories")) {
            if (trackerId.equals(StubServer.str(other, "trackerId"))) {
                other.remove("trackerId");
            }
        }
        cam.addProperty("trackerId", trackerId);
        return new JsonObject();
    }

    /** DELETE accessories/{id}/trackers/{trackerId}: the camera leaves that tracker. */
    static JsonElement unassign(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject cam = camera(s, c);
        if (!c.params.get(1).equals(StubServer.str(cam, "trackerId"))) {
            throw new StubServer.Failure("ERROR", "Camera is not on that tracker.");
        }
        cam.remove("trackerId");
        return new JsonObject();
    }

    /** POST v4/tracker/{deviceNbr}/reset: queues a reset of the device. */
    static JsonElement reset(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject t = tracker(s, c, "deviceNbr", c.params.get(0));
        JsonObject r = new JsonObject();
        r.addProperty("deviceNbr", StubServer.str(t, "deviceNbr"));
        r.addProperty("time", System.currentTimeMillis());
        table(s, "trackerResets").add(r);
        return new com.google.gson.JsonPrimitive("Reset queued for device " + StubServer.str(t, "deviceNbr"));
    }

    /** POST v4/tracker/{deviceNbr}/ticket {caseDescription, deviceStatusDescription}: opens a ticket. */
    static JsonElement ticket(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject t = tracker(s, c, "deviceNbr", c.params.get(0));
        if (StubServer.str(c.body, "caseDescription") == null || StubServer.str(c.body, "caseDescription").isEmpty()) {
            throw new StubServer.Failure("ERROR", "A description is required.");
        }
        JsonObject r = new JsonObject();
        r.addProperty("deviceNbr", StubServer.str(t, "deviceNbr"));
        r.add("caseDescription", c.body.get("caseDescription"));
        r.add("deviceStatusDescription", c.body.get("deviceStatusDescription"));
        table(s, "trackerTickets").add(r);
        return new JsonObject();
    }

    /**
     * GET tracker/{driverId}/media?startDate&endDate: the clips of the tracker's alerts in the
     * range (alert and clip from seed-alerts.json), newest first, thumbnails as paths under
     * /ibis/rest/.
     */
    static JsonElement media(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject t = tracker(s, c, "driverId", c.params.get(0));
        JsonArray alerts = AlertsApi.getAlerts(s, c).getAsJsonObject().getAsJsonArray("alerts");
        JsonArray out = new JsonArray();
        for (int i = alerts.size() - 1; i >= 0; i--) {
            JsonObject a = alerts.get(i).getAsJsonObject();
            JsonObject clip = s.find("media", "mediaId", StubServer.str(a, "mediaid"));
            if (clip == null || StubServer.num(a, "vehicledriverid") != StubServer.num(t, "driverId")) {
                continue;
            }
            JsonObject v = new JsonObject();
            v.addProperty("mediaId", StubServer.str(clip, "mediaId"));
            v.add("alertType", a.get("alertcode"));
            v.add("alertTitle", a.get("shortdescription"));
            v.add("dateCaptured", a.get("alertdate"));
            v.addProperty("dateExpires", StubServer.num(a, "alertdate") + 30 * DAY);
            for (JsonElement side : clip.getAsJsonArray("cameras")) {
                String name = side.getAsString();
                String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
                v.addProperty("has" + cap + "Video", true);
                v.addProperty(name + "Thumbnail", "mobile/media/" + StubServer.str(clip, "clipId") + "/" + name + ".png");
            }
            out.add(v);
        }
        return out;
    }

    /**
     * POST map/getRoutes {driverId, startDateTime, endDateTime}: the tracker's trips that start in
     * the range (the report trips of seed-reports.json, each as the reports' travel segment route),
     * with the day's totals; the grade as the reports grade a trip, 5 points off per safety event.
     */
    static JsonElement routes(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject t = tracker(s, c, "driverId", StubServer.str(c.body, "driverId"));
        long from = StubServer.num(c.body, "startDateTime"), to = StubServer.num(c.body, "endDateTime");
        JsonArray segments = new JsonArray();
        long[] sums = new long[8];
        String[] keys = {"distance", "travelDuration", "idleDuration", "majorSpeedingCount", "minorSpeedingCount", "brakeCount", "accelerationCount", "topSpeed"};
        java.util.List<JsonObject> trips = new java.util.ArrayList<>();
        for (JsonObject trip : s.list("reportTrips")) {
            long start = ReportsApi.start(trip);
            if (StubServer.num(trip, "driverId") == StubServer.num(t, "driverId") && start >= from && start <= to) {
                trips.add(trip);
            }
        }
        trips.sort((a, b) -> Long.compare(ReportsApi.start(a), ReportsApi.start(b)));
        for (JsonObject trip : trips) {
            StubServer.Call one = new StubServer.Call();
            one.user = c.user;
            one.body = new JsonObject();
            one.body.add("travelSegmentId", trip.get("travelSegmentId"));
            JsonObject seg = ReportsApi.routeReplay(s, one).getAsJsonObject().getAsJsonObject("route")
                    .getAsJsonArray("segments").get(0).getAsJsonObject();
            seg.addProperty("speedingCount", StubServer.num(seg, "minorSpeedingCount") + StubServer.num(seg, "majorSpeedingCount"));
            for (int i = 0; i < keys.length; i++) {
                sums[i] = i == 7 ? Math.max(sums[i], StubServer.num(seg, keys[i])) : sums[i] + StubServer.num(seg, keys[i]);
            }
            segments.add(seg);
        }
        JsonObject d = new JsonObject();
        d.addProperty("driverName", StubServer.trackerName(t));
        d.addProperty("isAssetTracker", t.has("assetTracker") && t.get("assetTracker").getAsBoolean());
        d.addProperty("isAtltTracker", "ATL".equals(StubServer.str(t, "deviceTypeCode")));
        d.addProperty("startDateTime", from);
        d.addProperty("endDateTime", to);
        for (int i = 0; i < keys.length; i++) {
            d.addProperty(keys[i], sums[i]);
        }
        d.addProperty("speedingCount", sums[3] + sums[4]);
        long score = Math.max(0, 100 - 5 * (sums[3] + sums[4] + sums[5] + sums[6]));
        d.addProperty("grade", score >= 90 ? "A" : score >= 80 ? "B" : score >= 70 ? "C" : score >= 60 ? "D" : "F");
        d.add("segments", segments);
        return d;
    }

    /**
     * POST geofence/getEntityGeofenceActivityForDateRange {driverId, startTime, endTime}: the
     * tracker's visits entered in the range, newest first, each with its fence; a visit with no
     * minutes is still inside (exitDateTime 0) and lasts until now.
     */
    static JsonElement geofenceVisits(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject t = tracker(s, c, "driverId", StubServer.str(c.body, "driverId"));
        long from = StubServer.num(c.body, "startTime"), to = StubServer.num(c.body, "endTime");
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject visit : s.list("geofenceVisits")) {
            long enter = ReportsApi.start(visit);
            if (StubServer.num(visit, "driverId") != StubServer.num(t, "driverId") || enter < from || enter > to) {
                continue;
            }
            JsonObject v = s.find("geofences", "geofenceId", StubServer.str(visit, "geofenceId")).deepCopy();
            v.remove("companyId");
            long exit = visit.has("minutes") ? ReportsApi.end(visit) : 0;
            long minutes = ((exit == 0 ? System.currentTimeMillis() : exit) - enter) / 60000L;
            v.add("geofenceActivityId", visit.get("geofenceActivityId"));
            v.add("driverId", t.get("driverId"));
            v.addProperty("enterDateTime", enter);
            v.addProperty("exitDateTime", exit);
            v.addProperty("durationHours", minutes / 60);
            v.addProperty("durationMinutes", minutes % 60);
            out.add(v);
        }
        out.sort((a, b) -> Long.compare(StubServer.num(b, "enterDateTime"), StubServer.num(a, "enterDateTime")));
        JsonArray arr = new JsonArray();
        out.forEach(arr::add);
        return arr;
    }

    static JsonArray table(StubServer s, String name) {
        if (!s.data().has(name)) {
            s.data().add(name, new JsonArray());
        }
        return s.data().getAsJsonArray(name);
    }
}
