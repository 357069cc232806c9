package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the server's report endpoints (/ibis/rest/mobile/reports/...). The store holds raw
 * activity (seed-reports.json): "reportTrips" (a tracker's trips with miles, safety events and
 * route points), "reportIdles" (idle events, with or without an alert) and "reportUsage" (asset
 * trackers' usage segments). Each row's time is "daysAgo" (or "monthsAgo" + "day") plus "start"
 * minutes after midnight, and "minutes" long. Stops are the gaps between a tracker's trips. Every
 * report is summed from these rows for the trackers the caller may see, the ids and the dates
 * asked. Times in summaries are minutes; the safety score is 100 less 5 per safety event. The fleet
 * reports rank their rows by tracker or driver (1 for the most miles, the best score, the longest
 * stops and idles, the most usage).
 */
final class ReportsApi {

    private static final long MINUTE = 60000L;

    private ReportsApi() {
    }

    static void register(StubServer s) {
        String p = "POST /ibis/rest/mobile/reports/";
        s.route(p + "getReports", c -> reports(s, c));
        s.route(p + "getAssetTrackerReports", c -> assetReports(s, c));
        s.route(p + "getTripsReportForVehicle", c -> tripsReport(s, c));
        s.route(p + "getStopsReportForVehicle", c -> stopsReport(s, c));
        s.route(p + "getIdlesReportForVehicle", c -> idlesReport(s, c));
        s.route(p + "getSafetyReportForVehicle", c -> safetyReport(s, c));
        s.route(p + "getUsageHoursReport", c -> usageHoursReport(s, c));
        s.route(p + "getRouteReplayForTravelSegment", c -> routeReplay(s, c));
        s.route(p + "getReportCard", c -> reportCard(s, c));
    }

    // ---- the raw rows ----

    private static double dbl(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
    }

    private static Calendar midnight(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** A row's start in ms: its day (daysAgo, or day of the month monthsAgo) plus start minutes. */
    static long start(JsonObject row) {
        Calendar c = midnight(System.currentTimeMillis());
        if (row.has("monthsAgo")) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -(int) StubServer.num(row, "monthsAgo"));
            c.set(Calendar.DAY_OF_MONTH, (int) StubServer.num(row, "day"));
        } else {
            c.add(Calendar.DAY_OF_MONTH, -(int) StubServer.num(row, "daysAgo"));
        }
        return c.getTimeInMillis() + StubServer.num(row, "start") * MINUTE;
    }

    static long end(JsonObject row) {
        return start(row) + StubServer.num(row, "minutes") * MINUTE;
    }

    /** Rows of the table for the tracker starting in [from, to], oldest first. */
    private static List<JsonObject> rows(StubServer s, String table, long trackerId, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        if (s.data().has(table)) {
            for (JsonObject r : s.list(table)) {
                if (StubServer.num(r, "driverId") == trackerId && start(r) >= from && start(r) <= to) {
                    out.add(r);
                }
            }
        }
        out.sort((a, b) -> Long.compare(start(a), start(b)));
        return out;
    }

    private static List<JsonObject> trips(StubServer s, long trackerId, long from, long to) {
        return rows(s, "reportTrips", trackerId, from, to);
    }

    /** The stops: from the end of each trip to the start of the tracker's next trip, where the first trip ended. */
    private static List<JsonObject> stops(StubServer s, long trackerId, long from, long to) {
        List<JsonObject> all = trips(s, trackerId, Long.MIN_VALUE, Long.MAX_VALUE);
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i + 1 < all.size(); i++) {
            JsonObject trip = all.get(i);
            long at = end(trip);
            if (at >= from && at <= to) {
                JsonArray last = trip.getAsJsonArray("route").get(trip.getAsJsonArray("route").size() - 1).getAsJsonArray();
                JsonObject stop = new JsonObject();
                stop.addProperty("startMs", at);
                stop.addProperty("endMs", start(all.get(i + 1)));
                stop.addProperty("location", StubServer.str(trip, "endLocation"));
                stop.addProperty("lat", last.get(0).getAsDouble());
                stop.addProperty("lng", last.get(1).getAsDouble());
                out.add(stop);
            }
        }
        return out;
    }

    private static long stopMinutes(JsonObject stop) {
        return (StubServer.num(stop, "endMs") - StubServer.num(stop, "startMs")) / MINUTE;
    }

    private static String duration(long minutes) {
        return minutes >= 60 ? minutes / 60 + "h " + minutes % 60 + "m" : minutes + "m";
    }

    private static int safetyEvents(JsonObject trip) {
        return (int) (StubServer.num(trip, "speeding") + StubServer.num(trip, "majorSpeeding")
                + StubServer.num(trip, "brakes") + StubServer.num(trip, "accels"));
    }

    private static int score(int events) {
        return Math.max(0, 100 - 5 * events);
    }

    private static String grade(int score) {
        return score >= 90 ? "A" : score >= 80 ? "B" : score >= 70 ? "C" : score >= 60 ? "D" : "F";
    }

    private static int topSpeed(JsonObject trip) {
        int top = 0;
        for (JsonElement p : trip.getAsJsonArray("route")) {
            top = Math.max(top, p.getAsJsonArray().get(2).getAsInt());
        }
        return top;
    }

    // ---- sums ----

    /** The activity counters (AggregatedGroup/Driver/DailyGroupActivitySummary keys) of the trips, stops and idles. */
    private static JsonObject counters(List<JsonObject> trips, List<JsonObject> stops, List<JsonObject> idles) {
        double miles = 0, authorized = 0;
        long drive = 0, stopTime = 0, idleTime = 0;
        int minor = 0, major = 0, brakes = 0, accels = 0, top = 0, alerts = 0;
        for (JsonObject t : trips) {
            miles += dbl(t, "miles");
            authorized += dbl(t, "authorizedMiles");
            drive += StubServer.num(t, "minutes");
            minor += StubServer.num(t, "speeding");
            major += StubServer.num(t, "majorSpeeding");
            brakes += StubServer.num(t, "brakes");
            accels += StubServer.num(t, "accels");
            top = Math.max(top, topSpeed(t));
        }
        for (JsonObject st : stops) {
            stopTime += stopMinutes(st);
        }
        for (JsonObject i : idles) {
            idleTime += StubServer.num(i, "minutes");
            alerts += i.get("alert").getAsBoolean() ? 1 : 0;
        }
        int events = minor + major + brakes + accels;
        JsonObject o = new JsonObject();
        o.addProperty("milesDriven", Math.round(miles));
        o.addProperty("authorizedMilesDriven", Math.round(authorized));
        o.addProperty("unauthorizedMilesDriven", Math.round(miles - authorized));
        o.addProperty("driveTime", drive);
        o.addProperty("speedingEventCount", minor + major);
        o.addProperty("minorSpeedingEventCount", minor);
        o.addProperty("majorSpeedingEventCount", major);
        o.addProperty("harshBrakingEventCount", brakes);
        o.addProperty("harshAccelerationEventCount", accels);
        o.addProperty("safetyEventCount", events);
        o.addProperty("topSpeed", top);
        o.addProperty("score", trips.isEmpty() ? 0 : score(events));
        o.addProperty("grade", trips.isEmpty() ? "-" : grade(score(events)));
        o.addProperty("stopCount", stops.size());
        o.addProperty("stopTime", stopTime);
        o.addProperty("averageStopDuration", stops.isEmpty() ? 0 : stopTime / stops.size());
        o.addProperty("idleEventCount", idles.size());
        o.addProperty("idleAlertCount", alerts);
        o.addProperty("idleTime", idleTime);
        o.addProperty("averageIdleDuration", idles.isEmpty() ? 0 : idleTime / idles.size());
        return o;
    }

    private static JsonObject counters(StubServer s, List<JsonObject> trackers, long from, long to) {
        List<JsonObject> trips = new ArrayList<>(), stops = new ArrayList<>(), idles = new ArrayList<>();
        for (JsonObject t : trackers) {
            long id = StubServer.num(t, "driverId");
            trips.addAll(trips(s, id, from, to));
            stops.addAll(stops(s, id, from, to));
            idles.addAll(rows(s, "reportIdles", id, from, to));
        }
        return counters(trips, stops, idles);
    }

    private static JsonArray dateArray(long ms) {
        Calendar c = midnight(ms);
        JsonArray a = new JsonArray();
        a.add(c.get(Calendar.YEAR));
        a.add(c.get(Calendar.MONTH) + 1);
        a.add(c.get(Calendar.DAY_OF_MONTH));
        return a;
    }

    // ---- the request ----

    /** Whether an id list of the request is empty (or holds 0, "all") or holds the value. */
    private static boolean allows(JsonObject body, String key, long value) {
        JsonArray list = body.has(key) && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : new JsonArray();
        for (JsonElement e : list) {
            if (e.getAsLong() == value || e.getAsLong() == 0) {
                return true;
            }
        }
        return list.size() == 0;
    }

    /** [first ms, last ms] of the day range startDate..endDate ("yyyyMMdd", both days whole). */
    private static long[] days(JsonObject body) throws StubServer.Failure {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            long from = f.parse(StubServer.str(body, "startDate")).getTime();
            Calendar to = midnight(f.parse(StubServer.str(body, "endDate")).getTime());
            to.add(Calendar.DAY_OF_MONTH, 1);
            return new long[] {from, to.getTimeInMillis() - 1};
        } catch (ParseException | NullPointerException e) {
            throw new StubServer.Failure("ERROR", "startDate and endDate (yyyyMMdd) are required.");
        }
    }

    /** The caller's trackers of the kind (asset or not) within the request's fleets, trackers and drivers. */
    private static List<JsonObject> trackers(StubServer s, StubServer.Call c, boolean assets) throws StubServer.Failure {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : s.visibleTrackers(s.caller(c))) {
            boolean asset = t.has("assetTracker") && t.get("assetTracker").getAsBoolean();
            if (asset == assets && allows(c.body, "fleetIds", StubServer.num(t, "fleetId"))
                    && allows(c.body, "vehicleDriverIds", StubServer.num(t, "driverId"))
                    && allows(c.body, "appDriverIds", StubServer.num(t, "appDriverId"))) {
                out.add(t);
            }
        }
        return out;
    }

    /** The tracker named by the request's driverId, if the caller may see it. */
    private static JsonObject tracker(StubServer s, StubServer.Call c) throws StubServer.Failure {
        for (JsonObject t : s.visibleTrackers(s.caller(c))) {
            if (StubServer.num(t, "driverId") == StubServer.num(c.body, "driverId")) {
                return t;
            }
        }
        throw new StubServer.Failure("ERROR", "No such tracker.");
    }

    private static String appDriverName(StubServer s, JsonObject tracker) {
        JsonObject d = StubServer.str(tracker, "appDriverId") == null ? null : s.find("users", "appDriverId", StubServer.str(tracker, "appDriverId"));
        return d == null ? "" : StubServer.str(d, "firstName") + " " + StubServer.str(d, "lastName");
    }

    /** Groups to sum under: 0 (all) and each tracker's group. */
    private static Set<Long> groupKeys(List<JsonObject> trackers) {
        Set<Long> keys = new LinkedHashSet<>();
        keys.add(0L);
        for (JsonObject t : trackers) {
            keys.add(StubServer.num(t, "fleetId"));
        }
        return keys;
    }

    private static List<JsonObject> inGroup(List<JsonObject> trackers, long fleetId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : trackers) {
            if (fleetId == 0 || StubServer.num(t, "fleetId") == fleetId) {
                out.add(t);
            }
        }
        return out;
    }

    // ---- fleet reports ----

    /** Body: startDate, endDate (yyyyMMdd), fleetIds, vehicleDriverIds, appDriverIds. Sums by group, by group and day, by tracker. */
    static JsonElement reports(StubServer s, StubServer.Call c) throws StubServer.Failure {
        long[] range = days(c.body);
        List<JsonObject> trackers = trackers(s, c, false);
        JsonArray byGroup = new JsonArray(), daily = new JsonArray(), byDriver = new JsonArray(), byAppDriver = new JsonArray();
        for (long fleetId : groupKeys(trackers)) {
            List<JsonObject> group = inGroup(trackers, fleetId);
            JsonObject g = counters(s, group, range[0], range[1]);
            g.addProperty("fleetId", fleetId);
            g.addProperty("fleetName", fleetId == 0 ? "All" : StubServer.str(s.find("groups", "fleetId", fleetId), "fleetName"));
            g.addProperty("driverCount", group.size());
            byGroup.add(g);
            for (Calendar day = midnight(range[0]); day.getTimeInMillis() <= range[1]; day.add(Calendar.DAY_OF_MONTH, 1)) {
                JsonObject d = counters(s, group, day.getTimeInMillis(), day.getTimeInMillis() + 24 * 60 * MINUTE - 1);
                d.addProperty("fleetId", fleetId);
                d.add("startDate", dateArray(day.getTimeInMillis()));
                d.add("endDate", dateArray(day.getTimeInMillis()));
                daily.add(d);
            }
        }
        for (JsonObject t : trackers) {
            JsonObject d = counters(s, java.util.Collections.singletonList(t), range[0], range[1]);
            d.addProperty("driverId", StubServer.num(t, "driverId"));
            d.addProperty("appDriverId", StubServer.num(t, "appDriverId"));
            d.addProperty("driverName", StubServer.trackerName(t));
            d.addProperty("appDriverName", appDriverName(s, t));
            d.addProperty("fleetId", StubServer.num(t, "fleetId"));
            d.addProperty("originalDriverId", StubServer.num(t, "driverId"));
            d.addProperty("originalAppDriverId", StubServer.num(t, "appDriverId"));
            d.addProperty("originalDriverName", StubServer.trackerName(t));
            byDriver.add(d);
            if (StubServer.num(t, "appDriverId") != 0) {
                JsonObject a = d.deepCopy();
                a.addProperty("driverName", appDriverName(s, t));
                byAppDriver.add(a);
            }
        }
        for (JsonArray rows : new JsonArray[] {byDriver, byAppDriver}) {
            rank(rows, "milesDriven", "mileageRank");
            rank(rows, "score", "scoreRank");
            rank(rows, "stopTime", "stopRank");
            rank(rows, "idleTime", "idleRank");
        }
        JsonObject r = new JsonObject();
        r.add("totalsByGroup", byGroup);
        r.add("dailyByGroup", daily);
        r.add("totalsByDriver", byDriver);
        r.add("totalsByAppDriver", byAppDriver);
        JsonObject out = new JsonObject();
        out.add("reports", r);
        return out;
    }

    /** Ranks the rows on one value as rankKey: 1 for the most, rows of equal value share a rank. */
    private static void rank(JsonArray rows, String key, String rankKey) {
        for (JsonElement row : rows) {
            long value = StubServer.num(row.getAsJsonObject(), key);
            int rank = 1;
            for (JsonElement other : rows) {
                if (StubServer.num(other.getAsJsonObject(), key) > value) {
                    rank++;
                }
            }
            row.getAsJsonObject().addProperty(rankKey, rank);
        }
    }

    /** One usage segment as a MachineHour; its time at location runs to the tracker's next segment (or now). */
    private static JsonObject machineHour(StubServer s, JsonObject t, JsonObject seg) {
        long next = System.currentTimeMillis();
        for (JsonObject other : rows(s, "reportUsage", StubServer.num(t, "driverId"), end(seg), Long.MAX_VALUE)) {
            next = Math.min(next, start(other));
        }
        JsonObject m = new JsonObject();
        m.addProperty("segmentId", StubServer.num(seg, "segmentId"));
        m.addProperty("driverId", StubServer.num(t, "driverId"));
        m.addProperty("fleetId", StubServer.num(t, "fleetId"));
        m.addProperty("deviceNbr", StubServer.str(t, "deviceNbr"));
        m.addProperty("firstName", StubServer.str(t, "firstName"));
        m.addProperty("lastName", StubServer.str(t, "lastName"));
        m.addProperty("driverName", StubServer.trackerName(t));
        m.addProperty("startDateTime", start(seg));
        m.addProperty("startLatitude", dbl(seg, "startLat"));
        m.addProperty("startLongitude", dbl(seg, "startLng"));
        m.addProperty("startAddress", StubServer.str(seg, "startAddress"));
        m.addProperty("endDateTime", end(seg));
        m.addProperty("endLatitude", dbl(seg, "endLat"));
        m.addProperty("endLongitude", dbl(seg, "endLng"));
        m.addProperty("endAddress", StubServer.str(seg, "endAddress"));
        m.addProperty("durationMinutes", StubServer.num(seg, "minutes"));
        m.addProperty("minutesToNextSegment", Math.max(0, (next - end(seg)) / MINUTE));
        return m;
    }

    /** An asset tracker's usage in [from, to]: totals and its segments (AggregatedAssetTrackerDriverSummary). */
    private static JsonObject usage(StubServer s, JsonObject t, long from, long to) {
        JsonObject d = new JsonObject();
        JsonArray hours = new JsonArray();
        long minutes = 0, atLocation = 0;
        for (JsonObject seg : rows(s, "reportUsage", StubServer.num(t, "driverId"), from, to)) {
            JsonObject m = machineHour(s, t, seg);
            minutes += StubServer.num(m, "durationMinutes");
            atLocation += StubServer.num(m, "minutesToNextSegment");
            hours.add(m);
        }
        d.addProperty("driverId", StubServer.num(t, "driverId"));
        d.addProperty("fleetId", StubServer.num(t, "fleetId"));
        d.addProperty("driverName", StubServer.trackerName(t));
        d.addProperty("durationMinutes", minutes);
        d.addProperty("minutesToNextSegment", atLocation);
        d.add("machineHourBeans", hours);
        return d;
    }

    /** Body: startDate, endDate (yyyyMMdd), fleetIds, vehicleDriverIds. Asset trackers' usage by group (and day) and by tracker. */
    static JsonElement assetReports(StubServer s, StubServer.Call c) throws StubServer.Failure {
        long[] range = days(c.body);
        List<JsonObject> trackers = trackers(s, c, true);
        JsonArray byGroup = new JsonArray(), byDriver = new JsonArray();
        for (long fleetId : groupKeys(trackers)) {
            JsonObject g = new JsonObject();
            JsonArray daily = new JsonArray();
            long minutes = 0, atLocation = 0;
            for (Calendar day = midnight(range[0]); day.getTimeInMillis() <= range[1]; day.add(Calendar.DAY_OF_MONTH, 1)) {
                long dayMinutes = 0, dayAtLocation = 0;
                for (JsonObject t : inGroup(trackers, fleetId)) {
                    JsonObject u = usage(s, t, day.getTimeInMillis(), day.getTimeInMillis() + 24 * 60 * MINUTE - 1);
                    dayMinutes += StubServer.num(u, "durationMinutes");
                    dayAtLocation += StubServer.num(u, "minutesToNextSegment");
                }
                JsonObject d = new JsonObject();
                d.addProperty("summaryDate", day.getTimeInMillis());
                d.addProperty("durationMinutes", dayMinutes);
                d.addProperty("minutesToNextSegment", dayAtLocation);
                daily.add(d);
                minutes += dayMinutes;
                atLocation += dayAtLocation;
            }
            g.addProperty("fleetId", fleetId);
            g.addProperty("durationMinutes", minutes);
            g.addProperty("minutesToNextSegment", atLocation);
            g.add("dailySummaries", daily);
            byGroup.add(g);
        }
        for (JsonObject t : trackers) {
            byDriver.add(usage(s, t, range[0], range[1]));
        }
        rank(byDriver, "durationMinutes", "usageRank");
        JsonObject r = new JsonObject();
        r.add("totalByGroup", byGroup);
        r.add("totalByDriver", byDriver);
        JsonObject out = new JsonObject();
        out.add("reports", r);
        return out;
    }

    // ---- one tracker's reports (body: driverId, startDate, endDate in ms) ----

    private static long from(StubServer.Call c) {
        return StubServer.num(c.body, "startDate");
    }

    private static long to(StubServer.Call c) {
        return StubServer.num(c.body, "endDate");
    }

    /** A trip as an AdvancedTripReport / Safety row; its stop time runs to the tracker's next trip. */
    private static JsonObject tripRow(StubServer s, JsonObject t, JsonObject trip) {
        long id = StubServer.num(t, "driverId");
        JsonArray route = trip.getAsJsonArray("route");
        JsonArray first = route.get(0).getAsJsonArray(), last = route.get(route.size() - 1).getAsJsonArray();
        List<JsonObject> idles = rows(s, "reportIdles", id, start(trip), end(trip));
        long idle = 0;
        boolean idleAlert = false;
        for (JsonObject i : idles) {
            idle += StubServer.num(i, "minutes");
            idleAlert |= i.get("alert").getAsBoolean();
        }
        List<JsonObject> later = trips(s, id, end(trip), Long.MAX_VALUE);
        double miles = dbl(trip, "miles"), authorized = dbl(trip, "authorizedMiles");
        int score = score(safetyEvents(trip));
        JsonObject r = new JsonObject();
        r.addProperty("travelSegmentId", StubServer.num(trip, "travelSegmentId"));
        r.addProperty("rowType", "mobileIndividualSummary");
        r.addProperty("driverName", StubServer.trackerName(t));
        r.addProperty("appDriverName", appDriverName(s, t));
        r.addProperty("distance", String.format(java.util.Locale.US, "%.1f mi", miles));
        r.addProperty("miles", Math.round(miles));
        r.addProperty("startDateTime", start(trip));
        r.addProperty("endDateTime", end(trip));
        r.addProperty("travelTime", duration(StubServer.num(trip, "minutes")));
        r.addProperty("driveTime", duration(StubServer.num(trip, "minutes") - idle));
        r.addProperty("idleTime", idle == 0 ? "" : duration(idle));
        r.addProperty("stopTime", later.isEmpty() ? "" : duration((start(later.get(0)) - end(trip)) / MINUTE));
        r.addProperty("authorized", miles == authorized);
        r.addProperty("startLocation", StubServer.str(trip, "startLocation"));
        r.addProperty("startLatitude", first.get(0).getAsDouble());
        r.addProperty("startLongitude", first.get(1).getAsDouble());
        r.addProperty("endLocation", StubServer.str(trip, "endLocation"));
        r.addProperty("endLatitude", last.get(0).getAsDouble());
        r.addProperty("endLongitude", last.get(1).getAsDouble());
        r.addProperty("authorizedDistance", String.format(java.util.Locale.US, "%.1f", authorized));
        r.addProperty("unauthorizedDistance", String.format(java.util.Locale.US, "%.1f", miles - authorized));
        r.addProperty("hasIdleAlert", idleAlert);
        r.addProperty("harshBrakingCount", StubServer.num(trip, "brakes"));
        r.addProperty("rapidAccelerationCount", StubServer.num(trip, "accels"));
        r.addProperty("speedingCount", StubServer.num(trip, "speeding") + StubServer.num(trip, "majorSpeeding"));
        r.addProperty("score", score);
        r.addProperty("grade", grade(score));
        return r;
    }

    private static JsonArray tripRows(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject t = tracker(s, c);
        JsonArray out = new JsonArray();
        List<JsonObject> trips = trips(s, StubServer.num(t, "driverId"), from(c), to(c));
        if (!trips.isEmpty()) {
            out.add(tripsSummary(s, trips));
        }
        for (JsonObject trip : trips) {
            out.add(tripRow(s, t, trip));
        }
        return out;
    }

    /** The trips' totals (rowType mobileAggregatedSummary): drive time, miles, score and grade. */
    private static JsonObject tripsSummary(StubServer s, List<JsonObject> trips) {
        JsonObject sums = counters(trips, new ArrayList<>(), new ArrayList<>());
        double miles = 0, authorized = 0;
        long idle = 0;
        for (JsonObject trip : trips) {
            miles += dbl(trip, "miles");
            authorized += dbl(trip, "authorizedMiles");
            for (JsonObject i : rows(s, "reportIdles", StubServer.num(trip, "driverId"), start(trip), end(trip))) {
                idle += StubServer.num(i, "minutes");
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("rowType", "mobileAggregatedSummary");
        r.addProperty("driveTime", duration(StubServer.num(sums, "driveTime") - idle));
        r.addProperty("distance", String.format(java.util.Locale.US, "%.1f mi", miles));
        r.addProperty("authorizedDistance", String.format(java.util.Locale.US, "%.1f", authorized));
        r.addProperty("unauthorizedDistance", String.format(java.util.Locale.US, "%.1f", miles - authorized));
        r.add("score", sums.get("score"));
        r.add("grade", sums.get("grade"));
        return r;
    }

    static JsonElement tripsReport(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject out = new JsonObject();
        out.add("trips", tripRows(s, c));
        return out;
    }

    static JsonElement safetyReport(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject out = new JsonObject();
        out.add("safety", tripRows(s, c));
        return out;
    }

    /** The stops in the range, after a summary row (rowType overallStops). */
    static JsonElement stopsReport(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject t = tracker(s, c);
        List<JsonObject> stops = stops(s, StubServer.num(t, "driverId"), from(c), to(c));
        JsonArray rows = new JsonArray();
        long total = 0;
        for (JsonObject st : stops) {
            total += stopMinutes(st);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("rowType", "overallStops");
        summary.addProperty("stopsCnt", stops.size());
        summary.addProperty("avgDuration", duration(stops.isEmpty() ? 0 : total / stops.size()));
        summary.addProperty("totalDuration", duration(total));
        rows.add(summary);
        for (JsonObject st : stops) {
            JsonObject r = new JsonObject();
            r.addProperty("rowType", "stop");
            r.addProperty("driverName", StubServer.trackerName(t));
            r.addProperty("startDateTime", StubServer.num(st, "startMs"));
            r.addProperty("endDateTime", StubServer.num(st, "endMs"));
            r.addProperty("startLocation", StubServer.str(st, "location"));
            r.addProperty("startLatitude", dbl(st, "lat"));
            r.addProperty("startLongitude", dbl(st, "lng"));
            r.addProperty("stopTime", duration(stopMinutes(st)));
            rows.add(r);
        }
        JsonObject out = new JsonObject();
        out.add("stops", rows);
        return out;
    }

    /** The idle events in the range, after a summary row (rowType overallIdles). */
    static JsonElement idlesReport(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject t = tracker(s, c);
        List<JsonObject> idles = rows(s, "reportIdles", StubServer.num(t, "driverId"), from(c), to(c));
        JsonObject sums = counters(new ArrayList<>(), new ArrayList<>(), idles);
        JsonArray rows = new JsonArray();
        JsonObject summary = new JsonObject();
        summary.addProperty("rowType", "overallIdles");
        summary.addProperty("idleTime", duration(StubServer.num(sums, "idleTime")));
        summary.addProperty("avgIdleDuration", duration(StubServer.num(sums, "averageIdleDuration")));
        summary.addProperty("idleAlertCnt", StubServer.num(sums, "idleAlertCount"));
        rows.add(summary);
        for (JsonObject i : idles) {
            JsonObject r = new JsonObject();
            r.addProperty("rowType", "idle");
            r.addProperty("driverName", StubServer.trackerName(t));
            r.addProperty("startDateTime", start(i));
            r.addProperty("endDateTime", end(i));
            r.addProperty("startLocation", StubServer.str(i, "location"));
            r.addProperty("startLatitude", dbl(i, "lat"));
            r.addProperty("startLongitude", dbl(i, "lng"));
            r.addProperty("idleTime", duration(StubServer.num(i, "minutes")));
            r.addProperty("hasIdleAlert", i.get("alert").getAsBoolean());
            rows.add(r);
        }
        JsonObject out = new JsonObject();
        out.add("idles", rows);
        return out;
    }

    /** An asset tracker's usage segments in the range (data.summary). */
    static JsonElement usageHoursReport(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject out = new JsonObject();
        out.add("summary", usage(s, tracker(s, c), from(c), to(c)));
        return out;
    }

    /** Body: travelSegmentId. The trip as a route of one segment whose events are its positions. */
    static JsonElement routeReplay(StubServer s, StubServer.Call c) throws StubServer.Failure {
        JsonObject user = s.caller(c);
        JsonObject trip = s.data().has("reportTrips") ? s.find("reportTrips", "travelSegmentId", StubServer.str(c.body, "travelSegmentId")) : null;
        JsonObject t = null;
        for (JsonObject v : s.visibleTrackers(user)) {
            if (trip != null && StubServer.num(v, "driverId") == StubServer.num(trip, "driverId")) {
                t = v;
            }
        }
        if (t == null) {
            throw new StubServer.Failure("ERROR", "No such travel segment.");
        }
        JsonObject row = tripRow(s, t, trip);
        JsonArray route = trip.getAsJsonArray("route");
        JsonArray events = new JsonArray();
        for (int i = 0; i < route.size(); i++) {
            JsonArray p = route.get(i).getAsJsonArray();
            JsonObject e = new JsonObject();
            e.addProperty("eventType", "POSITION");
            e.addProperty("id", StubServer.num(trip, "travelSegmentId") * 100 + i);
            e.addProperty("dateTime", start(trip) + (end(trip) - start(trip)) * i / Math.max(1, route.size() - 1));
            e.addProperty("latitude", p.get(0).getAsDouble());
            e.addProperty("longitude", p.get(1).getAsDouble());
            e.addProperty("speed", p.get(2).getAsInt());
            if (route.size() > 1) {
                // the way it drives: towards the next point, or from the one before at the end
                int from = Math.min(i, route.size() - 2);
                e.addProperty("heading", heading(route.get(from).getAsJsonArray(), route.get(from + 1).getAsJsonArray()));
            }
            events.add(e);
        }
        long idle = 0;
        for (JsonObject i : rows(s, "reportIdles", StubServer.num(t, "driverId"), start(trip), end(trip))) {
            idle += StubServer.num(i, "minutes");
        }
        JsonObject seg = new JsonObject();
        seg.addProperty("id", StubServer.num(trip, "travelSegmentId"));
        for (String[] k : new String[][] {{"startDateTime", "startDateTime"}, {"startLatitude", "startLatitude"},
                {"startLongitude", "startLongitude"}, {"startAddress", "startLocation"}, {"endDateTime", "endDateTime"},
                {"endLatitude", "endLatitude"}, {"endLongitude", "endLongitude"}, {"endAddress", "endLocation"},
                {"distance", "miles"}, {"authorized", "authorized"}, {"brakeCount", "harshBrakingCount"},
                {"accelerationCount", "rapidAccelerationCount"}}) {
            seg.add(k[0], row.get(k[1]));
        }
        seg.addProperty("travelDuration", StubServer.num(trip, "minutes"));
        seg.addProperty("idleDuration", idle);
        seg.addProperty("topSpeed", topSpeed(trip));
        seg.addProperty("minorSpeedingCount", StubServer.num(trip, "speeding"));
        seg.addProperty("majorSpeedingCount", StubServer.num(trip, "majorSpeeding"));
        seg.add("events", events);
        JsonObject r = seg.deepCopy();
        r.remove("events");
        r.remove("id");
        r.addProperty("driverName", StubServer.trackerName(t));
        r.addProperty("isAssetTracker", t.has("assetTracker") && t.get("assetTracker").getAsBoolean());
        r.add("grade", row.get("grade"));
        JsonArray segments = new JsonArray();
        segments.add(seg);
        r.add("segments", segments);
        JsonObject out = new JsonObject();
        out.add("route", r);
        return out;
    }

    /** The compass point (N, NE, E ... NW) of the way from one route point [lat, lon] to the next. */
    static String heading(JsonArray from, JsonArray to) {
        double north = to.get(0).getAsDouble() - from.get(0).getAsDouble();
        double east = (to.get(1).getAsDouble() - from.get(1).getAsDouble()) * Math.cos(Math.toRadians(from.get(0).getAsDouble()));
        double degrees = (Math.toDegrees(Math.atan2(east, north)) + 360) % 360;
        return new String[] {"N", "NE", "E", "SE", "S", "SW", "W", "NW"}[(int) Math.round(degrees / 45) % 8];
    }

    // ---- report card ----

    /** Body: driverId (or appDriverId), month (1-12), year. The tracker's month: totals, grade and one row per day driven. */
    static JsonElement reportCard(StubServer s, StubServer.Call c) throws StubServer.Failure {
        if (!c.body.has("driverId") && c.body.has("appDriverId")) {
            JsonObject byDriver = s.find("trackers", "appDriverId", StubServer.str(c.body, "appDriverId"));
            c.body.addProperty("driverId", byDriver == null ? 0 : StubServer.num(byDriver, "driverId"));
        }
        JsonObject t = tracker(s, c);
        int month = (int) StubServer.num(c.body, "month"), year = (int) StubServer.num(c.body, "year");
        Calendar from = midnight(System.currentTimeMillis());
        from.set(year, month - 1, 1);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.MONTH, 1);
        long id = StubServer.num(t, "driverId");
        List<JsonObject> trips = trips(s, id, from.getTimeInMillis(), to.getTimeInMillis() - 1);
        JsonObject sums = counters(trips, new ArrayList<>(), new ArrayList<>());
        JsonArray daily = new JsonArray();
        for (Calendar day = from; day.before(to); day.add(Calendar.DAY_OF_MONTH, 1)) {
            List<JsonObject> dayTrips = trips(s, id, day.getTimeInMillis(), day.getTimeInMillis() + 24 * 60 * MINUTE - 1);
            if (dayTrips.isEmpty()) {
                continue;
            }
            JsonObject d = counters(dayTrips, new ArrayList<>(), new ArrayList<>());
            for (long fleetId : new long[] {0, StubServer.num(t, "fleetId")}) {
                JsonObject row = new JsonObject();
                row.addProperty("fleetId", fleetId);
                row.add("startDate", dateArray(day.getTimeInMillis()));
                for (String k : new String[] {"milesDriven", "minorSpeedingEventCount", "majorSpeedingEventCount",
                        "harshAccelerationEventCount", "harshBrakingEventCount", "grade"}) {
                    row.add(k, d.get(k));
                }
                daily.add(row);
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("vehicleDriverId", id);
        card.addProperty("vehicleDriverName", StubServer.trackerName(t));
        card.addProperty("month", month);
        card.addProperty("year", year);
        for (String k : new String[] {"milesDriven", "speedingEventCount", "harshAccelerationEventCount", "harshBrakingEventCount", "grade"}) {
            card.add(k, sums.get(k));
        }
        card.add("dailyTotals", daily);
        JsonObject out = new JsonObject();
        out.add("reportCard", card);
        return out;
    }
}
